/*
 * Shows one stop of a route in a RecyclerView row and hands every user action to a
 * CityAndAddressHolderListener instead of handling it itself. bind copies a list entry into
 * dataPair, and every later click and text callback reads it, so bind must run before the row is
 * used. City typing is reported only while the city field has focus. Address typing is not
 * reported while setRpcPoi writes the field. isCompleteBtnShowed is read only in bind, so
 * setCompleteBtnShowed must be called before bind to take effect.
 */
package com.sdk.address.waypointV6.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sdk.address.R;
import com.sdk.address.util.PoiSelectUtils;
import com.sdk.address.waypointV6.listener.CityAndAddressHolderListener;
import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.WayPointDataPair;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;

import java.util.ArrayList;

/**
 * One stop row of the way point editor: a city selector (a name that switches to a city search
 * field) and an address search field, with delete, drag and add controls. The row edits the
 * WayPointDataPair it is bound to.
 */
public class WayPointCityAndAddressHolder extends RecyclerView.ViewHolder {

    /**
     * Starts as an empty pair so callbacks fired before the first bind read a real object; bind
     * then replaces it with the list's own element, not a copy, so edits to dataPair change that
     * list entry.
     */
    public WayPointDataPair dataPair = new WayPointDataPair();

    /**
     * Cleared on every bind and otherwise only set through setDraggingMode; the holder itself
     * never acts on it.
     */
    private boolean isDraggingMode = false;
    /**
     * Read only inside bind, so a change shows up at the next bind of this row.
     */
    private boolean isCompleteBtnShowed = false;
    /**
     * True only while setRpcPoi is writing the address field, so the address watcher can tell
     * program text from typing.
     */
    private boolean isSettingPoiText = false;

    private final WayPointCityAndAddressLinerLayoutV6 mContainer;
    private final ImageView mAddressIconView;
    private final TextView mSelectCityView;
    private final ImageView mCityDropView;
    private final EditText mSearchCityEditTextErasable;
    private final View mDividerLine;
    private final WayPointEditTextErasableV6 mSearchAddressEditTextErasable;
    private final ImageView mDeleteView;
    private final ImageView mMoveView;
    private final View mButtonWayPointAdd;

    /**
     * Null until setCityAndAddressHolderListener is called; every callback checks for null, so
     * events before that are dropped.
     */
    private CityAndAddressHolderListener mCityAndAddressHolderListener;

