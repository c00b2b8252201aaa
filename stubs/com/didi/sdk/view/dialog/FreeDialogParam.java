// Stand-in for the in-house dialog library's FreeDialogParam (com.didi.sdk.view.dialog), which no
// registry serves: the parts of a FreeDialog (title text, buttons, button orientation, window).
package com.didi.sdk.view.dialog;

import android.graphics.Typeface;
import android.view.View;

public class FreeDialogParam {

    public interface OnClickListener {
        void onClick(FreeDialog dialog, View view);
    }

    public enum Orientation {
        HORIZONTAL,
        VERTICAL
    }

    public static class FreeText {
        final String text;
        final Typeface typeface;

        FreeText(Builder builder) {
            this.text = builder.text;
            this.typeface = builder.typeface;
        }

        public static class Builder {
            private final String text;
            private Typeface typeface;

            public Builder(String text) {
                this.text = text;
            }

            public Builder setTypeface(Typeface typeface) {
                this.typeface = typeface;
                return this;
            }

            public FreeText build() {
                return new FreeText(this);
            }
        }
    }

    public static class Button {
        final String text;
        final Integer textColor;
        final OnClickListener clickListener;

        Button(Builder builder) {
            this.text = builder.text;
            this.textColor = builder.textColor;
            this.clickListener = builder.clickListener;
        }

        public static class Builder {
            private final String text;
            private Integer textColor;
            private OnClickListener clickListener;

            public Builder(String text) {
                this.text = text;
            }

            public Builder setTextColor(int color) {
                this.textColor = color;
                return this;
            }

            public Builder setClickListener(OnClickListener listener) {
                this.clickListener = listener;
                return this;
            }

            public Button build() {
                return new Button(this);
            }
        }
    }

    public static class Window {
        final int gravity;
        final int width;

        Window(Builder builder) {
            this.gravity = builder.gravity;
            this.width = builder.width;
        }

        public static class Builder {
            private int gravity = android.view.Gravity.CENTER;
            private int width = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

            public Builder setGravity(int gravity) {
                this.gravity = gravity;
                return this;
            }

            public Builder setWidth(int width) {
                this.width = width;
                return this;
            }

            public Window build() {
                return new Window(this);
            }
        }
    }
}
