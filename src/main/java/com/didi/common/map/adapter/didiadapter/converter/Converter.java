/*
 * Stateless static helpers that copy values field by field between the common map model types and
 * the vendor map SDK's types, so an adapter can pass common options into the vendor SDK and hand
 * vendor results back. Object converters return null for null input, the two list converters
 * return an empty list and drop null entries, and the gravity converter returns 0. Compound
 * options reuse the small converters, so points, icons and point lists inside markers, lines,
 * polygons, circles, curves and collision markers follow those same null rules. Animations convert
 * recursively, and a set rebuilds each child the same way.
 */
package com.didi.common.map.adapter.didiadapter.converter;

import android.graphics.Point;
import android.graphics.PointF;

import com.didi.common.map.Map;
import com.didi.common.map.model.BitmapDescriptor;
import com.didi.common.map.model.CameraPosition;
import com.didi.common.map.model.CircleOptions;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.LineOptions;
import com.didi.common.map.model.MarkerOptions;
import com.didi.common.map.model.PolygonOptions;
import com.didi.common.map.model.animation.AlphaAnimation;
import com.didi.common.map.model.animation.Animation;
import com.didi.common.map.model.animation.AnimationSet;
import com.didi.common.map.model.animation.EmergeAnimation;
import com.didi.common.map.model.animation.RotateAnimation;
import com.didi.common.map.model.animation.ScaleAnimation;
import com.didi.common.map.model.animation.TranslateAnimation;
import com.didi.common.map.model.collision.AnchorBitmapDescriptor;
import com.didi.common.map.model.collision.CollisionMarkerOption;

import java.util.ArrayList;
import java.util.List;

/**
 * Converts the common map models to the DiDi SDK's and back.
 */
public final class Converter {

    /**
     * Private so the class is used only through its static methods.
     */
    private Converter() {
    }

    public static com.didi.map.outer.model.LatLng convertToDidiLatLng(LatLng latLng) {
        return latLng == null ? null : new com.didi.map.outer.model.LatLng(latLng.latitude, latLng.longitude);
    }

    public static LatLng convertFromDidiLatLng(com.didi.map.outer.model.LatLng latLng) {
        return latLng == null ? null : new LatLng(latLng.latitude, latLng.longitude);
    }

    /**
     * Always returns a new list, never null: a null input gives an empty list and null entries are
     * skipped, so [A, null, B] becomes two vendor points in the same order.
     */
    public static List<com.didi.map.outer.model.LatLng> convertToDidiLatLngs(List<LatLng> latLngs) {
        List<com.didi.map.outer.model.LatLng> list = new ArrayList<>();
        if (latLngs != null) {
            for (LatLng latLng : latLngs) {
                if (latLng != null) {
                    list.add(convertToDidiLatLng(latLng));
                }
            }
        }
        return list;
    }

    /** The vendor's marker as a common Marker (over the same vendor marker). */
    public static com.didi.common.map.model.Marker convertFromDidiMarker(com.didi.map.outer.model.Marker marker) {
        if (marker == null) {
            return null;
        }
        // Passes the vendor marker into the delegate together with the options and map it reports
        // at this moment, and null as the wrapper's second argument.
        return new com.didi.common.map.model.Marker(
                new com.didi.common.map.adapter.didiadapter.MarkerDelegate(marker, marker.getOptions(), marker.getMap()), null);
    }

    /** The engine's arrival info as the common navigation's (it carries no fields yet). */
    public static com.didi.common.navigation.data.NavArrivedEventBackInfo convertFromNavArrivedEventBackInfo(
            com.didi.navi.core.model.NavArrivedEventBackInfo info) {
        if (info == null) {
            return null;
        }
        // No field is read from the engine object; a non-null input only decides that a fresh
        // common object is returned instead of null.
        return new com.didi.common.navigation.data.NavArrivedEventBackInfo();
    }

    public static PointF convertToPointF(Point point) {
        return point == null ? null : new PointF(point.x, point.y);
    }

    public static Point convertToPoint(PointF point) {
        // Each coordinate goes through Math.round, which rounds halves upward: (2.5, -2.5) becomes
        // (3, -2), and (1.4, 1.6) becomes (1, 2).
        return point == null ? null : new Point(Math.round(point.x), Math.round(point.y));
    }

    public static CameraPosition convertFromDidiCameraPosition(com.didi.map.outer.model.CameraPosition position) {
        if (position == null) {
            return null;
        }
        // The vendor bearing fills the common rotate slot, the fourth constructor argument; zoom
        // and tilt pass unchanged, and the target goes through the point converter, so a null
        // target stays null.
        return new CameraPosition(convertFromDidiLatLng(position.target), position.zoom, position.tilt, position.bearing);
    }

