/*
 * Resolves overlaps among recommended-point squares. Both sorting methods wrap each ICommonSquare
 * in a fresh CommonRecommendMarkerWrapper, sort those wrappers rather than the caller's list, and
 * group squares that collide. The flip pass calls handler with direction 0 or 1 in repeated,
 * capped sweeps against the 0..border range and against neighbouring squares, then calls apply on
 * all squares if anything changed. The hide pass removes POI markers that collide with a
 * higher-ranked group head. The wrappers' mHitTarget and mIsFixed flags carry state between
 * grouping and flipping and last only one call; sortAndFlipAndHide runs the flip before the hide.
 */
package com.didi.sdk.map.common.base.recommend.util;

import com.didi.sdk.map.common.base.fence.CommonFenceController;
import com.didi.sdk.map.common.base.recommend.entity.CommonRecommendMarkerWrapper;
import com.didi.sdk.map.common.base.recommend.entity.CommonRecommendPoiMarker;
import com.didi.sdk.map.common.base.recommend.entity.ICommonSquare;
import com.sdk.poibase.model.poi.FenceInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 推荐点矩形的碰撞处理：先按边界和碰撞翻转，再按权重隐藏重叠的点。
 */
public class CommonSquareHelper {

    /**
     * 只支持横向扫
     */
    public static void sortAndFlipWithBorder(List<ICommonSquare> injectionList, final int border) {

        // A null or empty list leaves the squares untouched, and apply is not called.
        if ((null == injectionList || injectionList.isEmpty())) {
            return;
        }

        List<CommonRecommendMarkerWrapper> wrapperList = new ArrayList<>();
        for (ICommonSquare injection : injectionList) {
            wrapperList.add(new CommonRecommendMarkerWrapper(injection));
        }

        // Only pairs of CommonRecommendPoiMarker are ordered. When one of them is a centre marker
        // it is placed after the other; otherwise they go by ascending weight. Any other pair
        // compares equal and, since the sort is stable, keeps its input order.
        Collections.sort(wrapperList, new Comparator<CommonRecommendMarkerWrapper>() {

            @Override
            public int compare(CommonRecommendMarkerWrapper o1, CommonRecommendMarkerWrapper o2) {
                ICommonSquare square1 = o1.getTarget();
                ICommonSquare square2 = o2.getTarget();

                if (square1 instanceof CommonRecommendPoiMarker && square2 instanceof CommonRecommendPoiMarker) {
                    CommonRecommendPoiMarker poiMarker1 = (CommonRecommendPoiMarker) square1;
                    CommonRecommendPoiMarker poiMarker2 = (CommonRecommendPoiMarker) square2;

                    // 中心点排在前面
                    if (poiMarker2.isInCenter()) {
                        return -1;
                    }
                    if (poiMarker1.isInCenter()) {
                        return 1;
                    }
                    // 其余按权重升序
                    if (poiMarker1.getAddress().base_info.weight > poiMarker2.getAddress().base_info.weight) {
                        return 1;
                    } else if (poiMarker1.getAddress().base_info.weight < poiMarker2.getAddress().base_info.weight) {
                        return -1;
                    }

                }
                return 0;
            }
        });
        boolean needApply = false;
        // Builds chains. Starting from an unlinked wrapper, each later unlinked wrapper that
        // collides with the chain's current last member is appended and becomes the new last
        // member, so each link is only known to touch its neighbour.
        for (int i = 0; i < wrapperList.size(); i++) {
            List<CommonRecommendMarkerWrapper> subList = new ArrayList<>();
            CommonRecommendMarkerWrapper wrapper = wrapperList.get(i);
            subList.add(wrapper);
            // Wrappers already linked into an earlier chain do not start a new one. The last
            // member of a chain keeps mHitTarget null, so it can still head a chain of its own
            // later.
            if (wrapper.mHitTarget != null) {
                continue;
            }
            for (int j = i + 1; j < wrapperList.size(); j++) {
                CommonRecommendMarkerWrapper tempWrapper = wrapperList.get(j);
                if (tempWrapper.mHitTarget != null) {
                    continue;
                }
                // The tolerance here is 0.0, whereas the hide pass uses 10.0.
                boolean hit = tempWrapper.isCollision(wrapper, 0.0);
                if (hit) {
                    wrapper.mHitTarget = tempWrapper;
                    subList.add(tempWrapper);
                    wrapper = tempWrapper;
                }
            }
            // 做一次排序
            // 核心思想就是循环进行
            needApply |= subSort(subList, border);
        }
        // 最后要遍历做一次应用
        if (needApply) {
            // Once any group changed, apply runs on every square, including ones that were never
            // flipped.
            for (CommonRecommendMarkerWrapper wrapper : wrapperList) {
                wrapper.getTarget().apply();
            }
        }

    }

