package com.didi.sdk.map.common.search;

import com.didi.common.map.internal.IMapElement;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Padding;
import com.didi.sdk.map.common.base.OnCommonAddressChangeListener;
import com.didi.sdk.map.common.base.bubble.BaseBubble;
import com.sdk.poibase.model.RpcPoi;

import java.util.List;

/**
 * 该类中放终点选择的一些核心流程方法定义
 */
public interface ISearchController {

    /**
     * 停止终点选择模块，在选择完结果之后，需要手动调用该方法释放相应的资源
     */
    void stop();

    /**
     * 是否处于拖动状态
     *
     * @return
     */
    boolean isDragState();

    /**
     * 设置AddressOperation
     *
     * @param operation
     */
    void setOperation(String operation);

    /**
     * 根据屏幕的大小、高度动态调整最佳视野
     *
     * @param padding  内边距： top ：可能被导航栏遮挡 bottom：可能被底部布局遮挡
     * @param endPoint
     * @param points
     */
    void doGuideBestView(Padding padding, LatLng endPoint, List<IMapElement> points);

    /**
     * Moves the destination pin to latng; needNotify reports the result even for an unchanged
     * point, animate animates the camera move, and zoom may be null.
     */
    void changeDestinationLocation(LatLng latng, String operation, Padding padding, boolean needNotify, boolean animate, Float zoom);

    /**
     * 移除终点气泡
     *
     * @param numPointEffect 该参数是否对有有计价点的气泡起效
     */
    void removeDestinationBubble(boolean numPointEffect);

    <T extends BaseBubble> T createDestinationBubble(Class<T> bubbleClass, String operation);
    /**
     * 绑定监听器
     *
     * @param listener
     */
    void addDestinationAddressChangedListener(OnCommonAddressChangeListener listener);

    /**
     * Counterpart of addDestinationAddressChangedListener; pass the same listener instance that
     * was added.
     */
    void removeDestinationAddressChangedListener(OnCommonAddressChangeListener listener);

    /**
     * Sets the POI to snap to, with frontType naming the source of the guide.
     */
    void setGuideAbsorbAddress(RpcPoi absorbRpcPoi, String frontType);

    /**
     * Stores the POI chosen from suggestions or recommendations.
     */
    void setSugRecPoi(RpcPoi rpcPoi);

}
