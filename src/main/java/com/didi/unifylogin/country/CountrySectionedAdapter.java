/*
 * Flattens a list of letter sections into one ListView sequence in which each section takes its
 * country count plus one positions: the header first, then its countries. getView and
 * getItemViewType map a flat position to a section and an index within it, then delegate to
 * getSectionHeaderView or getItemView. Section counts, the total count and position lookups are
 * memoized in sparse arrays and fields. notifyDataSetChanged and notifyDataSetInvalidated reset
 * them, so one of these must be called after the section list changes, including after
 * setCountrySections.
 */
package com.didi.unifylogin.country;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.didi.one.unifylogin.login.R;
import com.didi.unifylogin.base.net.pojo.response.CountryListResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Sectioned list adapter: every section is a letter header followed by its countries.
 */
public class CountrySectionedAdapter extends BaseAdapter {
    //<editor-fold desc="Section">

    Context context;

    /**
     * View types must lie in 0 to getViewTypeCount() - 1, so items use 0 and headers use 1.
     * ListView recycles a convertView only into a row of the same type.
     */
    private static int HEADER_VIEW_TYPE = 1;
    private static int ITEM_VIEW_TYPE = HEADER_VIEW_TYPE - 1;

    /**
     * Caches keyed by flat position (section index, index within section) and by section index
     * (country count). All of them are cleared together on notify.
     */
    private SparseArray<Integer> mSectionCache = new SparseArray<Integer>();
    private SparseArray<Integer> mSectionPositionCache = new SparseArray<Integer>();
    private SparseArray<Integer> mSectionCountCache = new SparseArray<Integer>();

    /**
     * -1 marks a count that has not been computed yet; any cached value is 0 or more.
     */
    private int mCount = -1;
    private int mSectionCount = -1;

    //</editor-fold>

    //<editor-fold desc="Country Section Data Source">
    List<CountrySectionData> countrySections = new ArrayList<CountrySectionData>();
    //</editor-fold>

    public CountrySectionedAdapter(List<CountrySectionData> countrySections, Context context) {
        this.countrySections = countrySections;
        this.context = context;
    }

    /**
     * Only replaces the list; the caches still describe the old one until notifyDataSetChanged is
     * called.
     */
    public CountrySectionedAdapter setCountrySections(List<CountrySectionData> countrySections) {
        this.countrySections = countrySections;
        return this;
    }

    public int getCountForSection(int section) {
        return countrySections.get(section).countryRules.size();
    }

