/*
 * Animates driver car markers on a map by turning each batch of driver coordinates into sliding
 * steps. render is the entry point: under a lock it records drivers not seen before and builds one
 * DownGradeSlidingAnimator for each new driver from the caller's marker. It then hands that
 * driver's coordinates to its animator, either as a full queue of steps or as one jump to the last
 * point. Drivers and their animators are kept together in SlidingDataWrapper, keyed by driver id,
 * and destory tears all of them down.
 */
package com.didi.map.hawaii.slidingdowngrade.api;

import com.didi.map.hawaii.slidingdowngrade.anim.DownGradeSlidingAnimator;
import com.didi.map.hawaii.slidingdowngrade.anim.ISlidingAnimator;
import com.didi.map.hawaii.slidingdowngrade.anim.MarkerInfo;
import com.didi.map.hawaii.slidingdowngrade.anim.SlidingMeta;
import com.didi.map.hawaii.slidingdowngrade.model.Driver;
import com.didi.map.hawaii.slidingdowngrade.model.DriverCollection;
import com.didi.map.hawaii.slidingdowngrade.model.RenderParams;
import com.didi.map.hawaii.slidingdowngrade.model.RenderStrategy;
import com.didi.map.hawaii.slidingdowngrade.model.VectorCoordinate;
import com.didi.map.hawaii.slidingdowngrade.model.VectorCoordinateList;
import com.didi.map.outer.map.DidiMap;
import com.didi.map.outer.model.LatLng;
import com.didi.map.outer.model.Marker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CarSlidingRenderImpl implements CarSlidingRender {

    private SlidingDataWrapper slidingDataWrapper = new SlidingDataWrapper();
    private DidiMap map;

    private String markerTagPrefix = "";


    /**
     * Holds the known drivers and, keyed by driver id, the animator each one owns; render fills
     * both and clearCanvas empties them together.
     */
    class SlidingDataWrapper {

        DriverCollection driverCollection;
        Map<String, ISlidingAnimator> animatorMap;

        SlidingDataWrapper() {

            driverCollection = new DriverCollection();
            animatorMap = new HashMap<>();
        }

        boolean isEmpty() {

            return driverCollection.isEmpty() && animatorMap.isEmpty();
        }
    }

    CarSlidingRenderImpl(DidiMap map) {

        this.map = map;
        //把car render cell对象的哈希作为唯一标识
        markerTagPrefix = hashCode() + "_";
    }

    @Override
    public void render(Marker marker, RenderParams renderParams) {

        synchronized (this) {

            // A null marker or null params, or a missing or empty driver collection, makes the
            // call a no-op.
            if (marker == null || renderParams == null) {

                return;
            }

            DriverCollection receiveDriverCollection = renderParams.getDriverCollection();
            if (receiveDriverCollection == null || receiveDriverCollection.size() <= 0) {

                return;
            }

            for (Driver driver : receiveDriverCollection) {

                if (driver == null) {

                    continue;
                }

                VectorCoordinateList newVectorCoordinates = driver.getVectorCoordinateList();
                if (newVectorCoordinates == null || newVectorCoordinates.isEmpty()) {

                    continue;
                }

                // Copies the coordinates into a new list, so the animation steps are built from
                // this snapshot rather than from the driver's own list.
                VectorCoordinateList _VectorCoordinates = new VectorCoordinateList();
                _VectorCoordinates.addAll(newVectorCoordinates);
                String driverId = driver.getId();
                // Whether a driver is new depends on the stored collection's contains check, not
                // on the id string.
                boolean isNewDriver = !slidingDataWrapper.driverCollection.contains(driver);
                boolean isRotate = renderParams.isAngleSensitive();
                long slidingTimeMills = renderParams.getSlidingTimeMillis();

                if (isNewDriver) {

                    slidingDataWrapper.driverCollection.add(driver);
                    VectorCoordinate c = null;
                    if (marker != null && marker.getPosition() != null) {

                        c = new VectorCoordinate(marker.getPosition().latitude,
                                marker.getPosition().longitude, marker.getRotateAngle(),
                                renderParams.getTimeStamp());
                    }

                    // Without a marker position there is no start point, so the driver stays
                    // recorded but gets no animator and its coordinates are skipped; later calls
                    // then find no animator for it and change nothing.
                    if (c == null) {

                        continue;
                    }

                    float originAngle = marker.getRotateAngle();
                    // The first step starts at the marker's current position and angle, with a
                    // zero duration.
                    SlidingMeta slidingMeta = new SlidingMeta(c, isRotate, originAngle, 0);
                    renderAddMarker(driverId, marker, c, isRotate, slidingMeta);

                } else {

                    // A known driver's stored entry is replaced in place by the incoming object,
                    // keeping its position in the collection.
                    int idx = slidingDataWrapper.driverCollection.indexOf(driver);
                    slidingDataWrapper.driverCollection.set(idx, driver);
                }

                // The SKIP strategy jumps to the final coordinate instead of queuing every step.
                boolean isSkipMode = RenderStrategy.SKIP.equals(renderParams.getRenderStrategy());
                renderOriginalMarker(driver, slidingTimeMills, isRotate, isSkipMode, _VectorCoordinates);
            }
        }
    }

    @Override
    public void destory() {

        clearCanvas();
    }

    /**
     * Example: with a prefix of 12345_ and driver id 42, the tag is 12345_42.
     */
    private String getMarkerTag(String driverId) {

        return markerTagPrefix + driverId;
    }

    private void clearCanvas() {
        if (slidingDataWrapper == null || slidingDataWrapper.isEmpty()) {

            return;
        }

        slidingDataWrapper.driverCollection.clear();

        // Removing through the iterator drops entries while walking the map without a
        // ConcurrentModificationException; each animator is destroyed before its entry is removed.
        Iterator<String> iterator = slidingDataWrapper.animatorMap.keySet().iterator();

        while (iterator.hasNext()) {

            String driverId = iterator.next();
            ISlidingAnimator animator = slidingDataWrapper.animatorMap.get(driverId);
            animator.destroy();
            iterator.remove();
        }
    }

    private void renderAddMarker(String driverId, Marker originMarker, VectorCoordinate vectorCoordinate,
                                 boolean isAngleSensitive, SlidingMeta slidingMeta) {

        double lat = vectorCoordinate.getLat();
        double lng = vectorCoordinate.getLng();
        float angle = vectorCoordinate.getAngle();

        ISlidingAnimator animator = new DownGradeSlidingAnimator(map, originMarker);
        String markerTag = getMarkerTag(driverId);
        LatLng originMarkerPosition = new LatLng(lat, lng);

        MarkerInfo info = new MarkerInfo();
        info.id = markerTag;
        info.latLng = originMarkerPosition;
        // When rotation is off, the marker info is bound at angle 0, although slidingMeta still
        // carries the marker's original angle.
        if (!isAngleSensitive) {

            angle = 0.0f;
        }
        info.angle = angle;

        animator.bind(info, slidingMeta);
        // Registering the animator under the driver id is what later lets renderOriginalMarker
        // find it.
        slidingDataWrapper.animatorMap.put(driverId, animator);
    }

    private void renderOriginalMarker(Driver driver, long timeMills,
                                      boolean isAngle, boolean skip, VectorCoordinateList vectorCoordinate) {

        if (vectorCoordinate == null || vectorCoordinate.isEmpty()) {

            return;
        }

        String driverId = driver.getId();

        if (!skip) {

            // Each coordinate becomes one step, and all steps share the total time equally.
            List<SlidingMeta> metaCollection = new ArrayList<>();

            VectorCoordinate vectorCoordinateItem = null;
            float angle = 0f;

            for (int i = 0; i < vectorCoordinate.size(); i++) {

                vectorCoordinateItem = vectorCoordinate.get(i);

                // timeMills is cast to int before the division; for example, 3000 ms over 3
                // coordinates gives each step 1000 ms.
                int slidingTime = (int) timeMills / vectorCoordinate.size();
                angle = vectorCoordinateItem.getAngle();

                metaCollection.add(new SlidingMeta(vectorCoordinateItem, isAngle, angle, slidingTime));
            }

            ISlidingAnimator animator = slidingDataWrapper.animatorMap.get(driverId);
            if (animator != null) {

                animator.insertAnimParamsCollection(metaCollection);
            }

        } else {

            // Only the last coordinate is used, but the duration is still divided by the full
            // count: 3000 ms over 3 coordinates gives a 1000 ms move to that point.
            VectorCoordinate c = vectorCoordinate.get(vectorCoordinate.size() - 1);
            ISlidingAnimator animator = slidingDataWrapper.animatorMap.get(driverId);

            int slidingTime = (int) timeMills / vectorCoordinate.size();
            float angle = c.getAngle();

            SlidingMeta slidingMeta = new SlidingMeta(c, isAngle, angle, slidingTime);

            if (animator != null) {

                animator.updatePosition(slidingMeta, false);
            }
        }
    }
}
