/*
 * Represents one mini program instance, tying its config and host activity to a message transfer
 * and a set of bridge module objects, both built in the constructor and torn down in destroy.
 * preInstall reports a package status on the UI handler, and launch starts the service and appends
 * a navigator delegate whose entry page it opens. A mina marked by markExitInDMMinaLaunch skips
 * launch, and checkAndDoExitInMiniLaunch then finishes its activity. destroy sets a flag that
 * drops pending preInstall callbacks and clears the activity reference.
 */
package com.didi.dimina.container;

import android.content.res.Configuration;

import androidx.fragment.app.FragmentActivity;

import com.didi.dimina.container.bridge.base.SubBridgeRegistry;
import com.didi.dimina.container.messager.DMMessageTransfer;
import com.didi.dimina.container.mina.DMMinaNavigatorDelegate;
import com.didi.dimina.container.mina.DefaultDMNavigator;
import com.didi.dimina.container.mina.IDMCommonAction;
import com.didi.dimina.container.util.LogUtil;
import com.didi.dimina.container.util.UIHandlerUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * One running mini program: its config, activity, service bridge and page stacks.
 */
public class DMMina {
    private static final String TAG = "DMMina";

    public enum InstallStatus {
        BUNDLE_CONFIG_VALID,
        BUNDLE_CONFIG_INVALID,
        TRIGGER_FORCE_UPDATE
    }

    /**
     * Given by the creator; stored unchanged and only read back.
     */
    private final int minaIndex;
    private FragmentActivity mActivity;
    private final DMConfig mConfig;
    private final SubBridgeRegistry.Instances mBridges;
    private final DMMessageTransfer mMessageTransfer;
    /**
     * Delegates in creation order; each takes the list size at creation as its index, and the last
     * one is the current navigator.
     */
    private final List<DMMinaNavigatorDelegate> mNavigators = new ArrayList<>();
    private final JSAppConfig mJSAppConfig = new JSAppConfig();
    /**
     * Once set, launch returns early and checkAndDoExitInMiniLaunch finishes the activity.
     */
    private boolean mExitInLaunch = false;
    /**
     * Set by destroy and never cleared; a preInstall callback that runs after it is dropped.
     */
    private boolean mDestroyed = false;

    public DMMina(int minaIndex, FragmentActivity activity, DMConfig config) {
        this.minaIndex = minaIndex;
        this.mActivity = activity;
        this.mConfig = config;
        this.mMessageTransfer = new DMMessageTransfer(this);
        // mBridges is assigned only after createInstances returns, so a module built here because
        // of preCreateInstance sees getBridges() return null inside its constructor.
        this.mBridges = SubBridgeRegistry.createInstances(this);
    }

    public int getMinaIndex() {
        return minaIndex;
    }

    public FragmentActivity getActivity() {
        return mActivity;
    }

    public DMConfig getConfig() {
        return mConfig;
    }

    public DMMessageTransfer getMessageTransfer() {
        return mMessageTransfer;
    }

    /**
     * The bridge modules of this mina, by which the service JS calls native methods.
     */
    public SubBridgeRegistry.Instances getBridges() {
        return mBridges;
    }

    public JSAppConfig getJSAppConfig() {
        return mJSAppConfig;
    }

    /**
     * Checks the installed package. The package server is not part of this tree, so the local
     * package counts as valid as soon as the mina has a launch config with an entry.
     */
    public void preInstall(final IDMCommonAction<InstallStatus> action) {
        // The status is decided now on the calling thread; only the callback is deferred to the UI
        // handler.
        final InstallStatus status = mConfig.getLaunchConfig() != null
                ? InstallStatus.BUNDLE_CONFIG_VALID : InstallStatus.BUNDLE_CONFIG_INVALID;
        UIHandlerUtil.post(new Runnable() {
            @Override
            public void run() {
                // A null action is ignored, and a mina destroyed between the post and its run gets
                // no callback.
                if (action != null && !mDestroyed) {
                    action.callback(status);
                }
            }
        });
    }

    /**
     * Starts the service and opens the entry page in the navigator's first stack.
     */
    public void launch(DefaultDMNavigator navigator) {
        if (mExitInLaunch) {
            LogUtil.iRelease(TAG, "launch 前已退出");
            return;
        }
        mMessageTransfer.startService();
        // The index is the list size before adding, e.g. 0 on the first launch, which is the value
        // getNavigator looks up.
        DMMinaNavigatorDelegate delegate = new DMMinaNavigatorDelegate(this, mNavigators.size(), navigator);
        mNavigators.add(delegate);
        String entry = mConfig.getLaunchConfig().getEntryPath();
        // A null or empty entry path in the launch config falls back to the app-config entry page,
        // which is itself null until something fills it.
        if (entry == null || entry.length() == 0) {
            entry = mJSAppConfig.entryPagePath;
        }
        delegate.launch(entry);
    }

    public DMMinaNavigatorDelegate getCurNavigator() {
        // Returns null before the first launch instead of throwing.
        return mNavigators.isEmpty() ? null : mNavigators.get(mNavigators.size() - 1);
    }

    public DMMinaNavigatorDelegate getNavigator(int stackIndex) {
        for (DMMinaNavigatorDelegate delegate : mNavigators) {
            if (delegate.getIndex() == stackIndex) {
                return delegate;
            }
        }
        return null;
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void markExitInDMMinaLaunch() {
        mExitInLaunch = true;
    }

    public void checkAndDoExitInMiniLaunch() {
        // The null check skips finishing once destroy has cleared the activity.
        if (mExitInLaunch && mActivity != null) {
            mActivity.finish();
        }
    }

    public boolean isDestroyed() {
        return mDestroyed;
    }

    public void destroy() {
        // The flag is set first so posted preInstall callbacks are dropped; bridge modules get
        // onDestroy before the transfer is destroyed and the activity reference released.
        mDestroyed = true;
        mBridges.destroy();
        mMessageTransfer.destroy();
        mActivity = null;
    }

    /**
     * What the package's app-config.json says.
     */
    public static class JSAppConfig {
        public String entryPagePath;
    }
}
