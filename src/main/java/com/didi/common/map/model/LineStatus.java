/*
 * Declares an empty public class with no fields or methods.
 */
package com.didi.common.map.model;

public class LineStatus {

}
