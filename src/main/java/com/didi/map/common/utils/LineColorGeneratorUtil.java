/*
 * Splits a polyline's points so that colour segments can begin part-way along an edge, then writes
 * the colour boundaries into the PolylineOptions. Segments arrive either as flat triples (status,
 * start index, end index) with separate percent offsets, or as LineStatus items. Both entry points
 * turn each segment's start into a point interpolated along the edge from its start point to the
 * next, then pass the triples and points to genLineColorsWithStEnPoints. That method rebuilds the
 * options' new-point list and original-to-new index map with those points inserted, and sets one
 * colour and start index per boundary. Exceptions are caught and logged, so a failure can leave
 * the options partly rebuilt.
 */
package com.didi.map.common.utils;

import androidx.annotation.Keep;

import com.didi.hawaii.log.HWLog;
import com.didi.map.core.point.DoublePoint;
import com.didi.map.outer.model.LatLng;
import com.didi.map.outer.model.LineStatus;
import com.didi.map.outer.model.PolylineOptions;
import com.didi.util.CrashTryCatcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Keep
public class LineColorGeneratorUtil {
    /**
     * An inserted point whose TransformUtil.distanceBetween distance from the last emitted point
     * is at most this value counts as coinciding with it; it is not emitted and only its colour
     * boundary is kept.
     */
    public static double POINT_INSERT_THRESHOLD = 0.01f;

