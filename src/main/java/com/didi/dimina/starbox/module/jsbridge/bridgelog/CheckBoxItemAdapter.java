/*
 * Shows each CheckBoxItem as a CheckBox row created in code. The adapter owns the item list, which
 * grows through append. Binding copies the item's label and state onto the recycled box. It then
 * installs a listener that writes toggles back into the item before telling the optional switch
 * listener.
 */
package com.didi.dimina.starbox.module.jsbridge.bridgelog;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of switches; a toggle updates the item and tells the listener.
 */
public class CheckBoxItemAdapter extends RecyclerView.Adapter<CheckBoxItemAdapter.Holder> {

    public interface OnCheckBoxItemSwitchListener {
        void onSettingItemSwitch(CheckBoxItem data, boolean isChecked);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final CheckBox checkBox;

        Holder(CheckBox checkBox) {
            super(checkBox);
            this.checkBox = checkBox;
        }
    }

    private final Context mContext;
    /**
     * Position in this list is the adapter position. append adds at the end without notifying the
     * adapter, so the caller must issue a notify call for rows added after the list is shown.
     */
    private final List<CheckBoxItem> mItems = new ArrayList<>();
    private OnCheckBoxItemSwitchListener mListener;

    public CheckBoxItemAdapter(Context context) {
        mContext = context;
    }

    public void append(CheckBoxItem item) {
        mItems.add(item);
    }

    public void setOnCheckBoxItemSwitchListener(OnCheckBoxItemSwitchListener listener) {
        mListener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each row is a plain CheckBox built with the adapter's context, so no layout file is
        // inflated.
        return new Holder(new CheckBox(mContext));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final CheckBoxItem item = mItems.get(position);
        // The old listener is removed first; otherwise setChecked on a recycled box would fire it
        // and write this row's state into the previously bound item.
        holder.checkBox.setOnCheckedChangeListener(null);
        // desc is a string resource id, so the int overload of setText looks the text up.
        holder.checkBox.setText(item.desc);
        holder.checkBox.setChecked(item.isChecked);
        holder.checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // The item is updated before the listener runs, so the listener already sees the new
            // state in item.isChecked.
            item.isChecked = isChecked;
            if (mListener != null) {
                mListener.onSettingItemSwitch(item, isChecked);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }
}
