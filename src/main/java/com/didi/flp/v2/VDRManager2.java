/*
 * Acts as a process-wide front for the VDR provider and the sensor trace manager, sending GPS,
 * GNSS, NMEA, map-match, slope, tunnel and fused-location input to whichever of them exists. init
 * must run first, because every other method does nothing until it has created the components. The
 * trace manager is always created there. The provider is created only when
 * VDRApolloProxy.isOnlyOpenESKFToFlp() is false, and otherwise all provider-bound calls are
 * skipped. getVDRLocation passes on a provider location only when its src tag is one of three
 * accepted values.
 */
package com.didi.flp.v2;

import android.content.Context;
import android.location.GnssStatus;
import android.location.Location;
import android.os.Handler;
import android.util.Log;

import com.didi.flp.IBamaiLogInterface;
import com.didi.flp.data_structure.FLPLocation;
import com.didi.flp.utils.ApolloProxy;
import com.didi.flp.utils.StringUtils;
import com.didi.vdr.DidiVDRLocationProvider;
import com.didi.vdr.VDRApolloProxy;
import com.didi.vdr.VDRLogInterface;
import com.didi.vdr.VDRSensorTraceManager;
import com.didi.vdr.entity.DidiVDRLocation;
import com.didi.vdr.entity.FLPPosition;
import com.didi.vdr.entity.VDRLinkInfo;

public class VDRManager2 {

    private Context mContext;
    private DidiVDRLocationProvider mVDRProvider;
    private VDRSensorTraceManager mVDRSensorTraceManager;
    /**
     * Set once in init and decides whether mVDRProvider is ever created.
     */
    private boolean isOnlyOpenESKFToFlp = false;

    public static VDRManager2 getInstance() {
        return InstanceHolder.sInstance;
    }

    private VDRManager2() {
    }

    void init(Context applicationContext, Handler workHandler) {
        mContext = applicationContext;
        mVDRSensorTraceManager = VDRSensorTraceManager.getInstance();
        mVDRSensorTraceManager.init(mContext, workHandler);

        // When this is true, mVDRProvider stays null, so only sensor tracing is active and
        // getVDRLocation always returns null.
        isOnlyOpenESKFToFlp = VDRApolloProxy.isOnlyOpenESKFToFlp();//从阿波罗拿过来
        if (!isOnlyOpenESKFToFlp) { //这段有关vdr主信号产生的

            mVDRProvider = DidiVDRLocationProvider.getInstance(mContext, workHandler, true);//诞生 mVDRsdk的直接入口
        }
    }

    /**
     * 上传Sensor数据时 保存的UID
     */
    void setTraceUID(String uid) {
        if (mVDRSensorTraceManager != null) {
            mVDRSensorTraceManager.setUID(uid);
        }
    }

    public void setOrderId(int vdrPageFrom, String orderId) {
        if (mVDRSensorTraceManager != null) {
            mVDRSensorTraceManager.setOrderId(vdrPageFrom,orderId);
        }
    }

    void setPhoneType(String phoneType) {
        if (mVDRProvider != null) {
            mVDRProvider.setPhoneType(phoneType);
        }
    }

    /**
     * Wraps the log interface so provider logs go to both its normal and forced channels. It has
     * an effect only after init has created the provider.
     */
    void setBaMaiLogInterface(final IBamaiLogInterface log) {
        if (mVDRProvider != null) {
            mVDRProvider.setVDRLogInterface(new VDRLogInterface() {
                @Override
                public void log(String logInfo) {
                    log.log(logInfo);
                }

                @Override
                public void forceLog(String logInfo) {
                    log.forceLog(logInfo);
                }
            });
        }
    }

    /**
     * Synchronized with stopSensorTrace so starting and stopping are not interleaved on this
     * instance.
     */
    synchronized void startSensorTrace() {
        try {
            // The trace duration comes from the VDR setting and falls back to ApolloProxy when
            // that is 0 or less. If both are 0 or less, tracing does not start. Exceptions are
            // logged instead of thrown.
            long maxTraceTime = VDRApolloProxy.getVDRNewTraceSampleTime();
            if (maxTraceTime <= 0) {
                maxTraceTime = ApolloProxy.getInstance().requestSensorTraceApollo();
            }
            if (mVDRSensorTraceManager != null && maxTraceTime > 0) {
                mVDRSensorTraceManager.setMaxTraceTime(maxTraceTime);
                mVDRSensorTraceManager.start();
            }
        } catch (Exception e) {
            StringUtils.force2Bamai(Log.getStackTraceString(e));
        }
    }

