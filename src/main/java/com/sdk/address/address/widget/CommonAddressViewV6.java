/*
 * A horizontal row of address shortcuts for home, company, common addresses, picking on the map,
 * my location and sharing, inflated from one layout whose child views are looked up once in the
 * constructor. Callers push data in through setHome, setCompany and setCommonAddress, which keep
 * the value in a field and rewrite the matching label, showing a prompt string when there is no
 * value. The getters hand the same values back. Click listeners and visibility are passed on to
 * the matching sub-layout. Home and company addresses are carried across view recreation by
 * SavedState and restored through the same setters, while the common-address list is not saved.
 */
package com.sdk.address.address.widget;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sdk.address.R;
import com.sdk.address.util.PoiSelectUtils;
import com.sdk.address.waypointV6.track.WayPointTrackV6;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.common.RpcCommonPoi;

import java.util.ArrayList;

public class CommonAddressViewV6 extends LinearLayout {
    private ViewGroup mHomeLayout = null;

    private LinearLayout mHome = null;

    private TextView mHomeContentText = null;
    private ImageView mHomeMore = null;
    private ViewGroup mCompanyLayout = null;

    private LinearLayout mCompany = null;
    private ImageView imageCompany = null;
    private TextView mCompanyContentText = null;
    private ImageView mCompanyMore = null;
    private ViewGroup mCommonAddressLayout = null;
    private TextView mCommonContentText = null;
    private ViewGroup mDragMapLayout = null;
    private RelativeLayout mMyLocationLayout = null;
    private ViewGroup mShareLayout;

    /**
     * Last values passed to the setters, possibly null. The getters return them exactly as stored.
     */
    private RpcCommonPoi mHomeAddress = null;
    private RpcCommonPoi mCompanyAddress = null;
    /**
     * Kept as the caller's own list reference, so changes the caller makes later are seen by
     * getCommonAddressList but not by the label.
     */
    private ArrayList<RpcPoi> mCommonAddressList = null;

    private TextView mHomeTitleText = null;
    private TextView mCompanyTitleText = null;
    private ImageView mDragMapIcon;
    private View mCompanyLine;
    private View mLocationLine;
    private ImageView mLocationIcon;

    public CommonAddressViewV6(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this view as root attaches the layout's children to it, and that must
        // happen before any findViewById call below can find them.
        LayoutInflater.from(getContext()).inflate(R.layout.poi_one_address_common_address_view_v6, this);
        // Horizontal orientation lays the shortcut entries side by side, which the weight changes
        // in adjustOnlyMyLocationAndDragMapViewParams depend on.
        setOrientation(HORIZONTAL);

        // A lookup yields null if the layout has no view with that id. Many of the setters below
        // check these fields for null before using them.
        mHomeLayout = (ViewGroup) findViewById(R.id.layout_home);
        mHome = (LinearLayout) findViewById(R.id.home);
        mHomeContentText = (TextView) findViewById(R.id.text_home_content);
        mHomeTitleText = (TextView) findViewById(R.id.text_home_title);
        mHomeMore = (ImageView) findViewById(R.id.more_home);

        mCompanyLayout = (ViewGroup) findViewById(R.id.layout_company);
        mCompany = (LinearLayout) findViewById(R.id.company);
        imageCompany = (ImageView) findViewById(R.id.image_company);
        mCompanyContentText = (TextView) findViewById(R.id.text_company_content);
        mCompanyTitleText = (TextView) findViewById(R.id.text_company_title);
        mCompanyMore = (ImageView) findViewById(R.id.more_company);
        mCompanyLine = findViewById(R.id.v_company_line);

        mCommonAddressLayout = (ViewGroup) findViewById(R.id.layout_common_address);
        mCommonContentText = (TextView) findViewById(R.id.text_common_address_content);

        mDragMapLayout = (ViewGroup) findViewById(R.id.layout_drag_map);
        mDragMapIcon = (ImageView) findViewById(R.id.image_drag_map);

        mMyLocationLayout = (RelativeLayout) findViewById(R.id.layout_my_location);
        mLocationLine = findViewById(R.id.v_location_line);
        mLocationIcon = (ImageView) findViewById(R.id.image_my_location);

        mShareLayout = (ViewGroup) findViewById(R.id.layout_share);
    }

