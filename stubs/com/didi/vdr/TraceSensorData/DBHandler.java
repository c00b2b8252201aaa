// Stand-in for the sensor-trace store (a database of encoded trace records awaiting upload), which
// is not part of this build. It keeps the records handed to it in memory, by kind, and nothing
// else. Owner: helper "location".
package com.didi.vdr.TraceSensorData;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DBHandler {
    private static volatile DBHandler sInstance;

    private Handler mWorkHandler;
    private final Map<String, List<byte[]>> mRecords = new LinkedHashMap<>();

    public static DBHandler getInstance(Context context) {
        if (sInstance == null) {
            synchronized (DBHandler.class) {
                if (sInstance == null) {
                    sInstance = new DBHandler();
                }
            }
        }
        return sInstance;
    }

    public void setWorkHandler(Handler handler) {
        mWorkHandler = handler;
    }

    private synchronized void add(String kind, byte[] data) {
        List<byte[]> list = mRecords.get(kind);
        if (list == null) {
            list = new ArrayList<>();
            mRecords.put(kind, list);
        }
        list.add(data);
    }

    public void insertGPSData(byte[] data) { add("gps", data); }

    public void insertTunnelFlagData(byte[] data) { add("tunnel", data); }

    public void insertSlopeStatusData(byte[] data) { add("slope", data); }

    public void insertGnssMeasurementsData(byte[] data) { add("gnss_measurements", data); }

    public void insertSensorData(byte[] data) { add("sensor", data); }

    public synchronized List<byte[]> getRecords(String kind) {
        List<byte[]> list = mRecords.get(kind);
        return list == null ? new ArrayList<byte[]>() : new ArrayList<>(list);
    }
}
