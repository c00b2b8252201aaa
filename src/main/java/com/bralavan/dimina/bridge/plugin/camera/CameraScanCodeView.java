/*
 * A FrameLayout that hosts a DecoratedBarcodeView for continuous scanning. Each decoded text is
 * sent to the page's WebView as a "bindscancode" message carrying the component id. startPreView
 * inflates the layout and builds the CaptureManager, so setFlash, stop and getView depend on it
 * having run first. A camera error schedules a retry of CaptureManager.onResume on a main-thread
 * Handler after 2 seconds, and stop cancels pending retries before destroying the manager.
 */
package com.bralavan.dimina.bridge.plugin.camera;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.didi.dimina.container.messager.MessageWrapperBuilder;
import com.didi.dimina.container.page.DMPage;
import com.didi.dimina.container.util.JSONUtil;
import com.didi.dqr.ResultPoint;
import com.didi.zxing.barcodescanner.BarcodeCallback;
import com.didi.zxing.barcodescanner.BarcodeResult;
import com.didi.zxing.barcodescanner.CameraPreview;
import com.didi.zxing.barcodescanner.CaptureManager;
import com.didi.zxing.barcodescanner.DecoratedBarcodeView;
import com.bralavan.dimina.plugin.bridge.camera.R;

import java.util.List;

import org.json.JSONObject;

@SuppressLint("ViewConstructor")
public class CameraScanCodeView extends FrameLayout implements CameraInterface {
    private CaptureManager mCaptureManager;
    DecoratedBarcodeView mBarCodeView;
    Activity mActivity;
    private String mCompId;
    private final DMPage mPage;
    /**
     * Posts only the delayed camera retries; stop clears it.
     */
    private final Handler mHandler;

    public CameraScanCodeView(Context context, Activity activity, DMPage page) {
        super(context);
        mActivity = activity;
        mPage = page;
        mHandler = new Handler(Looper.getMainLooper());
    }

    public void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dimina_camera_scan_code_view, this);
        mBarCodeView = view.findViewById(R.id.bv_scanner_container);
        // Restricts decoding to QR, Code 128, EAN-13, EAN-8 and ITF.
        mBarCodeView.getBarcodeView().setDecodeFormats("QR_CODE,CODE_128,EAN_13,EAN_8,ITF");
    }

    private void initCapture() {
        mCaptureManager = new CaptureManager(mActivity, mBarCodeView);
        // Continuous decoding keeps delivering results after each hit instead of stopping at the
        // first one.
        mCaptureManager.decodeContinuous(new BarcodeCallback() {
            @Override
            public void barcodeResult(BarcodeResult barcodeResult) {
                onBarCodeResultGot(barcodeResult);
            }

            public void possibleResultPoints(List<ResultPoint> resultPoints) {

            }
        });
        mCaptureManager.addStateListener(new CameraPreview.StateListener() {
            @Override
            public void previewSized() {

            }

            @Override
            public void previewStarted() {

            }

            @Override
            public void previewStopped() {

            }

            @Override
            public void cameraError(Exception error) {
                // Retries the camera 2000 ms after an error; the pending retry is dropped by stop.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mCaptureManager.onResume();
                    }
                }, 2000);
                error.printStackTrace();
            }

            @Override
            public void cameraClosed() {

            }
        });
        // Starts the camera and decoding right after the listeners are attached.
        mCaptureManager.onResume();
    }


    @Override
    public void setFacing(int mode) {
    }

    @Override
    public void startPreView() {
        // Inflates with the Activity as context, not the context passed to the constructor.
        initView(mActivity);
        initCapture();
    }

    @Override
    public void setFlash(int flash) {
        // 1: on, 2: torch
        if (flash == 1 || flash == 2) {
            // Codes 1 (on) and 2 (torch) both light the torch; 0 (off) and 3 (auto) turn it off.
            mBarCodeView.setTorchOn();
        } else {
            mBarCodeView.setTorchOff();
        }
    }

    public void stop() {
        // A null token removes every pending retry, so none can resume the capture manager after
        // it is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        mCaptureManager.onDestroy();
    }

    public View getView() {
        // Returns the barcode view rather than this frame, so CameraComponent.onDestroyed detaches
        // that view from its own parent.
        return mBarCodeView;
    }


    @Override
    public void setComponentId(String id) {
        mCompId = id;
    }

    private void onBarCodeResultGot(BarcodeResult barcodeResult) {
        String result = barcodeResult.getText();
        JSONObject object = new JSONObject();
        // An unset id is sent as an empty string.
        JSONUtil.put(object, "id", (TextUtils.isEmpty(mCompId) ? "" : mCompId));
        JSONUtil.put(object, "result", result);
        // stackId and webViewId come from this page's navigator and WebView, so the message
        // reaches the page that owns the component.
        mPage.getDMMina().getMessageTransfer().sendMessageToWebView(
                mPage.getWebViewContainer().getWebView(), "bindscancode",
                new MessageWrapperBuilder()
                        .data(object)
                        .stackId(mPage.getNavigator().getIndex())
                        .webViewId(mPage.getWebViewId())
                        .build());
    }
}