    /**
     * Stores the address even when it is null. A null address shows the "set home" prompt in place
     * of the display name.
     */
    public void setHome(RpcCommonPoi address) {
        mHomeAddress = address;
        if (mHomeContentText != null) {
            if (address != null) {
                mHomeContentText.setText(address.displayName);
            } else {
                mHomeContentText.setText(R.string.poi_one_address_set_home);
            }
        }
    }

    /**
     * Works like setHome: null shows the "set company" prompt, otherwise the address display name.
     */
    public void setCompany(RpcCommonPoi address) {
        mCompanyAddress = address;
        if (mCompanyContentText != null) {
            if (address != null) {
                mCompanyContentText.setText(address.displayName);
            } else {
                mCompanyContentText.setText(R.string.poi_one_address_set_company);
            }
        }
    }

    /**
     * Example: a list of 3 entries shows "3个常用地址". Both a null list and an empty list fall back to
     * the prompt string.
     */
    public void setCommonAddress(ArrayList<RpcPoi> addressList) {
        mCommonAddressList = addressList;
        if (mCommonContentText != null) {
            if (addressList != null && addressList.size() > 0) {
                int count = mCommonAddressList.size();
                mCommonContentText.setText(count + "个常用地址");
            } else {
                mCommonContentText.setText(R.string.poi_one_address_set_common_address);
            }
        }
    }

    public RpcCommonPoi getHomeAddress() {
        return mHomeAddress;
    }

    public RpcCommonPoi getCompanyAddress() {
        return mCompanyAddress;
    }

    public ArrayList<RpcPoi> getCommonAddressList() {
        return mCommonAddressList;
    }

    /**
     * The listener covers the whole home row. The "more" icon takes its own listener through
     * setHomeMoreClickListener.
     */
    public void setHomeClickListener(View.OnClickListener listener) {
        if (mHomeLayout != null) {
            mHomeLayout.setOnClickListener(listener);
        }
    }

    public void setHomeMoreClickListener(View.OnClickListener listener) {
        if (mHomeMore != null) {
            mHomeMore.setOnClickListener(listener);
        }
    }
    public void setCompanyClickListener(View.OnClickListener listener) {
        if (mCompanyLayout != null) {
            mCompanyLayout.setOnClickListener(listener);
        }
    }
    public void setCompanyMoreClickListener(View.OnClickListener listener) {
        if (mCompanyMore != null) {
            mCompanyMore.setOnClickListener(listener);
        }
    }
    public void setCommonAddressClickListener(View.OnClickListener listener) {
        if (mCommonAddressLayout != null) {
            mCommonAddressLayout.setOnClickListener(listener);
        }
    }

    public void setCommonAddressVisibility(int visibility) {
        if (mCommonAddressLayout != null) {
            mCommonAddressLayout.setVisibility(visibility);
        }
    }
    /**
     * INVISIBLE, unlike GONE, keeps the icons' space in the layout, so hiding them does not change
     * the row widths.
     */
    public void showHomeAndCompanyMore(boolean show){
        if(show){
            mCompanyMore.setVisibility(VISIBLE);
            mHomeMore.setVisibility(VISIBLE);
        }else {
            mCompanyMore.setVisibility(INVISIBLE);
            mHomeMore.setVisibility(INVISIBLE);
        }

    }
    public void setDragMapClickListener(View.OnClickListener listener) {
        if (mDragMapLayout != null) {
            mDragMapLayout.setOnClickListener(listener);
        }
    }

    public void setDragMapVisibility(int visibility) {
        if (mDragMapLayout != null) {
            mDragMapLayout.setVisibility(visibility);
        }
    }

    public ViewGroup getDragMapLayout() {
        return mDragMapLayout;
    }

    public void setMyLocationClickListener(View.OnClickListener listener) {
        if (mMyLocationLayout != null) {
            mMyLocationLayout.setOnClickListener(listener);
        }
    }

    public void setMyLocationVisibility(int visibility) {
        if (mMyLocationLayout != null) {
            mMyLocationLayout.setVisibility(visibility);
        }
    }

    public ViewGroup getMyLocationLayout() {
        return mMyLocationLayout;
    }

