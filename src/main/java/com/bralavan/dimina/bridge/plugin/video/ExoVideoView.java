/*
 * Plays one progressive video with ExoPlayer into a TextureView, with a poster image layered over
 * the video and an inflated control bar docked at the bottom. A static initializer builds one
 * media source factory shared by every instance, which reads network media through a 200 MB
 * least-recently-used disk cache; absolute local paths bypass it and read the file directly. The
 * constructors run init, whose order matters: the texture view must exist before the player
 * attaches to it, and the player must exist before the control view and its buttons are bound to
 * it. Player and video callbacks toggle the poster, keep the play/pause button in step with
 * playWhenReady, and forward events to an optional EventListener. setVideoPath loads and prepares
 * a source with playWhenReady already set, so playback starts without a separate start call.
 */
package com.bralavan.dimina.bridge.plugin.video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.didi.dimina.container.Dimina;
import com.didi.dimina.container.util.LogUtil;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.analytics.AnalyticsCollector;
import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.source.ClippingMediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSink;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.exoplayer2.util.Clock;
import com.google.android.exoplayer2.util.Log;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoListener;
import com.bralavan.dimina.plugin.bridge.video.R;

import java.io.File;

public class ExoVideoView extends FrameLayout {

    private TextureView mPlayerView;
    /**
     * Shared by all instances and built once in the static block. It is the player's default media
     * source factory and also builds every non-local source in loadMp4UriSource.
     */
    private static final ProgressiveMediaSource.Factory mMediaSourceFactory;
    private SimpleExoPlayer mPlayer;
    private PlayerControlView mControlView;
    private PlayPauseButton mPlayPauseButton;
    private ImageView mFullScreenView;
    /**
     * Optional; every callback checks it for null before calling it.
     */
    private EventListener mListener;
    private ImageView mPosterView;
    private AspectRatioFrameLayout mAspectRatioFrameLayout;
    /**
     * Decides whether a touch-down shows the control bar; showControls sets it.
     */
    private boolean mShowControls = true;

    public ExoVideoView(Context context) {
        super(context, null);
        init();
    }


