/*
 * Inflates an empty or error state made of a title, a list, and optional "add" and "select from
 * map" texts, and routes taps to two listeners that the host sets. Taps on the error area go to
 * the click listener unless they are disabled. List taps are sent, by each item's emptyViewType,
 * either to that click listener or to the address listener's onSelect. The two texts call
 * onAddOneReport and onMapSelect. A finger-down on the error area also hides the soft keyboard.
 */
package com.sdk.address.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sdk.address.R;
import com.sdk.address.address.AddressTrack;

import java.util.ArrayList;

public class EmptyView<T> extends FrameLayout {

    private View mErrorView = null;
    private TextView mErrorTitleText = null;
    private TextView mAddAddressText;

    private ListView mErrorList = null;
    private OnClickListener mErrorClickListener = null;
    private OnEmptyAddressListener mEmptyAddressListener = null;
    private ArrayList<EmptyViewItem> mContentes = null;
    /**
     * Checked only by the error area's own click handler; list item taps of type 2 reach
     * mErrorClickListener even when this is false.
     */
    private boolean isEnsbleErrorViewClick = true;
    private TextView mMapSelectText;

    @SuppressLint("ClickableViewAccessibility")
    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        layoutInflater.inflate(R.layout.poi_one_address_view_empty, this);
        mErrorView = findViewById(R.id.layout_error);
        mErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mErrorClickListener != null && isEnsbleErrorViewClick) {
                    mErrorClickListener.onClick(v);
                }
            }
        });
        
        // Returning false leaves the event unconsumed, so the click listener above still receives
        // the tap after the keyboard is hidden.
        mErrorView.setOnTouchListener((view, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                InputMethodManager inm = (InputMethodManager) getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
            return false;
        });

        mErrorTitleText = (TextView) findViewById(R.id.text_error_title);
        mAddAddressText = (TextView) findViewById(R.id.text_add_one);
        mMapSelectText = (TextView) findViewById(R.id.text_select_poi_from_map);
        
        mErrorList = (ListView) findViewById(R.id.list_error);
        // Items come from whatever adapter is set on list_error, and each is read as an
        // EmptyViewItem.
        mErrorList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    Adapter adapter = parent.getAdapter();
                    // A failed cast or any other exception in this handler is caught and the tap
                    // is ignored.
                    EmptyViewItem emptyViewItem = (EmptyViewItem) adapter.getItem(position);
                    if (emptyViewItem != null) {
                        // Type 2 acts like a tap on the error area, types 1 and 3 both pass the
                        // item's address to onSelect, and any other type does nothing.
                        if (emptyViewItem.emptyViewType == 2) {
                            if (mErrorClickListener != null) {
                                mErrorClickListener.onClick(view);
                            }
                        } else if (emptyViewItem.emptyViewType == 1) {
                            if (mEmptyAddressListener != null) {
                                mEmptyAddressListener.onSelect(emptyViewItem.address);
                            }
                        } else if (emptyViewItem.emptyViewType == 3) {
                            if (mEmptyAddressListener != null) {
                                mEmptyAddressListener.onSelect(emptyViewItem.address);
                            }
                        }
                    }
                } catch (Exception e) {

                }
            }
        });

    }

    public void setEmptyClickListener(OnClickListener errorClickListener) {
        this.mErrorClickListener = errorClickListener;
    }

    public void setEmptyAddressListener(OnEmptyAddressListener emptyAddressListener) {
        this.mEmptyAddressListener = emptyAddressListener;
    }

    /**
     * Shows the error area with the given title and hides the list.
     */
    public void showError(CharSequence title) {
        mErrorView.setVisibility(View.VISIBLE);
        mErrorTitleText.setText(title);
        mErrorList.setVisibility(View.GONE);
    }

    /**
     * The null check guards a layout without text_add_one. Each call with visible true reports a
     * show event and installs a click handler that reports the click before notifying the
     * listener. Hiding clears the handler.
     */
    public void setAddAddressVisible(boolean visible, String currentPageTag, String action) {
        if (mAddAddressText == null) {
            return;
        }
        mAddAddressText.setVisibility(visible ? View.VISIBLE : View.GONE);
        if(visible) {
            AddressTrack.trackReportButtonShow(currentPageTag, action, 2);
            mAddAddressText.setOnClickListener(v -> {
                AddressTrack.trackReportButtonClick(currentPageTag, action, 2);
                if(mEmptyAddressListener != null) {
                    mEmptyAddressListener.onAddOneReport();
                }
            });
        } else {
            mAddAddressText.setOnClickListener(null);
        }
    }

    /**
     * Works like setAddAddressVisible, but with no tracking, and calls onMapSelect on click.
     */
    public void setMapSelectVisible(boolean visible) {
        if (mMapSelectText == null) {
            return;
        }
        mMapSelectText.setVisibility(visible ? View.VISIBLE : View.GONE);
        if(visible) {

            mMapSelectText.setOnClickListener(v -> {
                if(mEmptyAddressListener != null) {
                    mEmptyAddressListener.onMapSelect();
                }
            });
        } else {
            mMapSelectText.setOnClickListener(null);
        }
    }

    /**
     * Lets the host suppress mErrorClickListener for taps on the error area while keeping the
     * keyboard-hiding touch handling.
     */
    public void setEnsbleErrorViewClick(boolean enable) {
        this.isEnsbleErrorViewClick = enable;
    }

    public interface OnEmptyAddressListener<T> {
        void onSelect(T address);

        void onAddOneReport();

        void onMapSelect();
    }
}
