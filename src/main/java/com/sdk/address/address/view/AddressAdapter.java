/*
 * Supplies the rows of a ListView of POI addresses. updateAddress stores the list, the
 * recommendation flag and the tracking data, and getView binds each RpcPoi into a recycled row:
 * name, tag, icon, district, coloured address, distance, sub-POIs and a drop-off entrance. A tap
 * on the row or on a sub-POI goes to the selection listener, and the delete button goes to the
 * deletion listener, each with the row position. poiDelete removes an item and refreshes the list.
 * As a scroll listener, the adapter also hides the soft keyboard once scrolling starts.
 */
package com.sdk.address.address.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.didi.sdk.map.language.LocaleCodeHolder;
import com.sdk.address.R;
import com.sdk.address.address.widget.SubPoiView;
import com.sdk.address.address.widget.SweepView;
import com.sdk.address.fastframe.CollectionUtil;
import com.sdk.address.util.KtPoiUtilsKt;
import com.sdk.address.util.PoiSelectorCommonUtil;
import com.sdk.address.util.UiUtils;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfoTag;
import com.sdk.poibase.model.poi.AddressAttribute;
import com.sdk.poibase.model.recsug.RpcRecSug;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表地址适配器.
 *
 */
public class AddressAdapter extends BaseAdapter implements AbsListView.OnScrollListener {

    /**
     * 选中地址.
     */
    public interface OnItemSelectedListener {
        
        /**
         * 选中地址.
         *
         * @param bRec                  是否是推荐
         * @param selectedAddress       选中的地址
         * @param trackParameterForChild 埋点信息 - 实体
         * @param pos                   选中地址的位置
         * @param subIndex              如果选中的是submap中的某条 其在父条目中的位
         */
        void onItemSelected(boolean bRec, RpcPoi selectedAddress,
                                   RpcRecSug.TrackParameterForChild trackParameterForChild, int pos, int subIndex);
    }

    /**
     * 删除地址.
     */
    public interface OnItemDeletedListener {
        
        /**
         * 删除地址.
         * @param poi poi
         */
        void onItemDeleted(RpcPoi poi);
    }
    
    //是否展示辅助标签
    private boolean isDispalyExtraTagView;

    /**
     * This is the recommendation flag from the last updateAddress call; it is passed unchanged to
     * every onItemSelected callback.
     */
    private boolean bRec;

    private OnItemSelectedListener mLisenter;
    private OnItemDeletedListener mOnItemDeletedListener;
    private ArrayList<RpcPoi> mAddresses;
    private final Context mContext;
    /**
     * A pointOpType equal to this value makes a row swipe-expandable to expose delete; any other
     * value, or a missing extend_info, disables it.
     */
    private final String OPEN_POI_ITEM_DELETE = "1";//历史记录开放删除
    /**
     * All three widths are pixel values fixed once in the constructor from the screen width and
     * density.
     */
    private int suggestTagViewMarginDistance = 0;// 10dp
    private int addressNameMaxTextWidth = 0;
    private int displayNameInitialWithdropOffMaxWidth = 0;
    private RpcRecSug.TrackParameterForChild mTrackParameterForChild;
    
    /**
     * Caches the child views of one inflated row. It is stored as the row's tag so that recycled
     * rows skip findViewById.
     */
    private class ViewHolder {
        public TextView buttonDelete;
        public ImageView markImage;
        public ViewGroup nameLayout;
        public TextView displayNameText;
        public TextView sugDistrictText;
        public TextView addressText;
        public TextView suggestTagView;
        public TextView distanceText;
        public SubPoiView subView;
        public SweepView sweepView;
        public ViewGroup dropOffEntranceLayout;
        public TextView dropOffEntranceTextView;