    /**
     * 传进来的 subList 一定都是有关联性质的
     */
    private static boolean subSort(List<CommonRecommendMarkerWrapper> subList, int border) {
        // Caps the sweeps at one more than the group size, so a pair that keeps colliding cannot
        // loop forever. For example, a three-square chain gets at most four sweeps.
        int loopCount = subList.size() + 1;
        boolean needApply = false;
        while (loopCount-- > 0) {
            int flipCount = 0;
            CommonRecommendMarkerWrapper front = null;
            for (int i = 0; i < subList.size(); i++) {
                CommonRecommendMarkerWrapper wrapper = subList.get(i);

                ICommonSquare collision = wrapper.getTarget();
                // A square with x below 0 gets handler(1), and one whose right edge x + width
                // exceeds border gets handler(0). Either way it is marked fixed, so neither edge
                // check nor any later collision step flips it again within this call.
                if (!wrapper.mIsFixed && collision.getX() < 0) {
                    // 超出左边界
                    wrapper.getTarget().handler(1);
                    flipCount++;
                    wrapper.mIsFixed = true;
                    needApply = true;
                }
                if (!wrapper.mIsFixed && (collision.getX() + collision.getWidth()) > border) {
                    // 超出右边界
                    wrapper.getTarget().handler(0);
                    flipCount++;
                    wrapper.mIsFixed = true;
                    needApply = true;
                }
                // Only adjacent members in list order are compared, each with the member just
                // before it.
                if (front != null && front.isCollision(wrapper, 0.0)) {
                    //开始比较，如果 wrapper 固定了，那么就调整 front
                    if (wrapper.mIsFixed) {
                        // When both squares are fixed nothing moves, but the step below still
                        // counts as a flip.
                        if (!front.mIsFixed) {
                            // The free front square is turned to the direction opposite its
                            // current getDirection: 0 becomes 1, and any other value becomes 0.
                            if (front.getTarget().getDirection() == 0) {
                                // 就翻转
                                front.getTarget().handler(1);
                            } else {
                                front.getTarget().handler(0);
                            }
                        } else {
                            front.mIsFixed = true;
                        }
                    } else {
                        // When the current square is free, the pair is split: front gets direction
                        // 0 unless it is fixed, and the current square gets direction 1.
                        if (!front.mIsFixed) {
                            front.getTarget().handler(0);
                        }
                        wrapper.getTarget().handler(1);
                    }
                    // Every detected collision counts, even one where nothing moved, so a group
                    // that still overlaps keeps sweeping until loopCount runs out.
                    flipCount++;
                    needApply = true;
                }
                front = wrapper;
            }

            //说明全部扫描完了一趟了，如果 flipCount 为零，说明没有重新变更过了，那么就是闭环了，可以跳出了
            if (flipCount <= 0) {
                break;
            }
        }
        return needApply;
    }

    /**
     * 这个方法其实不是动画，就是根据权重，剔除显示隐藏列表数据。
     */
    public static void sortAndHideWithWeight(List<ICommonSquare> injectionList) {
        if ((null == injectionList || injectionList.isEmpty())) {
            return;
        }
        List<CommonRecommendMarkerWrapper> wrapperList = new ArrayList<>();
        for (ICommonSquare injection : injectionList) {
            wrapperList.add(new CommonRecommendMarkerWrapper(injection));
        }

        // This ordering is the opposite of the flip pass: a centre marker comes first and the rest
        // go by descending weight, so each group's first member is the one kept.
        Collections.sort(wrapperList, new Comparator<CommonRecommendMarkerWrapper>() {

            @Override
            public int compare(CommonRecommendMarkerWrapper o1, CommonRecommendMarkerWrapper o2) {
                ICommonSquare square1 = o1.getTarget();
                ICommonSquare square2 = o2.getTarget();

                if (square1 instanceof CommonRecommendPoiMarker && square2 instanceof CommonRecommendPoiMarker) {
                    CommonRecommendPoiMarker poiMarker1 = (CommonRecommendPoiMarker) square1;
                    CommonRecommendPoiMarker poiMarker2 = (CommonRecommendPoiMarker) square2;

                    if (poiMarker2.isInCenter()) {
                        return 1;
                    }
                    if (poiMarker1.isInCenter()) {
                        return -1;
                    }
                    //降序
                    if (poiMarker1.getAddress().base_info.weight > poiMarker2.getAddress().base_info.weight) {
                        return -1;
                    } else if (poiMarker1.getAddress().base_info.weight < poiMarker2.getAddress().base_info.weight) {
                        return 1;
                    }

                }
                return 0;
            }
        });

        // 这个循环就是要找出所有关联性强的marker点
        for (int i = 0; i < wrapperList.size(); i++) {
            List<CommonRecommendMarkerWrapper> subList = new ArrayList<>();
            CommonRecommendMarkerWrapper wrapper = wrapperList.get(i);
            subList.add(wrapper);
            if (wrapper.mHitTarget != null) {
                continue;
            }
            for (int j = i + 1; j < wrapperList.size(); j++) {
                CommonRecommendMarkerWrapper tempWrapper = wrapperList.get(j);
                if (tempWrapper.mHitTarget != null) {
                    continue;
                }
                boolean hit = wrapper.isCollision(tempWrapper, 10.0);
                if (hit) {
                    wrapper.mHitTarget = tempWrapper;
                    tempWrapper.mHitTarget = wrapper;
                    subList.add(tempWrapper);
                }
            }

            // Only CommonRecommendPoiMarker members are removed; other square types in a group
            // stay.
            if (subList.size() > 1) {
                //以第一个点为基准，隐藏掉后面的Marker
                for (int m = 1; m < subList.size(); m++) {
                    ICommonSquare target = subList.get(m).getTarget();
                    if (target instanceof CommonRecommendPoiMarker) {
                        ((CommonRecommendPoiMarker) target).removeMarker();
                    }
                }
            }
        }
    }

    // 把翻转和按权重隐藏两个接口的调用聚合
    public static void sortAndFlipAndHide(List<ICommonSquare> injectionList, final int border, FenceInfo fenceInfo, boolean isSmartSwitch) {
        // Flipping always runs. Hiding runs only when isSmartSwitch is true and
        // CommonFenceController.isFenceMustAbsorb returns false for fenceInfo.
        sortAndFlipWithBorder(injectionList, border);
        if (!CommonFenceController.isFenceMustAbsorb(fenceInfo)) {
            if (isSmartSwitch) {
                sortAndHideWithWeight(injectionList);
            }
        }
    }

}
