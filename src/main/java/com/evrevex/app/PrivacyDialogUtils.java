/*
 * Builds and shows a custom privacy-consent dialog from a layout. It wires the agree and exit
 * buttons to a caller listener and adds an optional tappable policy link that opens
 * PrivacyWebViewActivity. The dialog lives in a static field, so dismissDialog, which runs after
 * either button, can close it. Each call to showPrivacyDialog overwrites that field.
 */
package com.evrevex.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.staff.zuche.saas.R;

/**
 * 隐私协议对话框工具类
 *
 */
public class PrivacyDialogUtils {

    /**
     * Set by showPrivacyDialog and cleared by dismissDialog once a showing dialog is dismissed.
     */
    private static AlertDialog dialog;

    /**
     * clickPositive answers the agree button and clickNegative the exit button. Each is followed
     * by dismissing the dialog.
     */
    public interface AlertDialogBtnClickListener {
        void clickPositive();
        void clickNegative();
    }

    /**
     * 显示定制化启动页隐私弹窗
     *
     * @param activity
     * @param title 弹窗标题
     * @param message 弹窗内容
     * @param positive
     * @param negative
     * @param cancelOnTouchOutside
     * @param cancelable
     * @param btnClickListener
     * @param privacyPolicyTitle
     * @param privacyPolicyUrl
     * @param reserved 未使用
     * @param privacyPolicyInsideApp
     */
    public static void showPrivacyDialog(final Activity activity, String title, String message,
                                         String positive, String negative,
                                         boolean cancelOnTouchOutside, boolean cancelable,
                                         final AlertDialogBtnClickListener btnClickListener,
                                         String privacyPolicyTitle, String privacyPolicyUrl,
                                         String reserved, boolean privacyPolicyInsideApp) {

        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_custom_splash, null);

        TextView alertTitle = (TextView) view.findViewById(R.id.dialog_title);
        TextView alertMessage = (TextView) view.findViewById(R.id.dialog_message);
        TextView btnConfirm = (TextView) view.findViewById(R.id.btn_confirm);
        TextView btnCancel = (TextView) view.findViewById(R.id.btn_exit);
        final TextView txtView = (TextView) view.findViewById(R.id.dialog_login_legal_link);
        TextView infoView = (TextView) view.findViewById(R.id.dialog_login_notice_link);
        View divideBtn = view.findViewById(R.id.divide_btn);
        View roadLine=view.findViewById(R.id.driver_line);
        Button btnDriver=(Button) view.findViewById(R.id.btn_agree);
        LinearLayout lytBottom=(LinearLayout) view.findViewById(R.id.ll_bottom_actions);

        // Hides the line and bottom action row and shows the standalone agree button, so the
        // positive label goes on btnDriver.
        roadLine.setVisibility(View.GONE);
        lytBottom.setVisibility(View.GONE);
        btnDriver.setVisibility(View.VISIBLE);

        alertTitle.setTextColor(ContextCompat.getColor(activity, R.color.black));
        alertMessage.setTextColor(ContextCompat.getColor(activity, R.color.black));

        infoView.setTextColor(ContextCompat.getColor(activity, R.color.pulsar_theme));
        alertTitle.setText(title);
        alertMessage.setText(message);
        // A null label hides its button and the divider. For example, a null negative leaves only
        // the agree button.
        if (positive != null) {
            btnDriver.setText(positive);
        } else {
            btnDriver.setVisibility(View.GONE);
            divideBtn.setVisibility(View.GONE);
        }
        if (negative != null) {
            btnCancel.setText(negative);
        } else {
            btnCancel.setVisibility(View.GONE);
            divideBtn.setVisibility(View.GONE);
        }
        // With a null title the link view keeps its layout default. LinkMovementMethod is what
        // lets taps reach the ClickableSpan.
        if (privacyPolicyTitle != null) {
            txtView.setText(getPrivacyEntrySpan(activity, privacyPolicyTitle, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startWebViewActivity(activity, privacyPolicyUrl, privacyPolicyInsideApp);
                }
            }));
            txtView.setVisibility(View.VISIBLE);
            txtView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        // The listener runs before dismissal, so btnClickListener must be non-null once either
        // button can be tapped.
        btnDriver.setOnClickListener(v -> {
            btnClickListener.clickPositive();
            dismissDialog();
        });
        btnCancel.setOnClickListener(v -> {
            btnClickListener.clickNegative();
            dismissDialog();
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(view);
        builder.setCancelable(cancelable);
        dialog = builder.create();
        // A transparent window background lets the inflated layout supply the dialog's visible
        // background.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        dialog.show();
        Window dlgWindow = dialog.getWindow();
        WindowManager.LayoutParams params = dlgWindow.getAttributes();
        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        // Width is 75% of the screen width, truncated. For example, 1080 px gives 810 px; height
        // is left as the window had it.
        params.width = (int) (displayMetrics.widthPixels * 0.75);

        dlgWindow.setAttributes(params);
    }

    /**
     * 对话框取消显示
     */
    public static void dismissDialog() {
        // Acts only while the dialog is showing. A dialog that is already hidden keeps its
        // reference.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Either value of privacyPolicyInsideApp opens the URL in PrivacyWebViewActivity, which
     * ignores an empty URL.
     */
    private static void startWebViewActivity(Activity activity, String url, boolean privacyPolicyInsideApp) {
        if (privacyPolicyInsideApp) {
            PrivacyWebViewActivity.startWebPage(activity, url);
        } else {
            PrivacyWebViewActivity.startWebPage(activity, url);
        }
    }


    /**
     * 生成隐私协议入口的可点击文本，标题为空时使用默认文案
     *
     * @param activity
     * @param privacyPolicyTitle
     * @param listener
     * @return
     */
    private static SpannableString getPrivacyEntrySpan(final Activity activity,
                                                       String privacyPolicyTitle,
                                                       final View.OnClickListener listener) {
        // The fallback string is used only for a null title. showPrivacyDialog calls this only
        // with a non-null title.
        Context context = activity;
        String entrySpan = privacyPolicyTitle;
        if (entrySpan == null) {
            entrySpan = activity.getResources().getString(R.string.pulsar_app_launch_deal);
        }

        SpannableString string = new SpannableString("" + entrySpan);
        int length = 0;

        // Both spans cover the whole text, from 0 to its length; for example, a 6-character title
        // gives 0 to 6. Flag 17 equals Spanned.SPAN_INCLUSIVE_EXCLUSIVE.
        string.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                listener.onClick(widget);
            }
        }, length, entrySpan.length() + length, 17);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.pulsar_theme));
        string.setSpan(foregroundColorSpan, length, entrySpan.length() + length, 17);
        return string;
    }
}
