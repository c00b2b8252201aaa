/*
 * Callbacks the card's host implements: close the card dialog, report a missing address, and say
 * whether the dialog is showing.
 */
package com.didi.map.element.card.entity;

public interface MapFlowControllCallback{
    void onCloseCardDialog();

    void onAddressNotExists();

    boolean isCardDialogShow();
}
