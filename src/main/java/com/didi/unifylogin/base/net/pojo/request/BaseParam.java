package com.didi.unifylogin.base.net.pojo.request;

import android.content.Context;

import com.didi.unifylogin.store.LoginStore;

import java.io.Serializable;

/**
 * Fields every passport request carries: the scene, the app id and the role of the user.
 */
public class BaseParam implements Serializable {
    /**
     * Transient, so it is left out of Java serialization and of the JSON body LoginNet sends.
     */
    private transient Context context;
    private int scene;
    private int appId;
    private int role;

    public BaseParam(Context context, int scene) {
        this.context = context;
        this.scene = scene;
        // Read once at construction. A param built before the store changes still carries the old
        // app id and role.
        this.appId = LoginStore.getInstance().getAppId();
        this.role = LoginStore.getInstance().getRole();
    }

    public Context getContext() {
        return context;
    }

    public int getScene() {
        return scene;
    }
}
