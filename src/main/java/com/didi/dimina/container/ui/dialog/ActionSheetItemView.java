/*
 * Inflates one action-sheet row and forwards taps on its text to a single callback. The owning
 * sheet sets the text, color and callback after construction. The callback is read at tap time, so
 * it can be set or replaced any time before the user taps.
 */
package com.didi.dimina.container.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.dimina.container.R;

/**
 * Description: Item背景View
 */
public class ActionSheetItemView extends RelativeLayout {

    TextView textView;
    private ActionSheetItemClick actionSheetItemClick;

    public ActionSheetItemView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.dimina_item_action_sheet, this);
        textView = findViewById(R.id.action_sheet_text);
        // The listener sits on the text view, not on the row, so only taps on the text area fire
        // the callback; with no callback set the tap does nothing.
        textView.setOnClickListener(v -> {
            if (actionSheetItemClick != null) {
                actionSheetItemClick.onClick();
            }
        });
    }

    public void setTextValue(String text, int color) {
        // Null or empty text leaves both the text and the color untouched, so the row keeps its
        // layout defaults.
        if (!TextUtils.isEmpty(text)) {
            textView.setText(text);
            textView.setTextColor(color);
        }
    }

    public void setActionSheetItemClick(ActionSheetItemClick actionSheetItemClick) {
        this.actionSheetItemClick = actionSheetItemClick;
    }

    public interface ActionSheetItemClick {
        void onClick();
    }
}
