/*
 * Empty type for the logger object passed to setLogInterface.
 */
package com.weltetor.loc.transfer.adapter;

public interface IBamaiLogInterface {
}
