/*
 * Loads one main model and any secondary models through ModelLoader, decides whether they are
 * usable, and binds to AoeProcessService so the remote process can initialise with them. initAsync
 * queues internalInit on a single background thread. If a model is not ready, downloadListener
 * (handed to every load) reruns internalInit on a true notification or passes false on to the
 * caller's ReadyListener. Once connected, the service connection sends clientId and the model
 * options to the remote proxy, adds experiments from the interceptor registered under clientId,
 * and registers a tracking callback. internalInit sets clientId and options before it calls
 * bindService.
 */
package com.didi.aoe.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.didi.aoe.model.ModelOption;
import com.didi.aoe.modelmgr.ModelLoader;
import com.didi.aoe.sercive.AoeProcessService;
import com.didi.aoe.service.IAoeCallback;
import com.didi.aoe.service.IAoeProcessService;
import com.didi.aoe.stat.TrackUtils;
import com.didi.sdk.logging.Logger;
import com.didi.sdk.logging.LoggerFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * <p>
 * The Client class for AOE
 */
public class AoeClient<TInput,TOutput> {
    protected final Logger mLogger = LoggerFactory.getLogger("AoeClient");
    protected Context context;
    protected String clientId;
	protected List<ModelOption> options = new ArrayList<>();
	
	private IAoeProcessService processProxy;
    private AtomicBoolean bServiceBinded = new AtomicBoolean(false);
    /**
     * False while onServiceConnected runs the remote setup, and true afterwards even when that
     * setup threw.
     */
    protected boolean loadComplete;
    protected boolean ready;
    protected ReadyListener readyListener;
    /**
     * When false, internalInit never binds, and the caller has to call bindService itself.
     */
    protected boolean autoStart = true;
    protected final String mainModelDir;
    protected final String[] modelDirs;
    protected ReadyListener downloadListener = new DownloadListener();

    /**
     * One worker thread, so queued initAsync calls run strictly one after another.
     */
    private final ExecutorService executorService;
    
    public AoeClient(Context context, String mainModelDir, String... modelDirs) {
        this.context = context.getApplicationContext();
        this.mainModelDir = mainModelDir;
        this.modelDirs = modelDirs;
        mLogger.debug("new client: " + mainModelDir + ", " + Arrays.toString(modelDirs));
        executorService = Executors.newSingleThreadExecutor();
    }
    
    /**
     * Returns at once. The listener and flag are stored before the task is queued, so internalInit
     * reads the new values.
     */
    public void initAsync(boolean autoStart, ReadyListener readyListener) {
        this.readyListener = readyListener;
        this.autoStart = autoStart;
        executorService.submit(new Runnable() {
            @Override public void run() {
                internalInit();
            }
        });
    }

    /**
     * Synchronized because it runs on the executor and can also be entered again from
     * DownloadListener.notify.
     */
    protected synchronized void internalInit() {
        // Built locally and assigned to the field in one step, so a rerun replaces the earlier
        // list instead of appending to it.
        List<ModelOption> options = new ArrayList<>();
        boolean mainReady;
        boolean secReady;
        ModelOption mainModel = ModelLoader.getInstance().load(context, mainModelDir, downloadListener);
        // A model whose source is "installed" counts only if isContained is true, and any other
        // source counts as ready. For example, "installed" with isContained false gives mainReady
        // false.
        mainReady = !"installed".equals(mainModel.getSource()) || mainModel.isContained();
        clientId = mainModel.getTag();
        options.add(mainModel);

        // A null modelDirs and an empty array both leave secReady true.
        if (modelDirs != null) {
            secReady = true;
            for (String dir : modelDirs) {
                ModelOption secModel = ModelLoader.getInstance().load(context, dir, downloadListener);
                // One failing secondary model makes secReady false, but the loop keeps loading, so
                // options still lists every model.
                if ("installed".equals(secModel.getSource()) && !secModel.isContained()) {
                    secReady = false;
                }
                options.add(secModel);
            }
        } else {
            secReady = true;
        }
        this.options = options;
        if (mainReady && secReady) {
            ready = true;
        } else {
            ready = false;
        }
        mLogger.debug(">>>>>>>>>isRunning: " + isRunning());
        // Binds only when no live binder exists, so a rerun after a successful connection does not
        // bind again.
        if (ready && autoStart && !isRunning()) {
            bindService();
        }
        // A false result is never reported here. It reaches the listener only through
        // DownloadListener.
        if (ready && readyListener != null) {
            mLogger.debug("readyListener notify: true");
            readyListener.notify(true);
        }
    }

    /**
     * False before the first connection and after a disconnect, because processProxy is null then.
     */
    public boolean isRunning() {
        return (processProxy != null) && (processProxy.asBinder() != null)
                && processProxy.asBinder().isBinderAlive();
    }

    /**
     * Starting the service as well as binding to it keeps it running after an unbind until it is
     * stopped.
     */
    public void bindService() {
        Intent intent = new Intent(context, AoeProcessService.class);
        context.startService(intent);
        context.bindService(intent, serviceConnection,
                Context.BIND_AUTO_CREATE);
    }

    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            loadComplete = false;
            bServiceBinded.set(true);
            processProxy = IAoeProcessService.Stub.asInterface(service);
            if (isRunning()) {
                try {
                    // The order matters: init registers the client, experiments are applied next,
                    // and the callback comes last.
                    processProxy.init(clientId, options);

                    Interceptor interpreter = InterpreterManager.getInstance()
                            .getInterpreter(context, clientId);
                    if (interpreter != null) {
                        Map<String, String> experiments = interpreter.getExperiments();
                        processProxy.prepareExperiments(clientId, experiments);
                    }
                    processProxy.setCallback(clientId,callback);
                    TrackUtils.report("aoe_event_init",
                            "key_module_tag", clientId);
                } catch (Exception e) {
                    mLogger.error("onServiceConnected", e);
                }
            }
            loadComplete = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the proxy makes isRunning false, so the next ready internalInit with
            // autoStart binds again.
            bServiceBinded.set(false);
            processProxy = null;
        }
    };

    /**
     * Forwards tracking events raised in the remote process to TrackUtils.
     */
    @Deprecated
    private IAoeCallback callback = new IAoeCallback.Stub() {
        @Override
        public void onTrackCallback(String aoeEventId, Map params) throws RemoteException {
            mLogger.debug("onTrackCallback id: " + aoeEventId + ", " + params);
            TrackUtils.report(aoeEventId, params);
        }
    };

    // 模型下载完成后重新初始化，失败时通知外部监听
    private class DownloadListener implements ReadyListener {

        /**
         * True means the models changed, so readiness is recomputed from scratch. False goes
         * straight to the caller's listener.
         */
        @Override
        public void notify(boolean isReady) {
            mLogger.debug("DownloadListener notify: " + isReady);
            if (isReady) {
                internalInit();
            } else if (readyListener != null) {
                readyListener.notify(false);
            }
        }
    }

    public interface ReadyListener {
        void notify(boolean isSuccess);
    }
}
