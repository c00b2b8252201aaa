// Stand-in for the report SDK's constants (com.didi.sdk.keyreport, not served): the action it
// broadcasts when its report flow is done.
package com.didi.sdk.keyreport;

public class Constant {
    public static final String POPUP_MORE_INFO_FINISH_BROADCAST =
            "com.didi.sdk.keyreport.popup_more_info_finish";
}
