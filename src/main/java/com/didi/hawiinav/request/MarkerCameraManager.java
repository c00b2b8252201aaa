/*
 * Turns successive snapped positions on a route into marker animation paths. Each update either
 * jumps the marker or builds frames along the route points between the last reached index and the
 * new one, which CameraPathController plays over the animation duration. lastIndex and lastCenter
 * record where the previous update left off and are reset by setRoute, and updates with a smaller
 * index than the last are dropped. Step and jump callbacks from the controller are forwarded to
 * the MarkerMoveListener.
 */
package com.didi.hawiinav.request;

import com.didi.hawaii.utils.HWSystem;
import com.didi.map.common.utils.TransformUtil;
import com.didi.map.outer.model.LatLng;
import com.didi.map.outer.model.Marker;
import com.didi.hawiinav.route.data.Route;
import com.didi.navi.core.auto.MapAutoCameraDescriptor;

import java.util.ArrayList;
import java.util.List;

public class MarkerCameraManager {
	
	private CameraPathController controller;
	private Route route;
	private boolean started = false;
	private int lastIndex = -1;
	private LatLng lastCenter = null;
	/**
	 * Seconds; converted to milliseconds for the path and also sets the jump threshold below.
	 */
	private int animationDuration = 3; // 动画时长（秒）
	
	public MarkerCameraManager(Marker marker, final MarkerMoveListener listener) {
		controller = new CameraPathController(new MarkerCameraExecutor(marker), new CameraStepListener() {
            @Override
            public void onStep(MapAutoCameraDescriptor param) {
            	if(listener != null){
            		listener.onMarkerMove(param.index, param.targetIndex, param.center, false);
            	}
            }

            @Override
			public void onJump(MapAutoCameraDescriptor param) {
            	if(listener != null){
            		listener.onMarkerMove(param.index, -1, param.center, true);
            	}
			}
        });

	}

	/**
	 * 设置动画时长（秒）
	 */
	public synchronized void setAnimationDuration(int animationDuration) {
		this.animationDuration = animationDuration;
	}
	
	public synchronized void setRoute(Route route) {
		if (route == null || route.points == null || route.points.size() == 0) {
			return;
		}
		
		this.route = route;
				
		lastIndex = -1;
		lastCenter = null;
		started = false;
	}

	//更新定位，自动吸附线路
	public synchronized void updateCamera(int index, LatLng center, float rotateAngle, boolean needLooseProcess) {
		if (index < 0 || center == null) {
			return;
		}
		
		// An index behind the last one handled is dropped.
		if (lastIndex > index) {
			return;
		}

		if (route == null || route.points == null || route.points.size() == 0 || index > route.points.size() - 1) {
			return;
		}

		if(needLooseProcess){//直接移动
			moveTo(index, center, rotateAngle);
			return;
		}

		// The first update after setRoute jumps straight there instead of animating.
		if (!started) {
			moveTo(index, center, rotateAngle);
			started = true;
		} else {
			if (lastIndex < 0) {
				lastIndex = 0;
				lastCenter = new LatLng(route.points.get(0));
			}
			
			if (lastCenter == null) {
				lastCenter = new LatLng(route.points.get(lastIndex));
			}
			
			// Runs once, with each break skipping the check: while still on the same route point,
			// an update not at least 0.1 further from that point than the last position is
			// ignored, e.g. last 5.0 away and new 5.05 gives 5.1 > 5.05, so it is dropped.
			do {
				if (lastCenter == null) {
					break;
				}
				
				if (lastIndex != index) {
					break;
				}
				
				if (index > route.points.size() - 1) {
					break;
				}
				
				LatLng nextCenter = new LatLng(route.points.get(index));
				float currentDistance = (float) TransformUtil.distanceBetween(center.latitude, center.longitude, nextCenter.latitude, nextCenter.longitude);
				if ((float) TransformUtil.distanceBetween(lastCenter.latitude, lastCenter.longitude, nextCenter.latitude, nextCenter.longitude) + 0.1 > currentDistance) {
					return;
				}				
			} while (false);
			
			List<MapAutoCameraDescriptor> cameras = new ArrayList<MapAutoCameraDescriptor>();
			LatLng current = lastCenter;
			float distance = 0;
			// Adds a frame at each route vertex crossed, points lastIndex+1 through index, each
			// facing the following vertex; lastIndex 2 and index 4 give frames at points 3 and 4.
			// distance sums the path from lastCenter.
			if (lastIndex + 1 <= index) {
				LatLng first = new LatLng(route.points.get(lastIndex + 1));
				distance = (float) TransformUtil.distanceBetween(current.latitude, current.longitude, first.latitude, first.longitude);
				current = first;
				for (int i = lastIndex + 1; i <= index; i++) {
					if (i + 1 > route.points.size() - 1) {
						break;
					}
					LatLng next = new LatLng(route.points.get(i + 1));
					MapAutoCameraDescriptor camera = new MapAutoCameraDescriptor();
					camera.index = i;
					camera.center = current;
					camera.rotateAngle = TransformUtil.getDirection(current, next);
					cameras.add(camera);
					distance += (float) TransformUtil.distanceBetween(current.latitude, current.longitude, next.latitude, next.longitude);
					current = next;
				}
			}
			
			if (current != null) {
				distance += (float) TransformUtil.distanceBetween(current.latitude, current.longitude, center.latitude, center.longitude);
				// At the default 3 seconds, a total path over 150 metres jumps instead of
				// animating.
				if (distance > animationDuration * 50) { //距离过长，直接移动
					cameras.clear();
					moveTo(index, center, rotateAngle);
					return;
				}
				MapAutoCameraDescriptor camera = new MapAutoCameraDescriptor();
				camera.index = index;
				camera.center = center;
				camera.rotateAngle = rotateAngle;
				cameras.add(camera);
			}
			
			controller.updatePath(cameras, animationDuration * 1000L);
			lastIndex = index;
			lastCenter = center;
		}
	}

	/**
	 * Records the position so the next update builds its path from here.
	 */
	public void moveTo(int index, LatLng center, float rotateAngle){
		lastIndex = index;
		lastCenter = center;
		
		MapAutoCameraDescriptor camera = new MapAutoCameraDescriptor();
		camera.center = lastCenter;
		camera.index = lastIndex;
		camera.rotateAngle = rotateAngle;
		camera.endTime = HWSystem.currentTime();
		controller.pushImmediate(camera);
	}

	public synchronized void stop() {
		// Queued steps are dropped before playback stops.
		controller.clear();
		controller.stop();
	}
	
	public Route getRoute() {
		return route;
	}

	public synchronized void clear() {
		controller.clear();
	}
}
