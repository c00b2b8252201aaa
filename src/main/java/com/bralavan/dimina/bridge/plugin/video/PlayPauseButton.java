/*
 * Shows a play or pause icon and flips between them on each tap, telling its listener the new
 * state after every flip. setPlayed changes the state and icon from code without notifying the
 * listener, so only taps are reported.
 */
package com.bralavan.dimina.bridge.plugin.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * The play/pause toggle of the video controls: a tap flips it and reports the new state.
 */
public class PlayPauseButton extends ImageView {

    public interface OnControlStatusChangeListener {
        void onStatusChange(View view, boolean played);
    }

    private boolean mPlayed;
    private OnControlStatusChangeListener mListener;

    public PlayPauseButton(Context context) {
        this(context, null);
    }

    public PlayPauseButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The icon is set at construction, so a new button shows the play icon, since mPlayed
        // starts false.
        updateImage();
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state is flipped before the listener runs, so the value passed is the new
                // state, true meaning playing.
                setPlayed(!mPlayed);
                if (mListener != null) {
                    mListener.onStatusChange(PlayPauseButton.this, mPlayed);
                }
            }
        });
    }

    public void setOnControlStatusChangeListener(OnControlStatusChangeListener listener) {
        mListener = listener;
    }

    public void setPlayed(boolean played) {
        // Code-driven changes go through here and skip the listener, so syncing the button to the
        // player does not loop back into a status change.
        mPlayed = played;
        updateImage();
    }

    public boolean isPlayed() {
        return mPlayed;
    }

    private void updateImage() {
        // The icon shows the action a tap will take: pause while playing, play while stopped.
        setImageResource(mPlayed ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }
}
