/*
 * Static helpers for the login screens. They show dialogs that cannot be cancelled, resolve colors
 * and drawables from the configured login theme, build icon-prefixed text, run a shake animation,
 * fill the home header and show toasts that guard against a null context. No state is held between
 * calls. Every dialog helper colors its primary button through getThemeColor, and getRichText gets
 * its icon through getThemeDrawable. Each dialog is shown only while the activity is not
 * finishing, and each button dismisses the dialog before it runs the caller's listener.
 */
package com.didi.unifylogin.base.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.fragment.app.FragmentActivity;

import com.didi.one.unifylogin.login.R;
import com.didi.sdk.util.TextUtil;
import com.didi.sdk.util.ToastHelper;
import com.didi.sdk.view.dialog.FreeDialog;
import com.didi.sdk.view.dialog.FreeDialogParam;
import com.didi.unifylogin.api.LoginPreferredConfig;
import com.didi.unifylogin.api.LoginTextAdapter;
import com.didi.unifylogin.base.model.FragmentMessenger;
import com.didi.unifylogin.listener.ListenerManager;
import com.didi.unifylogin.store.LoginStore;
import com.didi.unifylogin.utils.LoginState;
import com.didi.unifylogin.utils.customview.LoginTopInfoView;

public class BaseViewUtil {
    /**
     * Adds the text2 button first and the text1 button second, and only text1 gets the theme
     * color. The dialog has no close icon and cannot be cancelled, so only a button press removes
     * it. The clicked view is passed on to the listener, and tag names the dialog fragment in the
     * support FragmentManager.
     */
    public static void showCustomDialog(FragmentActivity activity, View customView, String text1, String text2, View.OnClickListener listener1, View.OnClickListener listener2,String tag) {

        FreeDialog.Builder builder = new FreeDialog.Builder(activity)
                .setCloseVisible(false)
                .setCancelable(false)
                .setCustomView(customView)
                .addButton(new FreeDialogParam.Button.Builder(text2)
                        .setClickListener((dialog, which) -> {
                            // The dialog is dismissed before the callback, so it closes even when
                            // the listener is null.
                            dialog.dismiss();
                            if (listener2 != null) {
                                listener2.onClick(which);
                            }
                        }).build())
                .addButton(new FreeDialogParam.Button.Builder(text1).setTextColor(BaseViewUtil.getThemeColor(activity, R.attr.login_unify_color_basic_theme)).setClickListener((dialog, which) -> {
                            dialog.dismiss();
                            if (listener1 != null) {
                                listener1.onClick(which);
                            }
                        }).build());
        // A dialog is never attached to an activity that is finishing. In that case the call has
        // no visible effect.
        if (!activity.isFinishing()) {
            builder.build().show(activity.getSupportFragmentManager(), tag);
        }
    }
    /**
     * Shows a title in the normal typeface, a message, an optional secondary button and a primary
     * button that is always present. For example, text2 null or "" gives a dialog with only the
     * text1 button. The empty tag means the dialog cannot be told apart by tag from others shown
     * this way.
     */
    public static void showDialog(FragmentActivity activity, String title, String msg, String text1, String text2, View.OnClickListener listener1, View.OnClickListener listener2) {

        FreeDialog.Builder builder = new FreeDialog.Builder(activity)
                .setCloseVisible(false)
                .setCancelable(false)
                .setTitle(new FreeDialogParam.FreeText.Builder(title).setTypeface(Typeface.DEFAULT).build())
                .setMessage(msg);
                // The secondary button is added before the primary one, so it comes first in the
                // button row.
                if(!TextUtil.isEmpty(text2)){
                    builder.addButton(new FreeDialogParam.Button.Builder(text2)
                            .setClickListener(new FreeDialogParam.OnClickListener() {
                                @Override
                                public void onClick(FreeDialog freeDialog, View view) {
                                    freeDialog.dismiss();
                                    if (listener2 != null) {
                                        listener2.onClick(view);
                                    }
                                }
                            }).build());
                }
        builder .addButton(new FreeDialogParam.Button.Builder(text1).setTextColor(BaseViewUtil.getThemeColor(activity, R.attr.login_unify_color_basic_theme)).setClickListener(new FreeDialogParam.OnClickListener() {
                    @Override
                    public void onClick(FreeDialog freeDialog, View view) {
                        freeDialog.dismiss();
                        if (listener1 != null) {
                            listener1.onClick(view);
                        }
                    }
                }).build());
        if (!activity.isFinishing()) {
            builder.build().show(activity.getSupportFragmentManager(), "");
        }
    }

