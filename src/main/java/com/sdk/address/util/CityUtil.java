/*
 * Two text helpers for city display: one strips a trailing suffix character, read from a string
 * resource, off a city name; the other colors every regex match in a word.
 */
package com.sdk.address.util;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.sdk.address.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 城市相关的逻辑单独放在一个类中
 *
 */

public class CityUtil {

    public static String getDisplayCityName(Context context, CharSequence city) {
        if (TextUtils.isEmpty(city)) {
            return "";
        }
        CharSequence lastChar = city.subSequence(city.length() - 1, city.length());
        if (context.getResources().getString(R.string.poi_one_address_city).equals(lastChar)) {
            // The suffix is removed only when the name is longer than two characters: a
            // three-character name ending in it becomes two characters, while a two-character one
            // is returned unchanged.
            if (city.length() > 2) {
                city = city.subSequence(0, city.length() - 1);
            }
        }
        return city.toString();
    }

    /**
     * 找到需要改变颜色的字段
     *
     * @param color 需要改变的颜色
     * @param word  搜索到的内容
     * @param patt  正则表达式
     */
    public static SpannableString findSearch(int color, String word, String patt) {
        SpannableString spanString = new SpannableString(word);

        // The pattern is compiled on every call, and an invalid patt makes Pattern.compile throw
        // PatternSyntaxException.
        Pattern p = Pattern.compile(patt);
        Matcher m = p.matcher(spanString);
        while (m.find()) {
            int start = m.start();
            int end = m.end();
            // A new span per match is needed because setting the same span object again moves it
            // to the new range instead of adding a second one.
            ForegroundColorSpan span = new ForegroundColorSpan(color);
            spanString.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spanString;
    }
}
