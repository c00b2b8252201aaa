/*
 * Gson maps the JSON response of a scene query onto these fields through the SerializedName
 * annotations. The POI getters copy the response-level searchId onto each returned RpcPoi and onto
 * its base_info before returning it, so callers get POIs tagged with the search that produced
 * them. The tagging mutates the stored objects in place and repeats on every getter call.
 */
package com.sdk.poibase.model.scene;

import com.didi.sdk.util.collection.CollectionUtil;
import com.google.gson.annotations.SerializedName;
import com.sdk.poibase.model.HttpResultBase;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.poi.FenceInfo;

import java.util.ArrayList;

public class SceneDataInfo extends HttpResultBase {

    /**
     * The POI lists and the home and company POIs are private so reads go through the getters,
     * which apply searchId.
     */
    @SerializedName("rec_destination")
    private ArrayList<RpcPoi> recDestinationList;
    @SerializedName("poi_detail")
    private ArrayList<RpcPoi> poiDetailList;
    @SerializedName("lang")
    public String language;
    @SerializedName("update_time")
    public int updateTime;
    @SerializedName("profile_pic")
    public String profilePic;

    @SerializedName("guide_uri")
    public String guideUri;
    @SerializedName("search_id")
    public String searchId;
    @SerializedName("pics")
    public ArrayList<PicsInfo> pics;

    @SerializedName("home_poi")
    private RpcPoi homePoi;
    @SerializedName("company_poi")
    private RpcPoi companyPoi;
    @SerializedName("home_company_switch")
    public int homeCompanySwitch;
    @SerializedName("aoi")
    public FenceInfo aoi;


    /**
     * Returns the stored list itself, and a null or empty list is returned unchanged. Entries that
     * are null, or for which isBaseInforNotEmpty() is false, are left untagged. For example, with
     * searchId "s1" and two POIs of which only the first passes the check, only the first gets
     * "s1".
     */
    public ArrayList<RpcPoi> getPoiDetailList() {
        if (CollectionUtil.isEmpty(poiDetailList)) {
            return poiDetailList;
        }
        for (RpcPoi poiModel : poiDetailList) {
            if (poiModel != null && poiModel.isBaseInforNotEmpty()) {
                poiModel.searchId = searchId;
                poiModel.base_info.searchId = searchId;
            }
        }
        return poiDetailList;
    }

    /**
     * Tags the single POI the same way the list getters do, then returns it whether or not it was
     * tagged.
     */
    public RpcPoi getCompanyPoi() {
        if (companyPoi != null && companyPoi.isBaseInforNotEmpty()) {
            companyPoi.searchId = searchId;
            companyPoi.base_info.searchId = searchId;
        }
        return companyPoi;
    }

    public RpcPoi getHomePoi() {
        if (homePoi != null && homePoi.isBaseInforNotEmpty()) {
            homePoi.searchId = searchId;
            homePoi.base_info.searchId = searchId;
        }
        return homePoi;
    }

    /**
     * Setting a POI does not tag it; the next getHomePoi or getCompanyPoi call applies the current
     * searchId.
     */
    public void setCompanyPoi(RpcPoi companyPoi) {
        this.companyPoi = companyPoi;
    }

    public void setHomePoi(RpcPoi homePoi) {
        this.homePoi = homePoi;
    }

    /**
     * Follows the same in-place tagging rule as getPoiDetailList.
     */
    public ArrayList<RpcPoi> getRecDestinationList() {
        if (CollectionUtil.isEmpty(recDestinationList)) {
            return recDestinationList;
        }
        for (RpcPoi poiModel : recDestinationList) {
            if (poiModel != null && poiModel.isBaseInforNotEmpty()) {
                poiModel.searchId = searchId;
                poiModel.base_info.searchId = searchId;
            }
        }
        return recDestinationList;
    }


}
