/*
 * Draws and clears the destination overlays on the search map: a restricted parking region passed
 * to the map as decoded bytes, an icon marker plus a text tip at a shifted end point, and
 * collision-aware markers for the sub-places of a resolved place. addProhibitedMapElement is the
 * entry point. It clears everything first, then reads parking info and the resolved place from
 * SearchLocationStore and builds each overlay. Icons load asynchronously through Glide, so two
 * generation counters are bumped on each removal and let late callbacks see that their markers
 * were cleared and drop them. The icon and tip markers stay visible only while the zoom is above
 * iconMinLevel, a check made in allowShowTipAndTextMarker.
 */
package com.didi.sdk.map.common.search.element;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.didi.common.map.Map;
import com.didi.common.map.MapUtils;
import com.didi.common.map.model.BitmapDescriptor;
import com.didi.common.map.model.BitmapDescriptorFactory;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Marker;
import com.didi.common.map.model.MarkerOptions;
import com.didi.common.map.model.collision.AnchorBitmapDescriptor;
import com.didi.common.map.model.collision.CollisionGroup;
import com.didi.common.map.model.collision.CollisionGroupOption;
import com.didi.common.map.model.collision.CollisionMarker;
import com.didi.common.map.model.collision.CollisionMarkerOption;
import com.didi.sdk.map.common.R;
import com.didi.sdk.map.common.base.model.CommonSelectorParamConfig;
import com.didi.sdk.map.common.base.util.CommonPoiSelectUtil;
import com.didi.sdk.map.common.base.util.MapElementUtil;
import com.didi.sdk.map.common.base.util.ZIndexUtil;
import com.didi.sdk.map.common.search.SearchLocationStore;
import com.didi.sdk.util.collection.CollectionUtil;
import com.didi.sdk.view.StrokeTextView;
import com.sdk.poibase.PoiBaseLog;
import com.sdk.poibase.model.ContentAndColor;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfoTag;
import com.sdk.poibase.model.endInfor.DestationParkInfor;

import java.util.ArrayList;
import java.util.List;

/***
 *
 * 搜索页地图元素控制管理类
 * SearchMapElementController
 *
 ***/
public class SearchMapElementController {
    private final String TAG = SearchMapElementController.class.getSimpleName();
    private Context context;
    private Map map;
    private Marker parkingImgMarker;
    private Marker parkingTipMarker;
    private CommonSelectorParamConfig config;
    /**
     * True when the device does not use 3x resolution icon URLs; downloaded icons are then shrunk
     * to two thirds of their size before use.
     */
    private boolean isUse2X = false;

    protected float density;
    /**
     * The icon and tip markers need a zoom strictly above this level to be visible; it starts at
     * 16 and takes the parking info's value when that value is non-zero.
     */
    private float iconMinLevel = 16f;
    /**
     * Created lazily by the first door marker and then reused; removeDoorMarker removes the
     * markers but keeps the group.
     */
    CollisionGroup collisionGroup = null;//地图上所有精品出口集合
    /**
     * Holds every door marker added so removeDoorMarker can take them off the map.
     */
    private final List<CollisionMarker> collisionMarkerArrayList = new ArrayList<>(); //已添加的图标信息
    /**
     * Each counter is bumped on removal; an image callback compares the value it captured at
     * request time and discards its bitmap when they differ.
     */
    private int doorMarkerGeneration = 0;
    private int parkingMarkerGeneration = 0;

    public SearchMapElementController(CommonSelectorParamConfig config) {
        this.context = config.getContext();
        this.config = config;
        density = context.getResources().getDisplayMetrics().density;
        this.map = config.getMap();
        isUse2X = !MapElementUtil.isUseResolution3xUrl(map.getContext());
    }

    public void addProhibitedMapElement() {
        // Clearing first makes this call replace earlier overlays rather than add to them, and it
        // bumps both generation counters so pending image loads from earlier calls are dropped.
        removeAllProhibitedElements();
        DestationParkInfor destationParkInfor = SearchLocationStore.getInstance().getParkingInfor();
        if (destationParkInfor != null) {
            addParkingLine(destationParkInfor.parkLineList);
            RpcPoi shiftedEndPoi = destationParkInfor.shiftedEndpoi;
            // The marker needs coordinates, so a shifted end point without base info gets no icon
            // or tip.
            if (shiftedEndPoi != null && shiftedEndPoi.isBaseInforNotEmpty()) {
                addImgAndTextMarker(new LatLng(destationParkInfor.shiftedEndpoi.base_info.lat, destationParkInfor.shiftedEndpoi.base_info.lng)
                        , destationParkInfor.iconText, destationParkInfor.iconUrl);
            }
            // Zero means no level was sent, so the previous level is kept.
            if (destationParkInfor.iconMinLevel != 0) {
                iconMinLevel = destationParkInfor.iconMinLevel;
            }
        }
        // Door markers come from the resolved place, not the parking info, so they are added even
        // when parking info is null.
        addDoorMarker();
    }

