/*
 * Declares an empty order class with no fields or methods.
 */
package com.didi.common.navigation.data;

public class Order {
}
