/*
 * Feeds a list of POI search or recommendation rows, binding each RpcPoi to a swipeable row view
 * and reporting taps through OnItemSelectedListener. updateAddress stores the rows, the rec flag,
 * the tracking parameters and the request language; getView then picks one of two row layouts
 * depending on whether that language is exactly "en-US". It fills tags, transit lines, district,
 * highlighted address, distance, sub-POIs, the highlighted name and the first POI tag. A row tap
 * sends sub-index -1 and a sub-POI tap sends the sub-POI's own index, both with the row position.
 * As the list's scroll listener it hides the soft keyboard whenever scrolling starts.
 */
package com.sdk.address.address.confirm.search.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.didi.sdk.map.common.base.util.CommonPoiSelectUtil;
import com.sdk.address.R;
import com.sdk.address.address.widget.SubPoiView;
import com.sdk.address.address.widget.SweepView;
import com.sdk.address.fastframe.CollectionUtil;
import com.sdk.address.util.PoiSelectorCommonUtil;
import com.sdk.address.util.UiUtils;
import com.sdk.address.widget.EnglishTextView;
import com.sdk.address.widget.TagLinearLayout;
import com.sdk.address.widget.TransitLinearLayout;
import com.sdk.poibase.PoiBaseBamaiLog;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfoTag;
import com.sdk.poibase.model.poi.AddressAttribute;
import com.sdk.poibase.model.recsug.RpcRecSug;

import java.util.ArrayList;
import java.util.List;

/**
 * 地址选择
 */

public class SearchSelectAddressAdapter extends BaseAdapter implements AbsListView.OnScrollListener {

    /**
     * Used for dp-to-pixel conversion in the constructor and in getView, and to look up the
     * InputMethodManager when scrolling starts.
     */
    private final Context mContext;
    /**
     * Passed back unchanged as the first argument of every onItemSelected call, for row taps and
     * sub-POI taps alike.
     */
    private boolean bRec;
    /**
     * Holds the list reference handed to updateAddress as is, so later changes the caller makes to
     * that list appear on the next bind.
     */
    private ArrayList<RpcPoi> mAddresses;
    private RpcRecSug.TrackParameterForChild mTrackParameterForChild;
    private final int POI_LEFT_ICON_SIZE = 48;

    private final String OPEN_POI_ITEM_DELETE = "1";
    /**
     * 10dp in pixels, computed once in the constructor and added to the tag view's width in
     * getDisplayNameMaxSize to account for the tag's spacing.
     */
    private int suggestTagViewMarginDistance = 0;
    /**
     * Screen width minus 78dp, used as the first cap on the name width; for example, if dip2px
     * gives 234px for 78dp, a 1080px-wide screen yields 846px.
     */
    private int addressNameMaxTextWidth = 0;
    /**
     * One ConstraintSet shared by every row; each posted resize clones the target layout into it
     * first, so constraints from an earlier row do not carry over.
     */
    private ConstraintSet constraintSet = new ConstraintSet();

    /**
     * Cached on each inflated row through setTag; englishNameText is only bound for the English
     * layout, while displayNameText and suggestTagView are only bound for the other layout, so the
     * unused ones stay null.
     */
    private class ViewHolder {
        /**
         * 文本+标签
         * nameLayout (display_name、tag、distance)
         */
        public ViewGroup nameLayout;
        public TextView sugDistrictText;
        public TextView addressText;
        public TextView distanceText;
        public TextView displayNameText;
        public TextView buttonDelete;//删除按钮
        /**
         * 是否为英文
         */
        public boolean isEn;
        EnglishTextView englishNameText;
        TagLinearLayout tagLinearLayout;
        TransitLinearLayout transitLinearLayout;
        RelativeLayout layoutContent;
        TextView suggestTagView;
        SweepView sweepView;

        /**
         * 子poi
         */
        SubPoiView subView;

        /**
         * 计算名称可用的最大宽度（标题栏宽度减去标签和距离的宽度）
         */
        public int getDisplayNameMaxSize() {
            // Reads laid-out widths, so it only gives a real value after layout; for example, a
            // 900px title row, a 120px tag plus a 30px margin and a 100px distance leave 650px. It
            // dereferences suggestTagView, which is only bound in the non-English layout.
            int suggestTagViewWidth = suggestTagView.getWidth() + suggestTagViewMarginDistance;
            int distanceViewWidth = distanceText.getMeasuredWidth();
            int maxTextWidth = nameLayout.getWidth() - suggestTagViewWidth - distanceViewWidth;
            return maxTextWidth;
        }
    }

