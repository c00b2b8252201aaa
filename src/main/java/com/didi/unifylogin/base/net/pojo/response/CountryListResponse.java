/*
 * Reply listing countries, each with its id, name, calling code and a sort key, on top of errno
 * and error.
 */
package com.didi.unifylogin.base.net.pojo.response;

import java.io.Serializable;
import java.util.List;

public class CountryListResponse extends BaseResponse {
    public List<CountryRule> countries;

    public static class CountryRule implements Serializable {
        public int country_id;
        public String name;
        public String calling_code;
        public String sort_key;
    }
}
