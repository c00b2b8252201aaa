/*
 * Holds one user's saved home and company POIs and whether the home/company sync switch is on. The
 * Gson names are fixed by SerializedName and Keep, so shrinking tools leave them intact.
 * AddressRepository builds it from local storage.
 */
package com.sdk.poibase.homecompany;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.sdk.poibase.model.RpcPoi;

import java.io.Serializable;

@Keep
public class AddressModel implements Serializable {
    @SerializedName("switchOn")
    public boolean switchOn;

    @SerializedName("home")
    public RpcPoi home;

    @SerializedName("company")
    public RpcPoi company;

    public AddressModel(){

    }
    

    public AddressModel(RpcPoi home, RpcPoi company, boolean switchOn) {

        this.home = home;
        this.company = company;
        this.switchOn = switchOn;
    }

    @Override
    public String toString() {
        return "AddressModel{" +
                "switchOn=" + switchOn +
                ", home=" + home +
                ", company=" + company +
                '}';
    }
}