    /**
     * Builds the same dialog as showDialog except that the title is bold. An empty text2 again
     * leaves only the themed text1 button.
     */
    public static void showInfoDialog(FragmentActivity activity, String title, String msg, String text1, String text2, View.OnClickListener listener1, View.OnClickListener listener2) {

        FreeDialog.Builder builder = new FreeDialog.Builder(activity)
                .setCloseVisible(false)
                .setCancelable(false)
                .setTitle(new FreeDialogParam.FreeText.Builder(title).setTypeface(Typeface.DEFAULT_BOLD).build())
                .setMessage(msg);
        if(!TextUtil.isEmpty(text2)){
            builder.addButton(new FreeDialogParam.Button.Builder(text2)
                    .setClickListener(new FreeDialogParam.OnClickListener() {
                        @Override
                        public void onClick(FreeDialog freeDialog, View view) {
                            freeDialog.dismiss();
                            if (listener2 != null) {
                                listener2.onClick(view);
                            }
                        }
                    }).build());
        }
        builder .addButton(new FreeDialogParam.Button.Builder(text1).setTextColor(BaseViewUtil.getThemeColor(activity, R.attr.login_unify_color_basic_theme)).setClickListener(new FreeDialogParam.OnClickListener() {
                    @Override
                    public void onClick(FreeDialog freeDialog, View view) {
                        freeDialog.dismiss();
                        if (listener1 != null) {
                            listener1.onClick(view);
                        }
                    }
                }).build());
        if (!activity.isFinishing()) {
            builder.build().show(activity.getSupportFragmentManager(), "");
        }
    }

    /**
     * A title-only dialog with one themed button. It is built at once, and show is skipped if the
     * activity is finishing.
     */
    public static void showTitleDialog(FragmentActivity activity, String title, String buttonTxt, View.OnClickListener btnListener) {

        FreeDialog dialog = new FreeDialog.Builder(activity)
                .setCancelable(false)
                .setCloseVisible(false)
                .setTitle(new FreeDialogParam.FreeText.Builder(title).setTypeface(Typeface.DEFAULT_BOLD).build())
                .addButton(new FreeDialogParam.Button.Builder(buttonTxt).setTextColor(BaseViewUtil.getThemeColor(activity, R.attr.login_unify_color_basic_theme)).setClickListener(new FreeDialogParam.OnClickListener() {
                    @Override
                    public void onClick(FreeDialog freeDialog, View view) {
                        freeDialog.dismiss();
                        if (btnListener != null) {
                            btnListener.onClick(view);
                        }
                    }
                }).build())
                .build();
        if (!activity.isFinishing()) {
            dialog.show(activity.getSupportFragmentManager(), "");
        }

    }

    /**
     * A button label paired with its click listener for showMultipleDialog, which reads the
     * package-private fields directly. The listener may be null; the button then only dismisses
     * the dialog.
     */
    public static class DialogItem {
        String btnStr;
        View.OnClickListener listener;

        public DialogItem(String btnStr, View.OnClickListener listener) {
            this.btnStr = btnStr;
            this.listener = listener;
        }
    }

