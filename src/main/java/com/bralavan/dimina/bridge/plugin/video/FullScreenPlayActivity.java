/*
 * Shows one video in an ExoVideoView for full-screen playback. A static helper packs the path,
 * poster, title, start position and clip bounds into Intent extras. onCreate reads them back, sets
 * window flags by orientation, binds the title and back button and starts playback. Once the first
 * frame renders it seeks to the passed position, and the full-screen button flips the requested
 * orientation. Playback pauses when the activity goes to the background while playing, resumes on
 * return and is released on destroy.
 */
package com.bralavan.dimina.bridge.plugin.video;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.didi.dimina.container.Dimina;
import com.didi.dimina.container.service.ImageLoaderService;
import com.bralavan.dimina.plugin.bridge.video.R;

public class FullScreenPlayActivity extends AppCompatActivity {

    private ExoVideoView mVideoView;
    private long clipStartPositionMS;
    private long clipEndPositionMS;
    private long currentPositionMS;
    private boolean mPausedByUser;
    private String title;
    private String videoPath;
    private String poster;

    public static void startFullScreenPlayActivity(Context context,
                                                   String videoPath,
                                                   String poster,
                                                   String title,
                                                   long currentPosition,
                                                   long clipStartPosition,
                                                   long clipEndPosition) {
        // An empty path or a null context starts nothing.
        if (TextUtils.isEmpty(videoPath) || context == null) {
            return;
        }
        Intent intent = new Intent(context, FullScreenPlayActivity.class);
        intent.putExtra("video_path", videoPath);
        intent.putExtra("poster", poster);
        intent.putExtra("title", title);
        // Extra keys must match those read in parseArgument; positions are milliseconds.
        intent.putExtra("current_position", currentPosition);
        intent.putExtra("clip_start_position", clipStartPosition);
        intent.putExtra("clip_end_position", clipEndPosition);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dimina_video_full_screen_activity);
        // parseArgument must run before initView and initVideoView, which read the fields it
        // fills.
        enterFullScreen();
        parseArgument();
        initView();
        initVideoView();
    }

    private void initVideoView() {
        mVideoView = findViewById(R.id.video_view);
        // setVideoPath already prepares with playWhenReady true; start sets it again.
        mVideoView.setVideoPath(videoPath, clipStartPositionMS, clipEndPositionMS);
        mVideoView.start();
        if (!TextUtils.isEmpty(poster)) {
            // The poster loads asynchronously and is applied only when the loader delivers a
            // drawable.
            Dimina.getConfig().getAdapterConfig().getImageLoaderService().load(this, poster, new ImageLoaderService.FinishDrawableListener() {
                @Override
                public void onDrawableFinish(Drawable drawable) {
                    mVideoView.setPoster(drawable);
                }
            });
        }

        mVideoView.setEventListener(new ExoVideoView.EventListener() {
            @Override
            public void onPrepared() {
                // The seek waits for the first frame. A position at or past the clip end restarts
                // from 0; without a clip (end -1 or 0) the position is kept.
                if (currentPositionMS > 0) {
                    if (clipEndPositionMS > 0 && currentPositionMS >= clipEndPositionMS) {
                        currentPositionMS = 0;
                    }
                    mVideoView.seekTo(currentPositionMS);
                }
            }

            @Override
            public void onEnterFullScreen() {
                Configuration configuration = getResources().getConfiguration();
                boolean isLandScape = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
                // Requests portrait when currently landscape, and landscape otherwise, including
                // an undefined orientation.
                setRequestedOrientation(isLandScape ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        });
    }


    private void initView() {
        TextView textView = findViewById(R.id.title);
        textView.setText(title);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void enterFullScreen() {
        // Landscape hides the status bar and lets the window extend past screen decorations;
        // portrait clears both flags. Other orientation values change nothing, and this runs only
        // in onCreate.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(lp);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attr);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    private void parseArgument() {
        Intent intent = getIntent();
        videoPath = intent.getStringExtra("video_path");
        poster = intent.getStringExtra("poster");
        title = intent.getStringExtra("title");
        // -1 defaults mean no starting seek, since onPrepared seeks only on a position above 0,
        // and no clipping, since ExoVideoView clips only on an end above 0.
        currentPositionMS = intent.getLongExtra("current_position", -1);
        clipStartPositionMS = intent.getLongExtra("clip_start_position", -1);
        clipEndPositionMS = intent.getLongExtra("clip_end_position", -1);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The flag is set only when the video was playing at pause time, so a paused video stays
        // paused on return.
        if (mVideoView.isPlaying()) {
            mPausedByUser = true;
            mVideoView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mPausedByUser) {
            mVideoView.resume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the player and its listeners together with the activity.
        mVideoView.release();
    }

}
