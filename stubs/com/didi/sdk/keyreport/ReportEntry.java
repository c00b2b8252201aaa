// Stand-in for the in-house road/place report SDK's entry (com.didi.sdk.keyreport, not served):
// keeps the fixed and real-time info it is built with and the last detail page asked for; opens
// no report page of its own.
package com.didi.sdk.keyreport;

import android.app.Activity;

import com.didi.common.map.model.LatLng;
import com.didi.sdk.keyreport.reportparameter.input.FixInfo;
import com.didi.sdk.keyreport.reportparameter.input.RealTimeInfo;

public class ReportEntry {
    /** The last report detail asked for, for callers that read it back. */
    public static ReportEntry lastShown;

    public enum DetailPageType {
        TYPE_ADD_NEW,
        TYPE_REPORT_ERROR
    }

    public static class ExtraPoiParams {
        public String poiid;
        public String address;
        public String displayname;
        public LatLng latlng;
    }

    public final Activity activity;
    public final FixInfo fixInfo;
    public final RealTimeInfo realTimeInfo;
    public DetailPageType shownPageType;
    public ExtraPoiParams shownPoiParams;

    public ReportEntry(Activity activity, FixInfo fixInfo, RealTimeInfo realTimeInfo) {
        this.activity = activity;
        this.fixInfo = fixInfo;
        this.realTimeInfo = realTimeInfo;
    }

    public void showReportDetail(DetailPageType pageType, ExtraPoiParams extraPoiParams) {
        shownPageType = pageType;
        shownPoiParams = extraPoiParams;
        lastShown = this;
    }
}
