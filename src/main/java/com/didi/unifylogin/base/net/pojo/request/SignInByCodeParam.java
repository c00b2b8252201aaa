/*
 * Request for signing in with a verification code, built by chaining setters on an object made
 * from a context and a scene number. Besides the code and the phone fields, it can carry policy
 * names and, when the sign-in asks for them, a name, an ID number and an email. Each field that is
 * never set stays null, or 0 for codeType.
 */
package com.didi.unifylogin.base.net.pojo.request;

import android.content.Context;

import com.google.gson.JsonArray;

/**
 * Signs in with a verification code (and, when asked, name, ID number or email).
 */
public class SignInByCodeParam extends BaseParam {
    /**
     * An int, so it is 0 rather than null when setCodeType is never called.
     */
    private int codeType;
    private String code;
    private String cellEncrypted;
    private String cell;
    /**
     * The setter keeps the caller's JsonArray itself, not a copy, so later changes to that array
     * show up here.
     */
    private JsonArray policyNameList;
    private String name;
    private String lastName;
    private String idNoEncrypted;
    private String idNum;
    private String email;

    public SignInByCodeParam(Context context, int scene) {
        super(context, scene);
    }

    public SignInByCodeParam setCodeType(int codeType) {
        this.codeType = codeType;
        return this;
    }

    public SignInByCodeParam setCode(String code) {
        this.code = code;
        return this;
    }

    public SignInByCodeParam setCellEncrypted(String cellEncrypted) {
        this.cellEncrypted = cellEncrypted;
        return this;
    }

    public SignInByCodeParam setCell(String cell) {
        this.cell = cell;
        return this;
    }

    public SignInByCodeParam setPolicyNameList(JsonArray policyNameList) {
        this.policyNameList = policyNameList;
        return this;
    }

    public SignInByCodeParam setName(String name) {
        this.name = name;
        return this;
    }

    public SignInByCodeParam setLastName(String lastName) {
        this.lastName = lastName;
        return this;
    }

    public SignInByCodeParam setIdNoEncrypted(String idNoEncrypted) {
        this.idNoEncrypted = idNoEncrypted;
        return this;
    }

    public SignInByCodeParam setIdNum(String idNum) {
        this.idNum = idNum;
        return this;
    }

    public SignInByCodeParam setEmail(String email) {
        this.email = email;
        return this;
    }
}