    public static com.didi.map.outer.model.CameraPosition convertToDidiCameraPosition(CameraPosition position) {
        if (position == null) {
            return null;
        }
        // The reverse of the method above: the common rotate is passed as the fourth vendor
        // constructor argument, and a null target becomes a null vendor target.
        return new com.didi.map.outer.model.CameraPosition(convertToDidiLatLng(position.target), position.zoom, position.tilt, position.rotate);
    }

    public static int convertToDidiInfoWindowGravity(Map.InfoWindowAdapter.Position position) {
        // Uses the enum ordinal, so the value sent depends on the declaration order of
        // Map.InfoWindowAdapter.Position, and reordering those constants changes it; a null
        // position gives 0, the same as the first constant.
        return position == null ? 0 : position.ordinal();
    }

    public static com.didi.map.outer.model.BitmapDescriptor convertToDidiBitmapDescriptor(BitmapDescriptor descriptor) {
        // Only the bitmap is carried over; a marker's anchor is taken from its options in the
        // marker converter instead.
        return descriptor == null ? null : new com.didi.map.outer.model.BitmapDescriptor(descriptor.getBitmap());
    }

    public static com.didi.map.outer.model.MarkerOptions convertToDidiMarkerOption(MarkerOptions options) {
        if (options == null) {
            return null;
        }
        // Copies each marker setting through the vendor option's fluent setters; the icon goes
        // through the descriptor converter, so a null icon gives a null vendor icon, and the
        // common dodge-annotation flag feeds avoidAnnocation.
        return new com.didi.map.outer.model.MarkerOptions()
                .position(convertToDidiLatLng(options.getPosition()))
                .icon(convertToDidiBitmapDescriptor(options.getIcon()))
                .anchor(options.getAnchorU(), options.getAnchorV())
                .rotateAngle(options.getRotation())
                .alpha(options.getAlpha())
                .zIndex(options.getZIndex())
                .visible(options.isVisible())
                .title(options.getTitle())
                .snippet(options.getSnippet())
                .flat(options.isFlat())
                .draggable(options.isDraggable())
                .infoWindowEnable(options.isInfoWindowEnable())
                .clockwise(options.isClockwise())
                .avoidAnnocation(options.isDodgeAnnotation())
                .is3D(options.isIs3D())
                .noDistanceScale(options.isNoDistanceScale())
                .priority(options.getPriority());
    }

    public static com.didi.map.outer.model.PolylineOptions convertToDidiPolylineOptions(LineOptions options) {
        if (options == null) {
            return null;
        }
        // Points go through the list converter, so a null point list gives an empty vendor list
        // rather than null; the width is cast to float and the line type passes as is.
        return new com.didi.map.outer.model.PolylineOptions()
                .addAll(convertToDidiLatLngs(options.getPoints()))
                .color(options.getColor())
                .width((float) options.getWidth())
                .zIndex(options.getZIndex())
                .visible(options.isVisible())
                .lineType(options.getType())
                .arrow(options.isDirectionArrow());
    }

    public static com.didi.map.outer.model.PolygonOptions convertToDidiPolygonOptions(PolygonOptions options) {
        if (options == null) {
            return null;
        }
        // Same point rule as the polyline: a polygon whose list holds nulls is built from its
        // non-null points only.
        return new com.didi.map.outer.model.PolygonOptions()
                .addAll(convertToDidiLatLngs(options.getPoints()))
                .fillColor(options.getFillColor())
                .strokeColor(options.getStrokeColor())
                .strokeWidth(options.getStrokeWidth())
                .zIndex(options.getZIndex())
                .visible(options.isVisible());
    }

    public static com.didi.map.outer.model.CircleOptions convertToDidiCircleOptions(CircleOptions options) {
        if (options == null) {
            return null;
        }
        return new com.didi.map.outer.model.CircleOptions()
                .center(convertToDidiLatLng(options.getCenter()))
                .radius(options.getRadius())
                .strokeWidth(options.getStrokeWidth())
                .strokeColor(options.getStrokeColor())
                .fillColor(options.getFillColor())
                .zIndex(options.getZIndex())
                .visible(options.isVisible());
    }

    public static com.didi.map.outer.model.BezierCurveOption convertToDidiBezierCurveOption(com.didi.common.map.model.BezierCurveOption option) {
        if (option == null) {
            return null;
        }
        // Copies all five curve settings; an endpoint never set on the common option reaches the
        // vendor as null.
        return new com.didi.map.outer.model.BezierCurveOption()
                .color(option.getColor())
                .curvature(option.getCurvature())
                .startLatlng(convertToDidiLatLng(option.getStartLatlng()))
                .endLatlng(convertToDidiLatLng(option.getEndLatlng()))
                .width(option.getWidth());
    }

