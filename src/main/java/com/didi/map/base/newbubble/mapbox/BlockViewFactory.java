/*
 * Renders a traffic-block map bubble into a bitmap descriptor that carries an anchor point and
 * padding. createView inflates a fresh layout. changeViewStyle then picks one of six style codes
 * from the section type, whether a thumbnail exists and whether the second text is empty; along
 * the way it hides views and attaches RelativeLayout rules. That style code, together with the
 * night flag and a direction code from 5 to 8, selects the background drawable, text and colours,
 * margins and padding. The anchor depends on the section type instead of the style code. Text and
 * margins are applied before the view is snapshotted, because the bitmap's size feeds the anchor
 * fractions.
 */
package com.didi.map.base.newbubble.mapbox;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Keep;

import com.didi.hawaii.log.HWLog;
import com.didi.hawaii.utils.BitmapUtil;
import com.didi.hawaii.utils.DisplayUtils;
import com.didi.map.base.bubble.BlockBubbleSetting;
import com.didi.map.mapbase.R;
import com.didi.map.outer.model.AnchorBitmapDescriptor;
import com.didi.map.outer.model.BitmapDescriptorFactory;
import com.didi.map.widget.RoundImageView;

/**
 * Stateless holder of static helpers. Each createView call works on its own freshly inflated view,
 * so no layout rule or margin carries over from one bubble to the next.
 */
@Keep
final public class BlockViewFactory {
    private static final String TAG = "BlockViewFactory";

    /**
     * Style codes returned by changeViewStyle. NORMAL shows only eda and eta, and ALIVE puts the
     * thumbnail beside eda and eta. The four MIX codes combine "thumbnail shown or not" with "one
     * or two texts in the top row", and every MIX code keeps the mixEda/mixEta row visible
     * beneath.
     */
    private static final int VIEW_STYLE_NORMAL = 0;
    private static final int VIEW_STYLE_ALIVE = 1;
    private static final int VIEW_STYLE_MIX_WITH_IMG_WITH_ONE = 2;
    private static final int VIEW_STYLE_MIX_WITH_IMG_WITH_TWO = 3;
    private static final int VIEW_STYLE_MIX_WITHOUT_IMG_WITH_ONE = 4;
    private static final int VIEW_STYLE_MIX_WITHOUT_IMG_WITH_TWO = 5;

    /**
     * Private, so the class is reached only through the static createView.
     */
    private BlockViewFactory() {
    }

