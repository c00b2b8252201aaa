/*
 * MapView hosts one vendor map inside a FrameLayout. init builds a delegate through
 * MapDelegateFactory, wraps it in a Map and adds the delegate's view to fill the frame. It then
 * hands the Map to every callback that getMapAsync queued before init. Ready callbacks are always
 * posted to a main-looper Handler, so they run later on the main thread even when the map already
 * exists. Lifecycle calls reach the delegate only after init, and onDestroy drops queued posts and
 * pending callbacks before it tears the delegate and the map down.
 */
package com.didi.common.map;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.didi.common.map.internal.IMapDelegate;
import com.didi.common.map.model.CameraPosition;

import java.util.ArrayList;
import java.util.List;

/**
 * The view a page puts its map in. init(vendor) builds the vendor's map through
 * MapDelegateFactory and adds its view; getMapAsync hands the Map over once it exists.
 */
public class MapView extends FrameLayout {

    private MapVendor mMapVendor;
    private CameraPosition mCameraPosition;
    private Map mMap;
    /**
     * Holds callbacks that getMapAsync received before init; init moves them out and clears the
     * list, and onDestroy drops them.
     */
    private final List<OnMapReadyCallBack> mPendingCallbacks = new ArrayList<>();
    /**
     * Bound to the main looper, so postReady runs callbacks on the main thread whatever thread
     * called init or getMapAsync.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The camera the map starts with; read by init, so it is set before. */
    public void setCameraPosition(CameraPosition cameraPosition) {
        mCameraPosition = cameraPosition;
    }

    public void init(MapVendor vendor) {
        // Makes init one-shot: a later call with another vendor is ignored and the first map
        // stays.
        if (mMap != null) {
            return;
        }
        mMapVendor = vendor;
        // The camera is read only here, so a setCameraPosition call after init does not affect
        // this map.
        IMapDelegate delegate = MapDelegateFactory.create(vendor, mCameraPosition, getContext());
        mMap = new Map(getContext(), delegate);
        View view = delegate != null ? delegate.getView() : null;
        // The view is added only when it has no parent, because Android's addView throws
        // IllegalStateException for a child that already has one.
        if (view != null && view.getParent() == null) {
            addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (!mPendingCallbacks.isEmpty()) {
            // Copies the queue and empties it before posting, so the queue is empty by the time
            // any callback runs.
            final List<OnMapReadyCallBack> callbacks = new ArrayList<>(mPendingCallbacks);
            mPendingCallbacks.clear();
            for (OnMapReadyCallBack callback : callbacks) {
                postReady(callback);
            }
        }
    }

    /** The vendor asked for in init (the map itself may run on the fallback vendor). */
    public MapVendor getMapVendor() {
        return mMapVendor;
    }

    /** The map, or null before init. */
    public Map getMap() {
        return mMap;
    }

    /** Calls back on the main thread once the map exists. */
    public void getMapAsync(OnMapReadyCallBack callback) {
        if (callback == null) {
            return;
        }
        if (mMap == null) {
            mPendingCallbacks.add(callback);
            return;
        }
        postReady(callback);
    }

    private void postReady(final OnMapReadyCallBack callback) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mMap != null) {
                    callback.onMapReady(mMap);
                }
            }
        });
    }

    private IMapDelegate delegate() {
        return mMap != null ? mMap.getDelegate() : null;
    }

    /**
     * Does nothing before init, because delegate() stays null until mMap exists. init must
     * therefore precede onCreate for the vendor map to see it, and the same holds for the other
     * lifecycle calls.
     */
    public void onCreate(Bundle savedInstanceState) {
        IMapDelegate delegate = delegate();
        if (delegate != null) {
            delegate.onCreate(savedInstanceState);
        }
    }

    public void onStart() {
        IMapDelegate delegate = delegate();
        if (delegate != null) {
            delegate.onStart();
        }
    }

    public void onResume() {
        IMapDelegate delegate = delegate();
        if (delegate != null) {
            delegate.onResume();
        }
    }

    public void onPause() {
        IMapDelegate delegate = delegate();
        if (delegate != null) {
            delegate.onPause();
        }
    }

    public void onStop() {
        IMapDelegate delegate = delegate();
        if (delegate != null) {
            delegate.onStop();
        }
    }

    public void onDestroy() {
        // Removing every queued message cancels ready callbacks not yet run, so none of them
        // receives a map that is being destroyed.
        mHandler.removeCallbacksAndMessages(null);
        mPendingCallbacks.clear();
        IMapDelegate delegate = delegate();
        if (delegate != null) {
            delegate.onDestroy();
        }
        if (mMap != null) {
            // The Map's own teardown runs after the delegate's.
            mMap.onDestroy();
        }
    }
}
