package com.sdk.poibase.model.common;

import com.google.gson.annotations.SerializedName;
import com.sdk.poibase.model.HttpResultBase;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The common addresses of a user and the state of their sync switch.
 */
public class RpcCommon extends HttpResultBase implements Serializable {
    /**
     * Null when the reply has no common_addresses key, so check it before iterating.
     */
    @SerializedName("common_addresses")
    public ArrayList<RpcCommonPoi> commonAddresses;
    /**
     * An int flag that stays 0 when the key is absent.
     */
    @SerializedName("home_company_switch")
    public int homeCompanySwitch;
}
