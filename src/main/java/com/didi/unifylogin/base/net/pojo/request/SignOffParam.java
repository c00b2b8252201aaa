/*
 * Request that ends the session of a ticket, with an optional sign-out reason; both are set by
 * chained setters and stay null when skipped.
 */
package com.didi.unifylogin.base.net.pojo.request;

import android.content.Context;

/**
 * Ends the session of a ticket.
 */
public class SignOffParam extends BaseParam {
    private String ticket;
    private String signOutReason;

    public SignOffParam(Context context, int scene) {
        super(context, scene);
    }

    public SignOffParam setTicket(String ticket) {
        this.ticket = ticket;
        return this;
    }

    public SignOffParam setSignOutReason(String signOutReason) {
        this.signOutReason = signOutReason;
        return this;
    }
}
