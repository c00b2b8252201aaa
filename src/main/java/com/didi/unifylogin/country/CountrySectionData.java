package com.didi.unifylogin.country;

import com.didi.unifylogin.base.net.pojo.response.CountryListResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * The countries under one letter of the country list.
 */
public class CountrySectionData {
    public String letter;
    /**
     * Starts empty, never null, so callers can add without a check.
     */
    public List<CountryListResponse.CountryRule> countryRules = new ArrayList<>();
}
