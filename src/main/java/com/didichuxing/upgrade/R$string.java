/*
 * Holds one int constant per named string, such as the notification channel name and install
 * prompts. They sit in a final class with no methods, and callers only read these fixed values.
 */
package com.didichuxing.upgrade;

public final class R$string {
    public static final int click_to_download = 2131820685;
    public static final int click_to_install = 2131820686;
    public static final int download_completed = 2131821083;
    public static final int download_progress_tv = 2131821084;
    public static final int go_to_install = 2131821152;
    public static final int no_need_upgrade_tips = 2131821606;
    public static final int notify_channel = 2131821607;
    public static final int space_not_enough = 2131821816;
}
