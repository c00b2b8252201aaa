/*
 * A horizontal strip of four tap areas (home, company, common addresses and a map-tap area) that
 * shows the chosen home and company names, or prompt strings when none is set, and a count of
 * common addresses. Callers push data in through setHome, setCompany and setCommonAddress, and
 * attach click listeners per area; the view forwards them to its inner layouts. Only the home and
 * company values go through SavedState. They are written after the parent's state and read back in
 * the same order.
 */
package com.sdk.address.address.widget;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sdk.address.R;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.common.RpcCommonPoi;

import java.util.ArrayList;

/**
 * 此view包含家，公司按钮，常用地址按钮，以及地图轻触按钮
 */
public class CommonAddressView extends LinearLayout {

    /**
     * Each of these stays null until the constructor looks it up, and findViewById returns null
     * when the layout lacks the id, so every setter below checks for null before use.
     */
    private ViewGroup mHomeLayout = null;
    private TextView mHomeContentText = null;
    private ViewGroup mCompanyLayout = null;
    private TextView mCompanyContentText = null;
    private ViewGroup mCommonAddressLayout = null;
    private TextView mCommonContentText = null;
    private ViewGroup mDragMapLayout = null;

    /**
     * Holds the last value given to setHome, null included; getHomeAddress returns it and
     * onSaveInstanceState saves it.
     */
    private RpcCommonPoi mHomeAddress = null;
    private RpcCommonPoi mCompanyAddress = null;
    /**
     * Kept by reference; only its size is used, for the label text.
     */
    private ArrayList<RpcPoi> mCommonAddressList = null;
    private TextView mHomeTitleText = null;
    private TextView mCompanyTitleText = null;

    public CommonAddressView(Context baseContext, AttributeSet attrs) {
        super(baseContext, attrs);
        // Inflating with this view as root attaches the layout's children directly to this
        // LinearLayout, so the lookups below find them.
        LayoutInflater.from(getContext()).inflate(R.layout.poi_one_address_common_address_view, this);
        setOrientation(HORIZONTAL);

        mHomeLayout = (ViewGroup) findViewById(R.id.layout_home);
        mHomeContentText = (TextView) findViewById(R.id.text_home_content);
        mHomeTitleText = (TextView) findViewById(R.id.text_home_title);
        mCompanyLayout = (ViewGroup) findViewById(R.id.layout_company);
        mCompanyContentText = (TextView) findViewById(R.id.text_company_content);
        mCompanyTitleText = (TextView) findViewById(R.id.text_company_title);
        mCommonAddressLayout = (ViewGroup) findViewById(R.id.layout_common_address);
        mCommonContentText = (TextView) findViewById(R.id.text_common_address_content);
        mDragMapLayout = (ViewGroup) findViewById(R.id.layout_drag_map);
    }

    public void setHome(RpcCommonPoi home) {
        // Stored before the text view check, so the getter and saved state still hold the value if
        // the text view is missing.
        mHomeAddress = home;
        if (mHomeContentText != null) {
            if (home != null) {
                String addressName = home.displayName;
                mHomeContentText.setText(addressName);
            } else {
                // A null home shows the prompt string resource instead of a name.
                mHomeContentText.setText(R.string.poi_one_address_set_home);
            }
        }
    }

    public void setCompany(RpcCommonPoi company) {
        mCompanyAddress = company;
        if (mCompanyContentText != null) {
            if (company != null) {
                String addressName = company.displayName;
                mCompanyContentText.setText(addressName);
            } else {
                mCompanyContentText.setText(R.string.poi_one_address_set_company);
            }
        }
    }

