/*
 * Embeds a native ExoVideoView in a mini-program page and keeps it in step with the page and its
 * host. onMounted reads the tag attributes, builds the view, loads the poster, sets the source and
 * can autoplay. Host lifecycle events pause, resume or release playback, and web view scroll
 * offsets move the view with the content. onPropertiesUpdate turns page commands into player
 * calls, and the listener sends time and state changes back to the web view. onDestroyed
 * unregisters both callbacks and releases the player.
 */
package com.bralavan.dimina.bridge.plugin.video;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.didi.dimina.container.Dimina;
import com.didi.dimina.container.mina.DMSandboxHelper;
import com.didi.dimina.container.service.ImageLoaderService;
import com.didi.dimina.container.ui.custom.CustomComponent;
import com.didi.dimina.container.util.JSONUtil;
import com.didi.dimina.container.webengine.WebViewEngine;

import java.util.HashMap;

import org.json.JSONObject;

public class VideoComponent extends CustomComponent implements LifecycleEventObserver, WebViewEngine.OnScrollChangedCallback {
    // Playback state reported by ExoVideoView once playback has reached the end
    private static final int STATE_ENDED = 4;

    /**
     * Set only when a host pause stops a playing video, so a later resume restarts just the
     * playback this component halted and leaves a video the page had already paused alone.
     */
    private boolean mPausedByUser = false;
    private ExoVideoView mVideoView;
    private String videoPath;
    private String poster;
    /**
     * Both times are in seconds, taken from the "duration" and "initial-time" attributes, and are
     * multiplied by 1000 wherever the player needs them; an initial-time of 5 becomes 5000 ms.
     */
    private int endTime;
    private int initialTime;
    private String title;
    private Lifecycle mHostLifecycle;

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_PAUSE) {
            if (mVideoView != null && mVideoView.isPlaying()) {
                mPausedByUser = true;
                mVideoView.pause();
            }
        } else if (event == Lifecycle.Event.ON_RESUME) {
            if (mPausedByUser) {
                if (mVideoView != null) {
                    mPausedByUser = false;
                    mVideoView.resume();
                }
            }
        } else if (event == Lifecycle.Event.ON_DESTROY) {
            // The flag is cleared on release so that a following ON_RESUME does not call resume on
            // a released player.
            if (mVideoView != null) {
                mPausedByUser = false;
                mVideoView.release();
            }
        }
    }

    @Override
    public void onScroll(int l, int t) {
        // Moves the view up by the web view's vertical scroll so it follows the page content; a
        // scroll of 120 gives a translation of -120. It relies on onMounted having created the
        // view.
        mVideoView.setTranslationY(-t);
    }

    @Nullable
    @Override
    public View onMounted(@NonNull Context context, @Nullable JSONObject attrs) {
        // The observer is removed in onDestroyed, so the two calls must stay paired.
        mHostLifecycle = mDMPage.getHost().getViewLifecycleOwner().getLifecycle();
        mHostLifecycle.addObserver(this);
        // A sandbox URL in "src" is turned into a local file path. When there is no path, the
        // empty check further down skips setting a source.
        videoPath = new DMSandboxHelper(mDMPage.getDMMina().getConfig()).url2filepath(attrs.optString("src"));
        poster = attrs.optString("poster");
        endTime = attrs.optInt("duration");
        initialTime = attrs.optInt("initial-time");
        title = attrs.optString("title");
        boolean isControls = attrs.optBoolean("controls");
        boolean isMuted = attrs.optBoolean("muted");
        boolean isAutoPlay = attrs.optBoolean("autoplay");
        boolean isLoop = attrs.optBoolean("loop");
        // The scroll callback is registered here and removed in onDestroyed.
        mWebView.addScrollChangedCallback(this);
        mVideoView = new ExoVideoView(mWebView.getActivity());
        mVideoView.setMuted(isMuted);
        mVideoView.setLoop(isLoop);
        mVideoView.showControls(isControls);
        mVideoView.setEventListener(listener);
        if (!TextUtils.isEmpty(poster)) {
            // The poster loads asynchronously, and the drawable is applied to the view only when
            // the loader reports it finished.
            Dimina.getConfig().getAdapterConfig().getImageLoaderService().load(
                    mWebView.getActivity(),
                    poster,
                    new ImageLoaderService.FinishDrawableListener() {
                        @Override
                        public void onDrawableFinish(Drawable drawable) {
                            mVideoView.setPoster(drawable);
                        }
                    });
        }
        if (!TextUtils.isEmpty(videoPath)) {
            // Start and end are passed in milliseconds. Autoplay only applies when a source was
            // set.
            mVideoView.setVideoPath(videoPath, initialTime * 1000L, endTime * 1000L);
            if (isAutoPlay) {
                mVideoView.start();
            }
        }
        return mVideoView;
    }

    @Override
    public void onPropertiesUpdate(@NonNull JSONObject changes) {
        if (TextUtils.equals(changes.optString("play"), "true")) {
            // A video that has already ended is rewound to zero rather than started. A video that
            // is already playing is left untouched.
            if (mVideoView.getPlaybackState() == STATE_ENDED) {
                mVideoView.seekTo(0L);
            } else if (!mVideoView.isPlaying()) {
                mVideoView.start();
            }
        }
        if (TextUtils.equals(changes.optString("pause"), "true")) {
            if (mVideoView.isPlaying()) {
                mVideoView.pause();
            }
        }
        if (TextUtils.equals(changes.optString("stop"), "true")) {
            mVideoView.stop();
        }
        // "seek" arrives as a JSON string that must be parsed into an object. Its position is in
        // seconds, so 12 seeks to 12000 ms, and negative positions are ignored.
        JSONObject seekJo = (JSONObject) JSONUtil.jsonToObject(changes.optString("seek"), JSONObject.class);
        if (seekJo != null) {
            int position = seekJo.optInt("position");
            if (position >= 0) {
                mVideoView.seekTo(position * 1000);
            }
        }
        if (TextUtils.equals(changes.optString("enterFullScreen"), "true")) {
            // Reuses the listener's full-screen handler, so a page command and a player request
            // open the same activity.
            listener.onEnterFullScreen();
        }

        // Runs on every update. optString returns "" when "src" is absent, which is caught by the
        // empty check below so the current source keeps playing; so does a "difile://" src that
        // leaves the sandbox (no path).
        String src = changes.optString("src");
        if (src.startsWith("difile://")) {
            DMSandboxHelper helper = new DMSandboxHelper(mDMPage.getDMMina().getConfig());
            videoPath = helper.url2filepath(src);
        } else if (!TextUtils.isEmpty(src)) {
            videoPath = src;
        }
        if (!TextUtils.isEmpty(src) && videoPath != null) {
            mVideoView.setVideoPath(videoPath);
        }
    }

    @Override
    public void onDestroyed() {
        if (mWebView != null) {
            mWebView.removeScrollChangedCallback(this);
        }
        if (mHostLifecycle != null) {
            mHostLifecycle.removeObserver(this);
        }
        if (mVideoView != null) {
            mPausedByUser = false;
            mVideoView.release();
        }
    }

    private final ExoVideoView.EventListener listener = new ExoVideoView.EventListener() {
        @Override
        public void onTimeLineChanged(long currentTime, long duration) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("currentTime", currentTime);
            map.put("duration", duration);
            emitEvent2WebView("onPlayerPlayTimeChanged", map);
        }

        @Override
        public void onPlaybackStateChanged(int playbackState) {
            // The raw numeric player state is passed through unchanged as "playState", which
            // includes STATE_ENDED.
            HashMap<String, Object> map = new HashMap<>();
            map.put("playState", playbackState);
            emitEvent2WebView("onPlaybackStateChanged", map);
        }

        @Override
        public void onEnterFullScreen() {
            // An ended video opens full screen from position 0; otherwise full screen resumes at
            // the current position, with the same start and end window in milliseconds.
            long currentTime = mVideoView.getPlaybackState() == STATE_ENDED ? 0L : mVideoView.getCurrentPosition();
            FullScreenPlayActivity.startFullScreenPlayActivity(
                    mWebView.getActivity(),
                    videoPath,
                    poster,
                    title,
                    currentTime,
                    initialTime * 1000L,
                    endTime * 1000L
            );
        }
    };
}
