/*
 * Feeds a list widget one row per PromptContent, each row showing a tag line and an optional
 * description below it. Rows are inflated once and then reused through a ViewHolder kept in the
 * view's tag. On each bind, getView restyles the tag according to whether the entry carries a
 * message.
 */
package com.didi.unifylogin.view.adpter;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.didi.one.unifylogin.login.R;
import com.didi.sdk.util.TextUtil;
import com.didi.unifylogin.base.net.pojo.entity.PromptContent;

import java.util.ArrayList;
import java.util.List;

public class HintDesListAdapter extends BaseAdapter {

    List<PromptContent> datas;
    Context context;

    public HintDesListAdapter(Context context, List<PromptContent> datas) {
        this.context = context;
        this.datas = datas;
        // A null list becomes an empty list, so getCount returns 0 instead of throwing.
        if (datas == null) {
            this.datas = new ArrayList<>();
        }
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int i) {
        return datas.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the row ID.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            // The row is inflated with no parent, so the layout params on its root element are not
            // applied.
            view = LayoutInflater.from(context).inflate(R.layout.login_unify_item_list_hint_des, null);
            holder = new ViewHolder();
            holder.tagPoint = (TextView) view.findViewById(R.id.tv_point);
            holder.tag = (TextView) view.findViewById(R.id.tv_tag);
            holder.des = (TextView) view.findViewById(R.id.tv_des);
            view.setTag(holder);
        } else {
            // A recycled row already carries the holder it was given on first inflation.
            holder = (ViewHolder) view.getTag();
        }

        PromptContent data = datas.get(i);
        // With no message, the tag uses 12dp text and the description is hidden. Otherwise the tag
        // uses bold 14dp text and the message is shown beneath it.
        if (TextUtil.isEmpty(data.getMsg())) {
            holder.tag.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.login_unify_dimen_12dp));
            holder.des.setVisibility(View.GONE);
        } else {
            holder.tag.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.login_unify_dimen_14dp));
            holder.tag.setTypeface(Typeface.DEFAULT_BOLD);
            holder.des.setVisibility(View.VISIBLE);
            holder.des.setText(data.getMsg());
        }

        // The tag text is set only when the entry's tag is non-empty.
        if (!TextUtil.isEmpty(data.getTag())) {
            holder.tag.setText(data.getTag());
        }

        return view;
    }

    /**
     * Caches the row's child views so findViewById runs only when a row is first inflated.
     */
    class ViewHolder {
        TextView tag;
        TextView tagPoint;
        TextView des;
    }

}