    public ViewGroup getmCommonAddressLayout() {
        return mCommonAddressLayout;
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // The base View state is wrapped inside SavedState so that it is still restored together
        // with the addresses.
        Parcelable superState = super.onSaveInstanceState();

        SavedState ss = new SavedState(superState);
        ss.savedHomeAddress = mHomeAddress;
        ss.savedCompanyAddress = mCompanyAddress;

        return ss;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Only a SavedState carries addresses. Any other Parcelable goes straight to the
        // superclass.
        if (state instanceof SavedState) {
            SavedState ss = (SavedState) state;
            // The superclass must receive its own unwrapped state, not the SavedState wrapper.
            super.onRestoreInstanceState(ss.getSuperState());
            // Restoring through the setters refreshes the label text as well as the fields.
            setHome(ss.savedHomeAddress);
            setCompany(ss.savedCompanyAddress);
        } else {
            super.onRestoreInstanceState(state);
        }
    }


    /**
     * Parcelable holder for the home and company addresses plus the superclass view state.
     */
    public static class SavedState extends BaseSavedState {
        RpcCommonPoi savedHomeAddress = null;
        RpcCommonPoi savedCompanyAddress = null;

        SavedState(Parcelable superState) {
            super(superState);
        }

        /**
         * Fields are read in the same order writeToParcel writes them, home first and then
         * company. Changing one order without the other would swap or corrupt the values.
         */
        private SavedState(Parcel in) {
            super(in);
            savedHomeAddress = (RpcCommonPoi) in.readSerializable();
            savedCompanyAddress = (RpcCommonPoi) in.readSerializable();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);

            // writeSerializable takes a Serializable, so RpcCommonPoi must implement it. A null
            // address is written here and read back as null.
            out.writeSerializable(savedHomeAddress);
            out.writeSerializable(savedCompanyAddress);
        }

        /**
         * The framework uses CREATOR to rebuild SavedState instances from a Parcel.
         */
        public static final Parcelable.Creator<SavedState> CREATOR
                = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

    /**
     * 首页 家，公司地址
     * @param visibility
     */
    public void setHomeVisibility(int visibility) {
        mHomeLayout.setVisibility(visibility);
    }

    public void setCompanyVisibility(int visibility) {
        mCompanyLayout.setVisibility(visibility);
    }
    /**
     * Applies one visibility value to both the home row and the company row.
     */
    public void setHomeAndCompanyVisibility(int visibility) {
        setHomeVisibility(visibility);
        setCompanyVisibility(visibility);
    }

    /**
     * Layout parameters are adjusted first, so the two entries already have their shared widths
     * when they become visible.
     */
    public void showOnlyMyLocationAndDragMapView() {
        adjustOnlyMyLocationAndDragMapViewParams();
        setMyLocationVisibility(VISIBLE);
        setDragMapVisibility(VISIBLE);
    }

    // 仅显示2个按钮: 地图选点，定位
    private void adjustOnlyMyLocationAndDragMapViewParams() {
        // With both divider lines gone, only the location and map entries remain separated.
        mCompanyLine.setVisibility(GONE);//分割线隐藏
        mLocationLine.setVisibility(GONE);
        // Padding is 12dp on the left and 6dp on the right, converted to pixels for the current
        // screen.
        mLocationIcon.setPadding(PoiSelectUtils.dip2px(getContext(), 12), 0, PoiSelectUtils.dip2px(getContext(), 6), 0);
        // The cast is done only when the parent's params are LinearLayout params. Otherwise the
        // width is left as it is.
        if (mMyLocationLayout.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mMyLocationLayout.getLayoutParams();
            // Width 0 with weight 1 makes this entry share the spare row width equally with the
            // map entry, which gets the same settings below.
            layoutParams.width = 0;
            layoutParams.weight = 1;
            mMyLocationLayout.setLayoutParams(layoutParams);
        }


        mDragMapIcon.setPadding(PoiSelectUtils.dip2px(getContext(), 12), 0, PoiSelectUtils.dip2px(getContext(), 6), 0);
        if (mDragMapLayout.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mDragMapLayout.getLayoutParams();
            layoutParams.width = 0;
            layoutParams.weight = 1;
            mDragMapLayout.setLayoutParams(layoutParams);
        }
    }
    public void setShareVisible(boolean show){
        if (show){
            // The tracking event fires on every call with true, even when the share entry is
            // already visible.
            WayPointTrackV6.INSTANCE.trackRecSharePoiSw();
            mShareLayout.setVisibility(VISIBLE);
        }else {
            // GONE removes the share entry from the layout, so its width is handed to the other
            // entries.
            mShareLayout.setVisibility(GONE);
        }
    }
    public void setShareClickListener(View.OnClickListener listener) {
        if (mShareLayout != null) {
            mShareLayout.setOnClickListener(listener);
        }
    }

}
