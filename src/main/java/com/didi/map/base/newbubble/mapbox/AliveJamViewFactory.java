/*
 * Builds a map-bubble icon from a picture. It inflates a layout, shows the picture (or a bundled
 * fallback) in a rounded image view, and picks margins and a background from a position code of 5
 * to 8. It then renders the view to a bitmap and wraps it in an AnchorBitmapDescriptor whose
 * anchor and padding rect also depend on position. genBitmapDescriptor is the only entry point,
 * and it calls setImageViewMargin before rendering and genPadding after it. Any other position
 * gets the lt background, default margins, anchor (0,0) and an all-zero padding rect.
 */
package com.didi.map.base.newbubble.mapbox;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Keep;

import com.didi.hawaii.log.HWLog;
import com.didi.hawaii.utils.BitmapUtil;
import com.didi.hawaii.utils.DisplayUtils;
import com.didi.map.mapbase.R;
import com.didi.map.outer.model.AnchorBitmapDescriptor;
import com.didi.map.outer.model.BitmapDescriptorFactory;
import com.didi.map.widget.RoundImageView;

@Keep
public final class AliveJamViewFactory {

    private static final String TAG = "AliveJamViewFactory";

    /**
     * Private constructor, since the class offers only static methods.
     */
    private AliveJamViewFactory() {
        super();
    }

    /**
     * Returns null only when no picture is passed and the fallback drawable also fails to decode;
     * otherwise it always returns a descriptor.
     */
    public static AnchorBitmapDescriptor genBitmapDescriptor(Context context, Bitmap netMapPic, int position) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.bubble_alive_jam_layout, null, false);
        LinearLayout relativeLayout = rootView.findViewById(R.id.root_view);
        RoundImageView aliveJamImageView = relativeLayout.findViewById(R.id.img_alivejam);

        // A null picture is swapped for the bundled load-failed drawable, so callers still get a
        // placeholder bubble.
        if (netMapPic == null) {
            netMapPic = BitmapFactory.decodeResource(context.getResources(), R.drawable.bubble_alive_jam_load_failed);
        }
        if (netMapPic == null) {
            HWLog.i(TAG, "load local res failed.");
            return null;
        }

        aliveJamImageView.setImageBitmap(netMapPic);
        // The cast relies on the image view sitting in a LinearLayout; setImageViewMargin ignores
        // a null result.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) aliveJamImageView.getLayoutParams();
        setImageViewMargin(context, layoutParams, position);

        // The lt background is preset so that positions outside 5 to 8 still get one.
        int resId = R.drawable.bubble_livejam_bg_lt;
        switch (position) {
            case 5:
                resId = R.drawable.bubble_livejam_bg_lt;
                break;
            case 6:
                resId = R.drawable.bubble_livejam_bg_lb;
                break;
            case 7:
                resId = R.drawable.bubble_livejam_bg_rt;
                break;
            case 8:
                resId = R.drawable.bubble_livejam_bg_rb;
                break;
            default:
                break;
        }
        relativeLayout.setBackgroundResource(resId);

        // Margins and background are set before this call so the rendered bitmap includes them.
        Bitmap bitmap = BitmapUtil.convertViewToBitmap(rootView);

        // Anchor sits at the bubble's tail, 28x35 px in from the corner given by position
        float anchorX = 0;
        float anchorY = 0;

        // The tail offsets are raw pixels divided by the rendered size, unlike the dp-converted
        // margins and padding. For position 5 on a 200 by 140 bitmap, anchorX = 1 - 28/200 = 0.86
        // and anchorY = 1 - 35/140 = 0.75.
        switch (position) {
            case 5:
                anchorX = 1 - 28.f / bitmap.getWidth();
                anchorY = 1 - 35.f / bitmap.getHeight();
                break;
            case 6:
                anchorX = 1 - 28.f / bitmap.getWidth();
                anchorY = 35.f / bitmap.getHeight();
                break;
            case 7:
                anchorX = 28.f / bitmap.getWidth();
                anchorY = 1 - 35.f / bitmap.getHeight();
                break;
            case 8:
                anchorX = 28.f / bitmap.getWidth();
                anchorY = 35.f / bitmap.getHeight();
                break;
            default:
                break;
        }
        // The padding rect comes from the same position code as the anchor, so the two must stay
        // in step when a new position is added.
        Rect adjRect = genPadding(context, position);
        return BitmapDescriptorFactory.fromBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), anchorX, anchorY, adjRect, true);
    }

    /**
     * Positions 7 and 8 use a 3.7 dp right margin, and every other position uses 4 dp. Top and
     * left are 4 dp and bottom is 3.5 dp for all positions.
     */
    private static void setImageViewMargin(Context context, LinearLayout.LayoutParams layoutParams, int position) {
        if (layoutParams == null) {
            return;
        }

        switch (position) {
            case 7:
            case 8:
                layoutParams.leftMargin = DisplayUtils.dip2px(context, 4);
                layoutParams.topMargin = DisplayUtils.dip2px(context, 4);
                layoutParams.rightMargin = DisplayUtils.dip2px(context, 3.7f);
                layoutParams.bottomMargin = DisplayUtils.dip2px(context, 3.5f);
                break;
            default:
                layoutParams.leftMargin = DisplayUtils.dip2px(context, 4);
                layoutParams.topMargin = DisplayUtils.dip2px(context, 4);
                layoutParams.rightMargin = DisplayUtils.dip2px(context, 4);
                layoutParams.bottomMargin = DisplayUtils.dip2px(context, 3.5f);
                break;
        }

    }

    /**
     * Each side is given in dp and converted to pixels for the current display. Positions 5 and 7
     * use a small top and a large bottom, while 6 and 8 use the reverse. Any other position
     * returns an empty Rect.
     */
    private static Rect genPadding(Context context, int position) {
        Rect rect = new Rect();

        switch (position) {
            case 5:
                rect.left = DisplayUtils.dip2px(context, 10);
                rect.top = DisplayUtils.dip2px(context, 7);
                rect.right = DisplayUtils.dip2px(context, 19);
                rect.bottom = DisplayUtils.dip2px(context, 22);
                break;
            case 6:
                rect.left = DisplayUtils.dip2px(context, 9);
                rect.top = DisplayUtils.dip2px(context, 22);
                rect.right = DisplayUtils.dip2px(context, 19);
                rect.bottom = DisplayUtils.dip2px(context, 6);
                break;
            case 7:
                rect.left = DisplayUtils.dip2px(context, 21);
                rect.top = DisplayUtils.dip2px(context, 7);
                rect.right = DisplayUtils.dip2px(context, 9);
                rect.bottom = DisplayUtils.dip2px(context, 23);
                break;
            case 8:
                rect.left = DisplayUtils.dip2px(context, 21);
                rect.top = DisplayUtils.dip2px(context, 22);
                rect.right = DisplayUtils.dip2px(context, 9);
                rect.bottom = DisplayUtils.dip2px(context, 6);
                break;
            default:
                break;
        }
        return rect;
    }

}
