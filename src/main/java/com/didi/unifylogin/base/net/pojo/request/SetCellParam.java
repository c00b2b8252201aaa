/*
 * Request body for setCell, answered by a SetCellResponse. It holds the current number, in plain
 * form or as cellEncrypted or encryptedCell, with its code, and the new number with its own code,
 * all set through chained setters that return this. Strings left unset are dropped from the JSON;
 * the two booleans and the four ints are always sent, as false or 0 when not set.
 */
package com.didi.unifylogin.base.net.pojo.request;

import android.content.Context;

/**
 * Changes the phone number of an account.
 */
public class SetCellParam extends BaseParam {
    /**
     * Both check flags are sent as false unless set to true.
     */
    private boolean checkSnatchable;
    private boolean checkChangeable;
    private String ticket;
    private String sessionId;
    private int version;
    private int verifyType;
    /**
     * encryptedCell and cellEncrypted are distinct JSON keys; setting one leaves the other null
     * and omitted.
     */
    private String encryptedCell;
    private String cellEncrypted;
    private String cell;
    private String newCellEncrypted;
    private String newCell;
    private String code;
    private int codeType;
    /**
     * newCode and newCodeType belong to newCell, as code and codeType belong to the current
     * number; FragmentMessenger keeps the same two pairs.
     */
    private String newCode;
    private int newCodeType;

    public SetCellParam(Context context, int scene) {
        super(context, scene);
    }

    public SetCellParam setCheckSnatchable(boolean checkSnatchable) {
        this.checkSnatchable = checkSnatchable;
        return this;
    }

    public SetCellParam setCheckChangeable(boolean checkChangeable) {
        this.checkChangeable = checkChangeable;
        return this;
    }

    public SetCellParam setTicket(String ticket) {
        this.ticket = ticket;
        return this;
    }

    public SetCellParam setSessionId(String sessionId) {
        this.sessionId = sessionId;
        return this;
    }

    public SetCellParam setVersion(int version) {
        this.version = version;
        return this;
    }

    public SetCellParam setVerifyType(int verifyType) {
        this.verifyType = verifyType;
        return this;
    }

    public SetCellParam setEncryptedCell(String encryptedCell) {
        this.encryptedCell = encryptedCell;
        return this;
    }

    public SetCellParam setCellEncrypted(String cellEncrypted) {
        this.cellEncrypted = cellEncrypted;
        return this;
    }

    public SetCellParam setCell(String cell) {
        this.cell = cell;
        return this;
    }

    public SetCellParam setNewCellEncrypted(String newCellEncrypted) {
        this.newCellEncrypted = newCellEncrypted;
        return this;
    }

    public SetCellParam setNewCell(String newCell) {
        this.newCell = newCell;
        return this;
    }

    public SetCellParam setCode(String code) {
        this.code = code;
        return this;
    }

    public SetCellParam setCodeType(int codeType) {
        this.codeType = codeType;
        return this;
    }

    public SetCellParam setNewCode(String newCode) {
        this.newCode = newCode;
        return this;
    }

    public SetCellParam setNewCodeType(int newCodeType) {
        this.newCodeType = newCodeType;
        return this;
    }
}
