/*
 * List adapter for the city list, grouped under letter headers. assemble fills each row and shows
 * a group title only at the first row of each group. The SectionIndexer methods map group letters
 * to section numbers and back. getPinnedHeaderState and configurePinnedHeader use those sections
 * to drive the PinnedHeaderListView's floating header, which onScroll refreshes on every scroll.
 * Any scroll movement also hides the soft keyboard.
 */
package com.sdk.address.city.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.sdk.address.R;
import com.sdk.address.fastframe.CommonAdapter;
import com.sdk.address.util.CityUtil;
import com.sdk.address.widget.PinnedHeaderListView;
import com.sdk.poibase.model.city.RpcCity;

import java.util.List;

public class CityAdapter extends CommonAdapter<RpcCity> implements SectionIndexer, PinnedHeaderListView.PinnedHeaderAdapter, AbsListView.OnScrollListener {
    /**
     * Section number for any group whose first character is not 'A'–'Z'. It is one past 'Z', which
     * maps to 26.
     */
    private static int LAST_GROUP_SECTION = 27;

    /**
     * 构造函数
     *
     * @param context            Context
     * @param data               存储的数据
     * @param query              高亮显示部分
     * @param notifyDataSetChang
     */
    public CityAdapter(Context context, List<RpcCity> data, String query, boolean notifyDataSetChang) {
        super(context, data, query, notifyDataSetChang);
    }

    @Override
    public void assemble(RpcCity entity, int position, String query) {
        if (entity == null) {
            return;
        }
        TextView searchCityName = (TextView) findViewById(R.id.search_city_name);
        // The query is highlighted in the name only when there is a query and the top city tab is
        // displayed. Otherwise the plain name is shown.
        if (!TextUtils.isEmpty(query) && isDispalyTopCityTab) {
            searchCityName.setText(CityUtil.findSearch(mTabSelectColor, entity.name, query));
        } else {
            searchCityName.setText(entity.name);
        }

        TextView searchCityGroup = (TextView) findViewById(R.id.search_group);
        searchCityGroup.setText(entity.group);

        TextView extraCityNameView = (TextView) findViewById(R.id.extra_city_country_name);
        // Builds "country_name extra_city_name" and appends ", extra_country_name" only when that
        // part is non-empty. For example, "X", "Y" and "Z" give "X Y, Z". When the condition
        // fails, the line is hidden.
        if (entity.isRoamingCity() && isDispalyTopCityTab) {
            String extraCityName = entity.country_name + " " + entity.extra_city_name;
            String extraCountryName = TextUtils.isEmpty(entity.extra_country_name) ? "" : ", " + entity.extra_country_name;
            String text = extraCityName + extraCountryName;

            if (!TextUtils.isEmpty(text)) {
                extraCityNameView.setVisibility(View.VISIBLE);
                extraCityNameView.setText(text);
            }
        } else {
            extraCityNameView.setVisibility(View.GONE);
        }

        //第一项总是显示分组标题
        if (position == 0) {
            searchCityGroup.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            searchCityGroup.setVisibility(View.VISIBLE);
        } else if (!mData.get(position - 1).group.equals(entity.group)) {
            searchCityGroup.setVisibility(View.VISIBLE);
            if (mContext.getString(R.string.poi_one_address_search_hot_group_name_without_star).equals(entity.group)) {
                searchCityGroup.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.base_one_address_hot_city_star), null, null, null);
            } else {
                searchCityGroup.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
        } else {
            searchCityGroup.setVisibility(View.GONE);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Any non-idle state, such as touch scrolling or a fling, hides the keyboard that the
        // search box may have opened.
        if (scrollState != SCROLL_STATE_IDLE) {
            InputMethodManager imm = (InputMethodManager) mContext
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }


    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        ((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
    }

    @Override
    public int getPinnedHeaderState(int position) {
        // Returns 2 when the next position falls in a different section, 1 when it is the same
        // section, and 0 for out-of-range positions or the "$" group. For example, "B" followed by
        // "C" gives sections 2 and 3, so the result is 2.
        if (this.getCount() > position && !mData.get(position).group.equals("$")) {
            int section = getSectionForPosition(position);
            int nextSection = getSectionForPosition(position + 1);
            if (section != nextSection) {
                return 2;
            } else {
                return 1;
            }
        }
        return 0;
    }

    @Override
    public void configurePinnedHeader(View header, int position, int alpha) {
        if (position < 0 || header == null) {
            return;
        }

        // Positions past the end of the data are ignored, because the list may ask about a header
        // beyond the rows.
        if (mData != null && (mData.size() - 1 < position)) {
            return;
        }

        TextView searchPinnedHeader = (TextView) header.findViewById(R.id.search_city_pinned_header);
        String name = this.mData.get(position).group;
        if (mContext.getString(R.string.poi_one_address_search_hot_group_name_without_star).equals(name)) {
            searchPinnedHeader.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.base_one_address_hot_city_star), null, null, null);
        } else {
            searchPinnedHeader.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
        searchPinnedHeader.setText(name);
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    @Override
    public int getPositionForSection(int section) {
        if (mData == null || mContext == null) {
            return 0;
        }

        final int size = mData.size();
        for (int i = 0; i < size; i++) {
            // The section is compared as a character code: 'C' (67) finds the first "C" group, not
            // 3 as getSectionForPosition would give. Out-of-range sections return 0, but only on a
            // non-empty list. An empty list returns -1.
            if (section > 'Z' || section < 'A') {
                return 0;
            }

            String name = this.mData.get(i).group;

            // Empty groups and the hot-city group are skipped, so letter lookup never lands on
            // them.
            if (TextUtils.isEmpty(name)
                    || name.equals(mContext.getString(R.string.poi_one_address_search_hot_group_name_without_star))) {
                continue;
            }

            if (name.toCharArray()[0] == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        if (mData == null) {
            return 0;
        }
        if (mData.size() <= position) {
            return 0;
        }
        if (TextUtils.isEmpty(this.mData.get(position).group)) {
            return 0;
        }
        // Letters map to 1–26, so 'A' is 1 and 'C' is 3. The star group shares 0 with missing or
        // empty groups, and any other first character falls into LAST_GROUP_SECTION.
        char ch = this.mData.get(position).group.toCharArray()[0];
        if (ch >= 'A' && ch <= 'Z') {
            return ch - 'A' + 1;
        } else {
            if (mContext.getResources().getString(R.string.poi_one_address_star).equals(mData.get(position).group)) {
                return 0;
            } else {
                return LAST_GROUP_SECTION;
            }
        }
    }
}
