package com.didi.unifylogin.base.net.pojo.response;

import java.io.Serializable;
import java.util.List;

public class GetVerifyTypesResponse extends BaseResponse {
    private List<Data> data;

    /**
     * Returns null when the reply carries no data.
     */
    public List<Data> getData() {
        return data;
    }

    /** One way to verify the owner of a phone number. */
    public static class Data implements Serializable {
        public int type;
        public String text;
    }
}
