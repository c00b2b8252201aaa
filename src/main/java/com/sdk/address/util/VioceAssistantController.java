/*
 * Creates a voice-assistant presenter through OrangeFactoryProxy when it is constructed, but only
 * if the current language is "zh-CN" and the PoiSelectApollo switch allows the assistant. It also
 * holds two listener interfaces, for user speech events and for assistant status or click events,
 * which callers register through the setters. The lifecycle and show/hide methods take no action
 * in this class.
 */
package com.sdk.address.util;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;

import com.didi.map.sdk.assistant.orangeproxy.OrangeFactoryProxy;
import com.didi.sdk.map.language.LocaleCodeHolder;
import com.sdk.poibase.PoiBaseBamaiLog;

public class VioceAssistantController {

    public VioceAssistantController(Activity activity, String entrance_source) {
        if(LocaleCodeHolder.getInstance().getCurrentLang().equals("zh-CN") && PoiSelectApollo.isAllowDisplayVoiceAssiant()){//中文环境下且开关打开的初始化逻辑
            Bundle bundle = new Bundle();
            // The bundle tags the caller as "psnger_rec", and the presenter is made for the page
            // key "direc_page".
            bundle.putString("param_caller", "psnger_rec");
            OrangeFactoryProxy.makePresenter(activity,"direc_page",bundle);
        }
        // This log runs on every construction, whether or not the presenter was created.
        PoiBaseBamaiLog.i("VioceAssistantController","entrance_source=="+entrance_source+"---LANG=="+ LocaleCodeHolder.getInstance().getCurrentLang()+"——————assistantOrangePresenter!= null "+" false");
    }

    /**
     * Set only through setOnUserSpeaked; it stays null until a listener is registered.
     */
    private OnUserSpeaked userSpeaked;
    private OnAssistantStatusChanged onAssistantStatusChanged;

    public void setOnUserSpeaked(OnUserSpeaked userSpeaked){
        this.userSpeaked = userSpeaked;
    }

    public void setOnAssistantStatusChanged(OnAssistantStatusChanged onAssistantStatusChanged){
        this.onAssistantStatusChanged = onAssistantStatusChanged;
    }

    public void assistantCreate(ViewGroup container){}

    public void assistantResume(){}

    public void assistantPause(){}

    public void quitAssistantView(){}

    public void assistantDestory(){}

    public void hideAssistant() {}

    public void showAssistant() {}

    /**
     * Every method has an empty default body, so an implementer overrides only the callbacks it
     * needs.
     */
    public interface OnAssistantStatusChanged{
        default void statusCallcack(boolean isAssistantEnable, String status) {
        }

        default void clickCallcack(double lat, double lng, String srchid, String poiId, String poiName, int position) {
        }

        default void uploadVoiceStrCallcack(String voiceStr) {
        }
    }

    /**
     * As with the status interface, all four speech callbacks default to no-ops.
     */
    public interface OnUserSpeaked{
        default void userSpeakCancel() {
        }

        default void userSpeakStart() {
        }

        default void userSpeakFinish() {
        }

        default void userSpeakedContent(String data) {
        }
    }
}
