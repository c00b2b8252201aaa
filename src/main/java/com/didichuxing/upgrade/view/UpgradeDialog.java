/*
 * Built-in upgrade prompt that shows a title, up to three message lines and a confirm button, then
 * swaps that button for a progress bar and later an install button as a download advances.
 * DialogHelper drives it through the IUpgradeDialog methods: onInit must come before onShow,
 * because the views are built in onCreate during the first show and read the stored response.
 * Clicks and dismissals are reported to the bound DialogListener, and a forced update hides the
 * ignore button and blocks cancelling with the back key.
 */
package com.didichuxing.upgrade.view;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.didichuxing.upgrade.R;
import com.didichuxing.upgrade.bean.UpdateResponse;
import com.didichuxing.upgrade.sdk.UpgradeConfig;
import com.didichuxing.upgrade.util.FileUtils;
import com.didichuxing.upgrade.util.SystemUtil;

/**
 * 升级版本展示时的提示框
 */
public class UpgradeDialog extends Dialog implements IUpgradeDialog {
    /**
     * Checked before showing and used to load strings; onHide sets it to null.
     */
    private Context mContext;
    private UpdateResponse mUpdateResponse;
    private TextView titleTextView;
    private LinearLayout contentRoot;
    private ImageView cancelButton;
    private Button forceConfirmButton;

    private FrameLayout progressRoot;
    private TextView progressTextView;
    private ProgressBar downloadProgress;

    private DialogListener dialogListener;

    public interface DialogListener {

        void onClickConfirm(UpdateResponse response);

        void onClickIgnore();

        void onShow();

        void onDismiss();
    }

    public UpgradeDialog(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature has to be requested before the content view is set, which is why it
        // comes first.
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_mas_upgrade_dialog);

        // Touching outside never closes the prompt; only the back key, when cancelable, or the
        // buttons do.
        setCanceledOnTouchOutside(false);

