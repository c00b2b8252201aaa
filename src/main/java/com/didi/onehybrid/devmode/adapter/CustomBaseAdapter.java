/*
 * The base for the adapters of the debug pages: it answers count, item and id from a list that
 * each subclass assigns. A subclass supplies only getView.
 */
package com.didi.onehybrid.devmode.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list adapter over the list its subclass sets.
 */
public abstract class CustomBaseAdapter extends BaseAdapter {
    protected final Context context;
    protected List<?> list;

    public CustomBaseAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // A list that was never set counts as empty, so a ListView shows no rows instead of
        // failing.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position itself, so ids are not stable when the list changes.
        return position;
    }
}
