/*
 * Shows up to six sub-POI entries in a grid of three rows with two cells each, filled from a list
 * of RpcPoi by fillData. Each cell gets a display name, an optional colored label from the first
 * poi_tag_select entry, and, through handleSuggestTextView, a tip or suggestion badge chosen by
 * the type of the first poi_tag entry. Clicks on a filled cell go to the registered
 * OnItemClickListener with the POI and its position. The last list given to fillData is kept in
 * mAddresses, written into SavedState on save, and passed back through fillData on restore, so the
 * grid is rebuilt from it.
 */
package com.sdk.address.address.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sdk.address.R;
import com.sdk.address.fastframe.CollectionUtil;
import com.sdk.address.util.UiUtils;
import com.sdk.poibase.PoiBaseBamaiLog;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfoTag;

import java.util.ArrayList;

/**
 * 获取到地址的时候，poi信息的展示
 */
public class SubPoiView extends LinearLayout {
    // 每行2个item
    private final int LINE_COUNT = 2;

    /**
     * Only the second and third rows are held here; fillData shows or hides them by item count,
     * while the top row stays as inflated.
     */
    private ViewGroup mMiddleLayout;
    private ViewGroup mBottomLayout;

    /**
     * Each cell layout holds the name, label, tip and suggestion views that fillData and
     * handleSuggestTextView look up by id.
     */
    private RelativeLayout mTopLeftText;
    private RelativeLayout mTopRightText;

    private RelativeLayout mBottomLeftText;
    private RelativeLayout mBottomRightText;

    private RelativeLayout mMiddleLeftText;
    private RelativeLayout mMiddleRightText;

    /**
     * Read once from the showSubPoiView attribute, defaulting to true; when false,
     * handleSuggestTextView hides both badges in every cell.
     */
    private boolean isDisplaySubPoiView;

    /**
     * May be null; the cell handlers read it at click time, so a listener set after fillData still
     * receives clicks.
     */
    private OnItemClickListener mListener;