    public View getItemView(int section, int position, View convertView,
                                          ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater)parent.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(
                    R.layout.login_unify_view_country_list_item, null);
        }

        TextView countryName = (TextView)convertView.findViewById(R.id.tv_country_name);
        ImageView countrySelected = (ImageView)convertView.findViewById(R.id.iv_country_select);
        TextView areaCode = (TextView)convertView.findViewById(R.id.area_code);

        CountrySectionData sectionData = countrySections.get(section);
        CountryListResponse.CountryRule country = sectionData.countryRules.get(position);

        areaCode.setText(country.calling_code);
        countryName.setText(country.name);
        countrySelected.setVisibility(View.INVISIBLE);
        // The check mark shows only on the row whose country_id equals CountryManager's current
        // default country. It is reset to INVISIBLE first because a recycled row may have shown it
        // before.
        if (CountryManager.getIns().getDefCountry().country_id == country.country_id) {
            countrySelected.setVisibility(View.VISIBLE);
        }

        View itemDivider = (View)convertView.findViewById(R.id.item_divider);
        // The last country of each section hides its divider and the others show it, which also
        // resets any state left on a recycled row.
        if (((sectionData.countryRules.size() - 1) == position)) {
            itemDivider.setVisibility(View.GONE);
        } else {
            itemDivider.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    public View getSectionHeaderView(int section, View convertView,
                                     ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater)parent.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(
                    R.layout.login_unify_view_country_list_item_header, null);
        }

        CountrySectionData data = countrySections.get(section);

        TextView title = (TextView)(convertView.findViewById(R.id.textItem));
        // The stored letter is shown upper-cased, so a section keyed "a" displays as "A".
        title.setText(String.valueOf(data.letter).toUpperCase());

        return convertView;
    }

    public void notifyDataSetChanged() {
        mSectionCache.clear();
        mSectionPositionCache.clear();
        mSectionCountCache.clear();
        mCount = -1;
        mSectionCount = -1;
        super.notifyDataSetChanged();
    }

    public void notifyDataSetInvalidated() {
        mSectionCache.clear();
        mSectionPositionCache.clear();
        mSectionCountCache.clear();
        mCount = -1;
        mSectionCount = -1;
        super.notifyDataSetInvalidated();
    }

    /**
     * Adds one extra row per section for its header: sections of 2 and 3 countries give 3 + 4 = 7
     * rows.
     */
    public final int getCount() {
        if (mCount >= 0) {
            return mCount;
        }

        int count = 0;
        for (int i = 0; i < this.internalGetSectionCount(); i++) {
            count += this.internalGetCountForSection(i) + 1; // +1 for the
            // header
        }

        mCount = count;
        return count;
    }

    public final Object getItem(int position) {

        return countrySections.get(getSectionForPosition(position)).countryRules
                .get(getPositionInSectionForPosition(position));

    }

    public final long getItemId(int position) {

        // A header uses its flat position as its id. A country row uses its country_id, or -1 if
        // the stored entry is null.
        if (isSectionHeader(position)) {
            return position;
        }
        CountryListResponse.CountryRule country = countrySections.get(getSectionForPosition(position)).countryRules
                .get(getPositionInSectionForPosition(position));
        return country != null ? country.country_id : -1;

    }

    public final int getViewTypeCount() {
        return 2;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        if (isSectionHeader(position)) {
            return getSectionHeaderView(getSectionForPosition(position),
                    convertView, parent);
        } else {
            return getItemView(getSectionForPosition(position),
                    getPositionInSectionForPosition(position), convertView,
                    parent);
        }
    }

    public final int getItemViewType(int position) {
        return (isSectionHeader(position) ? HEADER_VIEW_TYPE : ITEM_VIEW_TYPE);
    }

    /**
     * Walks the sections, each spanning sectionStart up to but not including sectionStart + count
     * + 1. With sizes 2 and 3, section 0 covers 0 to 2 and section 1 covers 3 to 6, so position 4
     * maps to section 1. A position past the end is not cached and yields 0.
     */
    public final int getSectionForPosition(int position) {
        Integer cachedSection = mSectionCache.get(position);
        if (cachedSection != null) {
            return cachedSection;
        }

        int sectionStart = 0;
        for (int i = 0; i < this.internalGetSectionCount(); i++) {
            int sectionEnd = sectionStart
                    + this.internalGetCountForSection(i) + 1;
            if (position >= sectionStart && position < sectionEnd) {
                mSectionCache.put(position, i);
                return i;
            }
            sectionStart = sectionEnd;
        }

        // Should never happen...
        return 0;
    }

    public int getPositionInSectionForPosition(int position) {
        Integer cachedPosition = mSectionPositionCache.get(position);
        if (cachedPosition != null) {
            return cachedPosition;
        }

        int sectionStart = 0;
        for (int i = 0; i < this.internalGetSectionCount(); i++) {
            int sectionEnd = sectionStart
                    + this.internalGetCountForSection(i) + 1;
            if (position >= sectionStart && position < sectionEnd) {
                // Subtracts the header slot: position 4 in the section starting at 3 gives 4 - 3 -
                // 1 = 0, the first country. A header position gives -1.
                int positionInSection = position - sectionStart - 1;
                mSectionPositionCache.put(position, positionInSection);
                return positionInSection;
            }
            sectionStart = sectionEnd;
        }

        // Should never happen...
        return 0;
    }

    /**
     * Not cached: walks the section starts until one equals the position (a header) or passes it
     * (an item). Positions after the last section return false.
     */
    public final boolean isSectionHeader(int position) {
        int sectionStart = 0;
        for (int i = 0; i < this.internalGetSectionCount(); i++) {
            if (position == sectionStart) {
                return true;
            } else if (position < sectionStart) {
                return false;
            }

            sectionStart += this.internalGetCountForSection(i) + 1;
        }

        return false;
    }

    /**
     * Reads each section's count through getCountForSection once and keeps it until the next
     * notify.
     */
    private int internalGetCountForSection(int section) {
        Integer cachedCount = mSectionCountCache.get(section);
        if (cachedCount != null) {
            return cachedCount;
        }

        int count = this.getCountForSection(section);
        mSectionCountCache.put(section, count);
        return count;
    }

    /**
     * The section count is read from the list once and reused until a notify resets it to -1.
     */
    private int internalGetSectionCount() {
        if (mSectionCount >= 0) {
            return mSectionCount;
        }

        mSectionCount = this.countrySections.size();
        return mSectionCount;
    }
}
