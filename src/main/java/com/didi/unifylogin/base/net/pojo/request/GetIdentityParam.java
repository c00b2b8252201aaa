/*
 * Request body for getIdentity, answered by a BaseResponse, holding up to three forms of the
 * number through chained setters that return this.
 */
package com.didi.unifylogin.base.net.pojo.request;

import android.content.Context;

/**
 * Looks up the account of a phone number before it is changed.
 */
public class GetIdentityParam extends BaseParam {
    /**
     * encryptedCell and cellEncrypted are separate JSON keys; setting one leaves the other null
     * and absent from the body.
     */
    private String encryptedCell;
    private String cellEncrypted;
    private String cell;

    public GetIdentityParam(Context context, int scene) {
        super(context, scene);
    }

    public GetIdentityParam setEncryptedCell(String encryptedCell) {
        this.encryptedCell = encryptedCell;
        return this;
    }

    public GetIdentityParam setCellEncrypted(String cellEncrypted) {
        this.cellEncrypted = cellEncrypted;
        return this;
    }

    public GetIdentityParam setCell(String cell) {
        this.cell = cell;
        return this;
    }
}
