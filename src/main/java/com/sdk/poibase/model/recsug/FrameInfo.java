/*
 * Tag frame model that both Gson and Android Parcel can carry: Gson fills it from the reply, and
 * the Parcelable methods move it between components. writeToParcel and the Parcel constructor must
 * keep the same order, border colour, background colour, then width; changing one without the
 * other mixes up the fields.
 */
package com.sdk.poibase.model.recsug;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The frame drawn around a tag: its colours and width.
 */
public class FrameInfo implements Serializable, Parcelable {
    @SerializedName("border_color")
    public String borderColor;
    @SerializedName("background_color")
    public String backgroundColor;
    @SerializedName("border_width")
    public float borderWidth;

    public FrameInfo() {
    }

    protected FrameInfo(Parcel in) {
        borderColor = in.readString();
        backgroundColor = in.readString();
        borderWidth = in.readFloat();
    }

    /**
     * Used by Android to rebuild single instances and arrays from a Parcel.
     */
    public static final Creator<FrameInfo> CREATOR = new Creator<FrameInfo>() {
        @Override
        public FrameInfo createFromParcel(Parcel in) {
            return new FrameInfo(in);
        }

        @Override
        public FrameInfo[] newArray(int size) {
            return new FrameInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because nothing written to the Parcel is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(borderColor);
        dest.writeString(backgroundColor);
        dest.writeFloat(borderWidth);
    }
}