        initViews();
    }

    @Override
    public void onInit(UpdateResponse response) {
        mUpdateResponse = response;
        // A forced update cannot be cancelled with the back key.
        setCancelable(!mUpdateResponse.isForce);
    }

    @Override
    public void onShow() {
        // Without a live Activity window, showing is skipped silently.
        if (mContext == null) {
            return;
        }
        if (mContext instanceof Application) {
            return;
        }
        if (mContext instanceof Activity) {
            if (((Activity) mContext).isFinishing()) {
                return;
            }
        }
        show();
    }

    @Override
    public boolean isDialogShowing() {
        return isShowing();
    }

    @Override
    public void onBindListener(DialogListener listener) {
        dialogListener = listener;
    }

    @Override
    public void onHide() {
        // 主动关闭弹窗
        this.dismiss();
        // After dismissing, this dialog no longer holds a reference to the Activity.
        if (mContext != null) {
            mContext = null;
        }
    }

    @Override
    public void onProgress(int percent) {
        // The progress area replaces the confirm button even for an out-of-range percent; only the
        // text and bar updates are skipped for values outside 0 to 100.
        progressRoot.setVisibility(View.VISIBLE);
        forceConfirmButton.setVisibility(View.GONE);
        if (percent < 0 || percent > 100) {
            return;
        }
        // For 45 the format argument is "45%", which is inserted into the download_progress_tv
        // string.
        String progressText = mContext.getString(R.string.download_progress_tv, percent + "%");
        progressTextView.setText(progressText);
        downloadProgress.setProgress(percent);
    }

    @Override
    public void showInstallBtn(boolean isForce, final String oldPath) {
        // For a forced update, or when the progress bar setting is on, the dialog stays open after
        // install is tapped so the user can tap again; otherwise the tap also dismisses it.
        if (isForce || UpgradeConfig.isShowUpgradeDialogBarProgress) {
            // 强制升级或展示进度条时，隐藏进度，展示安装按钮，点击后不关闭弹窗
            progressRoot.setVisibility(View.GONE);
            forceConfirmButton.setVisibility(View.VISIBLE);
            forceConfirmButton.setText(mContext.getString(R.string.go_to_install));
            forceConfirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FileUtils.installApk(mContext, oldPath);
                }
            });
        } else {
            // 非强制升级时，隐藏进度，展示安装按钮，点击后关闭弹窗
            progressRoot.setVisibility(View.GONE);
            forceConfirmButton.setVisibility(View.VISIBLE);
            forceConfirmButton.setText(mContext.getString(R.string.go_to_install));
            forceConfirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FileUtils.installApk(mContext, oldPath);
                    // 主动关闭弹窗
                    UpgradeDialog.this.dismiss();
                }
            });
        }
    }

    @Override
    public void show() {
        super.show();

        Window window = getWindow();
        if (window != null) {
            // The width rate is clamped and written back to the config: 0 or less becomes 0.712,
            // and 0.88 or more becomes 0.88. On a 1080-pixel-wide screen that gives 768 or 950
            // pixels.
            if (UpgradeConfig.defaultDialogWidthRate <= 0) {
                UpgradeConfig.defaultDialogWidthRate = 0.712;
            } else if (UpgradeConfig.defaultDialogWidthRate >= 0.88) {
                UpgradeConfig.defaultDialogWidthRate = 0.88;
            }

            window.setLayout((int) (SystemUtil.getScreenWidth() * UpgradeConfig.defaultDialogWidthRate), WindowManager.LayoutParams.WRAP_CONTENT);
            WindowManager.LayoutParams windowParams = window.getAttributes();
            // 设置背景昏暗度
            windowParams.dimAmount = 0.4f;
            // Dims the screen behind the dialog to 40 percent; the transparent background lets the
            // layout's own shape show.
            windowParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            window.setAttributes(windowParams);

            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
        // The listener's onShow fires on each call to show, including the call from onShow.
        if (dialogListener != null) {
            dialogListener.onShow();
        }
    }

    /**
     * Runs once from onCreate, so mUpdateResponse must already be set by onInit or the first
     * lookup fails.
     */
    private void initViews() {
        titleTextView = findViewById(R.id.tv_upgrade_title);
        titleTextView.setText(mUpdateResponse.updateTitle);

        contentRoot = findViewById(R.id.ll_msg_root);
        setUpgradeContent(contentRoot, mUpdateResponse.updateDesc);

        cancelButton = findViewById(R.id.iv_upgrade_btn_ignore);
        cancelButton.setVisibility(mUpdateResponse.isForce ? View.GONE : View.VISIBLE);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogListener != null) {
                    dialogListener.onClickIgnore();
                }
                // 主动关闭弹窗
                onHide();
            }
        });

        forceConfirmButton = findViewById(R.id.btn_upgrade_one_btn);
        forceConfirmButton.setVisibility(View.VISIBLE);
        forceConfirmButton.setText(mUpdateResponse.updateBtn);
        forceConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogListener != null) {
                    dialogListener.onClickConfirm(mUpdateResponse);
                }
                // The dialog stays open for forced updates or when progress is shown inside it, so
                // onProgress and showInstallBtn still have a visible dialog to update.
                if (!mUpdateResponse.isForce && !UpgradeConfig.isShowUpgradeDialogBarProgress) {
                    // 主动关闭弹窗
                    onHide();
                }
            }
        });

        progressRoot = findViewById(R.id.fl_progress);
        progressRoot.setVisibility(View.GONE);
        progressTextView = findViewById(R.id.tv_progress);
        downloadProgress = findViewById(R.id.pb_progress);
    }

    @Override
    public void dismiss() {
        // Both this and hide notify onDismiss, and onHide goes through here, so the ignore click
        // and a closing confirm click also report a dismiss.
        super.dismiss();
        if (this.dialogListener != null) {
            this.dialogListener.onDismiss();
        }
    }

    /**
     * onDismiss is sent from both hide() and dismiss().
     */
    @Override
    public void hide() {
        super.hide();
        if (this.dialogListener != null) {
            this.dialogListener.onDismiss();
        }
    }

    /**
     * 设置升级提示栏内容
     */
    private void setUpgradeContent(ViewGroup rootLayout, String content) {
        if (rootLayout == null || TextUtils.isEmpty(content)) {
            return;
        }

        // The regex [|] matches a literal pipe, so "a|b|c|d" gives four parts, of which only a, b
        // and c are added; split drops trailing empty parts.
        String[] spitConetntArray = content.split("[|]");
        // 最多展示3条，超出的部分不显示
        for (int i = 0, count = spitConetntArray.length; i < count; i++) {
            if (i > 2) {
                break;
            }
            View contentItem = LayoutInflater.from(rootLayout.getContext()).inflate(R.layout.layout_mas_upgrade_msg_item, null);
            TextView contentTextView = contentItem.findViewById(R.id.tv_upgrade_msg);
            contentTextView.setText(spitConetntArray[i]);
            rootLayout.addView(contentItem);
        }
    }
}
