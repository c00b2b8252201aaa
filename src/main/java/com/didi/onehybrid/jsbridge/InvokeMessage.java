/*
 * A plain holder for one bridge call, with one getter and one setter per field. Nothing in this
 * class parses a url; the fields stay null until a caller sets them, and each setter stores its
 * string unchanged.
 */
package com.didi.onehybrid.jsbridge;

/**
 * One call of page JS to a native module, as parsed from its protocol url.
 */
public class InvokeMessage {
    private String traceId;
    private String moduleName;
    private String functionName;
    /**
     * The arguments are kept as one raw string; any parsing of them is left to the code that reads
     * this message.
     */
    private String args;
    /**
     * Keeps the protocol text the call came in as, unchanged, next to the fields split out of it.
     */
    private String orgProtocol;

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getFunctionName() {
        return functionName;
    }

    public void setFunctionName(String functionName) {
        this.functionName = functionName;
    }

    public String getArgs() {
        return args;
    }

    public void setArgs(String args) {
        this.args = args;
    }

    public String getOrgProtocol() {
        return orgProtocol;
    }

    public void setOrgProtocol(String orgProtocol) {
        this.orgProtocol = orgProtocol;
    }
}
