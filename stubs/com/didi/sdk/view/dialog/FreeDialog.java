// Stand-in for the in-house dialog library's FreeDialog (com.didi.sdk.view.dialog), which no registry
// serves: a DialogFragment showing a title, a message, a custom view and buttons in a plain Dialog;
// each button calls its listener with the dialog and the button view.
package com.didi.sdk.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.List;

public class FreeDialog extends DialogFragment {
    private Builder params;

    public FreeDialog() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = getActivity();
        Dialog dialog = new Dialog(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        if (params != null) {
            if (params.title != null) {
                TextView title = new TextView(context);
                title.setText(params.title.text);
                if (params.title.typeface != null) {
                    title.setTypeface(params.title.typeface);
                }
                root.addView(title);
            }
            if (params.message != null) {
                TextView message = new TextView(context);
                message.setText(params.message);
                root.addView(message);
            }
            if (params.customView != null) {
                if (params.customView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) params.customView.getParent()).removeView(params.customView);
                }
                root.addView(params.customView);
            }
            LinearLayout buttons = new LinearLayout(context);
            buttons.setOrientation(params.orientation == FreeDialogParam.Orientation.VERTICAL
                    ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
            for (final FreeDialogParam.Button button : params.buttons) {
                TextView view = new TextView(context);
                view.setText(button.text);
                if (button.textColor != null) {
                    view.setTextColor(button.textColor);
                }
                view.setOnClickListener(v -> {
                    if (button.clickListener != null) {
                        button.clickListener.onClick(FreeDialog.this, v);
                    } else {
                        dismiss();
                    }
                });
                buttons.addView(view);
            }
            root.addView(buttons);
            if (params.background != null) {
                root.setBackground(params.background);
            }
            setCancelable(params.cancelable);
        }
        dialog.setContentView(root);
        if (params != null && params.window != null && dialog.getWindow() != null) {
            dialog.getWindow().setGravity(params.window.gravity);
            dialog.getWindow().setLayout(params.window.width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return dialog;
    }

    public static class Builder {
        private final Context context;
        private FreeDialogParam.FreeText title;
        private String message;
        private View customView;
        private boolean cancelable = true;
        private boolean closeVisible = true;
        private Drawable background;
        private FreeDialogParam.Window window;
        private FreeDialogParam.Orientation orientation = FreeDialogParam.Orientation.HORIZONTAL;
        private final List<FreeDialogParam.Button> buttons = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(FreeDialogParam.FreeText title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setCustomView(View view) {
            this.customView = view;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCloseVisible(boolean visible) {
            this.closeVisible = visible;
            return this;
        }

        public Builder setBackgroundDrawable(Drawable drawable) {
            this.background = drawable;
            return this;
        }

        public Builder setWindow(FreeDialogParam.Window window) {
            this.window = window;
            return this;
        }

        public Builder setButtonOrientation(FreeDialogParam.Orientation orientation) {
            this.orientation = orientation;
            return this;
        }

        public Builder addButton(FreeDialogParam.Button button) {
            buttons.add(button);
            return this;
        }

        public FreeDialog build() {
            FreeDialog dialog = new FreeDialog();
            dialog.params = this;
            return dialog;
        }
    }
}