    /**
     * 精品出口
     */
    private void addDoorMarker(){
        // Existing door markers are cleared first so repeated calls do not stack duplicates.
        // Markers whose image is still loading are added when their callback fires, unless the
        // door markers have been cleared again in the meantime.
        removeDoorMarker();
        final int generation = doorMarkerGeneration;
        RpcPoi place = SearchLocationStore.getInstance().getRegoReultpoint();
        // With no resolved place or no sub-places, nothing is added and the earlier door markers
        // stay removed.
        if(place != null && !CollectionUtil.isEmpty(place.sub_poi_list)) {
            for (RpcPoi rpcPoi : place.sub_poi_list) {
                if (map != null && rpcPoi != null && rpcPoi.base_info != null && rpcPoi.extend_info != null) {
                    // Sub-places lacking an icon URL or a display name are skipped.
                    if (!TextUtils.isEmpty(rpcPoi.extend_info.poi_icon) &&
                            !TextUtils.isEmpty(rpcPoi.base_info.displayname)) {
                        // Glide is given the application context, so the load is not bound to an
                        // Activity lifecycle.
                        Glide.with(map.getContext().getApplicationContext()).asBitmap().load(rpcPoi.extend_info.poi_icon).into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                // Example: this call captures generation 1; if
                                // removeAllProhibitedElements runs before the image arrives, the
                                // counter becomes 2 and this stale bitmap is ignored.
                                if (generation != doorMarkerGeneration) {
                                    return;
                                }
                                // Integer arithmetic, so a 100 x 50 icon becomes 66 x 33.
                                if (isUse2X && resource.getWidth() > 0) {
                                    resource = MapElementUtil.zoomImage(resource, resource.getWidth()*2/3, resource.getHeight()*2/3);
                                }
                                addDoorMarkerInner(resource, rpcPoi);
                            }

                            @Override
                            public void onLoadFailed(Drawable errorDrawable) {
                                super.onLoadFailed(errorDrawable);
                            }
                        });
                    }
                }
            }
        }
    }

    private void removeDoorMarker(){
        if(!CollectionUtil.isEmpty(collisionMarkerArrayList)){
            for(CollisionMarker marker : collisionMarkerArrayList){
                marker.remove();
            }
        }
        collisionMarkerArrayList.clear();
        doorMarkerGeneration++;
    }

    /**
     * Inflates the door layout, fills in the icon, name and first tag, renders the view to one
     * bitmap and adds it as a collision marker in the shared group.
     */
    private void addDoorMarkerInner(Bitmap bitmap, RpcPoi rpcPoi){
        if(map == null || bitmap == null || rpcPoi == null || rpcPoi.base_info == null || rpcPoi.extend_info == null){
            return;
        }
        View contentView = LayoutInflater.from(config.getContext()).inflate(R.layout.destination_door_marker_layout,null);
        ImageView imageView =  contentView.findViewById(R.id.door_marker_icon);
        StrokeTextView nameTV = contentView.findViewById(R.id.door_marker_name);
        TextView desTV = contentView.findViewById(R.id.door_marker_desc);

        imageView.setImageBitmap(bitmap);
        if (TextUtils.isEmpty(rpcPoi.base_info.displayname)) {
            nameTV.setVisibility(View.GONE);
        } else {
            nameTV.setVisibility(View.VISIBLE);
            nameTV.setText(rpcPoi.base_info.displayname);

            ContentAndColor displayNameStyle =  rpcPoi.extend_info.displayname_style;
            if(displayNameStyle != null && !TextUtils.isEmpty(displayNameStyle.contentColor)){
                // Color.parseColor throws on an unknown color string; catching it keeps the
                // layout's default color.
                try{
                    nameTV.setTextColor(Color.parseColor(displayNameStyle.contentColor));
                }catch(Exception e){
                }
            }
            if(displayNameStyle != null && !TextUtils.isEmpty(displayNameStyle.borderColor)){
                try{
                    nameTV.setStrokeColor(Color.parseColor(displayNameStyle.borderColor));
                }catch(Exception e){

                }
            }
        }
        if(!CollectionUtil.isEmpty(rpcPoi.extend_info.tagList)){
            desTV.setVisibility(View.VISIBLE);
            // Only the first tag is shown.
            RpcPoiBaseInfoTag rpcPoiBaseInfoTag = rpcPoi.extend_info.tagList.get(0);
            desTV.setText(rpcPoiBaseInfoTag.name);

            if(!TextUtils.isEmpty(rpcPoiBaseInfoTag.contentColor)){
                try{
                    desTV.setTextColor(Color.parseColor(rpcPoiBaseInfoTag.contentColor));
                }catch(Exception e){
                }
            }
            if(!TextUtils.isEmpty(rpcPoiBaseInfoTag.backgroundColor) && desTV.getBackground() != null && desTV.getBackground() instanceof GradientDrawable){
                // mutate() gives this view its own drawable state, so recoloring does not change
                // other views sharing the same background resource.
                GradientDrawable drawable = (GradientDrawable) desTV.getBackground().mutate();
                try{
                    drawable.setColor(Color.parseColor(rpcPoiBaseInfoTag.backgroundColor));
                }catch(Exception e){
                }

            }

            // The width is truncated: 1.8 gives 1, and anything below 1 gives 0, which skips the
            // stroke.
            int strokeWidth = (int) rpcPoiBaseInfoTag.borderWidth;
            if(!TextUtils.isEmpty(rpcPoiBaseInfoTag.borderColor) && strokeWidth > 0 && desTV.getBackground() != null && desTV.getBackground() instanceof GradientDrawable){
                GradientDrawable drawable = (GradientDrawable) desTV.getBackground().mutate();
                try{
                    drawable.setStroke(strokeWidth,Color.parseColor(rpcPoiBaseInfoTag.borderColor));
                }catch(Exception e){
                }

            }

        }else{
            desTV.setVisibility(View.GONE);
        }

        // A null render means no marker is added for this sub-place.
        Bitmap markerBitmap=MapUtils.getViewBitmap(contentView);
        if(markerBitmap == null){
            return;
        }
        // Unspecified measure specs give the icon's natural height, used below to place the
        // anchor.
        imageView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int labelHeight=imageView.getMeasuredHeight();
        int markerHeight=markerBitmap.getHeight();
        // The first door marker creates the group; later ones reuse it.
        if(collisionGroup==null){
            CollisionGroupOption option=new CollisionGroupOption();
            collisionGroup = map.addCollisionGroup(option);
        }
        CollisionMarkerOption mCollisionMarkerOption=new CollisionMarkerOption(new LatLng(rpcPoi.base_info.lat,rpcPoi.base_info.lng));
        mCollisionMarkerOption.setType(2);
        mCollisionMarkerOption.setBoIs3D(false);
        mCollisionMarkerOption.setzIndex(ZIndexUtil.getZIndex(21));
        mCollisionMarkerOption.setmFlat(true);
        mCollisionMarkerOption.setmAvoidAnno(true);
        mCollisionMarkerOption.setPriority(100);
        // The horizontal anchor is centered; the vertical anchor is the icon height as a fraction
        // of the whole bitmap height, and the 1.0f forces float division, so a 30 px icon in a 90
        // px bitmap gives 0.333 rather than 0.
        mCollisionMarkerOption.getRects().
                add(new AnchorBitmapDescriptor(BitmapDescriptorFactory.fromBitmap(markerBitmap),0.5f,labelHeight/1.0f/markerHeight));

        CollisionMarker mCollisionMark = collisionGroup.addCollisionOverlay(mCollisionMarkerOption);
        // Tracked so the next removeDoorMarker can remove it.
        collisionMarkerArrayList.add(mCollisionMark);
    }

    /**
     * Does nothing for an empty string; a string that decodes to no bytes clears the region
     * instead.
     */
    public void addParkingLine(String parkLineList) {
        if (!TextUtils.isEmpty(parkLineList)) {

            byte[] data = Base64.decode(parkLineList.getBytes(), Base64.DEFAULT);

            if (!CollectionUtil.isEmpty(data)) {
                map.setVioParkingRegionData(data, data.length);
            } else {
                map.setVioParkingRegionData(null, 0);
            }

        }
    }

    /**
     * Loads the icon at the URL, then adds the icon and tip markers; without a position, map or
     * URL, only the text tip is attempted.
     */
    private void addImgAndTextMarker(final LatLng position, final String text, String iconUrl) {
        if (position != null && map != null && !TextUtils.isEmpty(iconUrl)) {
            // Captured before loading; removeTipMarker bumps the counter so a load started before
            // removal adds nothing.
            final int generation = parkingMarkerGeneration;
            Glide.with(map.getContext().getApplicationContext()).asBitmap().load(iconUrl).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    if (generation != parkingMarkerGeneration) {
                        return;
                    }
                    BitmapDescriptor bitmapDp = null;
                    if (isUse2X && resource.getWidth() > 0) {
                        resource = MapElementUtil.zoomImage(resource, resource.getWidth()*2/3, resource.getHeight()*2/3);
                    }
                    bitmapDp = BitmapDescriptorFactory
                            .fromBitmap(resource);
                    addImgAndTextMarker(position, text, bitmapDp);
                }

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                    // On a failed load the bundled default drawable is used instead, as long as no
                    // removal happened in between.
                    if(generation == parkingMarkerGeneration && SearchMapElementController.this.map != null && SearchMapElementController.this.map.getContext() != null) {
                        BitmapDescriptor bitmapDp = null;
                        bitmapDp = BitmapDescriptorFactory
                                .fromBitmap(BitmapFactory.decodeResource(SearchMapElementController.this.map.getContext().getResources(), R.drawable.dmk_no_stop_default));
                        addImgAndTextMarker(position, text, bitmapDp);
                    }
                }
            });
        } else {
            addTipMarker(position, text);
            PoiBaseLog.i(TAG, "addImgAndTextMarker----return");
        }
    }

    /**
     * A null descriptor skips the icon marker, but the text tip is still added.
     */
    private void addImgAndTextMarker(final LatLng position, final String text, BitmapDescriptor bitmapDescriptor) {

        if (bitmapDescriptor != null) {
            MarkerOptions options = new MarkerOptions();
            options.position(position);
            options.icon(bitmapDescriptor);
            // Anchored at bottom center, so the icon's bottom edge sits on the position.
            options.anchor(0.5f, 1.0f);
            if (this.map != null) {
                parkingImgMarker = this.map.addMarker(SearchMapElementController.class.getSimpleName(), options);
                // A zoom of 0.0 is treated as not yet known, and visibility is left unchanged
                // until allowShowTipAndTextMarker is next called.
                if (this.map != null && this.map.getCameraPosition() != null && this.map.getCameraPosition().zoom != 0.0f) {
                    allowShowTipAndTextMarker((float) this.map.getCameraPosition().zoom);
                }
            }
        }
        addTipMarker(position, text);
    }


    /**
     * Renders a text label to a bitmap and adds it at the position; empty text adds nothing.
     */
    private void addTipMarker(LatLng latLng, String text) {
        if (!TextUtils.isEmpty(text)) {
            View contentView = LayoutInflater.from(context).inflate(R.layout.destination_v_gray_poi_layout, null);
            TextView nameTV = contentView.findViewById(R.id.recommend_poi_name);
            nameTV.setText(text);
            Bitmap markerBitmap = CommonPoiSelectUtil.convertViewToBitmap(contentView);
            if (markerBitmap == null) {
                return;
            }
            MarkerOptions options = new MarkerOptions();
            options.position(latLng)
                    .icon(BitmapDescriptorFactory.fromBitmap(markerBitmap));
            options.zIndex(ZIndexUtil.getZIndex(16));
            // Anchored at the lower-left corner, so the label extends up and to the right of the
            // position.
            options.anchor(0, 1);
            if (map != null) {
                parkingTipMarker = map.addMarker(SearchMapElementController.class.getSimpleName(), options);
                if (map != null && map.getCameraPosition() != null && map.getCameraPosition().zoom != 0.0f) {
                    allowShowTipAndTextMarker((float) map.getCameraPosition().zoom);
                }
            }
        }
    }

    /**
     * Uses strict comparison: with the default level 16, zoom 16.0 hides both markers and 16.5
     * shows them; a marker not yet added is skipped.
     */
    public void allowShowTipAndTextMarker(float zoom) {
        if (parkingTipMarker != null) {
            parkingTipMarker.setVisible(zoom > iconMinLevel);
        }

        if (parkingImgMarker != null) {
            parkingImgMarker.setVisible(zoom > iconMinLevel);
        }
    }

    /**
     * Passing null with length 0 clears the region set by addParkingLine.
     */
    public void removeParkingLine() {
        if (map != null) {
            map.setVioParkingRegionData(null, 0);
        }
    }

    public void  removeTipMarker() {
        // Bumped before removal so icon loads still in flight find a changed generation and add
        // nothing.
        parkingMarkerGeneration++;
        if (map != null && parkingTipMarker != null) {
            map.remove(parkingTipMarker);
            parkingTipMarker = null;
        }
        if (map != null && parkingImgMarker != null) {
            map.remove(parkingImgMarker);
            parkingImgMarker = null;
        }
    }

    /**
     * Removes the parking region, the icon and tip markers, and the door markers, invalidating
     * both kinds of pending image load.
     */
    public void removeAllProhibitedElements() {
        removeParkingLine();
        removeTipMarker();
        removeDoorMarker();
    }

    public void removeAllElements(){
        removeAllProhibitedElements();
    }


}
