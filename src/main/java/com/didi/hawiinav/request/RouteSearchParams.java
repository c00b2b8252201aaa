/*
 * Abstract holder of a city, an integer feature and from and to POIs.
 */
package com.didi.hawiinav.request;

import com.didi.hawiinav.route.data.Poi;

public abstract class RouteSearchParams {
	public String city;
	public int feature;
	public Poi from;
	public Poi to;
}
