/*
 * Binds a list of strings to list rows, each inflated from a layout holding one text view that
 * shows the entry at its position. A holder stored as the row's tag lets recycled rows skip
 * inflation and the view lookup.
 */
package com.didi.onehybrid.devmode.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.didi.onehybrid.R;

import java.util.ArrayList;

public class MyAdapter extends CustomBaseAdapter {

    public MyAdapter(Context context, ArrayList<String> list) {
        super(context);
        this.list = list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Only a new row needs the holder built and the text view found; a recycled convertView
        // already carries its holder as its tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();

            convertView = LayoutInflater.from(context).inflate(R.layout.offline_bundle_item_layout,null);
            convertView.setTag(viewHolder);

            viewHolder.view = (TextView) convertView.findViewById(R.id.tv_bundle_name);


        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.view.setText(list.get(position).toString());
        
        return convertView;
    }

    class ViewHolder{
        TextView view;
    }

}
