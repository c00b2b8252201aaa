package com.didi.flp.data_structure;

/**
 * A link between two network positions, made where no road data is known.
 */
public class VirtualLink {
    public String linkId;
    public NetLocation sNode;
    public NetLocation eNode;
    public double direction;
    /** seconds: time of the end node */
    public long timeStamp;

    public VirtualLink() {
    }

    public VirtualLink(String linkId, NetLocation sNode, NetLocation eNode, double direction) {
        this.linkId = linkId;
        this.sNode = sNode;
        this.eNode = eNode;
        this.direction = direction;
        // A null eNode throws here. With an unset end time, the link takes sNode's time.
        this.timeStamp = eNode.tsIsValid() ? eNode.getTimeStamp() : sNode.getTimeStamp();
    }
}
