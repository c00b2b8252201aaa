/*
 * Empty interface that declares no methods, so implementing it requires no code.
 */
package com.didi.map.travel.callback;

public interface DynamicChangedCallback {

}
