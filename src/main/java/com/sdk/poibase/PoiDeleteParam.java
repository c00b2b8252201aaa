/*
 * Holds the fields of a saved place to delete and flattens them into a request map layered over
 * the common parameters from CommonParam.
 */
package com.sdk.poibase;

import android.content.Context;
import android.text.TextUtils;

import java.util.Map;

public class PoiDeleteParam extends CommonParam {
	public String passengerId;
	public int cityId;
	public String displayName;
	public String address;
	public double lat;
	public double lng;
	public int placeType;
	public String srcTag;
	/**
	 * 根据poiid，精确删除家、公司
	 */
	public String poiId;

	/**
	 * Starts from getCommonParam, so the later puts replace any common key with the same name;
	 * cityId appears in toString but is not put into the map.
	 */
	public Map<String, Object> getParamMap(Context context) {
		Map<String, Object> param = getCommonParam(context);
		param.put("api_version", "1.0.3");
		param.put("passenger_id", this.passengerId);
		// user_id prefers the inherited userId and falls back to passengerId. If both are empty,
		// the key stays as getCommonParam left it. For example, userId "" and passengerId "p1"
		// give user_id "p1".
		if (!TextUtils.isEmpty(this.userId)) {
			param.put("user_id", this.userId);
		} else if (!TextUtils.isEmpty(this.passengerId)) {
			param.put("user_id", this.passengerId);
		}
		param.put("displayname", this.displayName);
		param.put("address", this.address);
		param.put("lat", this.lat);
		param.put("lng", this.lng);
		param.put("poiid", this.poiId);
		param.put("place_type", this.placeType);
		param.put("srctag", this.srcTag);
		return param;
	}

	@Override
	public String toString() {
		return "PoiDeleteParam{" +
				"passengerId='" + passengerId + '\'' +
				", cityId='" + cityId + '\'' +
				", displayName='" + displayName + '\'' +
				", address='" + address + '\'' +
				", lat=" + lat +
				", lng=" + lng +
				", placeType=" + placeType +
				", srcTag=" + srcTag +
				", poiId='" + poiId + '\'' +
				'}';
	}
}