    /**
     * Precomputes the pixel values that every getView call reuses, so later density or width
     * changes are not picked up.
     */
    public SearchSelectAddressAdapter(Context context) {
        this.mContext = context;
        suggestTagViewMarginDistance = UiUtils.dip2px(mContext, 10);
        addressNameMaxTextWidth = PoiSelectorCommonUtil.getScreenWidth(context)
                - UiUtils.dip2px(mContext, 78);
    }

    /**
     * Only stores the values and does not refresh the list itself; requestLang decides on the next
     * bind whether rows use the English layout.
     */
    public void updateAddress(boolean isRec, ArrayList<RpcPoi> pois, RpcRecSug.TrackParameterForChild trackParameterForChild, String requestLang) {
        this.bRec = isRec;
        this.mAddresses = pois;
        this.mTrackParameterForChild = trackParameterForChild;
        this.lang = requestLang;
    }

    /**
     * Receives both row taps and sub-POI taps; when it is null, taps are ignored.
     */
    private OnItemSelectedListener mLisenter;

    public void setOnItemSelectedListener(OnItemSelectedListener lisenter) {
        this.mLisenter = lisenter;
    }

    @Override
    public int getCount() {
        return CollectionUtil.size(mAddresses);
    }

    @Override
    public RpcPoi getItem(int i) {
        // Returns null when CollectionUtil reports the list empty; on a non-empty list, an
        // out-of-range index reaches ArrayList.get, which throws IndexOutOfBoundsException.
        RpcPoi address = null;
        if (!CollectionUtil.isEmpty(mAddresses)) {
            address = mAddresses.get(i);
        }
        return address;
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids shift whenever updateAddress replaces the list.
        return i;
    }

    /**
     * Points at the row whose swipe is currently open; it is set when a SweepView reports Open and
     * cleared when one reports Close.
     */
    private SweepView mCurrentOpenSweepView = null;
    /**
     * Starts empty, so rows use the non-English layout until updateAddress passes "en-US".
     */
    private String lang = "";

