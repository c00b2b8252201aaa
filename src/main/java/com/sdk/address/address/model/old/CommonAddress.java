/*
 * Holds one common address as exchanged in JSON. Gson @SerializedName maps short wire keys such as
 * area, to_name and addr onto the fields, and Serializable lets instances be serialized. An
 * instance can be filled from an Address, and getAddress returns the first non-empty text among
 * the address, the detail and the display name.
 */
package com.sdk.address.address.model.old;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CommonAddress implements Serializable {
    @SerializedName("area")
    public int cityId = 0;
    @SerializedName("cityname")
    public String cityName;
    /**
     * 地址，作为常用地址添加时的标签，比如（家或者公司）
     */
    @SerializedName("name")
    public String name;
    /**
     * 地址，作为常用地址在展示时的名字
     */
    @SerializedName("to_name")
    public String displayName;

    @SerializedName("to_address")
    public String address;

    @SerializedName("addr")
    public String addressDetail;

    @SerializedName("lat")
    public double latitude;

    @SerializedName("lng")
    public double longitude;

    @SerializedName("uid")
    public String uid;

    @SerializedName("searchid")
    public String searchId;

    @SerializedName("srctag")
    public String srcTag;

    public CommonAddress() {
    }

    /**
     * A null Address leaves every field at its default. name is never copied, and both address and
     * addressDetail receive the same getAddress value.
     */
    public CommonAddress(Address address) {
        if (address != null) {
            this.cityId = address.cityId;
            this.cityName = address.cityName;
            this.displayName = address.getDisplayName();
            this.address = address.getAddress();
            this.addressDetail = address.getAddress();
            this.latitude = address.latitude;
            this.longitude = address.longitude;
            this.searchId = address.searchId;
            this.srcTag = address.srcTag;
            this.uid = address.uid;
        }
    }

    public String getDisplayName() {
        return displayName;
    }

    /**
     * TextUtils.isEmpty treats null and "" alike. For example, address "" with addressDetail "Gate
     * 3" returns "Gate 3". When both are empty the display name is returned, and that may itself
     * be null.
     */
    public String getAddress() {
        // 优先使用address 字段
        if (!TextUtils.isEmpty(address)) {
            return address;
        }
        // 之后使用addr字段
        if (!TextUtils.isEmpty(addressDetail)) {
            return addressDetail;
        }
        // 最后使用展示名
        return getDisplayName();
    }

    @Override
    public String toString() {
        // Log output is labelled CommonAddressResult and uses the wire names searchid and srctag
        // for the last two fields.
        return "CommonAddressResult{" +
                "cityId=" + cityId +
                ", cityName='" + cityName + '\'' +
                ", name='" + name + '\'' +
                ", displayName='" + displayName + '\'' +
                ", address='" + address + '\'' +
                ", addressDetail='" + addressDetail + '\'' +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", uid=" + uid +
                ", searchid=" + searchId +
                ", srctag=" + srcTag +
                '}';
    }
}
