/*
 * Holds business-side settings for the location SDK in one lazily created shared instance. The
 * settings are a fusion switch that is combined with a static config value, and an optional
 * product id exposed as a list. Callers can change them through the setters at any time, and the
 * volatile fields let readers on other threads see the latest value.
 */
package com.didichuxing.bigdata.dp.locsdk.spi;

import com.didichuxing.bigdata.dp.locsdk.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * 该类用于管理LocSDK对外提供的业务Setting接口
 *
 */
@SuppressWarnings("unused")
public class LocBizManager {

    private static final String TAG = "LocBizManager: ";

    private static final boolean ApolloNetUnionFlag = Config.APOLLO_ALLOW_USE_NLP_UNION_LOC;
    /**
     * Starts as true, so fusion stays allowed until a caller turns it off.
     */
    private volatile boolean netUnionFlag = true;

    private volatile String productId;

    private static LocBizManager INSTANCE;

    private LocBizManager() {}

    public static LocBizManager getInstance() {
        if (INSTANCE == null) {
            synchronized (LocBizManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new LocBizManager();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * 设置LocSdk配置：网络和gps融合定位开关
     *
     * @param netUnionFlag 是否允许融合定位
     */
    public void setBusinessNetUnion(boolean netUnionFlag) {
        this.netUnionFlag = netUnionFlag;
    }

    public boolean isForbidNlpUnionLoc() {
        // Returns true when either the config value or the business switch is false, so fusion is
        // allowed only when both are true.
        return !ApolloNetUnionFlag || !netUnionFlag;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public List<String> getProductIdList() {
        List<String> list = new ArrayList<>();

        // A null or empty id gives an empty list, and any other id gives a new one-element list,
        // so callers never receive null.
        if (productId != null && !productId.isEmpty()) {
            list.add(productId);
        }
        return list;
    }
}
