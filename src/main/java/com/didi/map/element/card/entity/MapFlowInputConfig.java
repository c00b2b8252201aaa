/*
 * Holds the settings a map flow card is built from. The entrance type and control callback are
 * fixed at construction and have no setters. The card type and the close-button flag can be set
 * afterwards.
 */
package com.didi.map.element.card.entity;

public class MapFlowInputConfig {
    private String entranceType;
    /**
     * Stays 0 until setCardType is called.
     */
    private int cardType;
    /**
     * False by default, so the close button shows unless setHideCloseButton(true) is called.
     */
    private boolean isHideCloseButton = false;
    private MapFlowControllCallback mapFlowControllCallback;

    public MapFlowInputConfig(String entranceType, MapFlowControllCallback mapFlowControllCallback) {
        this.entranceType = entranceType;
        this.mapFlowControllCallback = mapFlowControllCallback;
    }

    public String getEntranceType() {
        return entranceType;
    }

    public MapFlowControllCallback getMapFlowControllCallback() {
        return mapFlowControllCallback;
    }

    public int getCardType() {
        return cardType;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public boolean isHideCloseButton() {
        return isHideCloseButton;
    }

    public void setHideCloseButton(boolean hideCloseButton) {
        isHideCloseButton = hideCloseButton;
    }
}
