package com.sdk.poibase.model.recsug;

import com.google.gson.annotations.SerializedName;
import com.sdk.poibase.model.HttpResultBase;
import com.sdk.poibase.model.RpcPoi;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Reply of the search, recommend, geocode and home/company requests.
 */
public class RpcRecSug extends HttpResultBase implements Serializable {
    @SerializedName("search_id")
    public String search_id;
    @SerializedName("search_name")
    public String search_name;
    /**
     * 1 means complete. getTrackParameter turns this into a boolean.
     */
    @SerializedName("is_complete_poi")
    public int is_complete_poi;
    @SerializedName("lang")
    public String lang;
    @SerializedName("country_id")
    public int countryId;
    @SerializedName("country_code")
    public String countryCode;
    /**
     * Stays 0 when the key is missing.
     */
    @SerializedName("city_id")
    public int city_id;
    /** Recommended places. */
    @SerializedName("rec_poi_list")
    public ArrayList<RpcPoi> rec_poi_list;
    /** Places that match the query. */
    @SerializedName("result")
    public ArrayList<RpcPoi> result;
    @SerializedName("common_poi")
    public ArrayList<RpcPoi> common_poi;
    @SerializedName("home_poi")
    public RpcPoi home_poi;
    @SerializedName("company_poi")
    public RpcPoi company_poi;
    /** 1 when the home/company sync switch is on. */
    @SerializedName("home_company_switch")
    public int homeCompanySwitch;
    /** Seconds since the epoch of the last change of the user's home/company. */
    @SerializedName("update_time")
    public int updateTime;
    /** 1 when the server keeps the search history itself. */
    @SerializedName("is_support_history")
    public int isSupportHistory;
    @SerializedName("data_provider_logo")
    public String data_provider_logo;
    @SerializedName("tips_bar_info")
    public TipsBarInfo tipsBarInfo;
    @SerializedName("tips_info")
    public TipsInfo tips_info;
    @SerializedName("split_block_infos")
    public ArrayList<SplitBlockInfo> splitBlockInfos;

    /**
     * The places that match the query.
     */
    public ArrayList<RpcPoi> getResultList() {
        return result;
    }

    /**
     * The keys that the list tracking of this reply carries.
     */
    public TrackParameterForChild getTrackParameter() {
        // Builds a new object on each call from the reply's current values.
        TrackParameterForChild parameter = new TrackParameterForChild();
        parameter.search_id = search_id;
        parameter.search_name = search_name;
        // Only exactly 1 maps to true. A missing key, 0 or any other value gives false.
        parameter.is_complete_poi = is_complete_poi == 1;
        return parameter;
    }

    public static class TrackParameterForChild implements Serializable {
        public String search_id;
        public String search_name;
        public boolean is_complete_poi;
    }

    @Override
    public String toString() {
        // The lists print through their elements' toString. common_poi, the tips and the split
        // blocks are left out.
        return "RpcRecSug{errno=" + errno + ", search_id='" + search_id + "', rec_poi_list=" + rec_poi_list
                + ", result=" + result + ", home_poi=" + home_poi + ", company_poi=" + company_poi + "}";
    }
}