    public WayPointCityAndAddressHolder(View itemView) {
        super(itemView);
        mContainer = itemView.findViewById(R.id.way_point_city_address_holder_container);
        mAddressIconView = itemView.findViewById(R.id.way_point_search_address_item_image_view);
        mSelectCityView = itemView.findViewById(R.id.way_point_text_select_city);
        mCityDropView = itemView.findViewById(R.id.way_point_city_drop_view);
        mSearchCityEditTextErasable = itemView.findViewById(R.id.way_point_edit_search_city);
        mDividerLine = itemView.findViewById(R.id.way_point_view_divider_line);
        mSearchAddressEditTextErasable = itemView.findViewById(R.id.way_point_edit_search_address);
        mDeleteView = itemView.findViewById(R.id.way_point_item_delete_iv);
        mMoveView = itemView.findViewById(R.id.way_point_move_iv);
        mButtonWayPointAdd = itemView.findViewById(R.id.way_point_inner_add_button);

        // Tapping the city name opens the city search field in its place.
        View.OnClickListener cityClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A row bound with isEnableEdit false ignores taps on both the city name and its
                // arrow.
                if (dataPair.isEnableEdit) {
                    setSearchCity();
                }
            }
        };
        mSelectCityView.setOnClickListener(cityClickListener);
        mCityDropView.setOnClickListener(cityClickListener);

        mSearchCityEditTextErasable.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only typing in the visible city field queries cities.
                if (mCityAndAddressHolderListener != null && mSearchCityEditTextErasable.hasFocus()) {
                    mCityAndAddressHolderListener.onCityEditChanged(s, WayPointCityAndAddressHolder.this);
                }
            }
        });

        mSearchAddressEditTextErasable.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Without the isSettingPoiText check, each bind would report the poi name as typed
                // text and start an address query.
                if (mCityAndAddressHolderListener != null && !isSettingPoiText) {
                    mCityAndAddressHolderListener.onAddressEditChanged(s, WayPointCityAndAddressHolder.this);
                }
            }
        });

        // A tap on the already focused address field asks again for this row's list.
        mSearchAddressEditTextErasable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCityAndAddressHolderListener != null && mSearchAddressEditTextErasable.hasFocus()) {
                    mCityAndAddressHolderListener.onQueryAddress(WayPointCityAndAddressHolder.this);
                }
            }
        });

        mDeleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCityAndAddressHolderListener != null) {
                    // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the row is
                    // being removed or laid out, and that value is passed on as it is.
                    mCityAndAddressHolderListener.onDeleteAddressItem(getAdapterPosition(), WayPointCityAndAddressHolder.this);
                }
            }
        });
    }

    /**
     * Shows the row for position in list: its icon and hint by address type (1 start, 5 way point,
     * 2 end), its city and poi, and the controls that the row's editability allows.
     */
    public void bind(ArrayList<WayPointDataPair> list, int position, PoiSelectParam param) {
        // position must lie inside list, or get throws IndexOutOfBoundsException.
        dataPair = list.get(position);
        isDraggingMode = false;
        mContainer.setAddressType(dataPair.addressType);
        // Every row but the last draws the line that links it to the next stop.
        mContainer.setDrawLine(position != list.size() - 1);

        Context context = itemView.getContext();
        if (dataPair.addressType == 5) {
            // Counts way points above this row to pick the icon; for rows [1, 5, 5, 2], position 1
            // counts 0 and gets the first icon, while position 2 counts 1 and gets the second, as
            // does any later way point.
            int wayPointIndex = 0;
            for (int i = 0; i < position; i++) {
                if (list.get(i).addressType == 5) {
                    wayPointIndex++;
                }
            }
            mAddressIconView.setImageResource(wayPointIndex == 0
                    ? R.drawable.poi_one_address_way_point_first_icon
                    : R.drawable.poi_one_address_way_point_second_icon);
            mSearchAddressEditTextErasable.setHint(context.getString(R.string.poi_one_address_way_point_hint));
        } else if (dataPair.addressType == 2) {
            mAddressIconView.setImageResource(R.drawable.poi_select_report_orange_dot);
            mSearchAddressEditTextErasable.setHint(context.getString(R.string.poi_one_address_way_point_end_hint));
        } else {
            mAddressIconView.setImageResource(R.drawable.poi_select_report_green_dot);
            mSearchAddressEditTextErasable.setHint(context.getString(R.string.poi_one_address_way_point_start_hint));
        }

        if (dataPair.rpcCity != null) {
            mSelectCityView.setText(PoiSelectUtils.getDisplayCityName(context, dataPair.rpcCity.name));
        } else {
            mSelectCityView.setText(context.getString(R.string.poi_one_address_select_city_default_name));
        }
        // A recycled row may still be in city search mode, so bind always puts it back to showing
        // the name.
        changeCityDisplayMode();
        // Runs under the isSettingPoiText guard, so showing the bound poi never starts a query.
        setRpcPoi(dataPair.originRpcPoi, dataPair.op, dataPair.rpcPoi);

        boolean editable = dataPair.isEnableEdit;
        // A row that can't be edited can neither take focus nor show a cursor, so no keyboard
        // opens on it, and its text is greyed.
        mSearchAddressEditTextErasable.setFocusable(editable);
        mSearchAddressEditTextErasable.setFocusableInTouchMode(editable);
        mSearchAddressEditTextErasable.setCursorVisible(editable);
        mSearchAddressEditTextErasable.setTextColor(itemView.getResources().getColor(editable
                ? R.color.way_point_text_normal_color_v6 : R.color.way_point_text_disable_color));
        // Only editable way point rows can be deleted; the start and end rows never show the
        // delete icon.
        mDeleteView.setVisibility(editable && dataPair.addressType == 5 ? View.VISIBLE : View.GONE);
        // The drag handle appears only when there is more than one row to reorder.
        mMoveView.setVisibility(editable && list.size() > 1 ? View.VISIBLE : View.GONE);
        // The row's own add button stands in for the header's while the complete button is shown;
        // it sits on the end row while fewer than three rows exist.
        mButtonWayPointAdd.setVisibility(isCompleteBtnShowed && dataPair.addressType == 2 && list.size() < 3
                ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows the poi of the row without querying: the chosen poi, else the original one, else an
     * empty field.
     */
    public void setRpcPoi(RpcPoi originRpcPoi, String op, RpcPoi rpcPoi) {
        // The chosen poi wins over the original one; for example, after a new pick the new name
        // replaces the original.
        RpcPoi shown = rpcPoi != null ? rpcPoi : originRpcPoi;
        // The flag is reset in finally, so an exception from setText can't leave it set and
        // silence all later typing.
        isSettingPoiText = true;
        try {
            if (shown != null && shown.base_info != null && shown.base_info.displayname != null) {
                mSearchAddressEditTextErasable.setText(shown.base_info.displayname);
            } else {
                // Writing an empty string clears any text left over from the poi this recycled row
                // showed before.
                mSearchAddressEditTextErasable.setText("");
            }
        } finally {
            isSettingPoiText = false;
        }
    }

    public void setCityAndAddressHolderListener(CityAndAddressHolderListener listener) {
        mCityAndAddressHolderListener = listener;
    }

    public void setCompleteBtnShowed(boolean showed) {
        isCompleteBtnShowed = showed;
    }

    public boolean isDraggingMode() {
        return isDraggingMode;
    }

    public void setDraggingMode(boolean draggingMode) {
        isDraggingMode = draggingMode;
    }

    public EditText getSearchCityEditTextErasable() {
        return mSearchCityEditTextErasable;
    }

    public WayPointEditTextErasableV6 getSearchAddressEditTextErasable() {
        return mSearchAddressEditTextErasable;
    }

    public View getMButtonWayPointAdd() {
        return mButtonWayPointAdd;
    }

    /**
     * The row's chosen poi, or for an empty row the centre of its city; the search is aimed there.
     */
    public RpcPoiBaseInfo getSearchTargetAddress() {
        // The chosen poi is used only when isBaseInforNotEmpty accepts it; otherwise the row falls
        // back to its city.
        if (dataPair.rpcPoi != null && dataPair.rpcPoi.isBaseInforNotEmpty()) {
            return dataPair.rpcPoi.base_info;
        }
        if (dataPair.rpcCity != null) {
            return PoiSelectUtils.getBaseInfoFromCity(dataPair.rpcCity, itemView.getContext());
        }
        // With neither a usable poi nor a city, there is no target and null is returned.
        return null;
    }

    private void setSearchCity() {
        mSelectCityView.setVisibility(View.GONE);
        mCityDropView.setVisibility(View.GONE);
        // Clearing before requestFocus means the watcher, which needs focus, does not report the
        // clear as a city query while the field is unfocused.
        mSearchCityEditTextErasable.setText("");
        mSearchCityEditTextErasable.setVisibility(View.VISIBLE);
        // Focus is what lets the city watcher forward later typing to onCityEditChanged.
        mSearchCityEditTextErasable.requestFocus();
    }

    /**
     * Back from the city search field to the city name.
     */
    public void changeCityDisplayMode() {
        mSelectCityView.setVisibility(View.VISIBLE);
        mCityDropView.setVisibility(View.VISIBLE);
        // The divider is shown here, but setSearchCity leaves it untouched.
        mDividerLine.setVisibility(View.VISIBLE);
        mSearchCityEditTextErasable.setVisibility(View.GONE);
    }

    public void setAddressEditFocus() {
        mSearchAddressEditTextErasable.requestFocus();
    }

    public boolean hasFocus() {
        // True when either the address field or the city field has focus.
        return mSearchAddressEditTextErasable.hasFocus() || mSearchCityEditTextErasable.hasFocus();
    }

    public void clearFocus() {
        mSearchAddressEditTextErasable.clearFocus();
        mSearchCityEditTextErasable.clearFocus();
    }

    public void showKeyboard() {
        // The city field wins if it has focus; otherwise the address field is used, even when
        // neither field has focus.
        View focused = mSearchCityEditTextErasable.hasFocus() ? mSearchCityEditTextErasable : mSearchAddressEditTextErasable;
        InputMethodManager imm = (InputMethodManager) itemView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // getSystemService may return null, in which case no keyboard is shown.
        if (imm != null) {
            imm.showSoftInput(focused, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
