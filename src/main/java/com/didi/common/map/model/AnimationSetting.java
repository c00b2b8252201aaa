/*
 * Plain holder for a marker animation's type, interpolator code, duration and render flag.
 */
package com.didi.common.map.model;

/**
 * @description:动画定义类
 */
public class AnimationSetting {

    /** 标记动画类型 */
    public int type;
    /** 标记动画插值器数值 */
    public int interpolatorType;
    /** 标记动画持续时长 */
    public long duration;
    /** 标记动画是否为动画渲染 */
    public boolean needAnimation = true;

    /**
     * Takes duration before interpolatorType. needAnimation is not a parameter and stays true
     * unless a caller sets the public field.
     */
    public AnimationSetting(int type, long duration, int interpolatorType) {
        this.type = type;
        this.duration = duration;
        this.interpolatorType = interpolatorType;
    }
}