    public SubPoiView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SubPoiView);
        isDisplaySubPoiView = ta.getBoolean(R.styleable.SubPoiView_showSubPoiView, true);
        // The TypedArray is recycled as soon as the single flag has been read.
        ta.recycle();
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(LinearLayout.VERTICAL);

        // 共3行
        View rootLayout = LayoutInflater.from(context).inflate(R.layout.poi_one_address_sub_poi, this);
        // The layout is inflated into this view, so these lookups search its children.
        mMiddleLayout = (ViewGroup) rootLayout.findViewById(R.id.tv_middle_row);
        mBottomLayout = (ViewGroup) rootLayout.findViewById(R.id.tv_bottom_row);

        // All three rows reuse the ids tv_left and tv_right, so each cell is found inside its row;
        // a lookup on the root alone would return the same cell for every row.
        mTopLeftText = (RelativeLayout) rootLayout.findViewById(R.id.tv_top_row).findViewById(R.id.tv_left);
        mTopRightText = (RelativeLayout) rootLayout.findViewById(R.id.tv_top_row).findViewById(R.id.tv_right);

        mBottomLeftText = (RelativeLayout) rootLayout.findViewById(R.id.tv_bottom_row).findViewById(R.id.tv_left);
        mBottomRightText = (RelativeLayout) rootLayout.findViewById(R.id.tv_bottom_row).findViewById(R.id.tv_right);

        mMiddleLeftText = (RelativeLayout) rootLayout.findViewById(R.id.tv_middle_row).findViewById(R.id.tv_left);
        mMiddleRightText = (RelativeLayout) rootLayout.findViewById(R.id.tv_middle_row).findViewById(R.id.tv_right);
    }

    public void setOnItemClickLister(OnItemClickListener listener) {
        mListener = listener;
    }

    /**
     * Holds the list last passed to fillData, null included; onSaveInstanceState saves this
     * reference.
     */
    private ArrayList<RpcPoi> mAddresses;

    /**
     * Cells are filled in reading order: top-left, top-right, middle-left, middle-right,
     * bottom-left, bottom-right; entries past the sixth are not shown.
     */
    public void fillData(ArrayList<RpcPoi> addresses) {

        mAddresses = addresses;

        // A null or empty list hides the whole view, and because mAddresses was already updated, a
        // later restore hides it again.
        if (addresses == null || addresses.size() == 0) {
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);

        ArrayList<RelativeLayout> layoutList = new ArrayList<>();

        layoutList.add(mTopLeftText);   // 第1个item
        layoutList.add(mTopRightText);  // 第2个item

        layoutList.add(mMiddleLeftText); // 第3个item
        layoutList.add(mMiddleRightText); // 第4个item

        layoutList.add(mBottomLeftText);  // 第5个item
        layoutList.add(mBottomRightText); // 第6个item

        final int layoutListSize = layoutList.size();
        final int addressesSize = addresses.size();
        RelativeLayout aLayout = null;

        // One builder serves every cell; its text and spans are cleared before each use so no
        // label carries into the next cell.
        SpannableStringBuilder builder = new SpannableStringBuilder();

        for (int i = 0; i < layoutListSize; i++) {  // 6个item
            aLayout = layoutList.get(i);

            // With three addresses, cells 0 to 2 are filled and cells 3 to 5 become INVISIBLE with
            // no click handler, so the empty cell keeps its space in its row.
            if (i > addressesSize - 1) {
                //当前位置无数据
                aLayout.setVisibility(View.INVISIBLE);
                aLayout.setOnClickListener(null);
            } else {
                // 当前位置有数据的时候
                final RpcPoi address = addresses.get(i);

                // Runs before the null check, so a null entry still has its badges hidden.
                handleSuggestTextView(aLayout, address);

                TextView name = (TextView) aLayout.findViewById(R.id.sub_item_content);
                TextView tagTv = (TextView) aLayout.findViewById(R.id.sub_item_tag_content);
                builder.clear();
                builder.clearSpans();

                // For a null entry the text setup is skipped, but the cell is still shown and a
                // click passes null to the listener.
                if (address != null) {
                    // showName from extend_info takes priority over base_info.displayname; if
                    // neither is set, the name view is left unchanged.
                    if (address.extend_info != null && !TextUtils.isEmpty(address.extend_info.showName)) {
                        name.setText(address.extend_info.showName);
                    } else if (address.isBaseInforNotEmpty() && !TextUtils.isEmpty(address.base_info.displayname)) {
                        name.setText(address.base_info.displayname);
                    }

                    // 如果子POI的poi_tag_select字段有数据，则显示；否则不显示
                    if (address.isBaseInforNotEmpty() && !CollectionUtil.isEmpty(address.base_info.poi_tag_select)
                            && address.base_info.poi_tag_select.get(0) != null) {
                        // 先设置label的内容
                        builder.append(address.base_info.poi_tag_select.get(0).name);
                        // The 10dp size is converted to pixels, and both spans cover the whole
                        // label.
                        builder.setSpan(new AbsoluteSizeSpan(UiUtils.dip2px(tagTv.getContext(), 10)), 0, builder.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        // 设置label的颜色
                        int twoLabelTextColor = getResources().getColor(R.color.poi_select_sub_poi_text_color);

                        // The default resource color is kept unless contentColor parses; a string
                        // Color.parseColor rejects is caught and only logged.
                        if (!TextUtils.isEmpty(address.base_info.poi_tag_select.get(0).contentColor)) {
                            try {
                                twoLabelTextColor = Color.parseColor(address.base_info.poi_tag_select.get(0).contentColor);
                            } catch (Exception e) {
                                twoLabelTextColor = getResources().getColor(R.color.poi_select_sub_poi_text_color);
                                PoiBaseBamaiLog.i("subpoiView", "new IllegalArgumentException(Unknown colo)");

                            }
                        }

                        builder.setSpan(new ForegroundColorSpan(twoLabelTextColor), 0, builder.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                        // 显示label
                        tagTv.setText(builder);

                        // An empty label name leaves the builder empty, so the tag view is hidden
                        // rather than taking space.
                        if (builder.length() > 0) {
                            tagTv.setVisibility(View.VISIBLE);
                        } else {
                            tagTv.setVisibility(View.GONE);
                        }
                    } else {
                        tagTv.setText("");
                        // 没有数据，则隐藏
                        tagTv.setVisibility(View.GONE);
                    }

                    // Text and visibility have just changed, so the cell and its views are laid
                    // out again.
                    tagTv.requestLayout();
                    name.requestLayout();
                    aLayout.requestLayout();
                }

                aLayout.setVisibility(View.VISIBLE);

                // 设置每一个item的点击事件
                final int index = i;
                aLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            mListener.onItemClick(address, index);
                        }
                    }
                });
            }
        }

        //指示是否第二行
        mMiddleLayout.setVisibility(addressesSize > LINE_COUNT ? View.VISIBLE : View.GONE);
        //指示是否第三行
        mBottomLayout.setVisibility(addressesSize > (LINE_COUNT*2) ? View.VISIBLE : View.GONE);
    }

    /**
     * 处理显示推荐点的Tag和推荐理由
     */
    private void handleSuggestTextView(RelativeLayout item,RpcPoi poi){
        // Only the first poi_tag entry counts: type "2" shows the tip, type "3" shows the styled
        // suggestion, and any other type hides both.
        TextView tip = (TextView)item.findViewById(R.id.sub_item_tag);
        TextView suggest = (TextView)item.findViewById(R.id.sub_item_suggest_text);

        if (!isDisplaySubPoiView||poi == null || poi.base_info == null || poi.base_info.poi_tag == null || poi.base_info.poi_tag.isEmpty()){
            tip.setVisibility(GONE);
            suggest.setVisibility(GONE);
        }else {
            RpcPoiBaseInfoTag tag = poi.base_info.poi_tag.get(0);
            if ("2".equals(tag.type)){
                tip.setText(tag.name);
                tip.setVisibility(VISIBLE);
            }else {
                tip.setVisibility(GONE);
            }

            if ("3".equals(tag.type)){
                suggest.setText(tag.name);
                // If the color fails to parse, the suggestion keeps its current text color.
                if (!TextUtils.isEmpty(tag.contentColor)) {
                    try {
                        suggest.setTextColor(Color.parseColor(tag.contentColor));
                    } catch (Exception e) {
                        PoiBaseBamaiLog.i("subpoiView", "new IllegalArgumentException(Unknown colo)");
                    }
                }
                if (!TextUtils.isEmpty(tag.backgroundColor)){
                    // mutate gives this view its own drawable state, so recoloring does not change
                    // other views that share the same background resource; the cast expects a
                    // GradientDrawable background.
                    GradientDrawable drawable = (GradientDrawable) suggest.getBackground().mutate();
                    try {
                        drawable.setColor(Color.parseColor(tag.backgroundColor));
                    } catch (Exception e) {
                        PoiBaseBamaiLog.i("subpoiView", "new IllegalArgumentException(Unknown colo)");
                    }
                }
                suggest.setVisibility(VISIBLE);
            }else {
                suggest.setVisibility(GONE);
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(RpcPoi addr, int index);
    }


    /***
     * 下面主要是针对SubPoiView做状态保存和恢复的工具方法。
     **/
    public static class SavedState extends BaseSavedState {

        /**
         * The whole list is written and read as one Serializable object.
         */
        ArrayList<RpcPoi> addresses;

        SavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            // Parent state is written first and addresses second; the private constructor reads
            // them back in the same order.
            super.writeToParcel(out, flags);
            out.writeSerializable(addresses);
        }

        /**
         * Android uses CREATOR to rebuild SavedState from a Parcel when state is restored.
         */
        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

        @SuppressWarnings("unchecked")
        private SavedState(Parcel in) {
            super(in);
            addresses = (ArrayList<RpcPoi>) in.readSerializable();
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState state = new SavedState(superState);
        // Stores the same list reference that fillData received; it is not copied.
        state.addresses = mAddresses;

        return state;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // State of any other type goes to the superclass unchanged.
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());

        // Rebuilding through fillData restores cell contents, click handlers and row visibility,
        // and a saved null list hides the view.
        fillData(ss.addresses);
    }
}
