package com.didi.sdk.map.common.base.recommend.entity;

/**
 * 单个推荐点的封装
 */
public class CommonRecommendMarkerWrapper implements Comparable<CommonRecommendMarkerWrapper> {
    // 指向点本身
    private ICommonSquare mTarget = null;
    // 指向与其碰撞的包围盒
    public CommonRecommendMarkerWrapper mHitTarget = null;
    // 该吸附点是否被吸附
    public boolean mIsFixed = false;

    /**
     * 获取构造时传进来的绘制的对象
     */
    public ICommonSquare getTarget() {
        return mTarget;
    }

    /**
     * 构造函数
     * @param target 绘制的对象
     */
    public CommonRecommendMarkerWrapper(ICommonSquare target) {
        this.mTarget = target;
    }

    /**
     * 碰撞检测函数
     * @param other 另外一个被检测对象
     * @param collisionSpacing 两边各自需要保留的间距
     * @return 是否会碰撞
     */
    public boolean isCollision(CommonRecommendMarkerWrapper other, double collisionSpacing) {
        boolean isCollision = false;
        // 拿到比较的对象
        ICommonSquare objectTwo = other.getTarget();
        // 拿到各个对象的坐标和大小属性
        double aLeftX = getLeftX(mTarget);
        double aCenterY = getCenterY(mTarget);
        double aWidth = mTarget.getWidth();
        double aHeight = mTarget.getHeight();
        double bLeftX = getLeftX(objectTwo);
        double bCenterY = getCenterY(objectTwo);
        double bWidth = objectTwo.getWidth();
        double bHeight = objectTwo.getHeight();

        // 计算X方向的间隙（减去左侧对象的宽度）
        double disX = 0;
        if (aLeftX < bLeftX) {
            // Gap along X is the distance of the left edges minus the width of the left-hand box.
            // Example: left edges at 0 and 10 with a left width of 8 leave a gap of 2.
            disX = Math.abs(aLeftX - bLeftX) - aWidth;
        } else {
            disX = Math.abs(aLeftX - bLeftX) - bWidth;
        }
        // 需要减去两边的间距
        disX -= collisionSpacing * 2;
        // Unlike X, Y subtracts the mean of both heights. Example: centres 10 apart with heights 6
        // and 4 leave a gap of 5.
        double disY = Math.abs(aCenterY - bCenterY) - (aHeight + bHeight) / 2;
        // 这里需要减去两边的间距
        disY -= collisionSpacing * 2;
        // 判断是否碰撞
        isCollision = disX < 0 && disY < 0;

        return isCollision;
    }

    /**
     * 根据X的坐标进行排序
     * @param other 参与比较的点
     * @return 比较结果
     */
    @Override
    public int compareTo(CommonRecommendMarkerWrapper other) {

        ICommonSquare thisSquare = mTarget;
        ICommonSquare otherSquare = other.getTarget();

        int returnValue = 0;
        double thisLeftX = getLeftX(thisSquare);
        double otherLeftX = getLeftX(otherSquare);
        // Equal left X returns 0, so markers sharing an X compare as equal whatever their Y.
        if (thisLeftX < otherLeftX) {
            returnValue = -1;
        } else if (thisLeftX > otherLeftX) {
            returnValue = 1;
        }

        return returnValue;
    }

    /**
     * 获取正方形左边的X坐标
     * @param square 绘制的对象
     */
    private double getLeftX(ICommonSquare square) {
        // getX() is the left edge, and the collision test relies on that.
        return square.getX();
    }

    /**
     * 获取正方形中心点的Y坐标
     *
     * @param square 绘制的对象
     */
    private double getCenterY(ICommonSquare square) {
        return square.getY();
    }
}
