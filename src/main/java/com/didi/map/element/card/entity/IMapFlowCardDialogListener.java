package com.didi.map.element.card.entity;

import android.view.View;

/** Told when the dialog holding a card opens (with the card view) and closes. */
public interface IMapFlowCardDialogListener {

    void onCardDialogShow(View view);

    /**
     * Called without the view; a listener that needs it keeps it from onCardDialogShow.
     */
    void onCardDialogDissmiss();
}
