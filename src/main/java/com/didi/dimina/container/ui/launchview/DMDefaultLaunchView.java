/*
 * A launch screen that inflates its layout, then sets up a refresh button for the failed-load
 * state from the DMMina's LaunchFailConfig. One flag in that config picks either the head or the
 * tail button, and a single setup call shows at most one of them. A positive cooldown in the
 * config starts a countdown that shows the remaining seconds on the button and then restores a
 * default label and makes it clickable. A click disables the button and brings the init layout
 * back in place of the fail layout, and the stored timer is cancelled when the view leaves its
 * window.
 */
package com.didi.dimina.container.ui.launchview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.didi.dimina.container.DMConfig;
import com.didi.dimina.container.DMMina;
import com.didi.dimina.container.R;
import com.didi.dimina.container.util.LogUtil;

import java.util.Locale;

@SuppressLint("ViewConstructor")
public class DMDefaultLaunchView extends DMBaseLaunchView {
    private static final String TAG = DMDefaultLaunchView.class.getSimpleName();
    private final DMMina mDmMina;
    /**
     * Holds the last countdown started by either button setup, and it is cancelled on detach.
     */
    private CountDownTimer mCounterTimer;

    public DMDefaultLaunchView(Context context, DMMina dmMina) {
        super(context, dmMina);
        this.mDmMina = dmMina;
        LogUtil.iRelease(TAG, "调用加载页面构造函数");
        // Runs only after mDmMina is assigned, since initFailView reads it.
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.dimina_default_launch_view, this, true);
        initFailView(mDmMina);
    }


    /***
     * 适用于加载失败时，界面重置
     */
    public void initFailView(DMMina dmMina) {
        // A missing DMMina or config leaves the view exactly as inflated.
        if (dmMina == null) return;
        if (dmMina.getConfig() == null) return;
        // An entry path such as "/subpackages/a/index" returns here before any button setup or
        // reset, while "/pages/index" goes on.
        if (dmMina.getConfig().getLaunchConfig() != null && dmMina.getConfig().getLaunchConfig().getEntryPath() != null
                && dmMina.getConfig().getLaunchConfig().getEntryPath().startsWith("/subpackages")) {
            return;
        }
        // The fail config decides which refresh button is set up.
        DMConfig.LaunchFailConfig launchFailConfig = dmMina.getConfig().getLaunchFailConfig();
        // Both setters test isRefreshBtnAlwaysShowHead: the head setter acts when it is true and
        // the tail setter when it is false.
        setHeadBtn(launchFailConfig);
        setTailBtn(launchFailConfig);
        // Hides the fail layout and shows the init layout.
        resetView();
    }



    private static void onExitClick(DMMina dmMina, View view) {
        dmMina.markExitInDMMinaLaunch();
        dmMina.checkAndDoExitInMiniLaunch();
    }

    private void setHeadBtn(DMConfig.LaunchFailConfig launchFailConfig) {
        // A null config, a hidden refresh button or a tail-only setting leaves this button as the
        // layout defines it.
        Button headBtn = findViewById(R.id.loading_fail_head_btn);
        if (launchFailConfig==null) return;
        boolean show = launchFailConfig.isShowRefreshBtn();
        if (!show) return;
        boolean head = launchFailConfig.isRefreshBtnAlwaysShowHead();
        if (!head) return;
        headBtn.setText(launchFailConfig.getRefreshBtnTxt());
        headBtn.setOnClickListener(v -> {
            // Only the countdown's onFinish makes the button clickable again.
            v.setClickable(false);
            onHeadBtnClick(launchFailConfig,v);
        });
        headBtn.setVisibility(View.VISIBLE);
        //添加冷却时间
        if(launchFailConfig.getRefreshBtnSec()>0){
            // The timer runs for refreshBtnSec seconds and ticks every second, so a value of 3
            // gives a 3000 ms timer.
            mCounterTimer = new CountDownTimer(launchFailConfig.getRefreshBtnSec()*1000,1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    //点击后倒计时
                    long second = Math.round(millisUntilFinished/1000.0);
                    // For example, 2400 ms rounds to 2, which is not exactly 2000, so the button
                    // shows "3s"; only an exact multiple such as 2000 ms shows "2s".
                    headBtn.setText((second*1000==millisUntilFinished)
                            ?String.format(Locale.getDefault(), "%ds", second)
                            :String.format(Locale.getDefault(), "%ds", second+1));
                }
                @Override
                public void onFinish() {
                    //设置可以点击
                    headBtn.setText(R.string.loading_refresh_btn_txt);
                    headBtn.setClickable(true);
                }
            };
            // The countdown starts as soon as the button is set up, not on a click.
            mCounterTimer.start();
        }
    }


    /**
     * Both arguments go unused; the click only swaps the fail layout for the init layout.
     */
    private void onHeadBtnClick(DMConfig.LaunchFailConfig launchFailConfig, View v) {
        resetView();

    }

    private void setTailBtn(DMConfig.LaunchFailConfig launchFailConfig) {
        // Mirrors setHeadBtn but gets past its checks only when isRefreshBtnAlwaysShowHead is
        // false.
        Button tailBtn = findViewById(R.id.loading_fail_tail_btn);
        if (launchFailConfig==null) return;
        boolean show = launchFailConfig.isShowRefreshBtn();
        if (!show) return;
        boolean head = launchFailConfig.isRefreshBtnAlwaysShowHead();
        if (head) return;
        tailBtn.setText(launchFailConfig.getRefreshBtnTxt());
        tailBtn.setOnClickListener(v -> {
            v.setClickable(false);
            onTailBtnClick(launchFailConfig, v);
        });
        tailBtn.setVisibility(View.VISIBLE);
        //添加冷却时间
        if(launchFailConfig.getRefreshBtnSec()>0){
            // Shares mCounterTimer with the head button; for a given config only one setter
            // reaches this point.
            mCounterTimer = new CountDownTimer(launchFailConfig.getRefreshBtnSec()*1000,1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    //点击后倒计时
                    long second = Math.round(millisUntilFinished/1000.0);
                    tailBtn.setText((second*1000==millisUntilFinished)
                            ?String.format(Locale.getDefault(), "%ds", second)
                            :String.format(Locale.getDefault(), "%ds", second+1));
                }
                @Override
                public void onFinish() {
                    //设置可以点击
                    tailBtn.setText(R.string.loading_refresh_btn_txt);
                    tailBtn.setClickable(true);
                }
            };
            mCounterTimer.start();
        }
    }

    private void onTailBtnClick(DMConfig.LaunchFailConfig launchFailConfig, View v) {
        resetView();

    }
    private void resetView(){
        findViewById(R.id.loading_fail_layout).setVisibility(View.GONE);
        findViewById(R.id.loading_init_layout).setVisibility(View.VISIBLE);
    }
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LogUtil.iRelease(TAG, "loading 视图被移除");
        // The field stays null when no button setup started a countdown; cancelling stops further
        // onTick and onFinish calls on a detached button.
        if (mCounterTimer != null) {
            LogUtil.iRelease(TAG, "取消倒计时");
            mCounterTimer.cancel();
        }
    }

}