    /**
     * Returns null only when inflation yields no view. Direction 5 is left-top, 6 left-bottom, 7
     * right-top and 8 right-bottom, as marked in getAnchor. Any other value gets a fallback
     * background, a null padding rect and a 0,0 anchor.
     */
    public static AnchorBitmapDescriptor createView(Context ctx, BlockBubbleSetting blockBubbleSetting, int direction) {
        int type = blockBubbleSetting.trafficSectionType;
        // A jam-image section without a thumbnail is downgraded to type 0. Both changeViewStyle
        // and getAnchor then treat it as the plain text bubble, not as a layout with an empty
        // image slot.
        if (type == BlockBubbleSetting.BLOCK_TYPE_JAM_IMAGE && blockBubbleSetting.thumbnailBitmap == null) {
            HWLog.i(TAG, "type = BLOCK_TYPE_JAM_IMAGE and no bitmap, use normal view style.");
            type = 0;
        }
        Bitmap thumbnailBitmap = blockBubbleSetting.thumbnailBitmap;
        boolean isNight = blockBubbleSetting.isNight;

        // Inflating with no parent gives a detached tree. Because every call inflates anew, the
        // addRule and setMargins calls below can change layout params without resetting earlier
        // values.
        View view = LayoutInflater.from(ctx)
                .inflate(R.layout.bubble_block_layout, null);
        if (view == null) {
            return null;
        }

        RelativeLayout rootView = view.findViewById(R.id.root_view);
        RoundImageView roundImageView = view.findViewById(R.id.block_img);
        // The 6dp corner radius is converted to pixels for the current screen density.
        roundImageView.applyRadius(DisplayUtils.dip2px(ctx, 6f), false);
        TextView eda = view.findViewById(R.id.tv_eda);
        TextView eta = view.findViewById(R.id.tv_eta);
        TextView mixEda = view.findViewById(R.id.tv_mix_eda);
        TextView mixEta = view.findViewById(R.id.tv_mix_eta);

        // TextUtils.isEmpty is true for both null and "", so either one selects the one-text MIX
        // variants, which hide eta.
        boolean noSecondText = TextUtils.isEmpty(blockBubbleSetting.secondText);
        // Must run before setText and setMargin. It fixes visibility and relative positions and
        // returns the style code that the later steps branch on.
        int viewStyle = changeViewStyle(type, thumbnailBitmap != null, noSecondText, roundImageView, eda, eta, mixEda, mixEta);

        // The background is chosen by style and direction; getBackgroundRes reads isNight only for
        // the ALIVE style.
        rootView.setBackgroundResource(getBackgroundRes(viewStyle, isNight, direction));

        // Every style path with no thumbnail has already hidden the image view, so skipping
        // setImageBitmap here leaves no empty slot.
        if (thumbnailBitmap != null) {
            roundImageView.setImageBitmap(thumbnailBitmap);
        }

        // Text must be set before conversion because the text length decides the bitmap width and
        // height.
        setText(viewStyle, blockBubbleSetting, eda, eta, mixEda, mixEta);
        setMargin(ctx, viewStyle, roundImageView, eda, eta, mixEda, mixEta);

        // The bitmap is a snapshot of the root after text and margins are applied; any view change
        // made after this line would not appear in the bubble.
        Bitmap bitmap = BitmapUtil.convertViewToBitmap(rootView);
        // The anchor is computed from the section type, not the view style, so all four MIX styles
        // share one anchor rule per direction.
        float[] anchors = getAnchor(ctx, bitmap.getWidth(), bitmap.getHeight(), direction, type);
        Rect padding = getPaddingRect(ctx, viewStyle, direction);

        // The width and height passed here are the snapshot's own size. padding is null when
        // direction is not 5 to 8.
        return BitmapDescriptorFactory.fromBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(),
                anchors[0], anchors[1], padding, true);
    }

    /**
     * Each branch builds four dp lengths and arranges them into Rect(left, top, right, bottom) by
     * direction. For example, the normal style with direction 6 at density 1 gives left 9, top 27,
     * right 23, bottom 6. Directions 5 and 7 swap the second and fourth values. The MIX branch
     * replaces those two with fixed 6dp and 27dp for directions 5 and 7. Unknown directions fall
     * through to null.
     */
    private static Rect getPaddingRect(Context ctx, int viewStyle, int direction) {
        if (viewStyle == VIEW_STYLE_NORMAL) {
            final int left = DisplayUtils.dip2px(ctx, 9f), right = DisplayUtils.dip2px(ctx, 27f);
            final int up = DisplayUtils.dip2px(ctx, 23f), down = DisplayUtils.dip2px(ctx, 6f);
            if (direction == 6) {
                return new Rect(left, right, up, down);
            } else if (direction == 5) {
                return new Rect(left, down, up, right);
            } else if (direction == 8) {
                return new Rect(up, right, left, down);
            } else if (direction == 7) {
                return new Rect(up, down, left, right);
            }
        } else if (viewStyle == VIEW_STYLE_ALIVE) {
            final int left = DisplayUtils.dip2px(ctx, 10f), right = DisplayUtils.dip2px(ctx, 27f);
            final int up = DisplayUtils.dip2px(ctx, 23f), down = DisplayUtils.dip2px(ctx, 7f);
            if (direction == 6) {
                return new Rect(left, right, up, down);
            } else if (direction == 5) {
                return new Rect(left, down, up, right);
            } else if (direction == 8) {
                return new Rect(up, right, left, down);
            } else if (direction == 7) {
                return new Rect(up, down, left, right);
            }
        } else {
            final int left = DisplayUtils.dip2px(ctx, 9f), right = DisplayUtils.dip2px(ctx, 20f);
            final int up = DisplayUtils.dip2px(ctx, 23f), down = DisplayUtils.dip2px(ctx, 13f);
            if (direction == 6) {
                return new Rect(left, right, up, down);
            } else if (direction == 5) {
                return new Rect(left, DisplayUtils.dip2px(ctx, 6f), up, DisplayUtils.dip2px(ctx, 27f));
            } else if (direction == 8) {
                return new Rect(up, right, left, down);
            } else if (direction == 7) {
                return new Rect(up, DisplayUtils.dip2px(ctx, 6f), left, DisplayUtils.dip2px(ctx, 27f));
            }
        }
        // Reached for any direction outside 5 to 8, in every style.
        return null;
    }

    /**
     * dx and dy are dp distances measured from one corner of the bitmap and turned into fractions
     * of its size. For example, type 0, direction 6 and a 100x50 px bitmap at density 1 give dx 10
     * and dy 13, so offsetX = 1 - 10/100 = 0.9 and offsetY = 13/50 = 0.26.
     */
    private static float[] getAnchor(Context ctx, int width, int height, int direction, int type) {
        float dx, dy;
        if (type == 0) {
            dx = DisplayUtils.dip2px(ctx, 10f);
            dy = DisplayUtils.dip2px(ctx, 13f);
        } else if (type == 1) {
            dx = DisplayUtils.dip2px(ctx, 9f);
            dy = DisplayUtils.dip2px(ctx, 12f);
        } else {
            // For types other than 0 and 1, directions 6 and 8 use a 7dp vertical offset and all
            // other directions use 14dp; dx is 10dp either way.
            if (direction == 8 || direction == 6) {
                dx = DisplayUtils.dip2px(ctx, 10f);
                dy = DisplayUtils.dip2px(ctx, 7f);
            } else {
                dx = DisplayUtils.dip2px(ctx, 10f);
                dy = DisplayUtils.dip2px(ctx, 14f);
            }
        }

        // Both fractions stay 0 when direction matches none of the branches.
        float offsetX = 0f, offsetY = 0f;
        // Left directions (5, 6) measure dx from the right edge, and top directions (5, 7) measure
        // dy from the bottom edge, hence the 1 - fraction form.
        if (direction == 6) { // 左下
            offsetX = 1f - dx / width;
            offsetY = 0 + dy / height;
        } else if (direction == 8) { // 右下
            offsetX = 0 + dx / width;
            offsetY = 0 + dy / height;
        } else if (direction == 5) { // 左上
            offsetX = 1f - dx / width;
            offsetY = 1f - dy / height;
        } else if (direction == 7) { // 右上
            offsetX = 0 + dx / width;
            offsetY = 1f - dy / height;
        }

        return new float[]{offsetX, offsetY};
    }

    /**
     * Sets margins on the params that changeViewStyle already configured. Every value goes through
     * dip2px, so it scales with density. In the ALIVE style, eda's -4.5dp bottom margin pulls eta,
     * which is laid out BELOW eda, upward by that amount. The ALIVE style also gives the image
     * 5.5dp on three sides and 2.5dp on its right, next to the text.
     */
    private static void setMargin(Context ctx, int viewStyle, ImageView roundImageView, TextView eda, TextView eta, TextView mixEda, TextView mixEta) {
        // Only eda and eta are visible here. eta sits RIGHT_OF eda, so its left margin is 0 to
        // avoid doubling the gap.
        if (viewStyle == VIEW_STYLE_NORMAL) {// 常规样式
            int left = DisplayUtils.dip2px(ctx, 5f), top = DisplayUtils.dip2px(ctx, 1f);
            int right = DisplayUtils.dip2px(ctx, 5f), bottom = DisplayUtils.dip2px(ctx, 1f);
            ((RelativeLayout.LayoutParams) eda.getLayoutParams()).setMargins(left, top, right, bottom);
            ((RelativeLayout.LayoutParams) eta.getLayoutParams()).setMargins(0, top, right, bottom);
        } else if (viewStyle == VIEW_STYLE_ALIVE) { // 图片加路况信息
            ((RelativeLayout.LayoutParams) roundImageView.getLayoutParams()).setMargins(DisplayUtils.dip2px(ctx, 5.5f),
                    DisplayUtils.dip2px(ctx, 5.5f),
                    DisplayUtils.dip2px(ctx, 2.5f),
                    DisplayUtils.dip2px(ctx, 5.5f));
            ((RelativeLayout.LayoutParams) eda.getLayoutParams()).setMargins(0, DisplayUtils.dip2px(ctx, 1.5f),
                    DisplayUtils.dip2px(ctx, 5.5f),
                    DisplayUtils.dip2px(ctx, -4.5f));
            ((RelativeLayout.LayoutParams) eta.getLayoutParams()).setMargins(0, 0, DisplayUtils.dip2px(ctx, 5.5f), DisplayUtils.dip2px(ctx, 1f));
        } else if (viewStyle == VIEW_STYLE_MIX_WITHOUT_IMG_WITH_TWO) { // 组合卡没有图片，展示第二行文字
            // Two-text MIX without an image gives the top row 4dp above and 3dp below; the
            // mixEda/mixEta row below it only gets a 1dp bottom margin.
            int marginLeft = DisplayUtils.dip2px(ctx, 4.5f);
            int marginTop = DisplayUtils.dip2px(ctx, 4f);
            int marginRight = DisplayUtils.dip2px(ctx, 5f);
            int flatTop = DisplayUtils.dip2px(ctx, 1f);
            int marginBottom = DisplayUtils.dip2px(ctx, 3f);
            ((RelativeLayout.LayoutParams) eda.getLayoutParams()).setMargins(marginLeft, marginTop, DisplayUtils.dip2px(ctx, 5f), marginBottom);
            ((RelativeLayout.LayoutParams) eta.getLayoutParams()).setMargins(0, marginTop, marginRight, marginBottom);

            ((RelativeLayout.LayoutParams) mixEda.getLayoutParams()).setMargins(marginLeft, 0, DisplayUtils.dip2px(ctx, 5f), flatTop);
            ((RelativeLayout.LayoutParams) mixEta.getLayoutParams()).setMargins(0, 0, marginRight, flatTop);
        } else if (viewStyle == VIEW_STYLE_MIX_WITHOUT_IMG_WITH_ONE) { // 组合卡没有图片，只展示第一行文字
            // eta is hidden in this style, so only eda gets a top-row margin, with 2dp below it.
            int marginLeft = DisplayUtils.dip2px(ctx, 4.5f);
            int marginTop = DisplayUtils.dip2px(ctx, 4f);
            int marginRight = DisplayUtils.dip2px(ctx, 5f);
            int flatTop = DisplayUtils.dip2px(ctx, 1f);

            ((RelativeLayout.LayoutParams) eda.getLayoutParams()).setMargins(marginLeft, marginTop, marginRight, DisplayUtils.dip2px(ctx, 2f));
            ((RelativeLayout.LayoutParams) mixEda.getLayoutParams()).setMargins(marginLeft, 0, DisplayUtils.dip2px(ctx, 5f), flatTop);
            ((RelativeLayout.LayoutParams) mixEta.getLayoutParams()).setMargins(0, 0, marginRight, flatTop);
        } else if (viewStyle == VIEW_STYLE_MIX_WITH_IMG_WITH_TWO) { // 组合卡有图片，展示第二行文字
            // With an image and two texts, eda's -5dp bottom margin pulls eta up beside the image.
            // eta's 6dp bottom margin keeps space under it, and the mix row hangs below the image
            // with a 1dp bottom margin.
            int marginLeft = DisplayUtils.dip2px(ctx, 5.5f);
            int marginTop = DisplayUtils.dip2px(ctx, 5f);
            int marginRight = DisplayUtils.dip2px(ctx, 5f);
            int flatTop = DisplayUtils.dip2px(ctx, 1f);

            ((RelativeLayout.LayoutParams) roundImageView.getLayoutParams()).setMargins(marginLeft, marginTop,
                    DisplayUtils.dip2px(ctx, 4f),
                    DisplayUtils.dip2px(ctx, 4f));
            ((RelativeLayout.LayoutParams) eda.getLayoutParams()).setMargins(0, DisplayUtils.dip2px(ctx, 2f), marginRight, DisplayUtils.dip2px(ctx, -5f));
            ((RelativeLayout.LayoutParams) eta.getLayoutParams()).setMargins(0, 0, marginRight, DisplayUtils.dip2px(ctx, 6f));

            ((RelativeLayout.LayoutParams) mixEda.getLayoutParams()).setMargins(marginLeft, 0, DisplayUtils.dip2px(ctx, 4f), flatTop);
            ((RelativeLayout.LayoutParams) mixEta.getLayoutParams()).setMargins(0, 0, marginRight, flatTop);
        } else if (viewStyle == VIEW_STYLE_MIX_WITH_IMG_WITH_ONE) { // 组合卡有图片，只展示第一行文字
            // With an image and one text, eda gets 7dp on top and -11dp below. eta is hidden, so
            // its params are not touched.
            int marginLeft = DisplayUtils.dip2px(ctx, 5.5f);
            int marginTop = DisplayUtils.dip2px(ctx, 5f);
            int flatTop = DisplayUtils.dip2px(ctx, 1f);

            ((RelativeLayout.LayoutParams) roundImageView.getLayoutParams()).setMargins(marginLeft,
                    DisplayUtils.dip2px(ctx, 5f),
                    DisplayUtils.dip2px(ctx, 4f),
                    DisplayUtils.dip2px(ctx, 4f));
            ((RelativeLayout.LayoutParams) eda.getLayoutParams()).setMargins(0, DisplayUtils.dip2px(ctx, 7f), marginTop, DisplayUtils.dip2px(ctx, -11f));

            ((RelativeLayout.LayoutParams) mixEda.getLayoutParams()).setMargins(marginLeft, 0, DisplayUtils.dip2px(ctx, 4f), flatTop);
            ((RelativeLayout.LayoutParams) mixEta.getLayoutParams()).setMargins(0, 0, marginTop, flatTop);
        }
    }

    /**
     * 设置文字内容及颜色
     */
    private static void setText(int viewStyle, BlockBubbleSetting blockBubbleSetting, TextView eda, TextView eta, TextView mixEda, TextView mixEta) {
        // Read once here; only the ALIVE branch uses it.
        boolean isNight = blockBubbleSetting.isNight;
        // White is used for the normal style, for the MIX lower row and for ALIVE at night. Red is
        // used for ALIVE by day and for the MIX top row.
        int white = Color.parseColor("#FFFFFF");
        int red = Color.parseColor("#FF392B");

        if (viewStyle == VIEW_STYLE_NORMAL) {
            eda.setText(blockBubbleSetting.eda);
            eta.setText(blockBubbleSetting.eta);
            eda.setTextColor(white);
            eta.setTextColor(white);
        } else if (viewStyle == VIEW_STYLE_ALIVE) {
            eda.setText(blockBubbleSetting.eda);
            eta.setText(blockBubbleSetting.eta);
            if (isNight) {
                eda.setTextColor(white);
                eta.setTextColor(white);
            } else {
                eda.setTextColor(red);
                eta.setTextColor(red);
            }
        } else {
            // MIX styles show firstText and secondText in the top row and move the eda/eta values
            // down into mixEda/mixEta. In the one-text variants eta is hidden, so secondText is
            // not written.
            eda.setText(blockBubbleSetting.firstText);
            if (viewStyle == VIEW_STYLE_MIX_WITH_IMG_WITH_TWO ||
                    viewStyle == VIEW_STYLE_MIX_WITHOUT_IMG_WITH_TWO) {
                eta.setText(blockBubbleSetting.secondText);
            }
            mixEda.setText(blockBubbleSetting.eda);
            mixEta.setText(blockBubbleSetting.eta);

            // MIX colours do not depend on isNight.
            eda.setTextColor(red);
            eta.setTextColor(red);
            mixEda.setTextColor(white);
            mixEta.setTextColor(white);
        }
    }

    /**
     * 获取背景图drawable
     */
    private static int getBackgroundRes(int viewStyle, boolean isNight, int direction) {
        // In the normal style, direction 7 and any unknown direction share the right-top drawable;
        // normal bubbles have no night variant.
        if (viewStyle == VIEW_STYLE_NORMAL) {
            if (direction == 5) {
                return R.drawable.nav_block_left_top;
            } else if (direction == 6) {
                return R.drawable.nav_block_left_bottom;
            } else if (direction == 8) {
                return R.drawable.nav_block_right_bottom;
            } else {
                return R.drawable.nav_block_right_top;
            }
        } else if (viewStyle == VIEW_STYLE_ALIVE) {
            // ALIVE has separate day and night drawables. An unknown direction falls to
            // right-bottom in both sets.
            if (isNight) {
                if (direction == 5) {
                    return R.drawable.nav_accident_left_top_night;
                } else if (direction == 7) {
                    return R.drawable.nav_accident_right_top_night;
                } else if (direction == 6) {
                    return R.drawable.nav_accident_left_bottom_night;
                } else {
                    return R.drawable.nav_accident_right_bottom_night;
                }
            } else {
                if (direction == 5) {
                    return R.drawable.nav_accident_left_top_day;
                } else if (direction == 7) {
                    return R.drawable.nav_accident_right_top_day;
                } else if (direction == 6) {
                    return R.drawable.nav_accident_left_bottom_day;
                } else {
                    return R.drawable.nav_accident_right_bottom_day;
                }
            }
        } else {
            // The MIX drawables ignore isNight, and an unknown direction falls to right-bottom.
            if (direction == 5) {
                return R.drawable.nav_mix_block_left_top;
            } else if (direction == 7) {
                return R.drawable.nav_mix_block_right_top;
            } else if (direction == 6) {
                return R.drawable.nav_mix_block_left_bottom;
            } else {
                return R.drawable.nav_mix_block_right_bottom;
            }
        }
    }

    /**
     * 根据情况调整样式
     */
    private static int changeViewStyle(int type, boolean hasThumbnail, boolean noSecondText,
                                       ImageView roundImageView, TextView eda, TextView eta, TextView mixEda, TextView mixEta) {
        // Type 0 always gives the normal style, even when a thumbnail is present;
        // useViewStyleNormal then hides the image.
        if (type == 0) {
            return useViewStyleNormal(roundImageView, eda, eta, mixEda, mixEta);
        } else if (type == BlockBubbleSetting.BLOCK_TYPE_JAM_IMAGE) {
            return useViewStyleImgWithInfo(roundImageView, eda, eta, mixEda, mixEta);
        } else {
            // The combined test comes first, so the four thumbnail and second-text combinations
            // map one-to-one onto the four MIX styles.
            if (hasThumbnail && noSecondText) {
                return useViewStyleMixWithImgWithOneText(roundImageView, eda, eta, mixEda, mixEta);
            } else if (hasThumbnail) {
                return useViewStyleMixWithImgWithTwoText(roundImageView, eda, eta, mixEda, mixEta);
            } else if (noSecondText) {
                return useViewStyleMixWithoutImgWithOneText(roundImageView, eda, eta, mixEda, mixEta);
            } else {
                return useViewStyleMixWithoutImgWithTwoText(roundImageView, eda, eta, mixEda, mixEta);
            }
        }
    }

    /**
     * 调整为常规样式
     */
    private static int useViewStyleNormal(ImageView roundImageView, TextView eda, TextView eta, TextView mixEda, TextView mixEta) {
        // Hides the image and the whole mix row. eda is then pinned top-left, and eta goes to its
        // right.
        roundImageView.setVisibility(View.GONE);
        mixEda.setVisibility(View.GONE);
        mixEta.setVisibility(View.GONE);

        // The cast needs eda's params to be RelativeLayout.LayoutParams; otherwise it throws
        // ClassCastException.
        RelativeLayout.LayoutParams edaLayout = (RelativeLayout.LayoutParams) eda.getLayoutParams();
        edaLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        edaLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);

        RelativeLayout.LayoutParams etaLayout = (RelativeLayout.LayoutParams) eta.getLayoutParams();
        etaLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        etaLayout.addRule(RelativeLayout.RIGHT_OF, eda.getId());
        return VIEW_STYLE_NORMAL;
    }

    /**
     * 展示图片和路况信息，无组合卡文字
     */
    private static int useViewStyleImgWithInfo(ImageView roundImageView, TextView eda, TextView eta, TextView mixEda, TextView mixEta) {
        // The image stays visible at top-left. eda sits at the top right of it, and eta goes below
        // eda in the same column.
        mixEda.setVisibility(View.GONE);
        mixEta.setVisibility(View.GONE);

        RelativeLayout.LayoutParams roundImageViewParams = (RelativeLayout.LayoutParams) roundImageView.getLayoutParams();
        roundImageViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        roundImageViewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);

        RelativeLayout.LayoutParams edaParams = (RelativeLayout.LayoutParams) eda.getLayoutParams();
        edaParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        edaParams.addRule(RelativeLayout.RIGHT_OF, roundImageView.getId());

        RelativeLayout.LayoutParams etaParams = (RelativeLayout.LayoutParams) eta.getLayoutParams();
        // eta needs both BELOW and RIGHT_OF; without RIGHT_OF it would start at the left edge
        // under the image.
        etaParams.addRule(RelativeLayout.BELOW, eda.getId());
        etaParams.addRule(RelativeLayout.RIGHT_OF, roundImageView.getId());
        return VIEW_STYLE_ALIVE;
    }

    /**
     * 组合卡有图片，展示第二行文字
     */
    private static int useViewStyleMixWithImgWithTwoText(ImageView roundImageView, TextView eda, TextView eta, TextView mixEda, TextView mixEta) {
        // Hides nothing. The image sits top-left with eda and eta stacked to its right, and the
        // mix row goes under the image.
        RelativeLayout.LayoutParams roundImageViewParams = (RelativeLayout.LayoutParams) roundImageView.getLayoutParams();
        roundImageViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        roundImageViewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);

        RelativeLayout.LayoutParams edaParams = (RelativeLayout.LayoutParams) eda.getLayoutParams();
        edaParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        edaParams.addRule(RelativeLayout.RIGHT_OF, roundImageView.getId());

        RelativeLayout.LayoutParams etaParams = (RelativeLayout.LayoutParams) eta.getLayoutParams();
        etaParams.addRule(RelativeLayout.BELOW, eda.getId());
        etaParams.addRule(RelativeLayout.RIGHT_OF, roundImageView.getId());

        RelativeLayout.LayoutParams mixEdaParams = (RelativeLayout.LayoutParams) mixEda.getLayoutParams();
        // mixEda starts at the left edge under the image, and mixEta follows to its right on the
        // same line.
        mixEdaParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        mixEdaParams.addRule(RelativeLayout.BELOW, roundImageView.getId());

        RelativeLayout.LayoutParams mixEtaParams = (RelativeLayout.LayoutParams) mixEta.getLayoutParams();
        mixEtaParams.addRule(RelativeLayout.RIGHT_OF, mixEda.getId());
        mixEtaParams.addRule(RelativeLayout.BELOW, roundImageView.getId());
        return VIEW_STYLE_MIX_WITH_IMG_WITH_TWO;
    }

    /**
     * 调整样式，组合卡没有图片，展示第二行文字
     */
    private static int useViewStyleMixWithoutImgWithTwoText(ImageView roundImageView, TextView eda, TextView eta, TextView mixEda, TextView mixEta) {
        // Only the image is hidden. eda and eta form the top row, and the mix row sits under eda.
        roundImageView.setVisibility(View.GONE);

        RelativeLayout.LayoutParams edaParams = (RelativeLayout.LayoutParams) eda.getLayoutParams();
        edaParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        edaParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);

        RelativeLayout.LayoutParams etaParams = (RelativeLayout.LayoutParams) eta.getLayoutParams();
        etaParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        etaParams.addRule(RelativeLayout.RIGHT_OF, eda.getId());

        RelativeLayout.LayoutParams mixEdaParams = (RelativeLayout.LayoutParams) mixEda.getLayoutParams();
        // The mix row is anchored BELOW eda only; eta shares eda's top edge, so the row still
        // clears both texts when they are the same height.
        mixEdaParams.addRule(RelativeLayout.BELOW, eda.getId());
        mixEdaParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);

        RelativeLayout.LayoutParams mixEtaParams = (RelativeLayout.LayoutParams) mixEta.getLayoutParams();
        mixEtaParams.addRule(RelativeLayout.BELOW, eda.getId());
        mixEtaParams.addRule(RelativeLayout.RIGHT_OF, mixEda.getId());
        return VIEW_STYLE_MIX_WITHOUT_IMG_WITH_TWO;
    }

    /**
     * 调整样式，组合卡有图片，只展示第一行文字
     */
    private static int useViewStyleMixWithImgWithOneText(ImageView roundImageView, TextView eda, TextView eta, TextView mixEda, TextView mixEta) {
        // Only eta is hidden. eda is aligned with the image's top edge instead of the parent's,
        // which lets the 7dp top margin in setMargin offset it from the image.
        eta.setVisibility(View.GONE);

        RelativeLayout.LayoutParams roundImageViewParams = (RelativeLayout.LayoutParams) roundImageView.getLayoutParams();
        roundImageViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        roundImageViewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);

        RelativeLayout.LayoutParams edaParams = (RelativeLayout.LayoutParams) eda.getLayoutParams();
        edaParams.addRule(RelativeLayout.ALIGN_TOP, roundImageView.getId());
        edaParams.addRule(RelativeLayout.RIGHT_OF, roundImageView.getId());

        // The mix row again hangs under the image, with mixEta RIGHT_OF mixEda.
        RelativeLayout.LayoutParams mixEdaParams = (RelativeLayout.LayoutParams) mixEda.getLayoutParams();
        mixEdaParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        mixEdaParams.addRule(RelativeLayout.BELOW, roundImageView.getId());

        RelativeLayout.LayoutParams mixEtaParams = (RelativeLayout.LayoutParams) mixEta.getLayoutParams();
        mixEtaParams.addRule(RelativeLayout.BELOW, roundImageView.getId());
        mixEtaParams.addRule(RelativeLayout.RIGHT_OF, mixEda.getId());
        return VIEW_STYLE_MIX_WITH_IMG_WITH_ONE;
    }

    /**
     * 调整样式，组合卡没有图片，只展示第一行文字
     */
    private static int useViewStyleMixWithoutImgWithOneText(ImageView roundImageView, TextView eda, TextView eta, TextView mixEda, TextView mixEta) {
        // Hides both the image and eta. eda sits alone at top-left, and the mix row sits beneath
        // it.
        roundImageView.setVisibility(View.GONE);
        eta.setVisibility(View.GONE);

        RelativeLayout.LayoutParams edaParams = (RelativeLayout.LayoutParams) eda.getLayoutParams();
        edaParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        edaParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);

        // mixEda and mixEta both use BELOW eda, so the lower row keeps a single baseline position.
        RelativeLayout.LayoutParams mixEdaParams = (RelativeLayout.LayoutParams) mixEda.getLayoutParams();
        mixEdaParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        mixEdaParams.addRule(RelativeLayout.BELOW, eda.getId());

        RelativeLayout.LayoutParams mixEtaParams = (RelativeLayout.LayoutParams) mixEta.getLayoutParams();
        mixEtaParams.addRule(RelativeLayout.BELOW, eda.getId());
        mixEtaParams.addRule(RelativeLayout.RIGHT_OF, mixEda.getId());
        return VIEW_STYLE_MIX_WITHOUT_IMG_WITH_ONE;
    }

}
