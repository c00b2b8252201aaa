/*
 * Holds what a map flow card hands back: an entrance type, which only the one-argument constructor
 * sets, and the card view, stored by setCardView and returned by getView.
 */
package com.didi.map.element.card.entity;

import android.view.View;

public class MapFlowCardOutPutModel {
    private String entranceType;
    private View cardView;

    public MapFlowCardOutPutModel(String entranceType) {
        this.entranceType = entranceType;
    }

    public MapFlowCardOutPutModel() {
    }

    /**
     * Returns null until setCardView has been called.
     */
    public View getView() {
        return cardView;
    }

    public void setCardView(View cardView) {
        this.cardView = cardView;
    }
}
