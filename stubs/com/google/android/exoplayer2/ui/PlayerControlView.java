// Stand-in for ExoPlayer (com.google.android.exoplayer2, an AAR Maven cannot use): the controls container (its buttons come from the layout that names this class); show()
// makes it visible and hides it again after the show timeout.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.Player;

public class PlayerControlView extends FrameLayout {
    private Player mPlayer;
    private int mShowTimeoutMs = 5000;
    private final Runnable mHideAction = this::hide;

    public PlayerControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only stored; nothing here drives the player, unlike ExoPlayer.
     */
    public void setPlayer(Player player) {
        mPlayer = player;
    }

    public void setShowTimeoutMs(int showTimeoutMs) {
        mShowTimeoutMs = showTimeoutMs;
    }

    public void show() {
        setVisibility(VISIBLE);
        removeCallbacks(mHideAction);
        if (mShowTimeoutMs > 0) {
            postDelayed(mHideAction, mShowTimeoutMs);
        }
    }

    public void hide() {
        removeCallbacks(mHideAction);
        setVisibility(GONE);
    }
}
