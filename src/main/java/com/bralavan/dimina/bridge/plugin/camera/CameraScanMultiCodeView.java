/*
 * Hosts a multi-code scanner surface inside a FrameLayout and forwards each decoded code to the
 * page's web view as a "bindscancode" message. The view is built lazily: the constructor only
 * stores the activity, the page and a main-thread handler, and startPreView inflates the layout,
 * configures the scanner and resumes it. After each successful scan the callback posts a restart,
 * so decoding continues until stop or the host's ON_DESTROY. The host lifecycle observer passes
 * resume and pause on to the scanner, and setFlash, stop and getView expect initView to have run
 * first.
 */
package com.bralavan.dimina.bridge.plugin.camera;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.didi.dimina.container.messager.MessageWrapperBuilder;
import com.didi.dimina.container.page.DMPage;
import com.didi.dimina.container.util.JSONUtil;
import com.didi.multicode.camera.CameraManager;
import com.didi.multicode.model.MNScanConfig;
import com.didi.multicode.other.OnScanCallback;
import com.didi.multicode.view.ScanSurfaceView;
import com.bralavan.dimina.plugin.bridge.camera.R;

import org.json.JSONObject;

@SuppressLint("ViewConstructor")
public class CameraScanMultiCodeView extends FrameLayout implements CameraInterface, LifecycleEventObserver {

    /**
     * Colour strings for the scan config; initView reads only the line, background and
     * result-point values.
     */
    private String colorText = "#22CE6B";
    private String colorLine = "#22CE6B";
    private String colorBackground = "#22FF0000";
    private String colorStatusBar = "#00000000";
    private String colorResultPoint = "#CC22CE6B";
    private String colorResultPointStroke = "#FFFFFFFF";

    /**
     * Null until initView inflates the layout; the lifecycle handler checks for null, while
     * setFlash and stop expect it to be set.
     */
    ScanSurfaceView mBarCodeView;

    Activity mActivity;

    /**
     * Component id sent back in every scan message; an unset or empty id is sent as "".
     */
    private String mCompId;

    private CameraManager mCaptureManager;

    private final DMPage mPage;

    /**
     * Bound to the main looper, so scan restarts run on the UI thread whichever thread delivers
     * the scan callback.
     */
    private final Handler mHandler;



    public CameraScanMultiCodeView(Context context, Activity activity, DMPage page) {
        super(context);
        this.mActivity = activity;
        this.mPage = page;
        mHandler = new Handler(Looper.getMainLooper());
    }
    /**
     * Registers this view as an observer of the page host's lifecycle, inflates the scanner layout
     * into this FrameLayout, then installs the callback and the config.
     */
    public void initView(Context context) {
        mPage.getHost().getLifecycle().addObserver(this);
        View layout = LayoutInflater.from(context).inflate(R.layout.dimina_camera_scan_multi_code_view, this);
        mBarCodeView = layout.findViewById(R.id.bv_scanner_container);
        mBarCodeView.init(mActivity);

        mBarCodeView.setOnScanCallback(new OnScanCallback() {
            @Override
            public void onScanSuccess(String result, Bitmap bitmap) {
                // The result is reported first, and only then is the next scan scheduled.
                onBarCodeResultGot(result);
                // With a bitmap the restart waits 500 ms; without one it is queued with no delay.
                // For example, a result that comes with a frame bitmap resumes scanning half a
                // second later.
                long delay = 0;
                if (bitmap != null) {
                    delay = 500;
                }
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mBarCodeView.restartScan();
                    }
                }, delay);
            }

            @Override
            public void onFail(String msg) {

            }

            @Override
            public void onStopScan() {

            }

            @Override
            public void onRestartScan() {

            }
        });
        // Full-screen multi-code scanning with result points drawn; the album, light and zoom
        // controls are hidden while zoom support stays on.
        MNScanConfig scanConfig = new MNScanConfig.Builder()
                .isShowVibrate(true)//扫描成功后是否震动
                .isShowBeep(true) //扫描成功后是否响铃
                .isShowPhotoAlbum(false)//是否显示相册
                .isShowLightController(false)//是否显示开灯控件
                .setScanColor(colorLine)
                .setSupportZoom(true)//支持缩放
                .isShowZoomController(false)//显示缩放控件
                .setLaserStyle(MNScanConfig.LaserStyle.Line)
                .setBgColor(colorBackground)
                .setFullScreenScan(true)
                .isShowResultPoint(true)
                .setResultPointConfigs(36, 12, 3, colorResultPointStroke, colorResultPoint)
                .setSupportMultiQRCode(true)
                .builder();
        mBarCodeView.setScanConfig(scanConfig);
    }

    @Override
    public void startPreView() {
        // The layout and the scanner are built here, so this must be the first call made on the
        // view.
        initView(mActivity);
        mBarCodeView.onResume();
    }

    @Override
    public void setFlash(int flash) {
        // Values 1 and 2 turn the light on; 0 or any other value turns it off.
        if (flash == 1 || flash == 2) {
            mBarCodeView.getCameraManager().openLight();
        } else {
            mBarCodeView.getCameraManager().offLight();
        }
    }

    @Override
    public void setFacing(int facing) {
    }

    @Override
    public void stop() {
        // Scanning is stopped before the scanner is destroyed.
        mBarCodeView.stopScan();
        mBarCodeView.onDestroy();
    }

    public void setComponentId(String id) {
        mCompId = id;
    }

    /**
     * Returns the inner scanner view, not this FrameLayout, and null before startPreView.
     */
    public View getView() {
        return mBarCodeView;
    }

    /**
     * Builds a JSON object of {id, result} and sends it to the page's web view, tagged with the
     * page's navigator index and web view id.
     */
    private void onBarCodeResultGot(String code){
        JSONObject result = new JSONObject();
        JSONUtil.put(result, "id", TextUtils.isEmpty(mCompId)?"":mCompId);
        JSONUtil.put(result, "result", code);
        mPage.getDMMina().getMessageTransfer().sendMessageToWebView(
                mPage.getWebViewContainer().getWebView(),
                "bindscancode", new MessageWrapperBuilder()
                        .data(result)
                        .stackId(mPage.getNavigator().getIndex())
                        .webViewId(mPage.getWebViewId())
                        .build()
        );
    }


    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        // Only resume, pause and destroy are acted on. Each one checks for a scanner, because the
        // host can change state before startPreView builds it.
        if (event == Lifecycle.Event.ON_CREATE || event == Lifecycle.Event.ON_START) {

        } else if (event == Lifecycle.Event.ON_RESUME) {
            if (mBarCodeView != null) {
                mBarCodeView.onResume();
            }
        } else if (event == Lifecycle.Event.ON_PAUSE) {
            if (mBarCodeView != null) {
                mBarCodeView.onPause();
            }
        } else if (event == Lifecycle.Event.ON_STOP) {

        } else if (event == Lifecycle.Event.ON_DESTROY) {
            if (mBarCodeView != null) {
                // Same order as stop: scanning ends before the scanner view is destroyed.
                mBarCodeView.stopScan();
                mBarCodeView.onDestroy();
            }
        }
    }
}
