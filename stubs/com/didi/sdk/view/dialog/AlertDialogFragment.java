// Stand-in for the in-house dialog library's AlertDialogFragment (com.didi.sdk.view.dialog), which
// no registry serves: a DialogFragment showing a title, a message and a negative and a positive
// button in a plain Dialog; each button calls its listener with the dialog and the button view.
package com.didi.sdk.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

public class AlertDialogFragment extends DialogFragment {
    private Builder params;
    private TextView negativeView;
    private TextView positiveView;

    public interface OnClickListener {
        void onClick(AlertDialogFragment dialog, View clickView);
    }

    public AlertDialogFragment() {
    }

    public View getNegativeButton() {
        return negativeView;
    }

    public View getPositiveButton() {
        return positiveView;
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
                title.setText(params.title);
                root.addView(title);
            }
            if (params.message != null) {
                TextView message = new TextView(context);
                message.setText(params.message);
                root.addView(message);
            }
            LinearLayout buttons = new LinearLayout(context);
            buttons.setOrientation(LinearLayout.HORIZONTAL);
            if (params.negativeText != null) {
                negativeView = button(context, params.negativeText, params.negativeListener);
                buttons.addView(negativeView);
            }
            if (params.positiveText != null) {
                positiveView = button(context, params.positiveText, params.positiveListener);
                buttons.addView(positiveView);
            }
            root.addView(buttons);
            setCancelable(params.cancelable);
        }
        dialog.setContentView(root);
        return dialog;
    }

    private TextView button(Context context, String text, final OnClickListener listener) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(AlertDialogFragment.this, v);
            } else {
                dismiss();
            }
        });
        return view;
    }

    public static class Builder {
        private final Context context;
        private String title;
        private String message;
        private String negativeText;
        private OnClickListener negativeListener;
        private String positiveText;
        private OnClickListener positiveListener;
        private boolean cancelable = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setNegativeButton(String text, OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textId, OnClickListener listener) {
            return setNegativeButton(context.getString(textId), listener);
        }

        public Builder setPositiveButton(String text, OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public Builder setPositiveButton(int textId, OnClickListener listener) {
            return setPositiveButton(context.getString(textId), listener);
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public AlertDialogFragment create() {
            AlertDialogFragment dialog = new AlertDialogFragment();
            dialog.params = this;
            return dialog;
        }
    }
}
