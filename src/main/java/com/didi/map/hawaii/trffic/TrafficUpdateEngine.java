/*
 * Runs a task repeatedly on one background thread, waiting mLooperTime between runs (60 s by
 * default). start creates the thread if none exists. stop clears the thread field and wakes the
 * thread so its loop ends, and a later start then builds a fresh thread. All threads wait on the
 * shared lock object.
 */
package com.didi.map.hawaii.trffic;

import android.os.Process;

/**
 * Describe: 更新线程的控制类
 */
public class TrafficUpdateEngine {
    protected LooperThread mLooperThread;          //刷新线程

    protected boolean isRunning = false;    //线程是否正在执行
    protected Runnable mTask;               //执行的任务

    protected boolean isRelease;            //是否完全释放了
    protected boolean isPause;              //线程是否为pause状态

    private long mLooperTime = 60 * 1000;

    public TrafficUpdateEngine(Runnable r) {
        mTask = r;
    }

    public void init() {
        isRelease = false;
        isRunning = false;
    }

    public void start() {
        isRunning = true;
        isPause = false;
        initAndRunThread();
    }

    /**
     * Synchronized so that two concurrent start calls cannot both see a null field and launch two
     * threads.
     */
    private synchronized void initAndRunThread() {
        if (null == mLooperThread) {                          //线程对象判断
            mLooperThread = new LooperThread();
            mLooperThread.start();
        }
    }

    /**
     * Stop ends the loop and clears the thread field, so a later start launches a new thread.
     */
    public void stop() {
        isRelease = true;
        isRunning = false;
        LooperThread thread = mLooperThread;
        if (null != thread) {
            mLooperThread = null;
            thread.stopThread();
        }
    }

    public void setLooperTime(long time) {
        mLooperTime = time;
    }

    private Object lock = new Object();

    class LooperThread extends Thread {
        private boolean isStop = false;

        public LooperThread() {
            super("TrafficUpdateLooperThread");
        }

        @Override
        public void run() {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            // The task runs after each wait, so the first run happens one full interval after
            // start, not at once.
            while (!isStop) {
                try {
                    synchronized (lock) {
                        lock.wait(mLooperTime);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // A thread that is no longer the current one, after stop or a restart, exits here
                // without running the task again.
                if (mLooperThread != this) {
                    return;
                }
                if (!isPause && null != mTask) {
                    mTask.run();
                }
            }
        }

        /**
         * 通知线程可以醒了
         */
        public void notifyWakeUp() {
            synchronized (lock) {
                lock.notify();
            }
        }

        /**
         * 停止线程的自循环
         */
        public void stopThread() {
            isStop = true;
            notifyWakeUp();
        }
    }
}
