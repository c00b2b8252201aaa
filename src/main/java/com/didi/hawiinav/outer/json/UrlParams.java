/*
 * Static helpers that each append one group of query parameters to a shared StringBuffer; callers
 * choose the order, and nothing here adds a leading '?' or strips the first '&'.
 */
package com.didi.hawiinav.outer.json;

import com.didi.hawiinav.request.PoiWrapper;
import com.didi.hawiinav.route.data.Poi;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

/**
 * Appends the parts of a route search query string (each as "&name=value").
 */
class UrlParams {
    static void appendCity(StringBuffer sb, String city) {
        // A null city still emits the key with an empty value, giving "&city=".
        sb.append("&city=").append(city == null ? "" : city);
    }

    static void appendFrom(StringBuffer sb, Poi from, int preOrderType) {
        appendPoi(sb, "from", from);
    }

    static void appendTo(StringBuffer sb, Poi to, int preOrderType) {
        appendPoi(sb, "to", to);
    }

    /**
     * Writes up to three parameters under the given prefix: the point as longitude then latitude
     * (a point at latitude 39.9, longitude 116.4 gives "&from=116.4,39.9"), the URL-encoded name,
     * and the uid as given; each part is skipped when null or empty, and poi itself must not be
     * null.
     */
    private static void appendPoi(StringBuffer sb, String name, Poi poi) {
        if (poi.point != null) {
            sb.append('&').append(name).append('=').append(poi.point.longitude).append(',').append(poi.point.latitude);
        }
        if (poi.name != null && poi.name.length() > 0) {
            sb.append('&').append(name).append("_name=").append(encode(poi.name));
        }
        if (poi.uid != null && poi.uid.length() > 0) {
            sb.append('&').append(name).append("_uid=").append(poi.uid);
        }
    }

    /**
     * UTF-8 is a charset every Java platform must support, so the raw-string fallback is not
     * reached in practice.
     */
    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    static void appendFixedParams(StringBuffer sb) {
        sb.append("&output=pb&pf=android");
    }

    static void appendFenceAndWayOut(StringBuffer sb, int fenceRadius, int wayOutIndex) {
        sb.append("&fence=").append(fenceRadius).append("&wayout=").append(wayOutIndex);
    }

    static void appendPasses(StringBuffer sb, List<PoiWrapper> passes, int preOrderType) {
        if (passes == null || passes.isEmpty()) {
            return;
        }
        // The key is written once before the loop; if every entry is skipped, the query ends with
        // an empty "&passes=".
        sb.append("&passes=");
        boolean first = true;
        for (PoiWrapper p : passes) {
            if (p == null || p.poi == null || p.poi.point == null) {
                continue;
            }
            if (!first) {
                sb.append(';');
            }
            sb.append(p.poi.point.longitude).append(',').append(p.poi.point.latitude);
            // Cleared only after a point is written, so skipped entries never produce a leading or
            // doubled ';': two valid passes give "lon1,lat1;lon2,lat2".
            first = false;
        }
    }

    static void appendLocation(StringBuffer sb, float angle, int locationAccuracy, float speed) {
        sb.append("&angle=").append(angle).append("&acc=").append(locationAccuracy).append("&speed=").append(speed);
    }

    static void appendArgs(StringBuffer sb, String args) {
        if (args != null && args.length() > 0) {
            // Written as given, without URL encoding.
            sb.append("&args=").append(args);
        }
    }

    static void appendDdfp(StringBuffer sb, String ddfp) {
        sb.append("&ddfp=").append(ddfp == null ? "" : ddfp);
    }
}
