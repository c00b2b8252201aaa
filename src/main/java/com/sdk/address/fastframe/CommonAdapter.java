/*
 * Provides a BaseAdapter for lists whose items each name their own row layout. Every distinct
 * layout id gets a view type number, so the list recycles a row only into a row of the same
 * layout. getView inflates or reuses a row through a ViewHolder kept in the view's tag, then
 * stores that holder in shared state. It then calls the subclass's assemble, whose findViewById
 * calls read the holder's cached child views. refreshView swaps the data, numbers any new layouts
 * and tells the list to redraw.
 */
package com.sdk.address.fastframe;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sdk.address.R;
import com.sdk.poibase.ListItemBase;

import java.util.HashSet;
import java.util.List;

public abstract class CommonAdapter<T extends ListItemBase> extends BaseAdapter {
    
    /**
     * Replace this only through refreshView: getItemViewType unboxes the type number, so a layout
     * id with no number would throw.
     */
    protected List<T> mData;

    protected Context mContext;

    /**
     * This holds the row being bound. getView sets it right before assemble so that findViewById
     * reaches that row's views.
     */
    private ViewHolder mHolder;

    protected int mTabSelectColor;

    /**
     * Handed to assemble on every bind so that subclasses can use the current query.
     */
    protected String searchText;
    protected boolean isDispalyTopCityTab = false;

    /**
     * key is layoutId;value is typeId
     */
    protected SparseArray<Integer> mTypeMap = new SparseArray<>();

    public CommonAdapter(Context context, List<T> data, String searchText, boolean isDispalyTopCityTab) {
        this.searchText = searchText;
        this.isDispalyTopCityTab = isDispalyTopCityTab;
        this.mContext = context;
        this.mTabSelectColor = context.getResources().getColor(R.color.poi_one_address_city_tab_text_selected_color);
        this.mData = data;

        countTypeInfo(data);
    }

    public void refreshView(List<T> data, String searchText) {
        this.mData = data;
        this.searchText = searchText;
        // Type numbers already given are kept, so views recycled under one layout id never get a
        // different layout; only new layout ids get new numbers.
        countTypeInfo(data);
        notifyDataSetChanged();
    }
    
    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }
    
    @Override
    public T getItem(int position) {
        return mData == null ? null : mData.get(position);
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        T item = getItem(position);
        // A convertView is handed back only for the same view type, which means the same layout
        // id, so its tag holds a holder inflated from that layout.
        mHolder = ViewHolder.get(mContext, convertView, parent, item.getLayoutId());
        assemble(getItem(position), position, searchText);
        return mHolder.getConvertView();
    }

    @Override
    public int getViewTypeCount() {
        // A list needs at least one view type, so an empty map still reports 1.
        mReportedTypeCount = Math.max(mTypeMap.size(), 1);
        return mReportedTypeCount;
    }

    /**
     * View type count last handed to the list; types numbered later are not recycled.
     */
    private int mReportedTypeCount;

    @Override
    public int getItemViewType(int position) {
        if (getItem(position) == null) {
            return BaseAdapter.IGNORE_ITEM_VIEW_TYPE;
        }
        int type = mTypeMap.get(getItem(position).getLayoutId());
        // For example, once 2 types have been reported, a layout numbered 2 later is returned as
        // IGNORE_ITEM_VIEW_TYPE and is not recycled. Before the first count is reported, the raw
        // number is returned.
        return mReportedTypeCount > 0 && type >= mReportedTypeCount ? BaseAdapter.IGNORE_ITEM_VIEW_TYPE : type;
    }

    public abstract void assemble(T data, int position, String searchText);
    
    /**
     * Returns null until the first getView has set a holder.
     */
    protected View findViewById(int res) {
        return mHolder == null ? null : mHolder.getView(res);
    }

    /**
     * Gives each distinct layout id a type number from 0 upward; order follows HashSet iteration,
     * e.g. layouts {A, B, A} yield two types numbered 0 and 1. Layout ids already numbered keep
     * their number.
     */
    private void countTypeInfo(List<T> data) {
        if (data == null) {
            return;
        }
        // Numbering continues from the current size, so a new layout id never reuses a number
        // already given out.
        int index = mTypeMap.size();
        HashSet<Integer> set = new HashSet<>();
        for (ListItemBase listItemBase : data) {
            set.add(listItemBase.getLayoutId());
        }
        for (Integer integer : set) {
            if (mTypeMap.indexOfKey(integer) < 0) {
                mTypeMap.put(integer, index++);
            }
        }
    }
    
    static class ViewHolder {
        
        private View mConvertView;
        
        private SparseArray<View> mViews = new SparseArray<>();
        
        private ViewHolder(Context context, ViewGroup parent, int layoutId) {
            this.mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
            this.mConvertView.setTag(this);
        }
        
        /**
         * A null convertView makes a new holder, which inflates the layout and tags the view;
         * otherwise the holder is read back from the tag.
         */
        static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
            if (convertView == null) {
                return new ViewHolder(context, parent, layoutId);
            }
            return (ViewHolder) convertView.getTag();
        }
        
        View getView(int id) {
            // Child views are cached per id. A missing id caches null and is searched for again on
            // the next call.
            View view = mViews.get(id);
            if (view == null) {
                view = mConvertView.findViewById(id);
                mViews.put(id, view);
            }
            return view;
        }
        
        View getConvertView() {
            return mConvertView;
        }
    }
}
