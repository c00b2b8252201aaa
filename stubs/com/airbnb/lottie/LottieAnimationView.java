// Stand-in for Lottie's LottieAnimationView (com.airbnb.android:lottie, an AAR Maven cannot use): a
// plain ImageView that keeps the animation asset it was given and whether it is playing; it renders
// no animation.
package com.airbnb.lottie;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class LottieAnimationView extends ImageView {
    private String mAnimationName;
    private boolean mAnimating;

    public LottieAnimationView(Context context) {
        super(context);
    }

    public LottieAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAnimation(String assetName) {
        mAnimationName = assetName;
    }

    public void playAnimation() {
        // Unlike Lottie, this only sets the flag and draws nothing.
        mAnimating = true;
    }

    public void cancelAnimation() {
        mAnimating = false;
    }
}