        /**
         * dislpayname 最大宽度（showDropOffEntrance）
         *
         * 保证他边上的view不会被挤没
         * @return int
         */
        public int getDisplayNameMaxSize() {
            // The name width is the title layout width minus the drop-off text, the tag and the
            // distance. The values are real widths, so they are only meaningful after layout.
            int dropEntranceWidth = dropOffEntranceTextView.getMeasuredWidth();
            //此tag实际宽度（和右外边距）
            int tagTextView = 0;
            // The 10dp tag margin is subtracted only when the tag actually has width; a hidden tag
            // has width 0 and costs nothing.
            if (suggestTagView.getWidth() > 0) {
                tagTextView = suggestTagView.getWidth() + suggestTagViewMarginDistance;
            }
            int distance = distanceText.getMeasuredWidth();
            // For example, a 900px layout with a 150px drop-off, a 100px tag plus 30px margin and
            // a 120px distance leaves 900-150-130-120 = 500px.
            return nameLayout.getWidth() - dropEntranceWidth - tagTextView - distance;
        }
    }

    public AddressAdapter(Context context, boolean isDispalyExtraTagView) {
        this.isDispalyExtraTagView = isDispalyExtraTagView;
        mContext = context;
        suggestTagViewMarginDistance = UiUtils.dip2px(context, 10);
        // For example, on a 1080px screen at density 3, the name cap is 1080-234 = 846px, and the
        // drop-off variant subtracts another 360px to give 486px.
        addressNameMaxTextWidth = PoiSelectorCommonUtil.getScreenWidth(context) - UiUtils.dip2px(context, 78);
        displayNameInitialWithdropOffMaxWidth = addressNameMaxTextWidth - UiUtils.dip2px(context, 120);
    }

    /**
     * 更新地址列表.
     * @param bRec 是否推荐
     * @param addresses 地址
     * @param track 埋点数据
     */
    public void updateAddress(boolean bRec, ArrayList<RpcPoi> addresses,
                             RpcRecSug.TrackParameterForChild track) {
        this.bRec = bRec;
        // The reference is stored as is, so poiDelete later removes from the caller's own list.
        // This method does not call notifyDataSetChanged itself.
        this.mAddresses = addresses;
        this.mTrackParameterForChild = track;
    }
    
