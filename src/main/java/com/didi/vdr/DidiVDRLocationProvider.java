package com.didi.vdr;

import android.content.Context;
import android.location.Location;
import android.os.Handler;

import com.didi.vdr.entity.DidiVDRLocation;
import com.didi.vdr.entity.FLPPosition;
import com.didi.vdr.entity.VDRLinkInfo;

/**
 * Base type for VDR location providers; getInstance always builds the v2p implementation, so
 * callers only see this abstract surface.
 */
public abstract class DidiVDRLocationProvider {

    /**
     * 获得VDR位置提供者实例（单例）
     * @param context 上下文
     * @param handler Handler
     * @param isV2sDebugEnabled 未使用
     * @return {@link DidiVDRLocationProvider}
     */
    public static DidiVDRLocationProvider getInstance(Context context, Handler handler, boolean isV2sDebugEnabled) {
        // Locking on the class keeps two threads from each creating a provider; only the first
        // call's context and handler are used, later arguments are ignored.
        synchronized (DidiVDRLocationProvider.class) {
            if (PROVIDER == null) {
                // The application context is held so the singleton never pins an Activity.
                PROVIDER = new com.didi.vdr.v2p.DidiVDRLocationProvider(context.getApplicationContext(), handler);
            }
        }
        return PROVIDER;

    }

    private static DidiVDRLocationProvider PROVIDER = null;

    /**
     * 更新GPS位置
     * @param loc {@link Location}
     */
    public abstract void updateGPS(Location loc);

    /**
     * 融合定位功能上传定位
     * @param position {@link FLPPosition}
     */
    public void updateFLP(FLPPosition position) {

    }

    /**
     * Logger读写接口
     * @param logger {@link VDRLogInterface}
     */
    public abstract void setVDRLogInterface(VDRLogInterface logger);

    /**
     * 启动VDR服务
     */
    public abstract void start();

    /**
     * 停止VDR服务
     */
    public abstract void stop();

    /**
     * 获取VDR位置，默认实现返回null
     * @return {@link DidiVDRLocation}，可能为null
     */
    public DidiVDRLocation getVDRLocation() {
        // Subclasses that produce positions must override this; callers must handle null.
        return null;
    }

    /**
     * 地图匹配数据
     * @param linkInfo {@link VDRLinkInfo}
     */
    public abstract void setMMInfo(VDRLinkInfo linkInfo);

    /**
     * 隧道标志
     * @param flag
     */
    public abstract void setTunnelFlag(int flag);

    /**
     * 手机设备型号
     * @param type
     */
    public abstract void setPhoneType(String type);

    /**
     * 陡坡状态
     * @param status
     */
    public abstract void setSlopeStatus(int status);
}
