package com.didi.dimina.starbox.module.jsbridge.bridgelog;

/**
 * A switch row: its label (a string resource) and state.
 */
public class CheckBoxItem {
    /**
     * A string resource id, handed to CheckBox.setText(int).
     */
    public final int desc;
    public boolean isChecked;

    public CheckBoxItem(int desc, boolean isChecked) {
        this.desc = desc;
        this.isChecked = isChecked;
    }
}
