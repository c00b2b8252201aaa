/*
 * Integer codes for the city, address and card display modes.
 */
package com.sdk.address.util;

public class Constent {

    /**
     * 显示城市
     */
    public static int SHOW_CITY_MODE = 1;

    /**
     * 显示地址
     */
    public static int SHOW_ADDRESS_MODE = 2;

    public static int SHOW_CARD_MODE = 3;
}
