/*
 * Plays queued camera frames one at a time on the main looper. startPlayback posts playNext, and
 * playOne polls a frame from the CameraQueueHost and posts it after a computed delay. The executor
 * then applies the frame, and its onAnimationEnd posts playNext again, so the next frame is taken
 * only after the current animation ends. The playing flag gates every step. stopPlayback clears
 * that flag and drops pending posts, and an empty queue or a null frame also ends playback, after
 * which startPlayback has to be called again.
 */
package com.didi.hawiinav.request;

import android.os.Handler;
import android.os.Looper;

import com.didi.hawaii.utils.HWSystem;
import com.didi.map.outer.model.animation.Animation;
import com.didi.navi.core.auto.MapAutoCameraDescriptor;
import com.didi.navi.core.auto.OnMapAutoCameraExecutor;

/**
 * Plays the frames of a CameraQueueHost on the main thread: each frame is applied through the
 * executor when its end time comes (an immediate frame jumps to the last one at once), and the
 * step listener is told of it.
 */
public class CameraPlayer {
    private final OnMapAutoCameraExecutor executor;
    private final CameraQueueHost host;
    private final CameraStepListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean playing;

    /**
     * One shared runnable, so that removeCallbacksAndMessages(null) in stopPlayback can drop a
     * pending step.
     */
    private final Runnable playNext = new Runnable() {
        @Override
        public void run() {
            playOne();
        }
    };

    public CameraPlayer(OnMapAutoCameraExecutor executor, CameraQueueHost host, CameraStepListener listener) {
        this.executor = executor;
        this.host = host;
        this.listener = listener;
    }

    public void startPlayback() {
        // Without this guard, a second call would start a second chain and frames would be polled
        // twice as often.
        if (playing) {
            return;
        }
        playing = true;
        handler.post(playNext);
    }

    public void stopPlayback() {
        playing = false;
        handler.removeCallbacksAndMessages(null);
    }

    public void clear() {
        stopPlayback();
    }

    private void playOne() {
        if (!playing) {
            return;
        }
        if (!host.hasFrames()) {
            playing = false;
            return;
        }
        final boolean jump = host.isExecuteImmediate();
        final MapAutoCameraDescriptor frame = jump ? host.pollLastFrame() : host.pollFrame();
        if (frame == null) {
            playing = false;
            return;
        }
        // This is a delay in milliseconds for postDelayed: an endTime of 5000 against a current
        // time of 4200 waits 800, and an endTime already passed waits 0.
        long wait = jump ? 0 : Math.max(0, frame.endTime - HWSystem.currentTime());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Checked again because playback may have been stopped during the wait.
                if (!playing) {
                    return;
                }
                executor.checkParam(frame);
                executor.executeAction(frame, new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart() {
                    }

                    @Override
                    public void onAnimationEnd() {
                        if (listener != null) {
                            if (jump) {
                                listener.onJump(frame);
                            } else {
                                listener.onStep(frame);
                            }
                        }
                        // Playback advances only here. A stop during the animation still reaches
                        // this post, and playOne then returns on the cleared flag.
                        handler.post(playNext);
                    }
                });
            }
        }, wait);
    }
}
