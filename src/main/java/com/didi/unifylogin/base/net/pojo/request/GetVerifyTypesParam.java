/*
 * Request body for getVerifyTypes, whose reply lists its entries as GetVerifyTypesResponse.Data;
 * it sends the encrypted or the plain cell, each left out while null.
 */
package com.didi.unifylogin.base.net.pojo.request;

import android.content.Context;

/**
 * Asks which ways can verify the owner of a phone number.
 */
public class GetVerifyTypesParam extends BaseParam {
    private String cellEncrypted;
    private String cell;

    public GetVerifyTypesParam(Context context, int scene) {
        super(context, scene);
    }

    public GetVerifyTypesParam setCellEncrypted(String cellEncrypted) {
        this.cellEncrypted = cellEncrypted;
        return this;
    }

    public GetVerifyTypesParam setCell(String cell) {
        this.cell = cell;
        return this;
    }
}
