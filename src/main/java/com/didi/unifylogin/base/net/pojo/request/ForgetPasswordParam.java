/*
 * Request body for forgetPassword, whose reply is a BaseLoginSuccessResponse. Every setter stores
 * its value and returns this, so each step of a reset can set only the fields it has. Unset
 * strings and the policy list stay null and are dropped from the JSON, while the int fields
 * codeType and passwordEncrypt are always sent, as 0 when never set.
 */
package com.didi.unifylogin.base.net.pojo.request;

import android.content.Context;

import com.google.gson.JsonArray;

/**
 * Resets a forgotten password, step by step.
 */
public class ForgetPasswordParam extends BaseParam {
    private String code;
    private int codeType;
    private String cellEncrypted;
    private String cell;
    /**
     * Gson writes a JsonArray into the body as the given array, so its elements must already be in
     * the form the server reads.
     */
    private JsonArray policyNameList;
    private String email;
    private String name;
    private String lastName;
    private String ticket;
    private String idNoEncrypted;
    private String idNum;
    /**
     * An int flag sent beside newPassword; it is 0 unless setPasswordEncrypt is called.
     */
    private int passwordEncrypt;
    private String newPassword;

    public ForgetPasswordParam(Context context, int scene) {
        super(context, scene);
    }

    public ForgetPasswordParam setCode(String code) {
        this.code = code;
        return this;
    }

    public ForgetPasswordParam setCodeType(int codeType) {
        this.codeType = codeType;
        return this;
    }

    public ForgetPasswordParam setCellEncrypted(String cellEncrypted) {
        this.cellEncrypted = cellEncrypted;
        return this;
    }

    public ForgetPasswordParam setCell(String cell) {
        this.cell = cell;
        return this;
    }

    public ForgetPasswordParam setPolicyNameList(JsonArray policyNameList) {
        this.policyNameList = policyNameList;
        return this;
    }

    public ForgetPasswordParam setEmail(String email) {
        this.email = email;
        return this;
    }

    public ForgetPasswordParam setName(String name) {
        this.name = name;
        return this;
    }

    public ForgetPasswordParam setLastName(String lastName) {
        this.lastName = lastName;
        return this;
    }

    public ForgetPasswordParam setTicket(String ticket) {
        this.ticket = ticket;
        return this;
    }

    public ForgetPasswordParam setIdNoEncrypted(String idNoEncrypted) {
        this.idNoEncrypted = idNoEncrypted;
        return this;
    }

    public ForgetPasswordParam setIdNum(String idNum) {
        this.idNum = idNum;
        return this;
    }

    public ForgetPasswordParam setPasswordEncrypt(int passwordEncrypt) {
        this.passwordEncrypt = passwordEncrypt;
        return this;
    }

    public ForgetPasswordParam setNewPassword(String newPassword) {
        this.newPassword = newPassword;
        return this;
    }
}
