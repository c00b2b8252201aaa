/*
 * Only nests DiminaChooseImageReq, which turns the JSON parameters of a mini program call into a
 * ChooseImageReq tied to its mina and activity.
 */
package com.didi.dimina.container.secondparty.jsmodule.jsbridge.photo;

import android.app.Activity;

import com.didi.dimina.container.DMMina;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The image picking of the mini program.
 */
public class ImageSubJSBridge {

    /**
     * A ChooseImageReq built from a mini program's call: {count, sourceType, sizeType}.
     */
    public static class DiminaChooseImageReq extends ChooseImageReq {
        public DMMina mina;

        public static DiminaChooseImageReq diminaFrom(DMMina mina, JSONObject paras, Activity activity) {
            DiminaChooseImageReq req = new DiminaChooseImageReq();
            req.mina = mina;
            req.activity = activity;
            // With null parameters, every default of ChooseImageReq stays.
            if (paras != null) {
                // A missing count, or one that is not a number, falls back to 9.
                req.count = paras.optInt("count", 9);
                String[] sourceType = toArray(paras.optJSONArray("sourceType"));
                // A missing or empty array keeps the default, so sourceType: [] still allows both
                // sources.
                if (sourceType != null) {
                    req.sourceType = sourceType;
                }
                String[] sizeType = toArray(paras.optJSONArray("sizeType"));
                if (sizeType != null) {
                    req.sizeType = sizeType;
                }
            }
            return req;
        }

        private static String[] toArray(JSONArray array) {
            // Returning null rather than an empty array is what tells the caller to keep its
            // default.
            if (array == null || array.length() == 0) {
                return null;
            }
            String[] result = new String[array.length()];
            for (int i = 0; i < array.length(); i++) {
                result[i] = array.optString(i);
            }
            return result;
        }
    }
}
