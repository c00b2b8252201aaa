/*
 * Declares an empty presenter interface that has no methods.
 */
package com.sdk.address.waypointV6.presenter;

public interface IWayPointPresenterV6 {

}
