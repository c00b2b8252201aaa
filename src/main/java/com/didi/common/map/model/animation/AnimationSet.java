package com.didi.common.map.model.animation;

import java.util.ArrayList;

/**
 * Groups child animations under type SET; children run under the set's settings when
 * shareInterpolator is true.
 */
public class AnimationSet extends Animation {

	private ArrayList<Animation> mAnimations = new ArrayList<>();
	private boolean mShareInterpolator;

	/**
	 * create animationset.
	 */
	public AnimationSet(boolean shareInterpolator) {
		mType = AnimationType.SET;
		mShareInterpolator = shareInterpolator;
	}

	/**
	 * add animation.
	 * @param animation
	 * @return true: add success, false: add fail.
	 */
	public boolean addAnimation(Animation animation) {
		if (animation == null) {
			return false;
		}

		// Adds are synchronized, but getAllAnimations hands out the live list without locking.
		synchronized (this) {
			mAnimations.add(animation);
		}

		return true;
	}

	/**
	 * get animation list.
	 * @return animation list.
	 */
	public ArrayList<Animation> getAllAnimations() {
		// Returns the internal list itself, so changes by the caller affect this set.
		return mAnimations;
	}

	public boolean getShareInterpolator() {
		return mShareInterpolator;
	}
}
