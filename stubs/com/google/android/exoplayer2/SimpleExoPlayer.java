// Stand-in for ExoPlayer's SimpleExoPlayer (an AAR Maven cannot use): a player over Android's
// MediaPlayer that keeps the state callers set and read (media source with its clip, play-when-ready,
// playback state, position, duration, buffered position, repeat mode, volume) and tells its listeners
// of state, timeline, video size, first frame and errors.
package com.google.android.exoplayer2;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.TextureView;

import com.google.android.exoplayer2.analytics.AnalyticsCollector;
import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.video.VideoListener;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public class SimpleExoPlayer implements Player {
    private static final int CLIP_CHECK_MS = 100;

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final CopyOnWriteArrayList<EventListener> mListeners = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<VideoListener> mVideoListeners = new CopyOnWriteArrayList<>();
    private MediaPlayer mMediaPlayer;
    private Surface mSurface;
    private BaseMediaSource mSource;
    private boolean mPrepared;
    private boolean mPlayWhenReady;
    private int mState = STATE_IDLE;
    private int mRepeatMode = REPEAT_MODE_OFF;
    private float mVolume = 1f;
    private int mBufferedPercent;
    private long mPendingSeekMs;

    private final Runnable mClipCheck = new Runnable() {
        @Override
        public void run() {
            // A clip's end is found by polling every CLIP_CHECK_MS (100 ms), so playback can run
            // up to about that long past the end. ExoPlayer's clipping source stops at the end
            // itself.
            if (mPrepared && mSource != null && mSource.getEndUs() > 0 && mMediaPlayer.isPlaying()) {
                if (getCurrentPosition() >= getDuration()) {
                    onEnd();
                    return;
                }
                mHandler.postDelayed(this, CLIP_CHECK_MS);
            }
        }
    };

    private SimpleExoPlayer(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static final class Builder {
        private final Context mContext;

        public Builder(Context context, DefaultRenderersFactory renderersFactory, DefaultTrackSelector trackSelector,
                ProgressiveMediaSource.Factory mediaSourceFactory, DefaultLoadControl loadControl,
                DefaultBandwidthMeter bandwidthMeter, AnalyticsCollector analyticsCollector) {
            // The renderers factory, track selector, media source factory, load control, bandwidth
            // meter and analytics collector are ignored here. ExoPlayer's builder wires each of
            // them into the player, while here MediaPlayer does that work itself.
            mContext = context;
        }

        public SimpleExoPlayer build() {
            return new SimpleExoPlayer(mContext);
        }
    }

    public void addListener(EventListener listener) {
        mListeners.add(listener);
    }

    public void removeListener(EventListener listener) {
        mListeners.remove(listener);
    }

    public void addVideoListener(VideoListener listener) {
        mVideoListeners.add(listener);
    }

    public void removeVideoListener(VideoListener listener) {
        mVideoListeners.remove(listener);
    }

    public void setVideoTextureView(TextureView textureView) {
        if (textureView.isAvailable()) {
            setSurface(new Surface(textureView.getSurfaceTexture()));
        }
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                setSurface(new Surface(surface));
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                setSurface(null);
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });
    }

    private void setSurface(Surface surface) {
        mSurface = surface;
        if (mMediaPlayer != null) {
            mMediaPlayer.setSurface(surface);
        }
    }

    public void setRepeatMode(int repeatMode) {
        mRepeatMode = repeatMode;
        if (mMediaPlayer != null) {
            mMediaPlayer.setLooping(repeatMode == REPEAT_MODE_ONE && !clipped());
        }
    }

    /**
     * A prepared ExoPlayer stays prepared when its source changes, but this drops the MediaPlayer,
     * so prepare() must be called again.
     */
    public void setMediaSource(BaseMediaSource source) {
        releasePlayer();
        mSource = source;
        mPendingSeekMs = 0;
    }

    public void prepare() {
        if (mSource == null || mMediaPlayer != null) {
            return;
        }
        MediaPlayer mp = new MediaPlayer();
        mMediaPlayer = mp;
        mp.setOnPreparedListener(p -> onPrepared());
        mp.setOnCompletionListener(p -> onEnd());
        mp.setOnErrorListener((p, what, extra) -> {
            onError(new RuntimeException("MediaPlayer error " + what + "/" + extra));
            return true;
        });
        mp.setOnBufferingUpdateListener((p, percent) -> mBufferedPercent = percent);
        mp.setOnVideoSizeChangedListener((p, width, height) -> {
            for (VideoListener l : mVideoListeners) {
                // Rotation is always reported as 0 and pixel aspect ratio as 1, where ExoPlayer
                // passes the video's own values.
                l.onVideoSizeChanged(width, height, 0, 1f);
            }
        });
        mp.setOnInfoListener((p, what, extra) -> {
            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                for (VideoListener l : mVideoListeners) {
                    l.onRenderedFirstFrame();
                }
            }
            return false;
        });
        try {
            mp.setDataSource(mContext, mSource.getMediaItem().uri);
            if (mSurface != null) {
                mp.setSurface(mSurface);
            }
            mp.setLooping(mRepeatMode == REPEAT_MODE_ONE && !clipped());
            applyVolume();
            setState(STATE_BUFFERING);
            mp.prepareAsync();
        } catch (Exception e) {
            onError(e);
        }
    }

    private boolean clipped() {
        return mSource != null && mSource.getEndUs() > 0;
    }

    private void onPrepared() {
        mPrepared = true;
        for (EventListener l : mListeners) {
            l.onTimelineChanged(new Timeline(), TIMELINE_CHANGE_REASON_SOURCE_UPDATE);
        }
        seekTo(mPendingSeekMs);
        setState(STATE_READY);
        if (mPlayWhenReady) {
            startPlayback();
        }
    }

    private void startPlayback() {
        mMediaPlayer.start();
        mHandler.removeCallbacks(mClipCheck);
        mHandler.postDelayed(mClipCheck, CLIP_CHECK_MS);
    }

    private void onEnd() {
        if (mRepeatMode == REPEAT_MODE_ONE) {
            seekTo(0);
            if (mPlayWhenReady) {
                startPlayback();
            }
            return;
        }
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
        setState(STATE_ENDED);
    }

    private void onError(Exception e) {
        ExoPlaybackException error = new ExoPlaybackException("Playback failed", e);
        releasePlayer();
        setState(STATE_IDLE);
        for (EventListener l : mListeners) {
            l.onPlayerError(error);
        }
    }

    private void setState(int state) {
        if (mState == state) {
            return;
        }
        mState = state;
        for (EventListener l : mListeners) {
            l.onPlaybackStateChanged(state);
        }
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (mPlayWhenReady == playWhenReady) {
            return;
        }
        mPlayWhenReady = playWhenReady;
        if (mPrepared && mState == STATE_READY) {
            if (playWhenReady) {
                startPlayback();
            } else if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
            }
        }
        for (EventListener l : new ArrayList<>(mListeners)) {
            l.onPlayWhenReadyChanged(playWhenReady, PLAY_WHEN_READY_CHANGE_REASON_USER_REQUEST);
        }
    }

    public boolean getPlayWhenReady() {
        return mPlayWhenReady;
    }

    public boolean isPlaying() {
        return mState == STATE_READY && mPlayWhenReady;
    }

    public int getPlaybackState() {
        return mState;
    }

    private long clipStartMs() {
        return mSource == null ? 0 : C.usToMs(mSource.getStartUs());
    }

    public long getDuration() {
        if (!mPrepared) {
            return C.TIME_UNSET;
        }
        if (clipped()) {
            return Math.min(C.usToMs(mSource.getEndUs()), mMediaPlayer.getDuration()) - clipStartMs();
        }
        return mMediaPlayer.getDuration();
    }

    public long getCurrentPosition() {
        if (!mPrepared) {
            return mPendingSeekMs;
        }
        return Math.max(0, mMediaPlayer.getCurrentPosition() - clipStartMs());
    }

    public long getBufferedPosition() {
        if (!mPrepared) {
            return 0;
        }
        // The buffered position is derived from MediaPlayer's percentage: a 60000 ms duration at
        // 25% gives 15000 ms, or the current position if that is later. ExoPlayer reports the
        // loaded position directly.
        return Math.max(getCurrentPosition(), getDuration() * mBufferedPercent / 100);
    }

    public void seekTo(long positionMs) {
        if (!mPrepared) {
            mPendingSeekMs = positionMs;
            return;
        }
        mMediaPlayer.seekTo((int) (clipStartMs() + positionMs));
        if (mState == STATE_ENDED) {
            // From the ended state a seek goes straight to READY here, while ExoPlayer passes
            // through BUFFERING first.
            setState(STATE_READY);
            if (mPlayWhenReady) {
                startPlayback();
            }
        }
    }

    public void seekToDefaultPosition() {
        seekTo(0);
    }

    public void setVolume(float volume) {
        mVolume = volume;
        applyVolume();
    }

    private void applyVolume() {
        if (mMediaPlayer != null) {
            mMediaPlayer.setVolume(mVolume, mVolume);
        }
    }

    public void stop() {
        releasePlayer();
        setState(STATE_IDLE);
    }

    public void release() {
        stop();
        mListeners.clear();
        mVideoListeners.clear();
    }

    private void releasePlayer() {
        mHandler.removeCallbacks(mClipCheck);
        mPrepared = false;
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }
}