    synchronized void stopSensorTrace() {
        if (mVDRSensorTraceManager != null) {
            mVDRSensorTraceManager.stop();
            StringUtils.force2Bamai("[FLP.VDR] --> stop sensor trace at " + System.currentTimeMillis());
        }
    }

    /**
     * Each GPS fix goes to both the trace recorder and the VDR engine, whichever of them exist.
     */
    void updateGPS(Location gpsLoc) {
        if (mVDRSensorTraceManager != null) {
            mVDRSensorTraceManager.updateGPS(gpsLoc);
        }
        if (mVDRProvider != null) {
            mVDRProvider.updateGPS(gpsLoc);
        }
    }

    void updateGnssStatus(GnssStatus status) {
        if (mVDRSensorTraceManager != null) {
            mVDRSensorTraceManager.updateGnssStatus(status);
        }
    }

    void updateNmeaInfo(long timestamp, String nmea) {
        if (mVDRSensorTraceManager != null) {
            mVDRSensorTraceManager.updateNmeaInfo(timestamp, nmea);
        }
    }


    void setMMInfo(VDRLinkInfo linkInfo) {
        if (mVDRProvider != null) {

            mVDRProvider.setMMInfo(linkInfo);
        }
    }

    void setSlopeStatus(int slopeState) {
        if (mVDRProvider != null) {
            mVDRProvider.setSlopeStatus(slopeState);
        }

        if (mVDRSensorTraceManager != null) {
            mVDRSensorTraceManager.setSlopeStatus(slopeState);
        }
    }

    void startVDR() {
        if (mVDRProvider != null) {
            mVDRProvider.start();
        }
    }

    void stopVDR() {
        if (mVDRProvider != null) {
            mVDRProvider.stop();
        }
    }

    void setTunnelFlag(int status) {
        if (mVDRProvider != null) {
            mVDRProvider.setTunnelFlag(status);
        }

        if (mVDRSensorTraceManager != null) {
            mVDRSensorTraceManager.setTunnelFlag(status);
        }
    }

    /**
     * Copies the fused fix into the provider's FLPPosition type, including its strategy version.
     * newFLP must be non-null whenever a provider exists.
     */
    public void updateFLPLoc(FLPLocation newFLP) {
        if (mVDRProvider != null) {
            FLPPosition FLPPosition = new FLPPosition(
                    newFLP.getLongitude(),
                    newFLP.getLatitude(),
                    newFLP.getTimestamp(),
                    newFLP.getAccuracy(),
                    newFLP.getBearing(),
                    newFLP.getCoordinateType()
            );
            FLPPosition.setFlpStrategyVersion(newFLP.getFlpStrategyVersion());
            mVDRProvider.updateFLP(FLPPosition);
        }
    }

    public DidiVDRLocation getVDRLocation() {
        DidiVDRLocation vdrLoc = null;
        if (mVDRProvider != null) {

            vdrLoc = mVDRProvider.getVDRLocation();
            if (vdrLoc != null) {
                int src = vdrLoc.src;
           /*  确保 VDR 真正成功的 src：
                    DIDI_VDR_LOC_SRC_VDR  = 1;
                    DIDI_VDR_LOC_SRC_ESKF = 2;
                    DIDI_VDR_LOC_SRC_MAGF = 5;*/
                if (src != 1 &&
                        src != 2 &&
                        src != 5) {
                    StringUtils.force2Bamai("[FLP.VDR] --> VDRManager2.getVDRLocation src tag invalid:" + vdrLoc.src);
                    vdrLoc = null;
                }
            }
        }

        return vdrLoc;
    }

    /**
     * Holder class, so the instance is built on the first getInstance call, and the JVM's class
     * initialisation makes that thread-safe.
     */
    private static class InstanceHolder {
        static final VDRManager2 sInstance = new VDRManager2();
    }
}
