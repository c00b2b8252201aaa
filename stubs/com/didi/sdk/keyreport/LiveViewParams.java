// Stand-in for the report SDK's live-view parameters (com.didi.sdk.keyreport, not served): the
// fields a caller sets before opening the gallery.
package com.didi.sdk.keyreport;

import java.io.Serializable;
import java.util.List;

public class LiveViewParams implements Serializable {
    public boolean isNight;
    public String mDriverId;
    public String mToken;
    public String mRequesterType;
    public String mOrderId;
    public String mStartPointName;
    public String mRemindMsg;
    public String lastPageId;
    public String mRequestScene;
    public String mProductId;
    public String mAccKey;
    public List<String> mPhotoUrls;
    public String mPicPoiId;
}
