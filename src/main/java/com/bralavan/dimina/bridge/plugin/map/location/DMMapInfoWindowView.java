/*
 * Builds a marker's callout bubble as a single TextView whose text, colours, size and padding come
 * from the callout JSON, with defaults for every missing key. A null callout gives a bubble with
 * empty text and the defaults.
 */
package com.bralavan.dimina.bridge.plugin.map.location;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.widget.TextView;

import com.didi.dimina.container.util.ColorUtil;

import org.json.JSONObject;

/**
 * A marker's callout bubble: {content, color, fontSize, bgColor, padding}.
 */
public class DMMapInfoWindowView extends TextView {
    public DMMapInfoWindowView(Context context, JSONObject callout) {
        super(context);
        // A null callout is replaced by an empty object, so each opt call below falls back to its
        // default.
        JSONObject c = callout == null ? new JSONObject() : callout;
        setText(c.optString("content"));
        setTextColor(ColorUtil.rgbaToArgb(c.optString("color"), "#000000"));
        // fontSize is read in dp and defaults to 12.
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) c.optDouble("fontSize", 12));
        setBackgroundColor(ColorUtil.rgbaToArgb(c.optString("bgColor"), "#FFFFFF"));
        // Padding is in raw pixels, with the same value on all four sides; it defaults to 4.
        int padding = c.optInt("padding", 4);
        setPadding(padding, padding, padding, padding);
        // An empty or missing colour ends up black regardless of what rgbaToArgb returned for it.
        if (c.optString("color").isEmpty()) {
            setTextColor(Color.BLACK);
        }
    }
}
