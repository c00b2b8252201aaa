/*
 * Collects the settings for one map marker before it is created: position, icon, anchor, rotation,
 * opacity, ground placement, collision grouping and info-window behaviour. Setters store values as
 * given, without range checks, and most return this so calls can chain, as in new
 * MarkerOptions().position(p).anchor(0.5f, 1f).alpha(0.8f). Getters return the stored value, or
 * the field's initial value if its setter was never called. Whether the info window is enabled is
 * kept in an owned InfoWindowOptions object rather than in a field of this class.
 */
package com.didi.common.map.model;

import com.didi.common.map.internal.IMapElementOptions;

/**
 * 标记覆盖物的选项. Marker Item实例的Markers自定义不同的特性和外观
 * <ul>
 * <li>一个Marker通常代表了地图上的一个位置, 可以用一个自定义的图标来代表</li>
 * <li>它可选地在信息窗口(InfoWindow)显示标题</li>
 * <li>客户端被要求设置Marker的位置属性</li>
 * <li>Marker允许自定透明度、旋转角度和锚点</li>
 * </ul>
 *
 */
public final class MarkerOptions extends IMapElementOptions {

    private int versionCode = 1;  // 本选项的版本号 V1版本

    /**
     * Has no default, so getPosition returns null until position is called.
     */
    private LatLng position;//标注位置

    private String title;//标注点Title

    private String snippet;//标注点详细介绍

    /**
     * Each options object starts with the factory's default marker icon; icon replaces it with
     * whatever is passed, null included.
     */
    private BitmapDescriptor mBitmapDescriptor = BitmapDescriptorFactory.defaultMarker();

    private float anchorU = 0.5f; //锚定点 水平坐标 [0, 1]
    /**
     * The default (0.5, 1.0) is the horizontal centre of the bottom edge; for a 40x60 image it is
     * pixel (20, 60), the point placed at the position.
     */
    private float anchorV = 1.0f; //锚定点 竖直坐标 [0, 1]

    private boolean draggable; // 是否可拖拽

    private boolean flat = true;//是否平贴地面 默认true

    private boolean is3D = false;//是否标准3D Marker

    private float rotation = 0.0f;//覆盖物顺时针旋转角度

    private float alpha = 1.0f;//透明度  0到1

    private boolean isFixedPointOnScreen = false;//屏幕固定点与位置关系的标识
    private int fixedX = 0;//锚点X   表示偏移量
    private int fixedY = 0;//锚点Y   表示偏移量

    private boolean clockwise = false; //是否顺时针旋转marker覆盖物 默认逆时针旋转

    private boolean isAvoidAnnocation;//重叠检测
    private boolean dodgeAnnotation = false;//是否避让底图上文字标注

    private boolean ground;//是否Ground图层,默认为false
    private LatLngBounds groundBounds;// marker覆盖物绘制在地图上的区域
    private float size = 20.0f;

    /**
     * Created with the options object and never replaced; getInfoWindowOptions hands out this same
     * instance, so changes made through it also change what isInfoWindowEnable reports.
     */
    private InfoWindowOptions infoWindowOptions = new InfoWindowOptions();
    private boolean isNoDistanceScale = false;
    private int priority = -1;
    private boolean collideRouteLableBubble = false;
    /**
     * 标注组Tag，相同的tag值为一组
     */
    private int glandTag = -1;
    /**
     * 分组标签，相同的标签为一组互斥标注
     */
    private int glandTagGroup = -1;

    /**
     * 是否绘制在路线下方，默认绘制在路线之上，2表示绘制在路线下方
     */
    private int infoWindowType = 1;

    /**
     * @param alpha 设置透明度
     */
    public MarkerOptions alpha(float alpha) {
        // Not clamped: a value such as 1.5 is stored and returned by getAlpha unchanged, despite
        // the 0 to 1 range noted on the field.
        this.alpha = alpha;
        return this;
    }

    /**
     * Reads a flag that starts false and is separate from dodgeAnnotation; dodgeAnnotation(true)
     * does not change what this returns.
     */
    public boolean isAvoidAnnocation() {
        return isAvoidAnnocation;
    }

    /**
     * 根据标注的图片在地图上的位置,设置图片中的锚定点
     *
     * @param u 较大等于0，较小等于1
     * @param v 较大等于0，较小等于1
     */
    public MarkerOptions anchor(float u, float v) {
        // Both values are stored unchecked; (0, 0) would pin the image's top-left corner to the
        // position.
        this.anchorU = u;
        this.anchorV = v;
        return this;
    }

    /**
     * 设置标准点是否可拖拽
     */
    public MarkerOptions draggable(boolean draggable) {
        this.draggable = draggable;
        return this;
    }

    /**
     * 该标注点是否平贴地面
     */
    public MarkerOptions flat(boolean flat) {
        this.flat = flat;
        return this;
    }

    public float getAlpha() {
        return alpha;
    }

    /**
     * 获取U坐标
     *
     * @return U坐标
     */
    public float getAnchorU() {
        return anchorU;
    }

    /**
     * 获取V坐标
     *
     * @return V坐标
     */
    public float getAnchorV() {
        return anchorV;
    }

    /**
     * 获取标注点的图标
     *
     * @return 标注点图标
     */
    public BitmapDescriptor getIcon() {
        return mBitmapDescriptor;
    }

