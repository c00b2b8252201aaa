/*
 * Gathers UI and data helpers for POI selection: showing and hiding the soft keyboard, dp-to-pixel
 * conversion, network-failure checks, city name trimming and comparison, conversion between city
 * and POI base records, waypoint log text, and styled text built from content with color and bold
 * ranges. Each method is static and shares no state with the others.
 */
package com.sdk.address.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.sdk.address.R;
import com.sdk.address.fastframe.CollectionUtil;
import com.sdk.poibase.WayPointDataPair;
import com.sdk.poibase.model.ContentAndColor;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.city.RpcCity;
import com.sdk.poibase.model.poi.AddressAttribute;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

public class PoiSelectUtils {
    /**
     * Does nothing; calls are accepted and dropped.
     */
    public static void log(String msg,String tab){
    }
    public static void showInputWindow(final Context context, final View view) {
        if (context == null || view == null) {
            return;
        }
        // A view with no parent is not attached to a layout, so the keyboard request is skipped.
        if (view.getParent() == null) {
            return;
        }

        //弹键盘
        InputMethodManager localInputMethodManager = (InputMethodManager)context.getSystemService
                (Context.INPUT_METHOD_SERVICE);
        localInputMethodManager.showSoftInput(view,0);

    }

    /**
     * Unlike the show methods, there is no parent check; a detached view gives a null window token
     * to the input method manager.
     */
    public static void hideInputWindow(final Context context, final View view) {
        if (context == null || view == null) {
            return;
        }
        InputMethodManager manager = ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE));
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }


    /*
    * 获取焦点并显示光标后弹出键盘
    * */
    public static void showInputMethodForEditText(final Context context, final EditText editText) {
        if (context == null || editText == null) {
            return;
        }
        if (editText.getParent() == null) {
            return;
        }

        // The cursor and focus are set before asking for the keyboard, because the input method
        // shows for the focused view.
        editText.setCursorVisible(true);
        editText.requestFocus();

        InputMethodManager localInputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        localInputMethodManager.showSoftInput(editText, 0);
    }

    /**
     * dp转换成px
     */
    public static int dip2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel; for example 10 dp at density
        // 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dp * density + 0.5f);
    }

    public static boolean isNetException(Throwable e){
        if (e == null) {
            return false;
        }

        boolean result = false;
        // Tests the type of e itself, subclasses included, not its cause; NetUtil.isNetException
        // instead inspects only the cause's text.
        if ((e instanceof ConnectException) || (e instanceof SocketTimeoutException) || (e instanceof UnknownHostException)) {
                return true;
            }
        return result;
    }

    /**
     * Drops a trailing character equal to the poi_one_address_city string, but only when the name
     * is longer than two characters: a three-character name ending in it becomes two characters,
     * while a two-character one stays whole. Null or empty input gives "".
     */
    public static String getDisplayCityName(Context context, CharSequence cityName) {
        String displayCityName = "";
        if (!TextUtils.isEmpty(cityName)) {
            CharSequence lastChar = cityName.subSequence(cityName.length() - 1, cityName.length());
            if (context.getResources().getString(R.string.poi_one_address_city).equals(lastChar) && cityName.length() > 2) {
                cityName = cityName.subSequence(0, cityName.length() - 1);
            }
            displayCityName = cityName.toString();
        }
        return displayCityName;
    }

    public static boolean isSameCity(RpcCity cityLeft, RpcCity cityRight){
        if(cityLeft == null || cityRight == null){
            // Two nulls count as the same city; exactly one null does not.
            return cityLeft == null && cityRight == null;
        }else{
            // Ids must match and names must match ignoring case.
            return cityLeft.cityId == cityRight.cityId && cityLeft.name.equalsIgnoreCase(cityRight.name);
        }
    }


    /**
     * Returns null for a null city; the name passes through getDisplayCityName, so it may lose its
     * trailing city character.
     */
    public static RpcPoiBaseInfo getBaseInfoFromCity(RpcCity city, Context context) {
        RpcPoiBaseInfo ret = null;
        if (city != null) {
            ret = new RpcPoiBaseInfo();
            ret.city_name = PoiSelectUtils.getDisplayCityName(context, city.name) ;
            ret.city_id = city.cityId;
            ret.lat = city.lat;
            ret.lng = city.lng;
        }
        return ret;
    }

    public static RpcCity getRpcCityFromBaseInfor(RpcPoiBaseInfo info){
        RpcCity ret = null;
        if(info == null){
            return ret;
        }

        // A record without a city name or with city id 0 gives null rather than a partial city.
        if(!TextUtils.isEmpty(info.city_name) && info.city_id != 0){
            ret = new RpcCity();
            ret.cityId = info.city_id;
            ret.name = info.city_name;
            // Coordinates are cast to float to fit the city record's fields.
            ret.lat = (float)info.lat;
            ret.lng = (float)info.lng;
        }
        return ret;
    }

    /**
     * Joins each non-null pair's toString, wrapped in dashes, with no separator between pairs;
     * null or empty input gives "".
     */
    public static String getWaypointResultLog(ArrayList<WayPointDataPair> dataPairs){
        String ret = "";
        if(dataPairs != null && !CollectionUtil.isEmpty(dataPairs)){
            StringBuilder builder = new StringBuilder();
            for(WayPointDataPair pair : dataPairs){
                if(pair != null){
                    builder.append("--------" + pair.toString() + "--------");
                }
            }
            ret = builder.toString();
        }
        return ret;
    }

    /**
     * Builds styled text in which each attribute may add a color span, a bold span or both over
     * the same range. A null input or null content gives empty text.
     */
    public static SpannableString parseContentAndColor(ContentAndColor contentAndColor) {
        if (contentAndColor == null || contentAndColor.content == null) {
            return new SpannableString("");
        }
        int spanStart;
        int spanEnd;
        String content = contentAndColor.content;
        List<AddressAttribute> list = (List<AddressAttribute>) contentAndColor.contentattribute;
        final SpannableString sb = new SpannableString(content);
        try {
            // A null attribute list throws here and is caught below, so the plain text comes back
            // unstyled.
            for (AddressAttribute addressAttribute : list) {
                // 颜色
                if (addressAttribute != null && KtPoiUtilsKt.matchColor(addressAttribute.color)) {
                    ForegroundColorSpan colorSpan =
                            new ForegroundColorSpan(Color.parseColor(addressAttribute.color));
                    spanStart = addressAttribute.location;
                    // The range is end-exclusive: location 2 with length 3 covers characters 2, 3
                    // and 4.
                    spanEnd = spanStart + addressAttribute.length;

                    sb.setSpan(colorSpan, spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                // 加粗
                if (addressAttribute != null && addressAttribute.font_type == 1) {
                    StyleSpan styleSpan =
                            new StyleSpan(Typeface.BOLD);// 粗体
                    spanStart = addressAttribute.location;
                    spanEnd = spanStart + addressAttribute.length;

                    sb.setSpan(styleSpan, spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        } catch (Exception e) {
        }
        // Any exception, such as a range past the text end or an unparsable color, ends the loop
        // early; spans set before it stay on the returned text.
        return sb;
    }
}
