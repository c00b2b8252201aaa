/*
 * Empty type for the location services that are registered or removed.
 */
package com.weltetor.loc.transfer.adapter;

public interface ILocService {
}
