/*
 * Tag shown on a point's base info, read by Gson from JSON and passed between Android components
 * as a Parcelable. The parcel carries only name, type, the three color fields and frameInfo,
 * written and read in one fixed order. Border, sizing, sub_name and bottom text fields are not in
 * the parcel, so after unparceling they are null or 0.
 */
package com.sdk.poibase.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.sdk.poibase.model.recsug.FrameInfo;

import java.io.Serializable;

public class RpcPoiBaseInfoTag implements Serializable, Parcelable {

    /**
     * A fixed value keeps Java serialization of stored instances readable after the class changes.
     */
    private static final long serialVersionUID = -5330645422757277631L;
    @SerializedName("name")
    public String name;

    @SerializedName("type")
    public String type;

    @SerializedName("content_color")
    public String contentColor;

    @SerializedName("background_color")
    public String backgroundColor;

    @SerializedName("background_color_left")
    public String backgroundColorLeft;

    @SerializedName("border_color")
    public String borderColor;
    @SerializedName("border_width")
    public float  borderWidth;
    @SerializedName("min_width")
    public float  minWidth;
    @SerializedName("padding")
    public float  padding;
    @SerializedName("sub_name")
    public String sub_name;

    @SerializedName("frame_info")
    public FrameInfo frameInfo;

    @SerializedName("bottom_text")
    public String bottom_text;


    @SerializedName("bottom_text_color")
    public String bottom_text_color;

    public RpcPoiBaseInfoTag() {

    }

    /**
     * Reads in exactly the order writeToParcel writes; reordering either side shifts every later
     * field.
     */
    protected RpcPoiBaseInfoTag(Parcel in) {
        this.name = in.readString();
        this.type = in.readString();
        this.contentColor = in.readString();
        this.backgroundColor = in.readString();
        this.backgroundColorLeft = in.readString();
        // FrameInfo's class loader is needed to rebuild the nested Parcelable; a null frameInfo
        // comes back as null.
        this.frameInfo = in.readParcelable(FrameInfo.class.getClassLoader());
    }

    /**
     * Android looks up this static CREATOR to rebuild instances and arrays from a parcel.
     */
    public static final Creator<RpcPoiBaseInfoTag> CREATOR = new Creator<RpcPoiBaseInfoTag>() {
        @Override
        public RpcPoiBaseInfoTag createFromParcel(Parcel in) {
            return new RpcPoiBaseInfoTag(in);
        }

        @Override
        public RpcPoiBaseInfoTag[] newArray(int size) {
            return new RpcPoiBaseInfoTag[size];
        }
    };

    /**
     * Border, sizing, padding and sub_name are left out of this text.
     */
    @Override
    public String toString() {
        return "RpcPoiBaseInfoTag{" +
                "name='" + name + '\'' +
                ", type='" + type + '\'' +
                ", contentColor='" + contentColor + '\'' +
                ", backgroundColor='" + backgroundColor + '\'' +
                ", backgroundColorLeft='" + backgroundColorLeft + '\'' +
                ", frameInfo=" + frameInfo +
                ", bottom_text=" + bottom_text +
                ", bottom_text_color=" + bottom_text_color +
                '}';
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.type);
        dest.writeString(this.contentColor);
        dest.writeString(this.backgroundColor);
        dest.writeString(this.backgroundColorLeft);
        dest.writeParcelable(this.frameInfo, flags);
    }
}
