/*
 * Renders an accident bubble into an AnchorBitmapDescriptor for one corner placement. It inflates
 * a layout with an optional thumbnail and two text lines. It then applies visibility, orientation,
 * sizes and margins that depend on bubbleType (0 or 1) and on whether a thumbnail exists. Text
 * colour and background depend on the night flag and the corner. All of this view state must be
 * set before BitmapUtil.convertViewToBitmap, because the bitmap is captured from the view at that
 * moment. The anchor and padding passed to BitmapDescriptorFactory are then computed from the
 * finished bitmap's size and the corner.
 */
package com.didi.map.base.newbubble.mapbox;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Keep;

import com.didi.hawaii.utils.BitmapUtil;
import com.didi.hawaii.utils.DisplayUtils;
import com.didi.map.base.TrafficEventRoutePoint;
import com.didi.map.base.newbubble.accident.AccidentBubbleParam;
import com.didi.map.mapbase.R;
import com.didi.map.outer.model.AnchorBitmapDescriptor;
import com.didi.map.outer.model.BitmapDescriptorFactory;
import com.didi.map.widget.RoundImageView;

@Keep
public class AccidentViewFactory {

    /**
     * Expects a non-null point with a non-null bubbleText, bubbleType 0 or 1, and corner 5 to 8.
     * With any other type the image and text sizes become 0, no background is set, and the padding
     * is null. With any other corner the anchor is (0, 0).
     */
    public static AnchorBitmapDescriptor createView(Context context, AccidentBubbleParam bubbleParam, int corner) {
        TrafficEventRoutePoint point = bubbleParam.point;
        String[] laneStrings = {"前方发生", "交通事故"};
        // A null thumbnail hides the image view and switches every margin helper to its no-image
        // values.
        Bitmap thumbnailBitmap = bubbleParam.getThumbnailBitmap();
        boolean hasThumbnail = thumbnailBitmap != null;

        View root = LayoutInflater.from(context).inflate(R.layout.bubble_accident_layout, null, false);
        LinearLayout rootLayout = (LinearLayout) root.findViewById(R.id.root_view);

        RoundImageView imgAccident = (RoundImageView) rootLayout.findViewById(R.id.img_accident);
        LinearLayout textContainer = (LinearLayout) rootLayout.findViewById(R.id.ll_text_container);
        TextView tvLane = (TextView) rootLayout.findViewById(R.id.tv_lane);
        TextView tvAccident = (TextView) rootLayout.findViewById(R.id.tv_accident);

        changeViewStyle(rootLayout, imgAccident, textContainer, hasThumbnail, corner, bubbleParam.bubbleType);

        setViewSize(context, bubbleParam.bubbleType, imgAccident, tvLane, tvAccident);

        if (hasThumbnail) {
            imgAccident.setImageBitmap(thumbnailBitmap);
            if (bubbleParam.bubbleType == 1) {
                // Only type 1 sets a corner radius here, so type 0 keeps whatever radius the
                // layout or view defines.
                imgAccident.setRadius(DisplayUtils.dip2px(context, 6));
            }
        }

        setImageViewMargin(context, (LinearLayout.LayoutParams) imgAccident.getLayoutParams(), hasThumbnail, corner, bubbleParam.bubbleType);

        // Server text replaces the two default lines only when there are at least two entries. For
        // example, a single entry keeps both defaults, and a third entry is ignored.
        laneStrings = point.bubbleText.size() >= 2 ? point.bubbleText.toArray(new String[0]) : laneStrings;
        tvLane.setText(laneStrings[0]);
        tvAccident.setText(laneStrings[1]);
        // The night flag replaces the day text colour, and both lines always share one colour.
        int textColor = Color.parseColor("#F2514B");
        if (bubbleParam.isNight()) {
            textColor = Color.parseColor("#EBF6FF");
        }
        tvLane.setTextColor(textColor);
        tvAccident.setTextColor(textColor);

        setTextLayoutMargin(context, (LinearLayout.LayoutParams) textContainer.getLayoutParams(), hasThumbnail, corner, bubbleParam.bubbleType);

        setTextViewMargin(context, tvLane, hasThumbnail, bubbleParam.bubbleType);
        rootLayout.setBackgroundResource(getBackgroundRes(corner, bubbleParam.bubbleType, bubbleParam.isNight()));
        // The width, height, anchor and padding below all come from this bitmap, so they must be
        // computed after it.
        Bitmap bitmap = BitmapUtil.convertViewToBitmap(root);
        float[] anchor = getAnchor(bitmap, corner, bubbleParam.bubbleType);
        Rect padding = genPadding(context, bubbleParam.bubbleType, corner);
        return BitmapDescriptorFactory.fromBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), anchor[0], anchor[1], padding, true);
    }

    /**
     * Type 0 never changes the text container's orientation, so it keeps the layout's own setting.
     */
    private static void changeViewStyle(LinearLayout rootLayout, RoundImageView imageView, LinearLayout textContainer,
                                        boolean hasThumb, int corner, int bubbleType) {
        //3. 设置ImgAccident的显示/隐藏
        if (hasThumb) {
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }

        //4. 设置textContainer的方向
        if (bubbleType == 1) {
            if (hasThumb) {
                textContainer.setOrientation(LinearLayout.VERTICAL);
            } else {
                textContainer.setOrientation(LinearLayout.HORIZONTAL);
            }
        }
    }

    /**
     * Type 0 gives a 30 dp image with 12 dip text, and type 1 gives 40 dp with 18 dip. Any other
     * type leaves both at 0.
     */
    private static void setViewSize(Context context, int bubbleType, RoundImageView imgAccident, TextView tvLane, TextView tvAccident) {
        int size = 0;
        int textSize = 0;
        if (bubbleType == 0) {
            size = DisplayUtils.dip2px(context, 30);
            textSize = 12;
        } else if (bubbleType == 1) {
            size = DisplayUtils.dip2px(context, 40);
            textSize = 18;
        }
        //1. 设置ImageView的size
        ViewGroup.LayoutParams imgAccidentLP = imgAccident.getLayoutParams();
        imgAccidentLP.width = size;
        imgAccidentLP.height = size;
        //2. 设置字体的大小
        tvLane.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        tvAccident.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);


    }

    /**
     * For type 0 every corner gets a left margin of 3.5 and a right margin of 1.5, with no
     * vertical margin. Any other type besides 0 and 1 gets all zeros.
     */
    private static void setImageViewMargin(Context context, LinearLayout.LayoutParams imgAccidentLP, boolean hasThumb, int corner, int bubbleType) {
        if (imgAccidentLP == null) {
            return;
        }
        int left = 0;
        int top = 0;
        int right = 0;
        int bottom = 0;
        if (bubbleType == 1) {
            //LeftML为5，rightML为4
            //如果有图，topMl和bottomML都是5.5; 如果无图，topML，bottomML为4
            left = DisplayUtils.dip2px(context, 5);
            right = DisplayUtils.dip2px(context, 4);
            if (hasThumb) {
                top = DisplayUtils.dip2px(context, 5.5f);
                bottom = DisplayUtils.dip2px(context, 5.5f);
            } else {
                top = DisplayUtils.dip2px(context, 4);
                bottom = DisplayUtils.dip2px(context, 4);
            }
        } else if (bubbleType == 0) {
            if (corner != 7 && corner != 8) {
                left = DisplayUtils.dip2px(context, 3.5f);
                right = DisplayUtils.dip2px(context, 1.5f);
            } else {
                left = DisplayUtils.dip2px(context, 3.5f);
                right = DisplayUtils.dip2px(context, 1.5f);
            }
        }
        // All four margins are overwritten, so any margin declared in the layout is replaced.
        imgAccidentLP.leftMargin = left;
        imgAccidentLP.topMargin = top;
        imgAccidentLP.rightMargin = right;
        imgAccidentLP.bottomMargin = bottom;
    }

    /**
     * Type 0 with a thumbnail uses 3 and 4 dp on the left and right, and without one 5 dp on the
     * right. Type 1 without a thumbnail pads all four sides, while with a thumbnail it keeps only
     * a 5 dp right margin, because the image margin already supplies the rest.
     */
    private static void setTextLayoutMargin(Context context, LinearLayout.LayoutParams layoutParams, boolean hasThumb, int corner, int bubbleType) {
        if (layoutParams == null) {
            return;
        }
        int left = 0;
        int top = 0;
        int right = 0;
        int bottom = 0;
        if (bubbleType == 0) {
            if (hasThumb) {
                left = DisplayUtils.dip2px(context, 3);
                right = DisplayUtils.dip2px(context, 4);
            } else {
                left = DisplayUtils.dip2px(context, 4);
                right = DisplayUtils.dip2px(context, 5);
            }
        } else if (bubbleType == 1) {
            if (!hasThumb) {
                left = DisplayUtils.dip2px(context, 5);
                top = DisplayUtils.dip2px(context, 1);
                right = DisplayUtils.dip2px(context, 5);
                bottom = DisplayUtils.dip2px(context, 1);
            } else {
                right = DisplayUtils.dip2px(context, 5);
            }
        }
        layoutParams.leftMargin = left;
        layoutParams.topMargin = top;
        layoutParams.rightMargin = right;
        layoutParams.bottomMargin = bottom;
    }

    /**
     * For type 1 with a thumbnail the lines are stacked vertically, and a negative bottom margin
     * pulls the second line closer. Without a thumbnail they sit side by side, so the gap goes on
     * the right instead. Type 0 is left as laid out.
     */
    private static void setTextViewMargin(Context context, TextView tvLane, boolean hasThumb, int bubbleType) {
        if (bubbleType == 1) {
            LinearLayout.LayoutParams laneTextViewLP = (LinearLayout.LayoutParams) tvLane.getLayoutParams();
            if (hasThumb) {
                laneTextViewLP.bottomMargin = DisplayUtils.dip2px(context, -4);
            } else {
                laneTextViewLP.rightMargin = DisplayUtils.dip2px(context, 4);
            }
        }
    }

    /**
     * The corner mapping is 5 top-left, 7 top-right, 6 bottom-left and 8 bottom-right. Type 0
     * ignores the night flag. An unmatched corner or type returns 0, which setBackgroundResource
     * treats as removing the background.
     */
    private static int getBackgroundRes(int corner, int bubbleType, boolean night) {
        if (bubbleType == 0) {
            if (corner == 5) {
                return R.drawable.bubble_livejam_bg_lt;
            } else if (corner == 7) {
                return R.drawable.bubble_livejam_bg_rt;
            } else if (corner == 6) {
                return R.drawable.bubble_livejam_bg_lb;
            } else if (corner == 8) {
                return R.drawable.bubble_livejam_bg_rb;
            } else {
                return 0;
            }
        } else if (bubbleType == 1) {
            if (night) {
                if (corner == 5) {
                    return R.drawable.nav_accident_left_top_night;
                } else if (corner == 7) {
                    return R.drawable.nav_accident_right_top_night;
                } else if (corner == 6) {
                    return R.drawable.nav_accident_left_bottom_night;
                } else if (corner == 8) {
                    return R.drawable.nav_accident_right_bottom_night;
                }
            } else {
                if (corner == 5) {
                    return R.drawable.nav_accident_left_top_day;
                } else if (corner == 7) {
                    return R.drawable.nav_accident_right_top_day;
                } else if (corner == 6) {
                    return R.drawable.nav_accident_left_bottom_day;
                } else if (corner == 8) {
                    return R.drawable.nav_accident_right_bottom_day;
                }
            }
        }
        return 0;
    }

    /**
     * The anchor is a fraction of the bitmap, measured 28 px in from one side and 35 px from the
     * top or bottom. For example, a 200×100 bitmap at corner 5 gives x = 1 − 28/200 = 0.86 and y =
     * 1 − 35/100 = 0.65. That places the bubble up and to the left of the map point. Corners 7, 6
     * and 8 mirror this to the upper right, lower left and lower right.
     */
    private static float[] getAnchor(Bitmap bitmap, int corner, int bubbleType) {
        float x = 0f;
        float y = 0f;
        if (corner == 5) {
            x = 1 - 28f / bitmap.getWidth();
            y = 1 - 35f / bitmap.getHeight();
        } else if (corner == 7) {
            x = 0 + 28f / bitmap.getWidth();
            y = 1 - 35f / bitmap.getHeight();
        } else if (corner == 6) {
            x = 1 - 28f / bitmap.getWidth();
            y = 0 + 35f / bitmap.getHeight();
        } else if (corner == 8) {
            x = 0 + 28f / bitmap.getWidth();
            y = 0 + 35f / bitmap.getHeight();
        }
        return new float[]{x, y};
    }

    /**
     * Type 1 values mirror exactly between corners, with left and right swapping across 5 and 7
     * and top and bottom swapping across 5 and 6. The type 0 values are close to mirrored but not
     * exact. An unmatched corner yields an all-zero Rect, and an unmatched type yields null.
     */
    private static Rect genPadding(Context context, int bubbleType, int corner) {
        if (bubbleType == 1) {
            Rect padding = new Rect();
            if (corner == 7) {
                padding.left = DisplayUtils.dip2px(context, 23F);
                padding.top = DisplayUtils.dip2px(context, 6F);
                padding.right = DisplayUtils.dip2px(context, 9F);
                padding.bottom = DisplayUtils.dip2px(context, 26F);
            } else if (corner == 5) {
                padding.left = DisplayUtils.dip2px(context, 9F);
                padding.top = DisplayUtils.dip2px(context, 6F);
                padding.right = DisplayUtils.dip2px(context, 23F);
                padding.bottom = DisplayUtils.dip2px(context, 26F);
            } else if (corner == 8) {
                padding.left = DisplayUtils.dip2px(context, 23F);
                padding.top = DisplayUtils.dip2px(context, 26F);
                padding.right = DisplayUtils.dip2px(context, 9F);
                padding.bottom = DisplayUtils.dip2px(context, 6F);
            } else if (corner == 6) {
                padding.left = DisplayUtils.dip2px(context, 9F);
                padding.top = DisplayUtils.dip2px(context, 26F);
                padding.right = DisplayUtils.dip2px(context, 23F);
                padding.bottom = DisplayUtils.dip2px(context, 6F);
            }
            return padding;
        } else if (bubbleType == 0) {
            Rect padding = new Rect();
            if (corner == 7) {
                padding.left = DisplayUtils.dip2px(context, 21f);
                padding.top = DisplayUtils.dip2px(context, 7f);
                padding.right = DisplayUtils.dip2px(context, 9f);
                padding.bottom = DisplayUtils.dip2px(context, 23f);
            } else if (corner == 5) {
                padding.left = DisplayUtils.dip2px(context, 10f);
                padding.top = DisplayUtils.dip2px(context, 7f);
                padding.right = DisplayUtils.dip2px(context, 19f);
                padding.bottom = DisplayUtils.dip2px(context, 22f);
            } else if (corner == 8) {
                padding.left = DisplayUtils.dip2px(context, 21f);
                padding.top = DisplayUtils.dip2px(context, 22f);
                padding.right = DisplayUtils.dip2px(context, 9f);
                padding.bottom = DisplayUtils.dip2px(context, 6f);
            } else if (corner == 6) {
                padding.left = DisplayUtils.dip2px(context, 9f);
                padding.top = DisplayUtils.dip2px(context, 22f);
                padding.right = DisplayUtils.dip2px(context, 19f);
                padding.bottom = DisplayUtils.dip2px(context, 6f);
            }
            return padding;
        }
        return null;
    }
}