    /**
     * Stacks three buttons vertically in the order item1, item2, item3, and only item1 gets the
     * theme color. All three items are dereferenced while the builder is assembled, so a null item
     * throws NullPointerException before anything is shown.
     */
    public static void showMultipleDialog(FragmentActivity activity, String title, String msg, DialogItem item1, DialogItem item2, DialogItem item3) {

        FreeDialog.Builder builder =  new FreeDialog.Builder(activity)
                .setCloseVisible(false)
                .setCancelable(false)
                .setTitle(new FreeDialogParam.FreeText.Builder(title).setTypeface(Typeface.DEFAULT_BOLD).build())
                .setMessage(msg)
                .setButtonOrientation(FreeDialogParam.Orientation.VERTICAL)
                .addButton(new FreeDialogParam.Button.Builder(item1.btnStr).setTextColor(BaseViewUtil.getThemeColor(activity, R.attr.login_unify_color_basic_theme)).setClickListener(new FreeDialogParam.OnClickListener() {
                    @Override
                    public void onClick(FreeDialog freeDialog, View view) {
                        freeDialog.dismiss();
                        if (item1.listener != null)
                            item1.listener.onClick(view);
                    }
                }).build())
                .addButton(new FreeDialogParam.Button.Builder(item2.btnStr).setClickListener(new FreeDialogParam.OnClickListener() {
                    @Override
                    public void onClick(FreeDialog freeDialog, View view) {
                        freeDialog.dismiss();
                        if (item2.listener != null) {
                            item2.listener.onClick(view);
                        }
                    }
                }).build())
                .addButton(new FreeDialogParam.Button.Builder(item3.btnStr).setClickListener(new FreeDialogParam.OnClickListener() {
                    @Override
                    public void onClick(FreeDialog freeDialog, View view) {
                        freeDialog.dismiss();
                        if (item3.listener != null) {
                            item3.listener.onClick(view);
                        }
                    }
                }).build());
        if (!activity.isFinishing()) {
            builder.build().show(activity.getSupportFragmentManager(), "");
        }
    }

