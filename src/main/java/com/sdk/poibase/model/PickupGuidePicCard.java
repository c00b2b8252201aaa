/*
 * Gson-mapped card with a styled title, a hint text and a list of pictures; getPicsStr reduces the
 * pictures to their uri strings.
 */
package com.sdk.poibase.model;

import com.didi.sdk.util.collection.CollectionUtil;
import com.google.gson.annotations.SerializedName;
import com.sdk.poibase.model.scene.PicsInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PickupGuidePicCard implements Serializable {

    /**
     * 标题
     */
    @SerializedName("title")
    public ContentAndColor title;

    /**
     * 说明文案
     */
    @SerializedName("hint_text")
    public ContentAndColor hint_text;

    @SerializedName("pics")
    public List<PicsInfo> pics = new ArrayList<>();

    /**
     * 轮播图
     */
    public List<String> getPicsStr() {
        // Builds a new list on each call; a null or empty pics gives an empty list, and a null uri
        // is added as is.
        List<String> list = new ArrayList<>();
        if (!CollectionUtil.isEmpty(pics)) {
            for (PicsInfo picsInfo : pics) {
                list.add(picsInfo.uri);
            }
        }
        return list;
    }

    @Override
    public String toString() {
        return "PickupGuidePicCard{" +
                "title=" + title +
                ", hint_text=" + hint_text +
                ", pics=" + pics +
                '}';
    }
}