    @Override
    public View getView(final int position, View view, ViewGroup viewgroup) {
        Context context = viewgroup.getContext();
        final RpcPoi address = getItem(position);

        ViewHolder holder;
        // An exact match, so tags such as "en" or "en-GB" get the non-English layout.
        final boolean isEn = TextUtils.equals(lang, "en-US");
        //新建对象并加载视图
        if (null != view && ((ViewHolder) view.getTag()).isEn == isEn) {
            holder = (ViewHolder) view.getTag();
        } else {
            // The parent is passed with attachToRoot false, so the row gets layout params from the
            // list without being added to it here.
            view = LayoutInflater.from(context).inflate(isEn ? R.layout.search_address_poi_select_address_en_item : R.layout.search_address_poi_select_address_item, viewgroup, false);
            holder = new ViewHolder();

            holder.layoutContent = (RelativeLayout) view.findViewById(R.id.layout_content);
            holder.buttonDelete = (TextView) view.findViewById(R.id.button_delete);
            holder.nameLayout = view.findViewById(R.id.layout_title);
            holder.sugDistrictText = view.findViewById(R.id.sug_district);
            holder.addressText = view.findViewById(R.id.sug_addr);
            holder.distanceText = view.findViewById(R.id.sug_distance);
            holder.subView = (SubPoiView) view.findViewById(R.id.view_subpoi);
            holder.sweepView = (SweepView) view.findViewById(R.id.sweep_view);
            holder.tagLinearLayout = (TagLinearLayout) view.findViewById(R.id.tag_linear_layout);
            holder.transitLinearLayout = (TransitLinearLayout) view.findViewById(R.id.transit_linear_layout);
            if (isEn) {//英文布局
                holder.englishNameText = (EnglishTextView) view.findViewById(R.id.eng_name);
            } else {//中文布局
                holder.displayNameText = (TextView) view.findViewById(R.id.sug_name);
                holder.suggestTagView = (TextView) view.findViewById(R.id.cf_tag);
            }
            holder.isEn = isEn;
            view.setTag(holder);
        }
        // When the POI or its base_info is null, nothing is bound and the view is returned with
        // whatever a recycled row last showed.
        if (address != null && address.base_info != null) {

            // The first row gets a 2dp top inset and every other row 13dp.
            if (position == 0) {
                holder.layoutContent.setPadding(0, CommonPoiSelectUtil.dip2px(context, 2), 0, 0);
            } else {
                holder.layoutContent.setPadding(0, CommonPoiSelectUtil.dip2px(context, 13), 0, 0);
            }

            // Only the last row gets a 13dp bottom inset; the others are reset to zero because a
            // recycled view may have been the last row earlier.
            if (position != getCount() - 1) {
                holder.sweepView.setPadding(0, 0, 0, 0);
            } else {
                holder.sweepView.setPadding(0, 0, 0, CommonPoiSelectUtil.dip2px(context, 13));
            }

            // Cleared on both branches because a recycled row may still hold the previous POI's
            // tags.
            if (address.extend_info != null && !CollectionUtil.isEmpty(address.extend_info.tagList)) {
                holder.tagLinearLayout.clearView();
                holder.tagLinearLayout.setVisibility(View.VISIBLE);
                holder.tagLinearLayout.fillTagData(address.extend_info.tagList);
            } else {
                holder.tagLinearLayout.clearView();
                holder.tagLinearLayout.setVisibility(View.GONE);
            }

            // A POI with transit lines shows them instead of the address and district texts, and
            // rows without them must restore those texts that a recycled view may have hidden.
            if (address.extend_info != null && !CollectionUtil.isEmpty(address.extend_info.transitList)) {
                holder.addressText.setVisibility(View.GONE);
                holder.sugDistrictText.setVisibility(View.GONE);
                holder.transitLinearLayout.setVisibility(View.VISIBLE);
                holder.transitLinearLayout.clearView();
                holder.transitLinearLayout.fillTransitData(address.extend_info.transitList);
            } else {
                holder.transitLinearLayout.clearView();
                holder.transitLinearLayout.setVisibility(View.GONE);
                holder.addressText.setVisibility(View.VISIBLE);
                holder.sugDistrictText.setVisibility(View.VISIBLE);
            }

            // Final copy so the swipe listener refers to the holder bound in this call.
            final ViewHolder holderView = holder;
            // Replaced on every bind so a recycled SweepView reports against its current holder;
            // on Open, a local broadcast with action "sdk_address_rec_left_drag_action" lets other
            // in-process receivers react to the swipe.
            holder.sweepView.setOnSwipeStatusListener(new SweepView.OnSwipeStatusListener() {
                @Override
                public void onStatusChanged(SweepView.Status status) {
                    if (status == SweepView.Status.Open) {//显示删除按钮
                        mCurrentOpenSweepView = holderView.sweepView;

                        Intent intent = new Intent();
                        intent.setAction("sdk_address_rec_left_drag_action");
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

                    } else if (status == SweepView.Status.Close) {
                        mCurrentOpenSweepView = null;
                    }
                }

                @Override
                public void onStartCloseAnimation() {
                }

                @Override
                public void onStartOpenAnimation() {
                }
            });


            holder.buttonDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });

