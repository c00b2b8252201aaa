/*
 * Text and view helpers for map element cards. applySpan chooses how to style a string. Text with
 * braces and a "type=" marker goes to setTypeLabelSpan, which cuts it into typed segments and
 * colours them or strikes them through. Other braced text goes to highlight, which drops the
 * braces and colours what they enclosed, and plain text is set unchanged. The other helpers stand
 * alone: dp-to-px conversion, a screen size check, bitmap scaling, finding the Activity behind a
 * view, and opening a URL in the app's web activity.
 */
package com.didi.map.element.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.didi.sdk.util.TextUtil;
import com.didichuxing.security.safecollector.WsgSecInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MapElementCommonUtil {

    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5
     * + 0.5, which truncates to 28.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * A color of -1 selects highlight's default orange. Color.WHITE is also -1 as an int, so
     * passing white selects the default as well.
     */
    public static void applySpan(TextView v, String text, int color) {
        boolean hasParams = hasBracks(text);

        if (hasParams) {
            if (hasTypeLable(text)) {
                setTypeLabelSpan(v, text);
            } else {
                if (-1 == color) {
                    v.setText(highlight(text));
                } else {
                    v.setText(highlight(text, color));
                }
            }
        } else {
            v.setText(text);
        }
    }

    /**
     * Needs both characters anywhere in the text, in any order; a null text throws
     * NullPointerException.
     */
    public static boolean hasBracks(String text) {
        return text.contains("{") && text.contains("}");
    }

    private static boolean hasTypeLable(String text) {
        return text.contains("type=");
    }

    /**
     * Expects each label to read "{type=NN?body}": two digits at offsets 6–7 from the brace, one
     * character at offset 8, and the shown body from offset 9 up to "}". Example: "pay
     * {type=04,12} now" yields the segments "pay " (-1), "12" (4) and " now" (-1). A label without
     * two digits there makes parseInt throw NumberFormatException.
     */
    private static void setTypeLabelSpan(TextView v, String text) {
        List<MapElementOCEstimateSpanConfig> spanConfigs = new ArrayList<MapElementOCEstimateSpanConfig>();
        int len = text.length();
        int label_begin = 0;
        int lable_end = 0;
        for (int i = 0; i < len; i++) {

            char c = text.charAt(i);
            if (c == '{') {
                MapElementOCEstimateSpanConfig spanConfig = new MapElementOCEstimateSpanConfig();

                // A lable_end of 0 means no label has closed yet, so plain text starts at index 0;
                // otherwise it starts just after the last "}".
                int startIndex = (0 == lable_end) ? 0 : lable_end + 1;
                spanConfig.text = text.substring(startIndex, i);
                spanConfig.type = -1;
                spanConfigs.add(spanConfig);
                label_begin = i;
            } else if (c == '}') {
                MapElementOCEstimateSpanConfig spanConfig = new MapElementOCEstimateSpanConfig();
                spanConfig.text = text.substring(label_begin + 9, i);
                CharSequence typeChar = text.subSequence(label_begin, i);
                String typeString = typeChar.subSequence(6, 8).toString();
                spanConfig.type = Integer.parseInt(typeString);  //获取2位数字的类型
                spanConfigs.add(spanConfig);
                lable_end = i;
            }

            //结尾非样式文本
            if (i == text.length() - 1 && c != '}') {
                MapElementOCEstimateSpanConfig spanConfig = new MapElementOCEstimateSpanConfig();
                int start = (0 == lable_end) ? 0 : lable_end + 1;
                spanConfig.text = text.substring(start, text.length());
                spanConfig.type = -1;
                spanConfigs.add(spanConfig);
            }
        }

        StringBuffer sb = new StringBuffer();
        int size = spanConfigs.size();
        // Each segment's start is the total length of the segments before it, and its end is start
        // plus its own length. In the example, "12" gets 4..6 within "pay 12 now".
        for (int i = 0; i < size; i++) { //清除其他字符，计算每个区间

            MapElementOCEstimateSpanConfig spanConfig = spanConfigs.get(i);
            sb.append(spanConfig.text);
            for (int j = 0; j < i; j++) {
                spanConfig.start += spanConfigs.get(j).text.length();
            }
            spanConfig.end = spanConfig.start + spanConfig.text.length();
        }

        SpannableString ss = new SpannableString(sb);
        int countParts = spanConfigs.size();
        for (int i = 0; i < countParts; i++) {
            MapElementOCEstimateSpanConfig spanConfig = spanConfigs.get(i);
            // Type 4 gets a green foreground and type 2 a strikethrough; -1 and any other type
            // stay unstyled.
            switch (spanConfig.type) {
                case 4:
                    ss.setSpan(new ForegroundColorSpan(Color.rgb(41, 179, 149)), spanConfig.start, spanConfig.end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);//设置前景色
                    break;
                case 2:
                    ss.setSpan(new StrikethroughSpan(), spanConfig.start, spanConfig.end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);//设置删除线
                    break;
            }
        }

        v.setText(ss);
    }

    public static CharSequence highlight(CharSequence text) {
        return highlight(text, "#FC9153");
    }

    public static CharSequence highlight(CharSequence text, String color) {
        return highlight(text, Color.parseColor(color));
    }

    /**
     * Null or empty text gives "". Each match is a brace pair with no "}" inside. Matches are
     * popped from a stack so the last one is edited first, and deleting its braces cannot shift
     * the indices of earlier matches. Example "ab{cd}e" (match 2..6): delete index 2 to get
     * "abcd}e", delete index 4 to get "abcde", then colour 2..4, which is "cd".
     */
    public static CharSequence highlight(CharSequence text, int color) {

        if (text == null || TextUtil.isEmpty(text.toString())) {
            return "";
        }

        Matcher m = Pattern.compile("\\{[^}]*\\}").matcher(text);

        Stack<Range> s = new Stack<Range>();

        while (m.find()) {
            s.push(new Range(m.start(), m.end()));
        }

        SpannableStringBuilder spanBuilder = new SpannableStringBuilder(text);

        while (s.size() > 0) {
            Range r = s.pop();

            spanBuilder.delete(r.start, r.start + 1);
            spanBuilder.delete(r.end - 2, r.end - 1);

            spanBuilder.setSpan(new ForegroundColorSpan(color), r.start, r.end - 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }

        return spanBuilder;
    }

    /**
     * A half-open [start, end) span of one brace match, braces included.
     */
    static class Range {

        public final int start;
        public final int end;

        public Range(int start, int end) {
            this.start = start;
            this.end = end;
        }
    }

    /**
     * True only when the current display is over 1000 px high and over 750 px wide; a null context
     * gives false.
     */
    public static boolean isUseResolution3xUrl(Context context) {
        if (null == context) {
            return false;
        }

        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);


        return dm.heightPixels > 1000 && dm.widthPixels > 750;
    }

    /**
     * 图片缩放
     */
    public static Bitmap zoomImage(Bitmap bitmap, double width, double height) {
        // 获取这个图片的宽和高
        float sourceWidth = bitmap.getWidth();
        float sourceHeight = bitmap.getHeight();

        // 创建操作图片用的matrix对象
        Matrix matrix = new Matrix();
        // 计算缩放率，新尺寸除原始尺寸
        float scaleWidth = ((float) width) / sourceWidth;
        float scaleHeight = ((float) height) / sourceHeight;
        // 缩放图片动作
        matrix.postScale(scaleWidth, scaleHeight);
        // width and height are target pixel sizes, and the scale factors are target divided by
        // source: a 200×100 bitmap zoomed to 100×100 scales by 0.5 and 1. The filter flag smooths
        // the result.
        Bitmap bmpImage = Bitmap.createBitmap(bitmap, 0, 0, (int) sourceWidth, (int) sourceHeight, matrix, true);
        return bmpImage;

    }

    /**
     * Walks the ContextWrapper chain through getBaseContext until an Activity turns up. It returns
     * null for a null view or for a chain without an Activity, such as the application context.
     */
    public static Activity getActivityFromView(View view) {
        if (null != view) {
            Context context = view.getContext();
            while (context instanceof ContextWrapper) {
                if (context instanceof Activity) {
                    return (Activity)context;
                }
                context = ((ContextWrapper)context).getBaseContext();
            }
        }
        return null;
    }
    /**
     * The url extra holds the whole URI string. When a context is given, the package comes from
     * WsgSecInfo for the application context, so the intent resolves only within that package. A
     * null uri throws NullPointerException.
     */
    public static Intent getWebActivityIntent(Uri uri, Context context) {
        Intent intent = new Intent("didi.passenger.intent.action.WebActivity");
        intent.putExtra("url", uri.toString());
        if (context != null) {
            intent.setPackage(WsgSecInfo.packageName(context.getApplicationContext()));
        }
        return intent;
    }

    /**
     * Needs a non-empty url and a view whose context chain holds an Activity. Any exception from
     * parsing or starting the activity is caught and dropped, so a missing target does nothing.
     */
    public static void startWebActivity(View view,String url){
        if(view != null && !TextUtil.isEmpty(url)) {
            Activity hostActivity = MapElementCommonUtil.getActivityFromView(view);
            if(hostActivity != null){
                try {
                    Intent intent = getWebActivityIntent(Uri.parse(url),hostActivity);
                    hostActivity.startActivity(intent);
                } catch (Exception e){}
            }
        }
    }
}
