/*
 * Request body for gatekeeper, answered by a GateKeeperResponse. Each of preCell, the encrypted
 * cell and the plain cell is optional, set by a chained setter and left out of the JSON while
 * null.
 */
package com.didi.unifylogin.base.net.pojo.request;

import android.content.Context;

/**
 * Asks the passport how a phone number may sign in.
 */
public class GateKeeperParam extends BaseParam {
    private String preCell;
    private String cellEncrypted;
    private String cell;

    public GateKeeperParam(Context context, int scene) {
        super(context, scene);
    }

    public GateKeeperParam setPreCell(String preCell) {
        this.preCell = preCell;
        return this;
    }

    public GateKeeperParam setCellEncrypted(String cellEncrypted) {
        this.cellEncrypted = cellEncrypted;
        return this;
    }

    public GateKeeperParam setCell(String cell) {
        this.cell = cell;
        return this;
    }
}