    /**
     * 获取标注点的位置
     *
     * @return 标注点位置
     */
    public LatLng getPosition() {
        return position;
    }

    /**
     * 获取标注图片的角度
     */
    public float getRotation() {
        return rotation;
    }

    /**
     * 获取标注点的InfoWindow上的Text
     *
     * @return 标注点的详细信息
     */
    public String getSnippet() {
        return snippet;
    }

    /**
     * 获取标注点的InfoWindow标题
     *
     * @return 标注点InfoWindow标题
     */
    public String getTitle() {
        return title;
    }

    /**
     * 设置标注点图标
     *
     * @param markerIcon 标注点图标
     */
    public MarkerOptions icon(BitmapDescriptor markerIcon) {
        this.mBitmapDescriptor = markerIcon;
        return this;
    }

    /**
     * 标注是否可拖拽
     *
     * @return 是否可拖拽
     */
    public boolean isDraggable() {
        return draggable;
    }

    /**
     * 是否平贴地面
     *
     * @return 是否平贴地面
     */
    public boolean isFlat() {
        return flat;
    }

    /**
     * 设置标注位置
     */
    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    /**
     * 设置标注图片旋转角度
     */
    public MarkerOptions rotation(float rotateAngle) {
        // Stored as given with no wrap into 0..360, so 370 stays 370.
        this.rotation = rotateAngle;
        return this;
    }

    /**
     * 设置标注点的InfoWindow的信息
     */
    public MarkerOptions snippet(String StringinputSnippet) {
        this.snippet = StringinputSnippet;
        return this;
    }

    /**
     * 设置标注点的InfoWindow的标题
     */
    public MarkerOptions title(String StringinputTitle) {
        this.title = StringinputTitle;
        return this;
    }

    public InfoWindowOptions getInfoWindowOptions() {
        return infoWindowOptions;
    }


    public MarkerOptions setInfoWindowEnable(boolean enable) {
        // Writes the flag into the owned InfoWindowOptions rather than into a field here, then
        // returns this so the chain can continue.
        infoWindowOptions.infoWindowEnable(enable);
        return this;
    }

    public boolean isInfoWindowEnable() {
        // Reads back from the same InfoWindowOptions, so it reflects changes made through
        // getInfoWindowOptions as well.
        return infoWindowOptions.isInfoWindowEnable();
    }

    /**
     * 设置标注图片绕顺时针旋转， 默认逆时针旋转
     */
    public MarkerOptions clockwise(boolean isClockwise) {
        this.clockwise = isClockwise;
        return this;
    }

    /**
     * @return 标注图片是否绕顺时针旋转，默认逆时针旋转
     */
    public boolean isClockwise() {
        return clockwise;
    }

    /**
     * 设置标注是否避让文字
     */
    public MarkerOptions dodgeAnnotation(boolean avoidAnnocation) {
        // Sets dodgeAnnotation, which isDodgeAnnotation reads; the isAvoidAnnocation field is left
        // as it was.
        this.dodgeAnnotation = avoidAnnocation;
        return this;
    }

    /**
     * @return 标注是否避让文字
     */
    public boolean isDodgeAnnotation() {
        return dodgeAnnotation;
    }

    /**
     * 设定覆盖物是否在地表下
     */
    public MarkerOptions ground(boolean isGround) {
        // Stored independently of groundBounds: setting ground to true does not set bounds, and
        // getGroundBounds stays null until groundBounds is called.
        this.ground = isGround;
        return this;
    }

    /**
     * 获取标记覆盖物是否是地面覆盖物
     *
     * @return 是否地面覆盖物 true : 是地面 false : 不是地面
     */
    public boolean getGround() {
        return ground;
    }

    /**
     * 设置marker覆盖物要绘制在地图上的区域
     */
    public MarkerOptions groundBounds(LatLngBounds groundBounds) {
        this.groundBounds = groundBounds;
        return this;
    }

    /**
     * 获取marker覆盖物所占的区域
     *
     * @return marker覆盖物要绘制在地图上的区域
     */
    public LatLngBounds getGroundBounds() {
        return groundBounds;
    }

    /**
     * 离自身距离校准  说明是用户位置点
     */
    public boolean isNoDistanceScale() {
        return isNoDistanceScale;
    }

    /**
     * 层级   说明：数值大的在数字小的前面
     */
    public int getPriority() {
        return priority;
    }

    /**
     * @return 覆盖物是否会被压盖
     */
    public boolean isCollideRouteLableBubble() {
        return collideRouteLableBubble;
    }

    /**
     * 标注组Tag，相同的tag值为一组
     */
    public int getGlandTag() {
        return glandTag;
    }

    /**
     * 分组标签，相同的标签为一组互斥标注
     */
    public int getGlandTagGroup() {
        return glandTagGroup;
    }

    /**
     * infoWindow的ZIndex 0 无穷，1 路线上，2 路线下
     */
    public int getInfoWindowType() {
        return infoWindowType;
    }

    /**
     * 设置infoWindow的ZIndex类型
     */
    public void setInfoWindowType(int infoWindowType) {
        // Returns void, unlike the chaining setters, so it has to be called as its own statement
        // rather than inside a chain.
        this.infoWindowType = infoWindowType;
    }

    public boolean isIs3D() {
        return is3D;
    }

    public void setIs3D(boolean is3D) {
        // Also returns void, so it cannot sit in a chain either; the default is false.
        this.is3D = is3D;
    }
}
