/*
 * Maps the extend_info object of a place reply through Gson into display extras. These include
 * labels, icon URLs, bubble and bottom card data for start and drop-off, guides and side texts.
 * There is no logic besides toString. Each field is bound to its JSON key by @SerializedName, so
 * any key absent from the reply leaves that field null or 0.
 */
package com.sdk.poibase.model;

import com.google.gson.annotations.SerializedName;
import com.sdk.poibase.model.poi.AddressAttribute;
import com.sdk.poibase.model.startpoint.StartBottomCardInfo;
import com.sdk.poibase.model.startpoint.StartBubbleInfo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Display extras of a place: labels, bubbles, cards and guides that the pages show beside it.
 */
public class RpcPoiExtendInfo implements Serializable {
    /**
     * Kept fixed so serialized copies still deserialize after fields are added; a different value
     * makes reading an older stream fail with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Java serialization also writes every non-null nested object, so each nested type used here
     * must itself be Serializable; otherwise writeObject throws NotSerializableException.
     */
    @SerializedName("jump_info")
    public JumpInfo jumpInfo;
    @SerializedName("enable_enter_confirm_dropoff_page")
    public int enableEnterConfirmDropOffPage;
    @SerializedName("transit_list")
    public ArrayList<ContentAndColor> transitList;
    @SerializedName("point_op_type")
    public String pointOpType;
    @SerializedName("displayname_attribute")
    public ArrayList<AddressAttribute> displayname_attribute;
    @SerializedName("address_attribute")
    public ArrayList<AddressAttribute> address_attribute;
    @SerializedName("displayname_style")
    public ContentAndColor displayname_style;
    @SerializedName("distance")
    public String distance;
    @SerializedName("poi_left_icon")
    public String poi_left_icon;
    @SerializedName("poi_icon")
    public String poi_icon;
    @SerializedName("pre_logo_url")
    public String pre_logo_url;
    @SerializedName("select_marker_icon")
    public String selectMarkerIcon;
    @SerializedName("non_select_marker_icon")
    public String nonSelectMarkerIcon;
    @SerializedName("show_name")
    public String showName;
    @SerializedName("business_district")
    public String business_district;
    @SerializedName("business_district_attribute")
    public RpcPoiBaseInfoTag business_district_attribute;
    @SerializedName("tag_list")
    public ArrayList<RpcPoiBaseInfoTag> tagList;
    @SerializedName("rec_tag")
    public RpcPoiBaseInfoTag recTag;
    @SerializedName("rawtag")
    public String rawtag;
    @SerializedName("desc_label")
    public ContentAndColor descLabel;
    @SerializedName("desc_label_type")
    public String descLabelType;
    @SerializedName("status_type")
    public String statusType;
    @SerializedName("start_tag_recommend_info")
    public ContentAndColor startTagRecommendInfo;
    @SerializedName("tag_recommend_info")
    public ContentAndColor tagRecommendInfo;
    @SerializedName("bubble_top_label")
    public TagContentAndColor bubbleTopLabel;
    /**
     * The same StartBubbleInfo and StartBottomCardInfo types carry both the start and the drop-off
     * data; only the JSON key tells them apart.
     */
    @SerializedName("start_bubble_info")
    public StartBubbleInfo startBubbleInfo;
    /**
     * Gson matches the key string, not the field name. Renaming the field leaves parsing
     * unchanged, but editing the string breaks it.
     */
    @SerializedName("start_bottom_card_info")
    public StartBottomCardInfo startBottonCardInfo;
    @SerializedName("dropoff_bubble_info")
    public StartBubbleInfo dropOffBubbleInfo;
    @SerializedName("dropoff_bottom_card_info")
    public StartBottomCardInfo dropOffCardInfo;
    @SerializedName("pickup_guide_info")
    public PickupGuideInfo pickupGuideInfo;
    /**
     * The key guide_info is read into a field with a different name.
     */
    @SerializedName("guide_info")
    public StationGuideinfo stationGuideinfo;
    @SerializedName("start_bottom_side_desc")
    public String start_bottom_side_desc;
    @SerializedName("start_right_side_desc")
    public String start_right_side_desc;
    @SerializedName("drop_off_right_side_desc")
    public String drop_Off_right_side_desc;
    @SerializedName("start_parking_property")
    public String start_parking_property;
    @SerializedName("bubble_desc")
    public String bubble_desc;
    @SerializedName("minibus_address_desc")
    public String minibusAddressDesc;

    @Override
    public String toString() {
        // Prints only two fields, so a logged instance shows nothing of the labels, icons or
        // cards.
        return "RpcPoiExtendInfo{pointOpType='" + pointOpType + "', statusType='" + statusType + "'}";
    }
}
