// Stand-in for the in-house picker library's Wheel (com.didi.sdk.view.wheel, not served): a view
// that keeps its list of strings and the selected index; it draws no wheel.
package com.didi.sdk.view.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class Wheel extends View {
    private List<String> data = new ArrayList<>();
    private int selectedIndex;

    public Wheel(Context context) {
        super(context);
    }

    public Wheel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Wheel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setData(List<String> data) {
        this.data = data == null ? new ArrayList<>() : data;
        selectedIndex = 0;
    }

    public List<String> getData() {
        return data;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }
}
