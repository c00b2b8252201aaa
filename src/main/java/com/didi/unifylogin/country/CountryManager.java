/*
 * Holds one shared instance, built when the class loads, whose constructor fills in the default
 * country; getIns returns that instance without locking.
 */
package com.didi.unifylogin.country;

import com.didi.unifylogin.base.net.pojo.response.CountryListResponse;

import java.util.List;

/**
 * The country list and the country in use (mainland China by default, calling code +86).
 */
public class CountryManager {
    private static final CountryManager ins = new CountryManager();
    private List<CountryListResponse.CountryRule> countries;
    private CountryListResponse.CountryRule defCountry;

    private CountryManager() {
        defCountry = new CountryListResponse.CountryRule();
        defCountry.country_id = 86;
        defCountry.calling_code = "+86";
        defCountry.name = "China";
        defCountry.sort_key = "C";
    }

    public static CountryManager getIns() {
        return ins;
    }

    public List<CountryListResponse.CountryRule> getCountries() {
        return countries;
    }


    /**
     * The same object is returned on each call, so a change to its fields is seen by every caller.
     */
    public CountryListResponse.CountryRule getDefCountry() {
        return defCountry;
    }
}
