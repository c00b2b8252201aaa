/*
 * Exposes three script calls, takePhotoCamera, startRecordCamera and stopRecordCamera, that drive
 * the camera component on the mini program's current page. Each call looks up that component
 * through getCameraComponent and replies "no camera!" through the callback when none is found.
 * Otherwise it forwards the request and turns the component's result into a success or failure
 * reply. The module keeps no state of its own beyond what BaseServiceModule holds.
 */
package com.bralavan.dimina.bridge.plugin.camera;

import android.text.TextUtils;

import com.didi.dimina.container.DMMina;
import com.didi.dimina.container.bridge.base.CallbackFunction;
import com.didi.dimina.container.bridge.base.DMServiceSubBridgeModule;
import com.didi.dimina.container.bridge.base.JsInterface;
import com.didi.dimina.container.messager.jsmodule.BaseServiceModule;
import com.didi.dimina.container.ui.custom.ComponentManager;
import com.didi.dimina.container.ui.custom.CustomComponent;
import com.didi.dimina.container.util.CallBackUtil;
import com.didi.dimina.container.util.JSONUtil;

import java.util.Collection;

import org.json.JSONException;
import org.json.JSONObject;

@DMServiceSubBridgeModule(level = 0, preCreateInstance = true)
public class CameraSubJSBridge extends BaseServiceModule {


    public CameraSubJSBridge(DMMina dmMina) {
        super(dmMina);
    }

    @JsInterface(value = "takePhotoCamera")
    public void takePhoto(JSONObject paras, CallbackFunction callbackFunction) {

        // Default used when the "quality" key is missing or cannot be read as a string; the value
        // is passed on without checks.
        String quality = "normal";
        try {
            quality = paras.getString("quality");
        } catch (JSONException e) {

        }
        CameraComponent colorFillComponent = getCameraComponent();
        if (colorFillComponent != null) {
            // A null or empty path from the component is treated as a failed capture; otherwise
            // the path is returned as tempImagePath.
            colorFillComponent.takePhoto(quality, imagePath -> {
                if (TextUtils.isEmpty(imagePath)) {
                    CallBackUtil.onFail("take photo error", callbackFunction);
                } else {
                    JSONObject result = new JSONObject();
                    JSONUtil.put(result, "tempImagePath", imagePath);
                    CallBackUtil.onSuccess(result, callbackFunction);
                }
            });
        } else {
            CallBackUtil.onFail("no camera!", callbackFunction);
        }
    }


    @JsInterface(value = "startRecordCamera")
    public void startRecord(JSONObject paras, CallbackFunction callbackFunction) {
        CameraComponent colorFillComponent = getCameraComponent();
        if (colorFillComponent != null) {

            // A false return from the component is reported as a failure with the message "is
            // recording~".
            boolean ret = colorFillComponent.startRecord();
            if (ret) {
                CallBackUtil.onSuccess(callbackFunction);
            } else {
                CallBackUtil.onFail("is recording~", callbackFunction);
            }
        } else {
            CallBackUtil.onFail("no camera!", callbackFunction);
        }
    }

    @JsInterface(value = "stopRecordCamera")
    public void stopRecord(JSONObject paras, CallbackFunction callbackFunction) {
        CameraComponent colorFillComponent = getCameraComponent();
        if (colorFillComponent != null) {
            // This path always replies success, with both paths exactly as the component supplied
            // them; it has no failure branch.
            colorFillComponent.stopRecord(new CameraComponent.RecordResultCallback() {
                @Override
                public void onResult(String thumbPath, String videoPath) {
                    JSONObject result = new JSONObject();
                    JSONUtil.put(result, "tempThumbPath", thumbPath);
                    JSONUtil.put(result, "tempVideoPath", videoPath);
                    CallBackUtil.onSuccess(result, callbackFunction);
                }
            });
        } else {
            CallBackUtil.onFail("no camera!", callbackFunction);
        }
    }

    /**
     * Looks through the components registered for the current navigator's current page and returns
     * the first CameraComponent. It returns null when the list is null, empty or holds no camera.
     * With two cameras on one page, only the first one found is driven.
     */
    private CameraComponent getCameraComponent(){
        Collection<CustomComponent> list = ComponentManager.getComponentByPage(mDimina.getCurNavigator().getCurrentPage().getPage());
        if (list != null) {
            for (CustomComponent component : list) {
                if (component instanceof CameraComponent){
                    return  (CameraComponent) component;
                }
            }
        }
        return null;
    }
}