    public static List<com.didi.map.outer.model.AnchorBitmapDescriptor> convertToDidiAnchorBitmapDescriptors(List<AnchorBitmapDescriptor> descriptors) {
        List<com.didi.map.outer.model.AnchorBitmapDescriptor> list = new ArrayList<>();
        if (descriptors != null) {
            for (AnchorBitmapDescriptor d : descriptors) {
                if (d != null) {
                    // Each non-null descriptor is rebuilt with its converted bitmap, anchor and
                    // size, keeping list order; an entry whose bitmap descriptor is null yields a
                    // vendor entry holding a null descriptor.
                    list.add(new com.didi.map.outer.model.AnchorBitmapDescriptor(convertToDidiBitmapDescriptor(d.getBitmapDescriptor()),
                            d.getAnchorX(), d.getAnchorY(), d.getWidth(), d.getHeight()));
                }
            }
        }
        return list;
    }

    public static com.didi.map.outer.model.CollisionMarkerOption convertToCollisionMarkerOption(CollisionMarkerOption option) {
        if (option == null) {
            return null;
        }
        com.didi.map.outer.model.CollisionMarkerOption didi = new com.didi.map.outer.model.CollisionMarkerOption(convertToDidiLatLng(option.getPosition()));
        // A null rect list becomes an empty anchor list, never null.
        didi.setAnchorBitmaps(convertToDidiAnchorBitmapDescriptors(option.getRects()));
        // The chain runs on what setType returns; the z-index is the larger of the two z-index
        // getters, so values 3 and 5 give 5, and the minimum and maximum show levels go in one
        // call.
        didi.setType(option.getType())
                .is3D(option.isBoIs3D())
                .zIndex(Math.max(option.getzIndex(), option.getZIndex()))
                .flat(option.ismFlat())
                .alpha(option.getfAlpha())
                .visible(option.isVisible())
                .setPriority(option.getPriority())
                .avoidAnnocation(option.ismAvoidAnno())
                .clockwise(option.ismClockwise())
                .noDistanceScale(option.isNoDistanceScale())
                .setShowLevel(option.getMinShowLevel(), option.getMaxShowLevel())
                .setDisplayRegionEnable(option.isDisplayRegionEnable());
        return didi;
    }

    /**
     * Picks the vendor class from the common type, copies that type's own parameters, then copies
     * duration and interpolator for every kind; a type matching none of the branches gives null.
     */
    public static com.didi.map.outer.model.animation.Animation convertToDidiAnimation(Animation animation) {
        if (animation == null) {
            return null;
        }
        com.didi.map.outer.model.animation.Animation didi;
        // Sets are checked first and rebuilt recursively: each child is converted in list order
        // and added, and the share-interpolator flag goes to the set's constructor.
        if (animation instanceof AnimationSet) {
            com.didi.map.outer.model.animation.AnimationSet set =
                    new com.didi.map.outer.model.animation.AnimationSet(((AnimationSet) animation).getShareInterpolator());
            for (Animation child : ((AnimationSet) animation).getAllAnimations()) {
                set.addAnimation(convertToDidiAnimation(child));
            }
            didi = set;
        } else if (animation instanceof AlphaAnimation) {
            didi = new com.didi.map.outer.model.animation.AlphaAnimation(((AlphaAnimation) animation).getFromAlpha(), ((AlphaAnimation) animation).getToAlpha());
        } else if (animation instanceof ScaleAnimation) {
            ScaleAnimation s = (ScaleAnimation) animation;
            didi = new com.didi.map.outer.model.animation.ScaleAnimation(s.getFromX(), s.getToX(), s.getFromY(), s.getToY());
        } else if (animation instanceof RotateAnimation) {
            RotateAnimation r = (RotateAnimation) animation;
            didi = new com.didi.map.outer.model.animation.RotateAnimation(r.getFromDegree(), r.getToDegree(), r.getPivotX(), r.getPivotY(), r.getPivotZ());
        } else if (animation instanceof TranslateAnimation) {
            // Translate and emerge carry one point each, converted like any other, so a null
            // target or start point stays null.
            didi = new com.didi.map.outer.model.animation.TranslateAnimation(convertToDidiLatLng(((TranslateAnimation) animation).getTarget()));
        } else if (animation instanceof EmergeAnimation) {
            didi = new com.didi.map.outer.model.animation.EmergeAnimation(convertToDidiLatLng(((EmergeAnimation) animation).getStartPoint()));
        } else {
            return null;
        }
        // Runs after the type branch so every converted kind, sets included, gets the common
        // duration; the same interpolator object is passed to the vendor setter.
        didi.setDuration(animation.getDuration());
        didi.setInterpolator(animation.getInterpolator());
        return didi;
    }
}
