/* Stand-in for the native map engine (com.didi.hawaii.mapsdkv2): keeps what callers set and read back, draws nothing. */
package com.didi.hawaii.mapsdkv2.core.overlay;

import com.didi.hawaii.mapsdkv2.core.GLOverlayView;
import com.didi.hawaii.mapsdkv2.core.GLViewManager;
import com.didi.hawaii.mapsdkv2.core.RouteName;
import com.didi.hawaii.mapsdkv2.core.Texture;

public class GLRoute extends GLOverlayView {
    public static class Option {
        public float alpha = 1f;
        public boolean animateEnable;
        public boolean collisionEnable;
        public boolean visible = true;
        public int zIndex;
        public boolean canSetZindex;
        public double[] pts;
        public double[] originPts;
        public float width;
        public boolean drawCap;
        public boolean showArrow;
        public String arrowTextureName;
        public int lineType;
        public boolean erase;
        public int[] textureIndexes;
        public int[] textureColors;
        public Texture texture;
        public long routeNameKey;
        public boolean isMainRoute;
        public RouteName[] routeNames;

        public void setAlpha(float v) { alpha = v; }
        public void setAnimateEnable(boolean v) { animateEnable = v; }
        public void setCollisionEnable(boolean v) { collisionEnable = v; }
        public void setVisible(boolean v) { visible = v; }
        public void setZIndex(int v) { zIndex = v; }
        public void setCanSetZindex(boolean v) { canSetZindex = v; }
        public void setPts(double[] v) { pts = v; }
        public void setOriginPts(double[] v) { originPts = v; }
        public void setWidth(float v) { width = v; }
        public void setDrawCap(boolean v) { drawCap = v; }
        public void setShowArrow(boolean v) { showArrow = v; }
        public void setArrowTextureName(String v) { arrowTextureName = v; }
        public void setLineType(int v) { lineType = v; }
        public void setErase(boolean v) { erase = v; }
        public void setTexture(int[] indexes, int[] colors, Texture texture) { textureIndexes = indexes; textureColors = colors; this.texture = texture; }
        public void setRouteNameKey(long v) { routeNameKey = v; }
        public void setIsMainRoute(boolean v) { isMainRoute = v; }
        public void setRouteNames(RouteName[] v) { routeNames = v; }
    }

    private final Option option;

    public GLRoute(GLViewManager viewManager, Option option) {
        super(viewManager);
        this.option = option;
    }

    public Option getOption() { return option; }
}