    public void setCommonAddress(ArrayList<RpcPoi> commonAddressList) {
        mCommonAddressList = commonAddressList;
        if (mCommonContentText != null) {
            // A null list and an empty list both fall through to the prompt text.
            if (commonAddressList != null && commonAddressList.size() > 0) {
                int addressCount = mCommonAddressList.size();
                // The count is placed before a fixed suffix, so a list of 3 shows "3" followed by
                // that suffix.
                mCommonContentText.setText(addressCount + "个常用地址");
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

    /**
     * The listener goes on the whole home layout, so a tap anywhere in that group fires it.
     */
    public void setHomeClickListener(OnClickListener listener) {
        if (mHomeLayout != null) {
            mHomeLayout.setOnClickListener(listener);
        }
    }

    public void setCompanyClickListener(OnClickListener listener) {
        if (mCompanyLayout != null) {
            mCompanyLayout.setOnClickListener(listener);
        }
    }

    public void setCommonAddressClickListener(OnClickListener listener) {
        if (mCommonAddressLayout != null) {
            mCommonAddressLayout.setOnClickListener(listener);
        }
    }

    /**
     * Takes one of the View visibility constants (VISIBLE, INVISIBLE or GONE).
     */
    public void setCommonAddressVisibility(int visibility) {
        if (mCommonAddressLayout != null) {
            mCommonAddressLayout.setVisibility(visibility);
        }
    }

    public void setDragMapClickListener(OnClickListener listener) {
        if (mDragMapLayout != null) {
            mDragMapLayout.setOnClickListener(listener);
        }
    }

    public void setDragMapVisibility(int visibility) {
        if (mDragMapLayout != null) {
            mDragMapLayout.setVisibility(visibility);
        }
    }

    /**
     * May return null when the inflated layout has no view with that id.
     */
    public ViewGroup getDragMapLayout() {
        return mDragMapLayout;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public Parcelable onSaveInstanceState() {
        // The parent's state is wrapped so the framework can still restore it.
        Parcelable state = super.onSaveInstanceState();
        SavedState savedState = new SavedState(state);
        savedState.savedHomeAddress = mHomeAddress;
        savedState.savedCompanyAddress = mCompanyAddress;
        return savedState;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Only a SavedState carries the addresses; any other state goes straight to the parent.
        if (state instanceof SavedState) {
            SavedState savedState = (SavedState) state;
            super.onRestoreInstanceState(savedState.getSuperState());
            // Going through the setters refreshes the text views as well as the fields.
            setHome(savedState.savedHomeAddress);
            setCompany(savedState.savedCompanyAddress);
        } else {
            super.onRestoreInstanceState(state);
        }
    }
    
    /**
     * For persisting/restore value to view. This is 
     * a static inner class and used to be created by {@link CommonAddressView#onSaveInstanceState}
     * , restored by {@link CommonAddressView#onRestoreInstanceState}.
     *
     */
    public static class SavedState extends BaseSavedState {
        /**
         * Load and save HomeAddress of view
         */
        RpcCommonPoi savedHomeAddress = null;
        
        /**
         * Load and save CompanyAddress of view
         */
        RpcCommonPoi savedCompanyAddress = null;
        
        /** 
         * Restores the saved state from a Parcel.
         */
        private SavedState(Parcel in) {
            super(in);
            // Reads must follow the same order as writeToParcel: home first, then company.
            savedHomeAddress = (RpcCommonPoi) in.readSerializable();
            savedCompanyAddress = (RpcCommonPoi) in.readSerializable();
        }

        /** For saving this view to new Parcel */
        SavedState(Parcelable superState) {
            super(superState);
        }
        
        /** 
         * {@inheritDoc}
         */
        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            // A null value is written too, and it reads back as null, so an unset home comes back
            // as null and shows the prompt again.
            out.writeSerializable(savedHomeAddress);
            out.writeSerializable(savedCompanyAddress);
        }

        /**
         * The Parcelable contract needs this static CREATOR so the framework can rebuild
         * SavedState from a Parcel.
         */
        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            /** 
             * {@inheritDoc}
             */
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }
            
            /** 
             * {@inheritDoc}
             */
            @Override
            public SavedState[] newArray(int size) {
                // Returns an array of the requested size whose slots are all null.
                return new SavedState[size];
            }
        };
    }
}
