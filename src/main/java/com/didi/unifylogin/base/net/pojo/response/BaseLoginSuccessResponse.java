package com.didi.unifylogin.base.net.pojo.response;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

/**
 * A reply that may end a login: on success it carries the ticket (the token), the uid, the role and
 * the phone of the signed-in user.
 */
public class BaseLoginSuccessResponse extends BaseResponse {
    public String ticket;
    public long uid;
    /**
     * A role of 0 means the reply named none, and handToken then keeps the stored role.
     */
    public int role;
    public String cell;
    @SerializedName("status_data")
    private JsonElement statusData;

    /**
     * status_data may be any JSON value and is handed on as JSON text. A missing value or a JSON
     * null gives null.
     */
    public String getStatusData() {
        return statusData == null || statusData.isJsonNull() ? null : statusData.toString();
    }
}
