/* Stand-in for the native map engine (com.didi.hawaii.mapsdkv2): keeps what callers set and read back, draws nothing. */
package com.didi.hawaii.mapsdkv2.common;

/**
 * A worker that runs onRun() in a loop and waits between runs for the milliseconds it returns,
 * or until notified; throwing Exit ends it.
 */
public abstract class PauseableThread extends Thread {
    public static class Exit extends RuntimeException {
    }

    private volatile boolean paused;
    private volatile boolean stopped;

    protected PauseableThread(String name) {
        super(name);
    }

    protected abstract int onRun() throws InterruptedException;

    @Override
    public void run() {
        while (!stopped) {
            try {
                if (paused) {
                    synchronized (this) {
                        wait();
                    }
                    continue;
                }
                int waitMs = onRun();
                synchronized (this) {
                    wait(Math.max(1, waitMs));
                }
            } catch (Exit e) {
                return;
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    public void pauseThread() { paused = true; }

    public synchronized void resumeThread() {
        paused = false;
        notify();
    }

    public synchronized void stopThread() {
        stopped = true;
        notify();
    }
}
