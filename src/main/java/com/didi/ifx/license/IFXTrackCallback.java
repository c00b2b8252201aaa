/*
 * Declares an empty callback interface with no methods to implement.
 */
package com.didi.ifx.license;

public interface IFXTrackCallback {
}