    /**
     * The text is prefixed with three spaces and a drawable span covers only the first character.
     * For example, "Hi" becomes "   Hi": index 0 is drawn as the icon, and the next two spaces
     * separate it from the text.
     */
    public static CharSequence getRichText(Context context, String text, int imgAttrId) {
        SpannableString spannableString = new SpannableString("   " + text);
        DynamicDrawableSpan span = new DynamicDrawableSpan(DynamicDrawableSpan.ALIGN_BASELINE) {
            @Override
            public Drawable getDrawable() {
                // The drawable is looked up from the login theme each time the span asks for it.
                // The attribute must resolve to a drawable, because a null result is dereferenced
                // on the next line.
                Drawable drawable = getThemeDrawable(context, imgAttrId);
                // DynamicDrawableSpan measures and draws using the drawable's bounds, so they are
                // set to its intrinsic size. With empty bounds the icon would take no space.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                return drawable;
            }
        };
        spannableString.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    public static void startShakeAnim(View view, float x, Animator.AnimatorListener listener) {
        // The keyframes are absolute translationX values, not offsets from x. For x = 5 the view
        // goes 5 → 20 → 5 → -20 → 5. With x = 0 it swings 20 px each way.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", x, 20, x, -20, x);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(200);
        // A repeat count of 2 means three runs in all, about 600 ms at 200 ms each.
        animator.setRepeatCount(2);
        animator.start();
        // The listener is attached after start(); the end callback still reaches it when the
        // animation finishes.
        animator.addListener(listener);
    }

    /**
     * Does nothing if the view is null or no text adapter is configured for the messenger. The
     * logo is replaced only when the adapter returns a resource id other than 0.
     */
    public static void setHomeTopView(Context context, LoginTopInfoView loginTopInfoView, FragmentMessenger fragmentMessenger, LoginState loginState) {
        if (loginTopInfoView == null)
            return;
        LoginTextAdapter textAdapter = LoginPreferredConfig.getTextAdapter(fragmentMessenger);
        if (textAdapter == null)
            return;
        if (textAdapter.getHomeLogoResId(context) != 0)
            loginTopInfoView.setLogoImageId(textAdapter.getHomeLogoResId(context));

        String newUserTitle = textAdapter.getHomeNewUserTitle(context);
        String newUserSubTitle =  textAdapter.getHomeNewUserSubTitle(context);
        // The new-user pair is used only when both its title and subtitle are non-empty; if either
        // is empty, the code falls through to the phone-based texts.
        if(!TextUtils.isEmpty(newUserTitle)&&!TextUtils.isEmpty(newUserSubTitle)){
            loginTopInfoView.setTitle(newUserTitle);
            loginTopInfoView.setSubTitle(newUserSubTitle);
            ListenerManager.getResourceTrackListener(); //todo:在这收埋点

        }else {
            // Picks the new-phone or returning-phone texts from the LoginStore singleton. Each
            // field falls back on its own to the built-in string. For example, a new phone with
            // title "" and subtitle "X" shows login_unify_new_title over "X".
            if (LoginStore.getInstance().isNewPhone()) {
                String title = textAdapter.getHomeNewTitle(context);
                String subTitle = textAdapter.getHomeNewSubTitle(context);
                loginTopInfoView.setTitle(TextUtils.isEmpty(title) ? context.getResources().getString(R.string.login_unify_new_title) : title);
                loginTopInfoView.setSubTitle(TextUtils.isEmpty(subTitle) ? context.getResources().getString(R.string.login_unify_new_sub_title) : subTitle);
            } else {
                String title = textAdapter.getHomeOldTitle(context);
                String subTitle = textAdapter.getHomeOldSubTitle(context);
                loginTopInfoView.setTitle(TextUtils.isEmpty(title) ? context.getResources().getString(R.string.login_unify_old_title) : title);
                loginTopInfoView.setSubTitle(TextUtils.isEmpty(subTitle) ? context.getResources().getString(R.string.login_unify_old_sub_title) : subTitle);
            }
        }
    }

    /**
     * Resolves one attribute against the theme from LoginPreferredConfig rather than the context's
     * own theme. The array holds a single attribute, so its value is at index 0. The result is
     * null when the theme does not define the attribute.
     */
    public static Drawable getThemeDrawable(Context context, int attr) {
        int[] textSizeAttr = new int[]{attr};
        int indexOfAttrTextSize = 0;
        TypedArray a = context.obtainStyledAttributes(LoginPreferredConfig.getThemeResInt(), textSizeAttr);
        Drawable drawable = a.getDrawable(indexOfAttrTextSize);
        // The TypedArray is recycled as soon as the value is read, so it goes back to the
        // framework pool.
        a.recycle();
        return drawable;
    }

    /**
     * Resolves a color attribute the same way as getThemeDrawable. Color.BLACK is returned when
     * the login theme does not define the attribute, so callers always get a usable color.
     */
    public static int getThemeColor(Context context, int attr) {
        int[] colorAttr = new int[]{attr};
        int indexOfAttrTextSize = 0;
        TypedArray a = context.obtainStyledAttributes(LoginPreferredConfig.getThemeResInt(), colorAttr);
        int color = a.getColor(indexOfAttrTextSize, Color.BLACK);
        a.recycle();
        return color;
    }

    /**
     * Returns quietly on a null context; otherwise it hands the message to ToastHelper's warning
     * style.
     */
    public static void showShortWarning(Context context, String msg) {
        if (context == null)
            return;
        ToastHelper.showShortWaring(context, msg);
    }

    /**
     * Resource-id version of the warning toast. It resolves nothing itself and passes resId to
     * ToastHelper.
     */
    public static void showShortWarning(Context context, int resId) {
        if (context == null) {
            return;
        }
        ToastHelper.showShortWaring(context, resId);
    }

    /**
     * Success-style toast with the same null-context guard.
     */
    public static void showShortCompleted(Context context, String msg) {
        if (context == null)
            return;
        ToastHelper.showShortCompleted(context,msg);
    }

    /**
     * Error-style toast for a ready string. A null context is ignored rather than passed on.
     */
    public static void showShortError(Context context, String msg) {
        if (context == null)
            return;
        ToastHelper.showShortError(context,msg);
    }

    /**
     * Resource-id version of the error toast, with the same guard.
     */
    public static void showShortError(Context context, int resId) {
        if (context == null) {
            return;
        }
        ToastHelper.showShortError(context,resId);
    }

}
