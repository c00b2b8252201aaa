/*
 * Builds the grouped country list from CountryManager's countries. filterCountry keeps named
 * entries that match the search keyword. getCountrySectionData then sorts them by sort_key and
 * cuts them into one CountrySectionData per distinct key, the shape CountrySectionedAdapter takes.
 */
package com.didi.unifylogin.country;

import android.text.TextUtils;

import com.didi.sdk.util.TextUtil;
import com.didi.unifylogin.base.net.pojo.response.CountryListResponse;
import com.didi.unifylogin.listener.ListenerManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CountrySortManager {
    /**
     * Returns null when CountryManager has no list; otherwise it returns a new list, so later
     * sorting leaves the manager's list order untouched. Entries with empty names are dropped. An
     * empty keyword keeps all the rest; otherwise an entry is kept if its name contains the
     * trimmed keyword, ignoring case, so " ch" matches "China".
     */
    private static List<CountryListResponse.CountryRule> filterCountry(String keyword, String sortKey) {
        List<CountryListResponse.CountryRule> countryRules = CountryManager.getIns().getCountries();
        List<CountryListResponse.CountryRule> filteredCountryRules = new ArrayList<>();
        if (countryRules == null) {
            return countryRules;
        }

        for (CountryListResponse.CountryRule tempCR : countryRules) {
            if (TextUtils.isEmpty(tempCR.name)) {
                continue;
            }

            if (TextUtils.isEmpty(keyword)) {
                filteredCountryRules.add(tempCR);
                continue;
            }

            if (tempCR.name.toUpperCase().contains(keyword.toUpperCase().trim())) {
                filteredCountryRules.add(tempCR);
            }
        }

        return filteredCountryRules;
    }

    public static List<CountrySectionData> getCountrySectionData(String keyword) {
        ListenerManager.getGlobalizationListener();
        List<CountrySectionData> sortedCountry = new ArrayList<>();

        List<CountryListResponse.CountryRule> countryRules = filterCountry(keyword, null);

        // A null or empty filter result leaves the returned section list empty.
        if (null != countryRules && countryRules.size() > 0) {
            Collections.sort(countryRules, new Comparator<CountryListResponse.CountryRule>() {
                @Override
                public int compare(CountryListResponse.CountryRule lhs,
                                   CountryListResponse.CountryRule rhs) {

                    // Entries missing a sort_key sort before all keyed entries and count as
                    // equal to each other.
                    boolean lhsEmpty = TextUtil.isEmpty(lhs.sort_key);
                    boolean rhsEmpty = TextUtil.isEmpty(rhs.sort_key);
                    if (lhsEmpty || rhsEmpty) {
                        return lhsEmpty == rhsEmpty ? 0 : (lhsEmpty ? -1 : 1);
                    }

                    return lhs.sort_key.compareTo(rhs.sort_key);
                }
            });

            CountrySectionData sectionData = new CountrySectionData();
            // Sorting puts equal keys next to each other, so a new section starts each time a key
            // differs from the current section's letter, giving one section per key. Entries
            // without a sort_key sort first and are skipped here, so they never appear. Keys b, a,
            // empty, a become section a with two countries and section b with one.
            for (int i = 0; i < countryRules.size(); i++) {
                CountryListResponse.CountryRule countryRule = countryRules.get(i);
                if (TextUtils.isEmpty(countryRule.sort_key)) {
                    continue;
                }
                if (!countryRule.sort_key.equals(sectionData.letter)) {
                    //new letter
                    sectionData = new CountrySectionData();
                    sectionData.letter = countryRule.sort_key;
                    sortedCountry.add(sectionData);
                }
                sectionData.countryRules.add(countryRule);
            }
        }

        return sortedCountry;
    }
}
