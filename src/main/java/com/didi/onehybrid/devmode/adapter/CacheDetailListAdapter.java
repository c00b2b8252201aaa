/*
 * A list adapter that turns each size and md5 pair into one row view. It relies on the list and
 * context fields of CustomBaseAdapter, where the count and item lookup come from.
 */
package com.didi.onehybrid.devmode.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.didi.onehybrid.devmode.view.CacheDetailItemView;

import java.util.List;

/**
 * The rows of the offline-cache page: size and md5 of each cached file.
 */
public class CacheDetailListAdapter extends CustomBaseAdapter {

    public static class CacheItemDetailInfo {
        public String size;
        public String md5;

        public CacheItemDetailInfo(String size, String md5) {
            this.size = size;
            this.md5 = md5;
        }
    }

    public CacheDetailListAdapter(Context context, List<CacheItemDetailInfo> list) {
        super(context);
        // The list is stored as given, not copied; changes made to it later show up in the rows.
        this.list = list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast is needed because the base class keeps the list as List<?>.
        CacheItemDetailInfo info = (CacheItemDetailInfo) list.get(position);
        // A new row view is built on every call, and convertView is not used.
        CacheDetailItemView item = new CacheDetailItemView(context);
        item.setCacheSize(info.size);
        item.setCacheMd5(info.md5);
        return item.getRoot();
    }
}