    /**
     * colors holds triples of status, start index and end index, and offsets[i] is the percent (0
     * to 100) along the edge from the start point to the next; an incomplete trailing triple is
     * ignored. A start index past the last point logs and returns before the options are touched.
     */
    public static void genLineColorsWithShapeOffsetRatio2(PolylineOptions options, List<Integer> colors, List<Integer> offsets) {
        try {
            List<LatLng> listLatlngs = options.getPoints();
            if (listLatlngs == null)
                throw new IllegalStateException("need set listLatlngs first");

            List<LatLng> listInsertedLatlngs = new ArrayList<>();
            int colorsCount = colors.size() / 3;
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < colorsCount; i++) {
                int ratio = offsets.get(i);
                int not_use_curve_index = colors.get(3 * i + 1);
                if (not_use_curve_index >= listLatlngs.size()) {
                    HWLog.i("setLineTraffics", "index is error");
                    return;
                }
                LatLng before_latLng = listLatlngs.get(not_use_curve_index);
                LatLng after_latlng;
                int after_index = not_use_curve_index + 1;
                // A segment starting on the last point has no following edge, so its ratio is
                // forced to 0 and the start point itself is used.
                if (after_index >= listLatlngs.size()) {
                    ratio = 0;
                    after_latlng = before_latLng;
                } else {
                    after_latlng = listLatlngs.get(after_index);
                }
                // Logged columns are start index, end index, status and the ratio actually used.
                sb.append(not_use_curve_index + " | " + colors.get(3 * i + 2) + " | " + colors.get(3 * i) + " | " + ratio + "\n");
                LatLng newLatlng = calculatePositionBetween2PointsWithRatio(before_latLng, after_latlng, ratio);
                listInsertedLatlngs.add(newLatlng);
            }
            HWLog.i("setLineTraffics", "update:" + sb.toString());
            genLineColorsWithStEnPoints(options, colors, listInsertedLatlngs);
        } catch (Exception e) {
            CrashTryCatcher.logCrash(e);
        }
    }

    /**
     * Builds the same triples from LineStatus items and takes the percent from
     * item.startShapeOffsetRatio. An item starting on the last point has that field set to 0 in
     * place, and a start index past the end returns with nothing applied.
     */
    public static void genLineColorsWithShapeOffsetRatio(PolylineOptions options, LineStatus lineStatus) {
        try {
            List<LatLng> listLatlngs = options.getPoints();
            if (listLatlngs == null) {
                throw new IllegalStateException("need set listLatlngs first");
            }
            List<Integer> inputColor = new ArrayList();
            List<LatLng> listInsertedLatlngs = new ArrayList<>();
            for (LineStatus.Item item : lineStatus.items) {
                inputColor.add(item.status);
                inputColor.add(item.startIndex);
                inputColor.add(item.endIndex);
                if (item.startIndex >= listLatlngs.size()) {
                    return;
                }

                LatLng before_latLng = listLatlngs.get(item.startIndex);
                LatLng after_latlng;

                int after_index = item.startIndex + 1;
                if (after_index >= listLatlngs.size()) {
                    item.startShapeOffsetRatio = 0;
                    after_latlng = before_latLng;
                } else {
                    after_latlng = listLatlngs.get(item.startIndex + 1);
                }

                LatLng newLatlng = calculatePositionBetween2PointsWithRatio(before_latLng
                        , after_latlng, item.startShapeOffsetRatio);
                listInsertedLatlngs.add(newLatlng);
            }
            genLineColorsWithStEnPoints(options,inputColor,listInsertedLatlngs);
        } catch (Exception e) {
            CrashTryCatcher.logCrash(e);
        }
    }

    /**
     * listInsertedLatlngs holds one point per triple in inputColor. Inserted points are consumed
     * in triple order while the walk visits edges in ascending order, so triples must be sorted by
     * start index for each point to land on its own edge.
     */
    public static void genLineColorsWithStEnPoints(PolylineOptions options, List<Integer> inputColor, List<LatLng> listInsertedLatlngs) {

        try {
            List<LatLng> listLatlngs = options.getPoints();
            List<LatLng> needAddLatlngs = options.getNewPoints();
            Map<Integer, Integer> oldToNewIndex = options.getOriginalToNewIndexMap();
            if (listLatlngs == null) {
                throw new IllegalStateException("need set listLatlngs first");
            }

            // With no colours or no points to insert, the new points become a copy of the
            // originals and every index maps to itself.
            if (inputColor == null || inputColor.size() <= 0
                    || listInsertedLatlngs == null || listInsertedLatlngs.size() <= 0) {
                needAddLatlngs.clear();
                needAddLatlngs.addAll(listLatlngs);
                oldToNewIndex.clear();
                for (int i = 0; i < listLatlngs.size(); i++) {
                    oldToNewIndex.put(i, i);
                }
                return;
            }

            int latlngCount = listLatlngs.size();
            List<Integer> listEndColorsPoints = new ArrayList<>();
            // With colours but no original points, returns before clearing, leaving the previous
            // new points and index map in place.
            if (latlngCount <= 0) {
                return;
            }

            oldToNewIndex.clear();
            needAddLatlngs.clear();

            HashMap<Integer, Integer> map = new HashMap<>();

            int count = inputColor.size() / 3;
            for (int i = 0; i < count; i++) {
                int s;
                // A null start index falls back to the previous triple's end index (slot 3i-1). If
                // that is null too, or there is no previous triple, the segment's inserted point
                // is removed and the triple is skipped.
                if (inputColor.get(3 * i + 1) == null) {
                    if (i <= 0) {
                        listInsertedLatlngs.remove(i);
                        continue;
                    }
                    int start_left = 3 * i - 1;
                    if (inputColor.get(start_left) == null) {
                        listInsertedLatlngs.remove(i);
                        continue;
                    } else {
                        s = inputColor.get(start_left);
                    }
                } else {
                    s = inputColor.get(3 * i + 1);
                }

                if (map.get(s) == null) {
                    map.put(s, 1);
                } else {
                    int t = map.get(s) + 1;
                    map.put(s, t);
                }
            }

            oldToNewIndex.put(0, 0);
            LatLng a = listLatlngs.get(0);
            needAddLatlngs.add(a);

            int oldIndex = 0;
            int segindex = 0;
            int i = 0;
            // Walks each edge from i to i+1, with oldIndex holding the output index of the last
            // emitted original point and segindex the next inserted point to consume.
            while (i < latlngCount - 1) {
                // No segment starts on this edge, so the next original point is copied and mapped
                // one past the previous one.
                if (map.get(i) == null) {
                    oldIndex++;
                    oldToNewIndex.put(i + 1, oldIndex);
                    a = listLatlngs.get(i + 1);
                    needAddLatlngs.add(a);
                } else {
                    int startIndex = oldIndex;
                    int num = map.get(i);
                    int startCount = 1;
                    boolean insert = true;
                    // Handles every segment counted for point i, stopping early once all count
                    // inserted points are consumed.
                    for (int n = 0; n < num && segindex < count; n++) {
                        LatLng lastPoint = needAddLatlngs.get(needAddLatlngs.size() - 1);
                        LatLng end = listInsertedLatlngs.get(segindex);
                        double dis = TransformUtil.distanceBetween(end.latitude, end.longitude, lastPoint.latitude, lastPoint.longitude);
                        // The inserted point coincides with the last emitted point, so no point is
                        // added; only the first such point on the edge records a boundary, at
                        // oldIndex, with status 1 when its own status is null.
                        if (dis <= POINT_INSERT_THRESHOLD) {
                            if (insert) {
                                if (inputColor.get(3 * segindex) != null) {
                                    listEndColorsPoints.add(inputColor.get(3 * segindex));
                                } else {
                                    listEndColorsPoints.add(1);
                                }

                                listEndColorsPoints.add(oldIndex);
                                listEndColorsPoints.add(0);
                                insert = false;
                            }
                            segindex++;
                        } else {
                            // Status falls back from this segment's own to the previous segment's,
                            // then to 1.
                            if (inputColor.get(3 * segindex) != null) {
                                listEndColorsPoints.add(inputColor.get(3 * segindex));
                            } else {
                                if (segindex > 0) {
                                    int last_segindex = segindex - 1;
                                    if (inputColor.get(3 * last_segindex) != null) {
                                        listEndColorsPoints.add(inputColor.get(3 * last_segindex));
                                    } else {
                                        listEndColorsPoints.add(1);
                                    }
                                } else {
                                    listEndColorsPoints.add(1);
                                }
                            }

                            // The boundary index is the output position the inserted point is
                            // about to take; the third slot is always 0 and getPolyLineColors does
                            // not read it.
                            listEndColorsPoints.add(startIndex + startCount);
                            listEndColorsPoints.add(0);
                            startCount++;
                            needAddLatlngs.add(listInsertedLatlngs.get(segindex));
                            segindex++;
                        }
                    }
                    // Example: points P0, P1, P2 with one segment (status 2, start 0) at 50
                    // percent insert midpoint M; output becomes P0, M, P1, P2, P1 maps to 2, P2
                    // maps to 3, and one boundary (2, index 1) is recorded.
                    oldIndex = startIndex + startCount;
                    a = listLatlngs.get(i + 1);
                    needAddLatlngs.add(a);
                    oldToNewIndex.put(i + 1, oldIndex);
                }
                i++;
            }

            int[] colors = new int[listEndColorsPoints.size() / 3];
            int[] indexs = new int[listEndColorsPoints.size() / 3];
            getPolyLineColors(options, colors, indexs, listEndColorsPoints);
            options.setColors(colors, indexs);
        } catch (Exception e) {
            CrashTryCatcher.logCrash(e);
        }

    }

    /**
     * Copies each triple's status, converted by opt.convertColors, and its index into the arrays;
     * a triple with a null status or index is skipped and leaves that slot at 0.
     */
    private static void getPolyLineColors(PolylineOptions opt, int[] colors, int[] indexs, List<Integer> mTrafficColors) {
        if (mTrafficColors == null) {
            return;
        }

        int size = mTrafficColors.size();
        if (size <= 0) {
            return;
        }

        int count = size / 3;
        for (int i = 0; i < count; i++) {
            if (mTrafficColors.get(3 * i) == null) {
                continue;
            }
            if (mTrafficColors.get(3 * i + 1) == null) {
                continue;
            }
            colors[i] = opt.convertColors(mTrafficColors.get(3 * i));
            indexs[i] = mTrafficColors.get(3 * i + 1);
        }
    }

    /**
     * ratio is a percent; 0 and 100 return exact copies of the endpoints. Other values interpolate
     * linearly in TransformUtil's projected map plane, not in latitude and longitude, e.g. 25
     * gives the point a quarter of the way from before to after.
     */
    private static LatLng calculatePositionBetween2PointsWithRatio(LatLng before, LatLng after, float ratio) {
        if (ratio == 0) {
            return new LatLng(before.latitude, before.longitude);
        } else if (ratio == 100) {
            return new LatLng(after.latitude, after.longitude);
        }
        DoublePoint p1 = TransformUtil.DDMapPointForCoordinate(before);
        DoublePoint p2 = TransformUtil.DDMapPointForCoordinate(after);
        p1.x += (p2.x - p1.x) * (ratio / 100.0f);
        p1.y += (p2.y - p1.y) * (ratio / 100.0f);
        return TransformUtil.DDCoordinateForMapPoint(p1);
    }
}
