package com.didichuxing.bigdata.dp.locsdk.impl.v3;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.didichuxing.bigdata.dp.locsdk.LogHelper;
import com.didichuxing.bigdata.dp.locsdk.common.utils.DLocationThreadDispatcherManager;
import com.didichuxing.bigdata.dp.locsdk.common.utils.IThreadDispatcher;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * The threads of the location SDK: work (strategy loop, listener notification), net (network
 * location requests), extra work, the FLP network requests, and the main thread.
 */
public class ThreadDispatcher {
    private static final IThreadDispatcher sMainThread = new MainThreadDispatcher();

    /**
     * The lookup outside the lock is the fast path. The second lookup inside it keeps two threads
     * from both creating a dispatcher of the same name. Every new dispatcher gets a handler that
     * logs uncaught exceptions with the thread name and stack trace.
     */
    private static IThreadDispatcher named(String name) {
        IThreadDispatcher dispatcher = DLocationThreadDispatcherManager.INSTANCE.getDispatcher(name);
        if (dispatcher == null) {
            synchronized (ThreadDispatcher.class) {
                dispatcher = DLocationThreadDispatcherManager.INSTANCE.getDispatcher(name);
                if (dispatcher == null) {
                    dispatcher = DLocationThreadDispatcherManager.INSTANCE.createDispatcher(name);
                    dispatcher.onUncaughtExceptionHandler(new Function2<Thread, Throwable, Unit>() {
                        @Override
                        public Unit invoke(Thread thread, Throwable throwable) {
                            LogHelper.forceLogBamai(thread.getName() + " " + android.util.Log.getStackTraceString(throwable));
                            return Unit.INSTANCE;
                        }
                    });
                }
            }
        }
        return dispatcher;
    }

    public static IThreadDispatcher getWorkThread() {
        // The name is the key looked up in DLocationThreadDispatcherManager.
        return named("LocWork");
    }

    public static IThreadDispatcher getNetThread() {
        return named("LocNet");
    }

    public static IThreadDispatcher getExtraWorkThread() {
        return named("LocExtraWork");
    }

    public static IThreadDispatcher getFlpRequestDidiNlpThread() {
        return named("FlpRequestDidiNlp");
    }

    public static IThreadDispatcher getMainThread() {
        return sMainThread;
    }

    /** The main looper as a dispatcher; start and stop do nothing. */
    private static class MainThreadDispatcher implements IThreadDispatcher {
        /**
         * Bound to the main looper explicitly, so this can be constructed from any thread.
         */
        private final Handler mHandler = new Handler(Looper.getMainLooper());

        @Override
        public Handler getHandler() {
            return mHandler;
        }

        @Override
        public Looper getLooper() {
            return Looper.getMainLooper();
        }

        @Override
        public HandlerThread getThread() {
            // No HandlerThread backs the main looper, so callers get null here.
            return null;
        }

        @Override
        public boolean isAlive() {
            // Always true. start and stop do nothing because the main looper is never quit through
            // this class.
            return true;
        }

        @Override
        public boolean isCurrentThread() {
            return Looper.myLooper() == Looper.getMainLooper();
        }

        @Override
        public void start() {
        }

        @Override
        public void stop() {
        }

        @Override
        public void post(Runnable runnable) {
            if (runnable != null) mHandler.post(runnable);
        }

        @Override
        public void postDelayed(Runnable runnable, long delayMillis) {
            if (runnable != null) mHandler.postDelayed(runnable, delayMillis);
        }

        @Override
        public void postDelayed(int what, Runnable runnable, long delayMillis) {
            if (runnable != null) {
                // The runnable becomes the message callback and 'what' tags it, so
                // removeCallbacks(int) can cancel it.
                Message message = Message.obtain(mHandler, runnable);
                message.what = what;
                mHandler.sendMessageDelayed(message, delayMillis);
            }
        }

        @Override
        public void run(Runnable runnable) {
            if (runnable == null) return;
            // On the main thread the runnable runs at once, before run returns. On any other
            // thread it is only queued.
            if (isCurrentThread()) {
                runnable.run();
            } else {
                mHandler.post(runnable);
            }
        }

        /**
         * Ignored: exceptions on the main thread never reach this handler.
         */
        @Override
        public void onUncaughtExceptionHandler(Function2<? super Thread, ? super Throwable, Unit> handler) {
        }

        @Override
        public void removeCallbacks(Runnable runnable) {
            if (runnable != null) mHandler.removeCallbacks(runnable);
        }

        @Override
        public void removeCallbacks(int what) {
            // Matches by 'what' alone. Plain post and postDelayed messages have what 0, so
            // removeCallbacks(0) also cancels those.
            mHandler.removeMessages(what);
        }
    }
}
