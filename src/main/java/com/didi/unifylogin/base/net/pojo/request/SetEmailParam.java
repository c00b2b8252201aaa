/*
 * Request body for the step that sets a new account's name and email: the caller builds it from a
 * context and a scene number, then chains the setters, each of which stores its value unchecked
 * and returns the same object.
 */
package com.didi.unifylogin.base.net.pojo.request;

import android.content.Context;

/**
 * Fills in name and email of a new account.
 */
public class SetEmailParam extends BaseParam {
    private String ticket;
    private String firstName;
    private String lastName;
    private String newEmail;
    /**
     * Left null when no promo code is given; none of the setters reject null or empty input.
     */
    private String promoCode;

    public SetEmailParam(Context context, int scene) {
        super(context, scene);
    }

    public SetEmailParam setTicket(String ticket) {
        this.ticket = ticket;
        return this;
    }

    public SetEmailParam setFirstName(String firstName) {
        this.firstName = firstName;
        return this;
    }

    public SetEmailParam setLastName(String lastName) {
        this.lastName = lastName;
        return this;
    }

    public SetEmailParam setNewEmail(String newEmail) {
        this.newEmail = newEmail;
        return this;
    }

    public SetEmailParam setPromoCode(String promoCode) {
        this.promoCode = promoCode;
        return this;
    }
}
