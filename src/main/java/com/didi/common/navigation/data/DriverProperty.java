/*
 * Declares an empty driver property class with no fields or methods.
 */
package com.didi.common.navigation.data;

public class DriverProperty {
}
