/*
 * Applies camera frames to a single map marker: executeAction moves and rotates the marker at once
 * and reports the animation finished, while getContextParam reports the marker's present position,
 * angle and last applied index as a starting frame.
 */
package com.didi.hawiinav.request;

import com.didi.hawaii.utils.HWSystem;
import com.didi.map.outer.model.Marker;
import com.didi.map.outer.model.MarkerOptions;
import com.didi.map.outer.model.animation.Animation;
import com.didi.navi.core.auto.MapAutoCameraDescriptor;
import com.didi.navi.core.auto.OnMapAutoCameraExecutor;

public final class MarkerCameraExecutor implements OnMapAutoCameraExecutor {
	private Marker marker;
	/**
	 * Index of the last frame applied; -1 until one is.
	 */
	private int index = -1;

	public MarkerCameraExecutor (Marker marker) {
		this.marker = marker;
	}

	@Override
	public void checkParam(MapAutoCameraDescriptor camera) {
	}

	@Override
	public void executeAction(MapAutoCameraDescriptor camera, Animation.AnimationListener listener) {
		if (camera == null
				|| null == camera.center
				|| marker == null) {
			// The listener is notified even when nothing is applied.
			listener.onAnimationEnd();
			return;	
		}
		
		index = camera.index;
		MarkerOptions options = marker.getOptions();
		options.rotateAngle(camera.rotateAngle);
		options.position(camera.center);
		marker.setMarkerOptions(options);
		listener.onAnimationEnd();
	}

	@Override
	public MapAutoCameraDescriptor getContextParam() {
		MapAutoCameraDescriptor camera = new MapAutoCameraDescriptor();
		if (marker == null) {
			return camera;
		}
		
		camera.rotateAngle = marker.getRotateAngle();
		camera.center = marker.getPosition();
		camera.endTime = HWSystem.currentTime();
		camera.index = index;
		return camera;
	}
}
