/*
 * Request body for confirmQRCodeLogin, answered by a BaseResponse: a code sign and a ticket, each
 * set through a chained setter on top of the BaseParam fields.
 */
package com.didi.unifylogin.base.net.pojo.request;

import android.content.Context;

/**
 * Confirms a login by QR code on another device.
 */
public class ConfirmQRParam extends BaseParam {
    private String codeSign;
    private String ticket;

    public ConfirmQRParam(Context context, int scene) {
        super(context, scene);
    }

    public ConfirmQRParam setCodeSign(String codeSign) {
        this.codeSign = codeSign;
        return this;
    }

    public ConfirmQRParam setTicket(String ticket) {
        this.ticket = ticket;
        return this;
    }
}
