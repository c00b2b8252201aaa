/*
 * Result code and message for listeners, defaulting to 0 and empty.
 */
package com.sdk.poibase.homecompany;

public class BatchAddressResult {
    public int no = 0;
    public String msg = "";


    public BatchAddressResult() {}

    public BatchAddressResult(int no, String msg) {
        this.no = no;
        this.msg = msg;
    }
}
