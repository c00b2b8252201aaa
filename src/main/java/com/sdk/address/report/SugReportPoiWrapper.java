/*
 * Builds and opens the key-report detail page for a POI. startReport fills the fixed info from the
 * select parameters, the app and SDK versions and the current location, and maps the address type
 * to a page type name. When a picked POI is given, it also attaches the POI's id, address, display
 * name and coordinates.
 */
package com.sdk.address.report;

import android.app.Activity;
import android.util.SparseArray;

import com.didi.common.map.model.LatLng;
import com.didi.sdk.keyreport.ReportEntry;
import com.didi.sdk.keyreport.reportparameter.input.FixInfo;
import com.didi.sdk.keyreport.reportparameter.input.RealTimeInfo;
import com.didi.sdk.util.SystemUtil;
import com.didichuxing.security.safecollector.WsgSecInfo;
import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.model.RpcPoiBaseInfo;

/**
 * a SugReportPoiWrapper holds the page type names for 5 address types
 * {@link SparseArray}
 */
public class SugReportPoiWrapper {

    /**
     * Maps address type to page type name; types 2 and 5 both map to dropoff, and startReport
     * falls back to other for any unlisted type.
     */
    private static final SparseArray<String> mPageTypes = new SparseArray(5);

    static {
        mPageTypes.put(1, "pickup");
        mPageTypes.put(2, "dropoff");
        mPageTypes.put(3, "home");
        mPageTypes.put(4, "company");
        mPageTypes.put(5, "dropoff");
    }

    /**
     * poiSelectParam is dereferenced without a check, so it must be non-null; poi may be null, as
     * for add-new reports.
     */
    public static void startReport(Activity activity,
                                   PoiSelectParam poiSelectParam,
                                   ReportEntry.DetailPageType pageType, RpcPoiBaseInfo poi) {
        FixInfo.Builder fixBuilder = new FixInfo.Builder();
        fixBuilder.usertype("2");
        fixBuilder.accKey(poiSelectParam.accKey);
        fixBuilder.appver(WsgSecInfo.appVersionName(activity.getApplicationContext()));
        fixBuilder.sdkver(SystemUtil.getVersion());
        fixBuilder.productid(String.valueOf(poiSelectParam.productid));
        fixBuilder.requesterType(poiSelectParam.requesterType);
        fixBuilder.queryText(poiSelectParam.query == null ? "" : poiSelectParam.query);

        // City and location are filled only when a current address exists; locationx takes the
        // longitude and locationy the latitude.
        if (poiSelectParam.currentAddress != null) {
            fixBuilder.cityCode(String.valueOf(poiSelectParam.currentAddress.city_id));
            fixBuilder.locationx(String.valueOf(poiSelectParam.currentAddress.lng));
            fixBuilder.locationy(String.valueOf(poiSelectParam.currentAddress.lat));
        }
        // Example: addressType 3 gives home, while a type missing from the table, such as 0 or 6,
        // is reported as other.
        String pageTypeStr = mPageTypes.get(poiSelectParam.addressType);
        fixBuilder.pageType(pageTypeStr == null ? "other" : pageTypeStr);

        FixInfo fixInfo = new FixInfo(fixBuilder);
        // An empty anonymous RealTimeInfo overrides nothing, so the report gets whatever the base
        // class supplies.
        RealTimeInfo realTimeInfo = new RealTimeInfo() {
        };
        ReportEntry reportEntry = new ReportEntry(activity, fixInfo, realTimeInfo);

        ReportEntry.ExtraPoiParams extraPoiParams = null;
        if (poi != null) {
            extraPoiParams = new ReportEntry.ExtraPoiParams();
            extraPoiParams.poiid = poi.poi_id;
            extraPoiParams.address = poi.address;
            extraPoiParams.displayname = poi.displayname;
            extraPoiParams.latlng = new LatLng(poi.lat, poi.lng);
        }

        reportEntry.showReportDetail(pageType, extraPoiParams);
    }
}