    /**
     * 设置 选中地址 事件监听器.
     *
     * @param lis 监听器
     */
    public void setOnItemSelectedListener(OnItemSelectedListener lis) {
        mLisenter = lis;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Context context = parent.getContext();
        ViewHolder holder;
        //卡片 - poi
        if (convertView == null) {
            // Passing parent with false gives the row its layout params without attaching it; the
            // ListView adds it itself.
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.poi_one_address_address_item, parent, false);
            holder = new ViewHolder();
            holder.buttonDelete = (TextView) convertView.findViewById(R.id.button_delete);
            holder.markImage = (ImageView) convertView.findViewById(R.id.sug_icon);
            holder.nameLayout = (ViewGroup) convertView.findViewById(R.id.layout_title);
            holder.displayNameText = (TextView) convertView.findViewById(R.id.sug_name);
            holder.sugDistrictText = (TextView) convertView.findViewById(R.id.sug_district);
            holder.addressText = (TextView) convertView.findViewById(R.id.sug_addr);
            holder.suggestTagView = (TextView) convertView.findViewById(R.id.cf_tag);
            holder.distanceText = (TextView) convertView.findViewById(R.id.sug_distance);
            holder.subView = (SubPoiView) convertView.findViewById(R.id.view_subpoi);
            holder.sweepView = (SweepView) convertView.findViewById(R.id.sweep_view);
            holder.dropOffEntranceLayout = convertView.findViewById(R.id.drop_poi_entrance_layout);
            holder.dropOffEntranceTextView = convertView.findViewById(R.id.drop_poi_entrance_text_view);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        // The code below dereferences base_info directly, so every RpcPoi in the list needs a
        // non-null base_info.
        final RpcPoi address = getItem(position);
        //英文下名称最多显示两行
        if (LocaleCodeHolder.getInstance().getCurrentLang().equals("en-US")) {
            holder.displayNameText.setMaxLines(2);
            holder.displayNameText.setSingleLine(false);
        } else {
            holder.displayNameText.setMaxLines(1);
            holder.displayNameText.setSingleLine(true);
        }
        holder.displayNameText.setText(address.base_info.displayname);

        // poi标签
        if (!CollectionUtil.isEmpty(address.base_info.poi_tag)) {
            RpcPoiBaseInfoTag tag = address.base_info.poi_tag.get(0);
            if (tag != null) {
                holder.suggestTagView.setText(address.base_info.poi_tag.get(0).name);
                if (!TextUtils.isEmpty(tag.contentColor)) {
                    holder.suggestTagView.setTextColor(KtPoiUtilsKt.parseColor(tag.contentColor));
                }
                if (!TextUtils.isEmpty(tag.backgroundColor)) {
                    // mutate() keeps the new colour from leaking into other views that share this
                    // background drawable. The else branch resets to the default colour, so a
                    // recycled row does not keep the previous tag's colour.
                    GradientDrawable drawable = (GradientDrawable) holder.suggestTagView.getBackground().mutate();
                    drawable.setColor(KtPoiUtilsKt.parseColor(tag.backgroundColor));
                } else {
                    GradientDrawable drawable = (GradientDrawable) holder.suggestTagView.getBackground().mutate();
                    drawable.setColor(context.getResources().getColor(R.color.poi_confirm_tag_default_color));
                }
                holder.suggestTagView.setVisibility(View.VISIBLE);
            } else {
                holder.suggestTagView.setVisibility(View.GONE);
            }
        } else {
            holder.suggestTagView.setVisibility(View.GONE);
        }

        if (address.extend_info != null) {
            Glide.with(context.getApplicationContext())
                    .load(address.extend_info.pre_logo_url)
                    .placeholder(R.drawable.poi_one_address_thumbtack)
                    .error(R.drawable.poi_one_address_thumbtack)
                    .into(holder.markImage);
        }
        if (address.extend_info != null && OPEN_POI_ITEM_DELETE.equals(address.extend_info.pointOpType)) {
            holder.sweepView.setExpandable(true);
        } else {
            holder.sweepView.setExpandable(false);
        }
        // Both click listeners are set again on every bind, so a recycled row reports its current
        // position and item.
        holder.buttonDelete.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The size check guards against a position that is no longer valid after
                        // items were removed from the shared list.
                        if (null != mOnItemDeletedListener
                                && null != mAddresses
                                && mAddresses.size() > position) {
                            mOnItemDeletedListener.onItemDeleted(mAddresses.get(position));
                        }
                    }
                });
        holder.sweepView.setDragClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLisenter != null) {
                    // subIndex -1 marks that the parent row was chosen, not one of its sub-POIs.
                    mLisenter.onItemSelected(bRec, address, mTrackParameterForChild, position, -1);
                }
            }
        });
        // The 6dp right padding separates the district from the address only when there is
        // district text; otherwise the padding is reset to 0.
        if (address.extend_info != null && !TextUtils.isEmpty(address.extend_info.business_district)) {
            holder.sugDistrictText.setText(address.extend_info.business_district);
            holder.sugDistrictText.setPadding(0, 0, UiUtils.dip2px(mContext, 6), 0);
        } else {
            holder.sugDistrictText.setText("");
            holder.sugDistrictText.setPadding(0, 0, 0, 0);
        }

        List<AddressAttribute> attrs = address.extend_info != null ? address.extend_info.address_attribute : null;
        String addressString = address.base_info.address;
        // Each attribute colours the characters from location up to location+length; for example,
        // location 2 and length 3 colours characters 2 to 4. An out-of-range span or a bad colour
        // throws, and the catch falls back to the plain, uncoloured address.
        if (attrs != null && !attrs.isEmpty()) {
            SpannableString colorString = new SpannableString(addressString);
            try {
                for (AddressAttribute attr : attrs) {
                    ForegroundColorSpan foregroundSpan = new ForegroundColorSpan(KtPoiUtilsKt.parseColor(attr.color));
                    colorString.setSpan(foregroundSpan, attr.location, attr.location + attr.length,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                holder.addressText.setText(colorString);
            } catch (Exception e) {
                holder.addressText.setText(addressString);
            }
        } else {
            holder.addressText.setText(addressString);
        }

        // The distance is hidden when extend_info or its distance is missing, or when both the
        // district and the address are empty.
        if ((address.extend_info == null || TextUtils.isEmpty(address.extend_info.distance))
                || (TextUtils.isEmpty(address.extend_info.business_district)
                && TextUtils.isEmpty(addressString))) {
            holder.distanceText.setVisibility(View.GONE);
        } else {
            holder.distanceText.setVisibility(View.VISIBLE);
            holder.distanceText.setText(address.extend_info.distance);
        }

        holder.subView.fillData(address.getSubPoiList());
        holder.subView.setOnItemClickLister(new SubPoiView.OnItemClickListener() {
            @Override
            public void onItemClick(RpcPoi subPoiClicked, int index) {
                if (mLisenter != null) {
                    // A sub-POI with a non-empty fullname has its displayname overwritten in place
                    // before the callback, so the object passed on already carries the full name.
                    if (subPoiClicked != null && !TextUtils.isEmpty(subPoiClicked.base_info.fullname)) {
                        //子poi选中时使用全称作为展示名
                        subPoiClicked.base_info.displayname = subPoiClicked.base_info.fullname;
                    }
                    mLisenter.onItemSelected(bRec, subPoiClicked, mTrackParameterForChild,
                            position, index);
                }
            }
        });
        // The drop-off entrance needs three things: extra tags enabled,
        // enableEnterConfirmDropOffPage equal to 1 and a non-empty description. When shown, the
        // name starts with the narrower cap.
        if (isDispalyExtraTagView && address.extend_info != null && address.extend_info.enableEnterConfirmDropOffPage == 1
                && !TextUtils.isEmpty(address.extend_info.drop_Off_right_side_desc)) {
            holder.dropOffEntranceLayout.setVisibility(View.VISIBLE);
            holder.dropOffEntranceTextView.setText(address.extend_info.drop_Off_right_side_desc);
            holder.displayNameText.setMaxWidth(displayNameInitialWithdropOffMaxWidth);
        } else {
            holder.displayNameText.setMaxWidth(addressNameMaxTextWidth);
            holder.dropOffEntranceLayout.setVisibility(View.GONE);
        }
        // The constructor-based cap set above applies at once. changeNameSize then tightens it
        // once real widths are known.
        changeNameSize(holder);
        return convertView;
    }

    private void changeNameSize(final ViewHolder holderView) {

        // Posting defers the measurement until after the pending layout pass, when
        // getDisplayNameMaxSize can read the final widths of the neighbouring views.
        holderView.nameLayout.post(new Runnable() {
            @Override
            public void run() {
                holderView.displayNameText.setMaxWidth(holderView.getDisplayNameMaxSize());
            }
        });
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public int getCount() {
        return CollectionUtil.size(mAddresses);
    }

    @Override
    public RpcPoi getItem(int position) {
        // Returns null only for a null or empty list; an out-of-range position on a non-empty list
        // throws from ArrayList.get.
        if (!CollectionUtil.isEmpty(mAddresses)) {
            return mAddresses.get(position);
        }
        return null;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Any non-idle state, whether touch scrolling or flinging, hides the keyboard using the
        // list's window token.
        if (scrollState != SCROLL_STATE_IDLE) {
            InputMethodManager mgr = (InputMethodManager) mContext
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            mgr.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
    }

    public void setOnItemDeletedListener(OnItemDeletedListener onItemDeletedListener) {
        mOnItemDeletedListener = onItemDeletedListener;
    }

    public void poiDelete(RpcPoi inPoi) {
        // A null argument is ignored. Otherwise updateAddress must already have set mAddresses.
        if (inPoi == null) {
            return;
        }
        // ArrayList.remove(Object) removes only the first element equal to inPoi; after that,
        // notifyDataSetChanged rebinds every visible row.
        mAddresses.remove(inPoi);
        notifyDataSetChanged();
    }
}
