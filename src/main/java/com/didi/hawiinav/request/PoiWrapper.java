/*
 * Holds a POI with start and end points and flag, source type, type and label fields, defaulting
 * sourceType to 1.
 */
package com.didi.hawiinav.request;

import com.didi.hawiinav.route.data.Poi;
import com.didi.map.core.point.GeoPoint;

public class PoiWrapper {
	public byte flag;
	public GeoPoint startPoint;
	public GeoPoint endPoint;
	public Poi poi;
	public int sourceType = 1;
	public int type;
	public String label = "";

	public PoiWrapper() {
	}

	public PoiWrapper(Poi p) {
		// A null p throws NullPointerException.
		poi = p.briefClone();
		flag = 0;
	}

}
