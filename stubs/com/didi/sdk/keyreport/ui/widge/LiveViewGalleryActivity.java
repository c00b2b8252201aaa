// Stand-in for the report SDK's live-view gallery page (com.didi.sdk.keyreport, not served): an
// empty activity that callers start with the "LiveViewParams" extra.
package com.didi.sdk.keyreport.ui.widge;

import android.app.Activity;

public class LiveViewGalleryActivity extends Activity {
}
