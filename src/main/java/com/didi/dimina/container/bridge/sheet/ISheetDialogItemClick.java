/*
 * Receives which item of a two-item sheet was chosen, or its cancel.
 */
package com.didi.dimina.container.bridge.sheet;

public interface ISheetDialogItemClick {
    void onClickItemOne();

    void onClickItemTwo();

    void onCancel();
}
