package com.didi.common.map.model.animation;

/**
 * Alpha values are only readable here; this class never sets them, so both stay 0 unless set
 * elsewhere.
 */
public class AlphaAnimation extends Animation {

	private float mFromAlpha;
	private float mToAlpha;

	/**
	 * get from alpha.
	 * @return from alpha.
	 */
	public float getFromAlpha() {
		return this.mFromAlpha;
	}

	/**
	 * get to alpha.
	 * @return to alpha.
	 */
	public float getToAlpha() {
		return this.mToAlpha;
	}
}
