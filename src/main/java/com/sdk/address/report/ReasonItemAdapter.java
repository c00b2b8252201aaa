/*
 * List adapter that shows each reason string in one inflated row and reuses rows through a view
 * holder kept in the row's tag. The first and last rows get their own background drawables, while
 * the middle rows use a white color resource.
 */
package com.sdk.address.report;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sdk.address.R;

import java.util.List;

public class ReasonItemAdapter extends BaseAdapter {
    private List<String> mDatas;
    private Context mContext;

    public ReasonItemAdapter(Context context, List<String> list) {
        this.mContext = context;
        this.mDatas = list;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ItemViewHolder holder = null;
        if (null == convertView) {
            holder = new ItemViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.poi_one_address_report_item, null);
            holder.mTextView = convertView.findViewById(R.id.reason);
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }
        holder.mTextView.setText(mDatas.get(position));

        // Example with three reasons: position 0 gets the first-item drawable, 1 keeps white and 2
        // gets the last-item drawable. With a single reason, position 0 matches the first branch,
        // so the last-item drawable is never used.
        int visible = R.color.white;
        if (position == 0) {
            visible = R.drawable.list_first_item;
        } else if (position == mDatas.size() - 1) {
            visible = R.drawable.list_last_item;
        }
        holder.mTextView.setBackgroundResource(visible);
        return convertView;
    }

    private static class ItemViewHolder {
        TextView mTextView;
    }
}