    public ExoVideoView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        init();
    }

    public void init() {
        LogUtil.d("ExoVideoView", "init view start");
        initPlayerView();
        initPlayer();
        initControlView();
        initPlayPauseButton();
        initFullScreenButton();
        LogUtil.d("ExoVideoView", "init view end");
    }

    private void initFullScreenButton() {
        // The button lives inside the inflated control layout, so this must run after
        // initControlView.
        mFullScreenView = mControlView.findViewById(R.id.full_screen);
        mFullScreenView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing without a listener. The icon is picked from the orientation before
                // the listener acts: in landscape it shows the enter icon and in portrait the exit
                // icon, anticipating the switch the listener requests.
                if (mListener != null) {
                    Configuration configuration = getResources().getConfiguration();
                    boolean isLandScape = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
                    mFullScreenView
                            .setImageResource(isLandScape ? R.drawable.exo_ic_fullscreen_enter : R.drawable.exo_ic_fullscreen_exit);
                    mListener.onEnterFullScreen();
                }
            }
        });
    }

    /**
     * Sets the stacking order: first the aspect-ratio frame holding the texture view, then the
     * poster above it, both centred. The control bar is added later by initControlView, so it sits
     * on top of both. RESIZE_MODE_FILL makes the frame fill its bounds whatever aspect ratio is
     * set on it later.
     */
    private void initPlayerView() {
        mAspectRatioFrameLayout = new AspectRatioFrameLayout(getContext());
        mAspectRatioFrameLayout.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        addView(mAspectRatioFrameLayout, layoutParams);
        mPlayerView = new TextureView(getContext());
        mAspectRatioFrameLayout.addView(mPlayerView, layoutParams);

        mPosterView = new ImageView(getContext());
        mPosterView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LayoutParams posterParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        posterParams.gravity = Gravity.CENTER;
        addView(mPosterView, posterParams);
    }


    static {
        // Runs once, when the class loads, before any instance exists. It takes the application
        // context from the Dimina config at that point.
        LogUtil.d("ExoVideoView", "init start");
        Context context = Dimina.getConfig().getApp();
        // The HTTP user agent is built from the package name returned by the adapter's service.
        final HttpDataSource.Factory mediaHttpDataSourceFactory =
                new DefaultHttpDataSourceFactory(Util.getUserAgent(context, Dimina.getConfig().getAdapterConfig().getWsgService().getPackageName(context)));

        // The cache lives under the app's cache directory in "dimina-cache" and is created when
        // missing.
        File cacheDir = new File(context.getCacheDir(), "dimina-cache");
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        /*
        设置缓存大小 200MB
         */
        SimpleCache cache = new SimpleCache(cacheDir, new LeastRecentlyUsedCacheEvictor(200 * 1024 * 1024));
        // A fragment size of Long.MAX_VALUE keeps each cached resource in one file instead of
        // splitting it into fragments.
        CacheDataSink.Factory dataSink = new CacheDataSink.Factory();
        dataSink.setCache(cache);
        dataSink.setFragmentSize(Long.MAX_VALUE);
        // Reads come from the cache files first. On a miss the factory fetches from the HTTP
        // upstream and writes what it fetches through the sink above.
        CacheDataSource.Factory factory = new CacheDataSource.Factory();
        factory.setCache(cache);
        factory.setUpstreamDataSourceFactory(mediaHttpDataSourceFactory);
        factory.setCacheReadDataSourceFactory(new FileDataSource.Factory());
        factory.setCacheWriteDataSinkFactory(dataSink);
        // When another reader holds the lock on the same cached range, reads wait for it rather
        // than bypassing the cache.
        factory.setFlags(CacheDataSource.FLAG_BLOCK_ON_CACHE);
        // Wrapping in ProgressiveMediaSource handles only single-file media such as MP4, not
        // adaptive-stream manifests.
        mMediaSourceFactory = new ProgressiveMediaSource.Factory(factory);
        LogUtil.d("ExoVideoView", "init end");
    }

    private void initPlayer() {
        mPlayer = new SimpleExoPlayer.Builder(getContext(), new DefaultRenderersFactory(getContext()),
                new DefaultTrackSelector(getContext()), mMediaSourceFactory, new DefaultLoadControl(),
                new DefaultBandwidthMeter.Builder(getContext()).build(),
                new AnalyticsCollector(Clock.DEFAULT)).build();
        // mPlayerView must already exist, which is why initPlayerView runs first.
        mPlayer.setVideoTextureView(mPlayerView);
        mPlayer.addVideoListener(videoListener);
        // Playback does not repeat by default; setLoop changes this.
        mPlayer.setRepeatMode(Player.REPEAT_MODE_OFF);
        mPlayer.addListener(eventListener);

    }

    private void initControlView() {
        // Inflating with this view as parent but attachToRoot false resolves the layout's params
        // without attaching the view. It is then added explicitly at the bottom.
        mControlView = (PlayerControlView) LayoutInflater.from(getContext())
                .inflate(R.layout.dimina_video_player_controller, this, false);
        mControlView.setPlayer(mPlayer);
        // The bar hides itself after 3000 ms without interaction.
        mControlView.setShowTimeoutMs(3000);

        FrameLayout.LayoutParams controllerParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        controllerParams.gravity = Gravity.BOTTOM;
        addView(mControlView, controllerParams);

    }

    private void initPlayPauseButton() {
        mPlayPauseButton = mControlView.findViewById(R.id.pause);
        mPlayPauseButton.setOnControlStatusChangeListener(new PlayPauseButton.OnControlStatusChangeListener() {
            @Override
            public void onStatusChange(View view, boolean played) {
                // In STATE_IDLE (1) or STATE_BUFFERING (2) a play request is undone on the button
                // and not passed to the player.
                if (played && mPlayer.getPlaybackState() <= Player.STATE_BUFFERING) {
                    mPlayPauseButton.setPlayed(false);
                } else {
                    // After STATE_ENDED (4), either toggle seeks back to the default position and
                    // does not change playWhenReady.
                    if (mPlayer.getPlaybackState() == Player.STATE_ENDED) {
                        restart();
                    } else {
                        if (played) {
                            start();
                        } else {
                            pause();
                        }
                    }

                }

            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN is acted on, so returning FrameLayout's default result is enough.
        if (mShowControls && event.getAction() == MotionEvent.ACTION_DOWN) {
            mControlView.show();
        }
        return super.onTouchEvent(event);
    }

    Player.EventListener eventListener = new Player.EventListener() {
        @Override
        public void onPlaybackStateChanged(int state) {
            // The listener sees every state first, before the poster and button are updated.
            if (mListener != null) {
                mListener.onPlaybackStateChanged(state);
            }
            // In REPEAT_MODE_ONE the player loops and does not reach this state, so this branch
            // covers playback that does not loop.
            if (state == Player.STATE_ENDED) {
                mPosterView.setVisibility(View.VISIBLE);
                mPlayPauseButton.setPlayed(false);

                if (mListener != null) {
                    mListener.onCompletion();
                }
            } else if (state == Player.STATE_READY) {
                // Matching the button to playWhenReady keeps it showing paused when buffering
                // finishes while paused.
                mPosterView.setVisibility(View.INVISIBLE);
                mPlayPauseButton.setPlayed(mPlayer.getPlayWhenReady());
            }
            LogUtil.d("ExoVideoView", "onPlaybackStateChanged:state:" + state);
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            // Errors are only logged; the EventListener is not told.
            LogUtil.e("ExoVideoView", Log.getThrowableString(error));
        }

        @Override
        public void onTimelineChanged(Timeline timeline, int reason) {
            // getCurrentPosition is in milliseconds, like the duration passed beside it.
            long position = getCurrentPosition();
            if (mListener != null) {
                // The duration is C.TIME_UNSET while it is not yet known.
                mListener.onTimeLineChanged(position, mPlayer.getDuration());
            }
        }

        @Override
        public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
        }
    };

    VideoListener videoListener = new VideoListener() {
        @Override
        public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
            // Passes the pixel aspect ratio (1.0 for square pixels), not width over height; under
            // RESIZE_MODE_FILL the frame fills its bounds either way.
            mAspectRatioFrameLayout.setAspectRatio(pixelWidthHeightRatio);
            // The poster keeps its measured width and takes the video's height-to-width ratio. The
            // whole view is then fitted inside its own measured size by updateVideoViewSize.
            updatePosterViewSize(mPosterView.getMeasuredWidth(), mPosterView.getMeasuredHeight(), width, height);
            updateVideoViewSize(getMeasuredWidth(), getMeasuredHeight(), width, height);
            LogUtil.d("ExoVideoView", "onVideoSizeChanged");
        }

        @Override
        public void onRenderedFirstFrame() {
            // onPrepared fires on the first rendered frame, not on STATE_READY.
            // FullScreenPlayActivity relies on this to seek once a frame is showing.
            if (mListener != null) {
                mListener.onPrepared();
            }
            mPosterView.setVisibility(View.INVISIBLE);
            mPlayPauseButton.setPlayed(mPlayer.getPlayWhenReady());
            LogUtil.d("ExoVideoView", "onRenderedFirstFrame");
        }
    };

    private void loadMp4UriSource(String realPath, long clipStartPositionMS, long clipEndPositionMS) {
        LogUtil.d("ExoVideoView", "loadMp4UriSource start");
        MediaItem.Builder mMediaItemBuilder = new MediaItem.Builder()
                .setUri(realPath);

        BaseMediaSource source;
        //本地资源
        if (realPath.startsWith("/") && !realPath.startsWith("//")) {
            DataSource.Factory fileSource = new FileDataSource.Factory();
            Uri uri = Uri.fromFile(new File(realPath));
            MediaItem mediaItem = new MediaItem.Builder().setUri(uri).build();
            source = new ProgressiveMediaSource.Factory(fileSource).createMediaSource(mediaItem);
        } else {
            //网络资源
            Uri uri = Uri.parse(realPath);
            MediaItem mediaItem = new MediaItem.Builder().setUri(uri).build();
            // Non-local sources go through the shared caching factory.
            source = mMediaSourceFactory.createMediaSource(mediaItem);
        }
        //添加裁剪
        if (clipEndPositionMS > 0) {
            if (clipStartPositionMS < 0) {
                clipStartPositionMS = 0;
            }
            source = new ClippingMediaSource(source, C.msToUs(clipStartPositionMS), C.msToUs(clipEndPositionMS));
        }
        mPlayer.setMediaSource(source);
        // playWhenReady is set before prepare, so playback begins as soon as the player is ready.
        mPlayer.setPlayWhenReady(true);
        mPlayer.prepare();
        LogUtil.d("ExoVideoView", "loadMp4UriSource end");
    }

    private void restart() {
        // Seeks to the default position of the current item; called only from the play/pause
        // button after playback ended.
        mPlayer.seekToDefaultPosition();
    }

    /**
     * Unlike resume, this leaves the button state alone.
     */
    public void start() {
        mPlayer.setPlayWhenReady(true);
    }


    public void stop() {
        mPlayer.setPlayWhenReady(false);
        // Returns the player to STATE_IDLE; a later setVideoPath prepares it again.
        mPlayer.stop();
    }

    public void pause() {
        // pause and resume set the button directly, because the player callbacks here do not
        // update it on a playWhenReady change alone.
        mPlayPauseButton.setPlayed(false);
        mPlayer.setPlayWhenReady(false);
    }

    public void resume() {
        mPlayPauseButton.setPlayed(true);
        mPlayer.setPlayWhenReady(true);
    }

    public void release() {
        // The null check makes repeated calls harmless. Most public methods use mPlayer without a
        // check, so they must not be called after release; isPlaying returns false then.
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer.removeListener(eventListener);
            mPlayer.removeVideoListener(videoListener);
            mPlayer = null;
        }
    }

    public int getDuration() {
        // Milliseconds narrowed to int; values up to Integer.MAX_VALUE ms (about 24.8 days)
        // survive the cast.
        return (int) mPlayer.getDuration();
    }

    public int getBufferPosition() {
        return (int) mPlayer.getBufferedPosition();
    }

    public void setVideoPath(String videoPath) {
        // -1 for both clip bounds means no clipping.
        setVideoPath(videoPath, -1, -1);
    }

    public void setVideoPath(String videoPath, long clippingStartPositionMS, long clippingEndPositionMS) {
        loadMp4UriSource(videoPath, clippingStartPositionMS, clippingEndPositionMS);
    }

    public void seekTo(long positionMS) {
        // Position is in milliseconds within the current item. For a clipped source 0 is the clip
        // start, so with a clip starting at 2000 ms, seekTo(0) shows the frame at 2000 ms in the
        // file.
        mPlayer.seekTo(positionMS);
    }

    public long getCurrentPosition() {
        return mPlayer.getCurrentPosition();
    }

    public void setPoster(Drawable drawable) {

        if (drawable == null || mPosterView == null) {
            return;
        }
        // Resizes only after the poster has been measured. Before the first layout it keeps its
        // match-parent width and wrap-content height.
        if (mPosterView.getMeasuredWidth() > 0) {
            updatePosterViewSize(mPosterView.getMeasuredWidth(), mPosterView.getMeasuredHeight(), drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        // The drawable is set as background, so it is stretched to the view's bounds and
        // CENTER_CROP does not apply to it.
        mPosterView.setBackgroundDrawable(drawable);
    }

    /**
     * 重置封面尺寸，高度自适应
     *
     * @param viewWidth        视图宽
     * @param viewHeight       视图高
     * @param bgIntrinsicWidth 封面宽
     * @param bgIntrinsicHeight 封面高
     */
    private void updatePosterViewSize(int viewWidth, int viewHeight,
                                      int bgIntrinsicWidth, int bgIntrinsicHeight) {
        if (mPosterView == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = mPosterView.getLayoutParams();
        layoutParams.width = viewWidth;
        //按照宽度调整高
        layoutParams.height = (int) ((float) bgIntrinsicHeight / ((float) bgIntrinsicWidth * 1.0f / viewWidth));
        mPosterView.setLayoutParams(layoutParams);
    }

    private void updateVideoViewSize(int containerWidth, int containerHeight,
                                     int intrinsicWidth, int intrinsicHeight) {
        //首先按照宽度缩放
        int videoWidth = containerWidth;
        // For example, a 1080x600 container with 1920x1080 video gives a width-fitted height of
        // 607. That exceeds 600, so the height becomes 600 and the width 1920 * 600 / 1080 = 1066.
        int videoHeight = (int) ((float) intrinsicHeight * (containerWidth * 1.0f / intrinsicWidth));

        //如果按照宽度缩放后高度还是大于屏幕，那么按照高度缩放
        if (videoHeight > containerHeight) {
            videoHeight = containerHeight;
            videoWidth = (int) ((float) intrinsicWidth * (containerHeight * 1.0f / intrinsicHeight));
        }
        // This resizes this view's own layout params, so the parent lays it out again at the
        // fitted size.
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.width = videoWidth;
        layoutParams.height = videoHeight;
        setLayoutParams(layoutParams);
    }

    public void setMuted(boolean isMuted) {
        // This mutes only this player, not the device volume.
        mPlayer.setVolume(isMuted ? 0f : 1f);
    }

    public void showControls(boolean isShow) {
        // Passing true does not show the bar; it only lets the next touch-down show it again.
        mShowControls = isShow;
        if (mControlView != null && !isShow) {
            mControlView.hide();
        }
    }

    public boolean isPlaying() {
        // ExoPlayer reports playing only when the state is READY, playWhenReady is true and
        // playback is not suppressed.
        return mPlayer != null && mPlayer.isPlaying();
    }

    public void setLoop(boolean isLoop) {
        // REPEAT_MODE_ONE repeats the current item indefinitely.
        mPlayer.setRepeatMode(isLoop ? Player.REPEAT_MODE_ONE : Player.REPEAT_MODE_OFF);
    }

    public int getPlaybackState() {
        // One of the Player.STATE_* values, from 1 (idle) to 4 (ended).
        return mPlayer.getPlaybackState();
    }

    /**
     * Every callback has an empty default except onEnterFullScreen, which subclasses must
     * implement; position and duration are in milliseconds.
     */
    public static abstract class EventListener {
        public void onTimeLineChanged(long position, long duration) {

        }

        public void onPlaybackStateChanged(int state) {

        }

        public void onPrepared() {

        }

        public void onCompletion() {

        }

        public abstract void onEnterFullScreen();
    }

    public void setEventListener(EventListener listener) {
        // Holds one listener; a new call replaces the previous one and null clears it.
        mListener = listener;
    }


    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // Treats the current layout sizes as the intrinsic sizes and refits them into the real
        // screen size. For example, params of 1080x607 on a 2340x1080 screen fit by width to a
        // height of 1315. That exceeds 1080, so the result is 1921x1080.
        super.onConfigurationChanged(newConfig);
        final int screenWidth = getScreenWidth(getContext());
        final int screenHeight = getScreenHeight(getContext());
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        int originWidth = layoutParams.width;
        int originHeight = layoutParams.height;
        updateVideoViewSize(screenWidth, screenHeight, originWidth, originHeight);

        // The poster takes the full screen width, with its height scaled from its own current
        // width-to-height ratio.
        ViewGroup.LayoutParams posterLayoutParams = mPosterView.getLayoutParams();
        originWidth = posterLayoutParams.width;
        originHeight = posterLayoutParams.height;
        updatePosterViewSize(screenWidth, screenHeight, originWidth, originHeight);
    }


    @SuppressLint("ObsoleteSdkInt")
    public static int getScreenWidth(Context context) {
        // getRealSize includes the areas taken by system bars; -1 is returned when there is no
        // window manager.
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (manager == null) {
            return -1;
        }
        Point point = new Point();
        manager.getDefaultDisplay().getRealSize(point);
        return point.x;
    }

    @SuppressLint("ObsoleteSdkInt")
    public static int getScreenHeight(Context context) {
        // Same as getScreenWidth but returns the height, with the same -1 fallback.
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (manager == null) {
            return -1;
        }
        Point point = new Point();
        manager.getDefaultDisplay().getRealSize(point);
        return point.y;
    }
}
