package com.didi.hawaii.basic;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** How a traffic icon is shown. */
public final class DisPlayType {

    public static final int STATUS_NORMAL = 0;
    public static final int STATUS_WEAK = 1;
    public static final int STATUS_HIDE = 2;

    @IntDef({STATUS_NORMAL, STATUS_WEAK, STATUS_HIDE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface StatusType {
    }

    private DisPlayType() {
    }
}
