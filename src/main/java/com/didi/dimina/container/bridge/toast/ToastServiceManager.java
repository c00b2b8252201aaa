/*
 * Shows custom centered toasts whose visible time is set by the caller rather than by the fixed
 * Toast lengths. showToast stores the type, content and duration, then starts a Timer that asks a
 * main-thread Handler to rebuild and show a fresh Toast every three seconds. A delayed hide
 * message cancels both the toast and the timer. All Toast and view work goes through that Handler,
 * so it runs on the main looper, while the Timer only posts messages from its own thread. Calling
 * showToast again first tears down the previous cycle.
 */
package com.didi.dimina.container.bridge.toast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.didi.dimina.container.DMMina;
import com.didi.dimina.container.R;

import java.util.Timer;
import java.util.TimerTask;

public class ToastServiceManager {

    private final DMMina dmMina;
    private Toast mToast;
    /**
     * Drives the repeated re-show and is replaced on every showToast call.
     */
    private Timer mTimer;
    /**
     * The type, duration and content are read by the Handler on the main thread each time it
     * rebuilds the toast.
     */
    private ToastType mType;
    private int mDuration;
    private CharSequence mContent;

    public ToastServiceManager(DMMina dmMina) {
        this.dmMina = dmMina;
    }

    // 每隔3秒重新创建并显示 Toast 以延长显示时间，到达 duration 后隐藏
    public void showToast(final ToastType type, final CharSequence content, final int duration) {
        clean();
        this.mType = type;
        this.mDuration = duration;
        // Negative durations are clamped to 0, so the hide message is posted with no delay.
        if (mDuration < 0) {
            mDuration = 0;
        }
        this.mContent = content;
        // The first show fires immediately, then every 3000 ms. For example, a duration of 7000
        // shows at 0, 3000 and 6000 ms and hides at 7000 ms.
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(0);
            }
        }, 0, 3000);
        handler.sendEmptyMessageDelayed(1, mDuration);
    }

    private void clean() {
        // Dropping a pending hide keeps an earlier call's timer from ending a newly started toast
        // early.
        handler.removeMessages(1);
        if (mToast != null) {
            mToast.cancel();
            mToast = null;
        }
        if (mTimer != null) {
            mTimer.cancel();
            mTimer.purge();
        }
    }

    public void hideToast() {
        // Hiding is routed through the Handler so cleanup runs on the main thread, in order with
        // any queued show messages.
        handler.sendEmptyMessage(1);
    }


    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:    //hide
                    clean();
                    break;
                case 0:    //show
                    try {
                        // Each tick creates a new Toast and overwrites mToast, so clean only
                        // cancels the most recent one.
                        mToast = makeToast(mType, mContent);
                        mToast.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }

        }
    };

    private Toast makeToast(ToastType type, CharSequence content) {
        View toastView = makeToastView(dmMina.getActivity(), type, content);
        return createToast(dmMina.getActivity(), toastView);
    }

    private Toast createToast(Context context, View toastView) {
        Toast toast = new Toast(context);
        // LENGTH_LONG outlasts the three-second re-show interval, so consecutive toasts overlap
        // and the message stays on screen without gaps.
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(toastView);
        toast.setGravity(Gravity.CENTER, 0, 0);
        return toast;
    }

    private View makeToastView(Context context, ToastType type, CharSequence content) {
        View view = LayoutInflater.from(context).inflate(R.layout.dimina_toast_view, null);
        ImageView icon = view.findViewById(R.id.icon);
        View progressBar = view.findViewById(R.id.progress_bar);
        // ERROR and SUCCESS show an icon and leave the progress bar at its layout default. LOADING
        // hides the icon and shows the bar, and any other type hides both.
        switch (type) {
            case ERROR:
                icon.setVisibility(View.VISIBLE);
                icon.setImageResource(R.drawable.dimina_toast_notice);
                break;
            case SUCCESS:
                icon.setVisibility(View.VISIBLE);
                icon.setImageResource(R.drawable.dimina_toast_success);
                break;
            case LOADING:
                icon.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                break;
            default:
                icon.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                break;
        }
        TextView textView = view.findViewById(R.id.text);
        textView.setText(content);
        return view;
    }

}