            // A tap on the swipe view counts as selecting the whole row, reported with sub-index
            // -1 and the position captured at bind time.
            holder.sweepView.setDragClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mLisenter != null) {
                        mLisenter.onItemSelected(bRec, address, mTrackParameterForChild, position, -1);
                    }
                }
            });

            // The 6dp right padding separates the district from the address and is dropped when
            // there is no district, so an empty district takes no space.
            if (address.extend_info != null && !TextUtils.isEmpty(address.extend_info.business_district)) {
                holder.sugDistrictText.setText(address.extend_info.business_district);
                holder.sugDistrictText.setPadding(0, 0, UiUtils.dip2px(mContext, 6), 0);
            } else {
                holder.sugDistrictText.setText("");
                holder.sugDistrictText.setPadding(0, 0, 0, 0);
            }

            // Each attribute colours the range [location, location + length); for example,
            // location 2 and length 3 colour characters 2 to 4. Any exception, such as an
            // unparsable colour or an out-of-range span, drops every highlight and shows the plain
            // address.
            List<AddressAttribute> addressAttributes = address.extend_info != null ? address.extend_info.address_attribute : null;
            String addressStr = address.base_info.address;
            if (null != addressAttributes && !addressAttributes.isEmpty()) {
                SpannableString spanString = new SpannableString(addressStr);
                try {
                    for (AddressAttribute attribute : addressAttributes) {
                        ForegroundColorSpan color = new ForegroundColorSpan(Color.parseColor(attribute.color));
                        spanString.setSpan(color, attribute.location, attribute.location + attribute.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    holder.addressText.setText(spanString);
                } catch (Exception e) {
                    holder.addressText.setText(addressStr);
                }
            } else {
                holder.addressText.setText(addressStr);
            }

            // The distance shows only when extend_info exists, the distance text is non-empty, and
            // at least one of district or address is non-empty; for example, an empty district
            // with a non-empty address still shows the distance.
            if (address.extend_info == null ||
                    TextUtils.isEmpty(address.extend_info.distance) ||
                    (TextUtils.isEmpty(address.extend_info.business_district)
                            && TextUtils.isEmpty(addressStr))) {
                holder.distanceText.setVisibility(View.GONE);
            } else {
                holder.distanceText.setVisibility(View.VISIBLE);
                holder.distanceText.setText(address.extend_info.distance);
            }
            //填充子poi数据
            holder.subView.fillData(address.sub_poi_list);
            // Like the other listeners, it is set again on each bind so it reports the current
            // position.
            holder.subView.setOnItemClickLister(new SubPoiView.OnItemClickListener() {
                @Override
                public void onItemClick(RpcPoi poi, int subItemClickPosition) {
                    if (mLisenter != null) {
                        // Overwrites the sub-POI's displayname with its fullname on the model
                        // object itself before handing it to the listener.
                        if (poi != null && !TextUtils.isEmpty(poi.base_info.fullname)) {
                            poi.base_info.displayname = poi.base_info.fullname;
                        }
                        // The sub-POI's own index is passed as subPoiIndex, next to the parent
                        // row's position.
                        mLisenter.onItemSelected(bRec, poi, mTrackParameterForChild, position, subItemClickPosition);
                    }
                }
            });
            if (isEn) {//英文列表样式
                // Unlike the address highlights, a bad colour here only skips that one attribute
                // and logs it, leaving the other highlights in place.
                if (address.extend_info != null && address.extend_info.displayname_attribute != null && !TextUtils.isEmpty(address.base_info.displayname)) {
                    List<AddressAttribute> nameAttributes = address.extend_info.displayname_attribute;
                    String display_name = address.base_info.displayname;
                    SpannableString spanString = new SpannableString(display_name);

                    for (AddressAttribute attribute : nameAttributes) {
                        if (null != attribute && !TextUtils.isEmpty(attribute.color)) {
                            try {
                                ForegroundColorSpan color = new ForegroundColorSpan(Color.parseColor(attribute.color));
                                spanString.setSpan(color, attribute.location, attribute.location + attribute.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            } catch (Exception e) {
                                PoiBaseBamaiLog.i("PoiSelectAddressAdapter", "address.extend_info.displayName_attribute color Error, color: " + attribute.color);
                            }
                        }
                    }
                    // The raw attributes are passed along with the spanned text; neither takes
                    // effect on screen until update() is called at the end of this branch.
                    holder.englishNameText.setTextAttribute(address.extend_info.displayname_attribute);
                    holder.englishNameText.setContent(spanString);
                } else {
                    holder.englishNameText.setTextAttribute(null);
                    holder.englishNameText.setContent(new SpannableString(address.base_info.displayname));
                }

                // Only the first tag in poi_tag is displayed, even when the list holds several.
                if (address.base_info.poi_tag != null && address.base_info.poi_tag.size() > 0) { //展示标签
                    RpcPoiBaseInfoTag tag = address.base_info.poi_tag.get(0);
                    if (tag != null) {
                        holder.englishNameText.setTagContent(address.base_info.poi_tag.get(0).name);

                        if (!TextUtils.isEmpty(tag.contentColor)) {
                            holder.englishNameText.setTagTextColor(tag.contentColor);
                        }

                        if(!TextUtils.isEmpty(tag.backgroundColor)){
                            holder.englishNameText.setTagBgColor(tag.backgroundColor);
                        }else{
                            // When the tag has no background colour, a fixed hex default is used.
                            holder.englishNameText.setTagBgColor("#3cbca3");
                        }
                        holder.englishNameText.setShowTag(true);
                    } else {
                        holder.englishNameText.setShowTag(false);
                    }
                } else {
                    holder.englishNameText.setShowTag(false);
                }
                // Called last so the name, tag text and colours set above are applied together.
                holder.englishNameText.update();
            } else {//中文列表样式
                // Highlights follow the same rule as the English branch: an attribute with a bad
                // colour is logged and skipped on its own.
                if (address.extend_info != null && address.extend_info.displayname_attribute != null && !TextUtils.isEmpty(address.base_info.displayname)) {
                    List<AddressAttribute> nameAttributes = address.extend_info.displayname_attribute;
                    String display_name = address.base_info.displayname;
                    SpannableString spanString = new SpannableString(display_name);

                    for (AddressAttribute attribute : nameAttributes) {
                        if (null != attribute && !TextUtils.isEmpty(attribute.color)) {
                            try {
                                ForegroundColorSpan color = new ForegroundColorSpan(Color.parseColor(attribute.color));
                                spanString.setSpan(color, attribute.location, attribute.location + attribute.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            } catch (Exception e) {
                                PoiBaseBamaiLog.i("PoiSelectAddressAdapter", "address.extend_info.displayName_attribute color Error, color: " + attribute.color);
                            }
                        }
                    }
                    holder.displayNameText.setText(spanString);
                } else {
                    holder.displayNameText.setText(address.base_info.displayname);
                }
                // 添加标签广告信息
                if (address.base_info.poi_tag != null && address.base_info.poi_tag.size() > 0) { //展示标签
                    // Only the first tag is shown; a null first entry hides the tag view.
                    RpcPoiBaseInfoTag tag = address.base_info.poi_tag.get(0);
                    if (tag != null) {
                        holder.suggestTagView.setText(address.base_info.poi_tag.get(0).name);

                        if (!TextUtils.isEmpty(tag.contentColor)) {
                            // Color.parseColor throws on a malformed color; like the name
                            // highlights, such a color is logged and skipped.
                            try {
                                holder.suggestTagView.setTextColor(Color.parseColor(tag.contentColor));
                            } catch (IllegalArgumentException e) {
                                PoiBaseBamaiLog.i("PoiSelectAddressAdapter", "poi_tag contentColor Error, color: " + tag.contentColor);
                            }
                        }

                        if(!TextUtils.isEmpty(tag.backgroundColor)){
                            // mutate() keeps the colour change from reaching other views that
                            // share the same background drawable state; the cast requires the tag
                            // background to be a GradientDrawable, and an unparsable colour falls
                            // back to the resource default.
                            try {
                                ((GradientDrawable) holder.suggestTagView.getBackground().mutate())
                                        .setColor(Color.parseColor(tag.backgroundColor));
                            } catch (IllegalArgumentException e) {
                                ((GradientDrawable) holder.suggestTagView.getBackground().mutate())
                                        .setColor(context.getResources().getColor(R.color.poi_confirm_tag_default_color));
                            }
                        }else{
                            ((GradientDrawable) holder.suggestTagView.getBackground().mutate())
                                    .setColor(context.getResources().getColor(R.color.poi_confirm_tag_default_color));
                        }
                        holder.suggestTagView.setVisibility(View.VISIBLE);
                    } else {
                        holder.suggestTagView.setVisibility(View.GONE);
                    }
                } else {
                    holder.suggestTagView.setVisibility(View.GONE);
                }

                // First caps the name at the screen-based width, then changeNameSize narrows it
                // after layout so the tag and distance stay visible.
                holder.displayNameText.setMaxWidth(addressNameMaxTextWidth);
                changeNameSize(holder);
            }
        }
        return view;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
        // Fires for both touch scrolling and fling, so any scroll closes the keyboard and only the
        // return to idle is ignored.
        if (i != SCROLL_STATE_IDLE) {
            InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(absListView.getWindowToken(), 0);
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int i, int i1, int i2) {

    }

    /**
     * Posting defers the measurement until after the title row has been laid out, so
     * getDisplayNameMaxSize reads real widths. The cast requires nameLayout to be a
     * ConstraintLayout, and the cap is applied by cloning its constraints, setting the name's max
     * width and applying them back.
     */
    private void changeNameSize(final ViewHolder holderView) {
        holderView.nameLayout.post(new Runnable() {
            @Override
            public void run() {
                constraintSet.clone((ConstraintLayout) holderView.nameLayout);
                constraintSet.constrainMaxWidth(holderView.displayNameText.getId(), holderView.getDisplayNameMaxSize());
                constraintSet.applyTo((ConstraintLayout) holderView.nameLayout);
            }
        });
    }

    /**
     * subPoiIndex is -1 for a tap on the row itself; otherwise it is the index SubPoiView reported
     * for the tapped sub-POI.
     */
    public interface OnItemSelectedListener {
        void onItemSelected(boolean bRec, RpcPoi address, RpcRecSug.TrackParameterForChild trackParameterForChild, int position, int subPoiIndex);
    }
}
