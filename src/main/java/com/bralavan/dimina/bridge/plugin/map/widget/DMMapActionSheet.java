/*
 * Shows a bottom sheet that offers three map apps for riding directions to the coordinates and
 * name passed in params. Each app button formats that app's URI scheme and checks whether the app
 * is available. It then either opens the app through an ACTION_VIEW intent and reports success, or
 * shows a toast and reports failure, and in both cases dismisses the sheet. Closing without a
 * choice reaches the dismiss listener, which reports cancellation. Every report goes through a
 * wrapper that forwards only the first one to the caller's callback.
 */
package com.bralavan.dimina.bridge.plugin.map.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.didi.dimina.container.bridge.base.CallbackFunction;
import com.didi.dimina.container.secondparty.util.PackageUtil;
import com.didi.dimina.container.util.CallBackUtil;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.bralavan.dimina.plugin.bridge.map.R;

import org.json.JSONObject;

public class DMMapActionSheet extends BottomSheetDialog {

    private final String longitude;
    private final String latitude;
    private final String destination;
    private final String referer;
    private final CallbackFunction callback;

    public DMMapActionSheet(Context context , JSONObject params, CallbackFunction callback) {
        super(context);
        // optString returns an empty string for a missing key, so absent fields go into the URIs
        // as empty values instead of causing an error.
        longitude = params.optString("longitude");
        latitude = params.optString("latitude");
        destination = params.optString("destination");
        referer = params.optString("referer");
        // The call is answered once: an app choice answers before dismiss() fires the dismiss listener.
        this.callback = new CallbackFunction() {
            // Set on the first report; later reports, such as the dismiss listener's after an app
            // choice, are dropped.
            private boolean answered;

            @Override
            public void onCallBack(Object... obj) {
                // A null caller callback is tolerated, and reports are then discarded.
                if (!answered && callback != null) {
                    answered = true;
                    callback.onCallBack(obj);
                }
            }
        };
        // Runs after the fields are set, because the destination label is filled in immediately.
        initialize();
    }

    private void initialize() {
        setContentView(R.layout.dimina_map_sheet_layout);
        // 1.关闭
        findViewById(R.id.dimina_map_sheet_close).setOnClickListener(v -> dismiss());
        // 2.目的地
        TextView destinationView = findViewById(R.id.dimina_map_sheet_destination);
        destinationView.setText("导航到 " + destination);
        // 3.跳转高德
        findViewById(R.id.dimina_open_gaode).setOnClickListener(v -> {
            // Amap takes the coordinates as dlat and dlon, latitude first, and dname carries the
            // same destination shown in the sheet.
            String uri = String.format("androidamap://route/plan/?dlat=%s&dlon=%s&dname=%s&dev=0&t=3&rideType=elebike", latitude, longitude, destination);
            if(!PackageUtil.isInstallApk(getContext(), uri)) {
                Toast.makeText(getContext(),
                        "手机未安装高德地图，请安装后使用", Toast.LENGTH_SHORT).show();
                // The failure is reported with an app-specific message before dismiss, so the
                // later cancel report is dropped by the wrapper.
                CallBackUtil.onFail("未安装高德地图", callback);
            }else {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(uri));
                getContext().startActivity(intent);
                CallBackUtil.onSuccess(callback);
            }
            dismiss();
        });

        // 4.跳转百度
        findViewById(R.id.dimina_open_baidu).setOnClickListener(v -> {
            // Coordinates are labelled as gcj02 for this app, the same system in which latitude and
            // longitude are passed to the other two apps unchanged.
            String uri = String.format("baidumap://map/direction?destination=latlng:%s,%s|name:%s&coord_type=gcj02&mode=riding", latitude, longitude, destination);
            if(!PackageUtil.isInstallApk(getContext(), uri)) {
                Toast.makeText(getContext(),
                        "手机未安装百度地图，请安装后使用", Toast.LENGTH_SHORT).show();
                CallBackUtil.onFail("未安装百度地图", callback);
            }else {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(uri));
                getContext().startActivity(intent);
                CallBackUtil.onSuccess(callback);
            }
            dismiss();
        });
        // 5.跳转腾讯
        findViewById(R.id.dimina_open_tencent).setOnClickListener(v -> {
            // The Tencent scheme starts from the device's current location and also carries
            // referer from params; as with the other two apps, latitude comes before longitude.
            String uri = String.format("qqmap://map/routeplan?type=bike&fromcoord=CurrentLocation&to=%s&tocoord=%s,%s&referer=%s", destination, latitude, longitude, referer);
            if(!PackageUtil.isInstallApk(getContext(), uri)) {
                Toast.makeText(getContext(),
                        "手机未安装腾讯地图，请安装后使用", Toast.LENGTH_SHORT).show();
                CallBackUtil.onFail("未安装腾讯地图", callback);
            }else {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(uri));
                getContext().startActivity(intent);
                CallBackUtil.onSuccess(callback);
            }
            dismiss();
        });

        // A dismissal without an app choice (the close button) reports "取消选择" as a failure.
        setOnDismissListener(dialog -> CallBackUtil.onFail("取消选择", callback));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taps outside the sheet do not close it.
        setCanceledOnTouchOutside(false);
        // The Material bottom sheet container is looked up by id and is restyled only if it is
        // found.
        View internal = findViewById(com.google.android.material.R.id.design_bottom_sheet);
        if (null != internal) {
            internal.setBackgroundResource(R.drawable.dimina_map_sheet_background);
        }
        // 设置 BottomSheet 外部区域背景颜色
        View parent = findViewById(com.google.android.material.R.id.touch_outside);
        if (parent != null) {
            parent.setBackgroundColor(Color.parseColor("#80FFFFFF"));
        }
    }
}
