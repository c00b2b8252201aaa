/*
 * Supplies one fixed base URL for the common request endpoint.
 */
package com.sdk.address.util;

public class NetCenter {

    public static  String getUrl(){
        return "https://common.example";
    };

}
