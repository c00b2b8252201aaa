/*
 * Lists integer view identifiers that code uses to find text fields, images and containers by id
 * inside an inflated bubble layout.
 */
package com.didi.map.mapbase;

public final class R$id {
    public static final int block_img = 2131361961;
    public static final int img_accident = 2131362631;
    public static final int img_alivejam = 2131362632;
    public static final int ll_text_container = 2131362846;
    public static final int root_view = 2131363304;
    public static final int tv_accident = 2131363633;
    public static final int tv_eda = 2131363672;
    public static final int tv_eta = 2131363679;
    public static final int tv_lane = 2131363699;
    /**
     * The mix-prefixed text ids are separate from tv_eta and tv_eda, so a lookup must use the set
     * that belongs to its layout.
     */
    public static final int tv_mix_eda = 2131363718;
    public static final int tv_mix_eta = 2131363719;
}
