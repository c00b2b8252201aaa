/*
 * Converts a road-type PolylineOptions into a new GLRoute.Option in one pass. It copies the shared
 * polyline properties, then the two point arrays, then the line style and texture, then the route
 * id and per-section road names. The only shared state is the static color set, which is filled
 * once at class load and read when no color array is given.
 */
package com.didi.hawaii.mapsdkv2.adapter.option;

import com.didi.hawaii.mapsdkv2.common.DataUtil;
import com.didi.hawaii.mapsdkv2.core.GLViewManager;
import com.didi.hawaii.mapsdkv2.core.MapPack;
import com.didi.hawaii.mapsdkv2.core.RouteName;
import com.didi.hawaii.mapsdkv2.core.Texture;
import com.didi.hawaii.mapsdkv2.core.overlay.GLRoute;
import com.didi.map.base.RouteSectionWithName;
import com.didi.map.outer.model.PolylineOptions;

import java.util.HashSet;
import java.util.List;

/**
 * 作用是把PolylineOptions数据转换为GLRoute的option数据
 */
public final class GLRouteOptionAdapter {
    /**
     * Color values that may be used directly as a texture index; any other color falls back to
     * index 6 in get.
     */
    private static final HashSet<Integer> COLORS = new HashSet(8);
    static {
        COLORS.add(0);
        COLORS.add(1);
        COLORS.add(2);
        COLORS.add(3);
        COLORS.add(4);
        COLORS.add(6);
        COLORS.add(33);
    }

    /**
     * Non-road options are rejected before anything is built, so callers get either a complete
     * Option or an IllegalArgumentException.
     */
    public GLRoute.Option get(PolylineOptions option, GLViewManager viewManager) {
        if (!option.isRoad()) {
            throw new IllegalArgumentException("PolylineOptions.isRoad() can't be false, use GLPolylineOptionAdapter instead.");
        }
        final GLRoute.Option out = new GLRoute.Option();
        // polyline属性
        out.setAlpha(option.getAlpha());
        out.setAnimateEnable(option.isEnableRouteAnimate());
        out.setCollisionEnable(option.isCollisionAble());
        out.setVisible(option.isVisible());
        out.setZIndex((int) option.getZIndex());
        out.setCanSetZindex(option.isMarker());

        // 坐标点数据
        out.setPts(DataUtil.latLng2array(option.getNewPoints()));
        // The new points become the drawn points, and the original points are kept separately as
        // origin points.
        out.setOriginPts(DataUtil.latLng2array(option.getPoints()));

        out.setWidth(option.getWidth());
        out.setDrawCap(option.getLineCap());
        out.setShowArrow(option.isArrow());
        out.setArrowTextureName(option.getArrowTextureName());
        // 线类型6和7统一按5处理
        out.setLineType(option.getLineType() == 6 ||
                        option.getLineType() == 7 ?
                5 : option.getLineType());
        out.setErase(option.isErase());
        int[][] attr = option.getColors();
        // This test reads the raw line type, so input type 7 takes the custom-bitmap branch while
        // input type 6, though drawn as type 5, takes the else branch.
        if (option.getLineType() == 5 ||
                option.getLineType() == 7) {
            final Texture texture = Texture.customBitmap(option.getColor());
            out.setTexture(new int[]{0}, new int[]{0}, texture);
        } else {
            // Without a texture name the preset rainbow texture is used; otherwise a mappack
            // texture is built, with the texture count passed as both count arguments.
            Texture texture = option.getTextureName() == null ? MapPack.POLYLINE_RAINBOW_TEXTURE
                              : Texture.mappack(option.getTextureName(),
                                             (option.getTextureCount()), option.getTextureCount());
            if (attr != null) {
                // attr[1] fills the slot that the default path fills with {0}, and attr[0] fills
                // the texture-index slot.
                out.setTexture(attr[1], attr[0], texture);
            } else {
                // 颜色值不在预置集合中时取默认值6，超过纹理数时取最后一个纹理
                int totalTextureNum = option.getTextureCount();
                int defaultTextureIdx = option.getColor();
                if (!COLORS.contains(defaultTextureIdx)) {
                    defaultTextureIdx = 6;
                }
                // Example: color 5 is not in the set, so it becomes 6; with 4 textures, 6 is
                // clamped to 3; with a count of 0 the clamp is skipped and 6 is kept.
                if (totalTextureNum > 0 && defaultTextureIdx >= totalTextureNum) {
                    defaultTextureIdx = totalTextureNum - 1;
                }
                out.setTexture(new int[]{0}, new int[]{defaultTextureIdx}, texture);
            }
        }
        // route related.
        if (option.getRouteId() > 0L) {
            out.setRouteNameKey(option.getRouteId());
        }
        out.setIsMainRoute(option.isMainRoute());
        List<RouteSectionWithName> roadNames = option.mRoadNames;
        // A null list leaves route names unset, while an empty list sets an empty array; sections
        // keep their list order.
        if (roadNames != null) {
            RouteName[] mRouteName = new RouteName[roadNames.size()];
            for (int i = 0; i < roadNames.size(); i++) {
                RouteSectionWithName name = roadNames.get(i);
                mRouteName[i] = new RouteName(name.startNum, name.endNum, name.color, name.roadName);
            }
            out.setRouteNames(mRouteName);
        }

        return out;
    }

}
