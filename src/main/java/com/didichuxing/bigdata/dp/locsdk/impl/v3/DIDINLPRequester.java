/*
 * Builds and sends one network-location request. The constructor gathers everything at once: the
 * user fields from the manager, the coordinate type, the current wifi scan with the connected
 * access point flagged, and the cells. The first detected cell becomes the serving cell and the
 * rest become neighbours; valid_flag then records which of wifi and cell data is present. Callers
 * may append extra fixes before requestNetworkLocation turns the request into JSON and posts it
 * through one shared OkHttp client.
 */
package com.didichuxing.bigdata.dp.locsdk.impl.v3;

import android.content.Context;
import android.location.Location;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.text.TextUtils;

import com.didichuxing.bigdata.dp.locsdk.Cgi;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.ErrInfo;
import com.didichuxing.bigdata.dp.locsdk.ICellManager;
import com.didichuxing.bigdata.dp.locsdk.LocDataDef;
import com.didichuxing.bigdata.dp.locsdk.LogHelper;
import com.didichuxing.bigdata.dp.locsdk.Utils;
import com.didichuxing.bigdata.dp.locsdk.impl.v3.wificell.DIDIWifiManager;
import com.didichuxing.bigdata.dp.locsdk.impl.v3.wificell.IDIDIWifiManager;
import com.google.gson.Gson;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * One request to the network location server: the wifi scan and cells of this moment, plus the
 * fixes appended by the caller, posted as JSON to {@link #sLocServerUrl}.
 */
public class DIDINLPRequester {
    private static final String TAG = "DIDINLPRequester";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /** Address of the network location service; requests fail (no result) while it is empty. */
    public static volatile String sLocServerUrl = "";

    /**
     * Built lazily by client() and shared by all requesters, so OkHttp pools connections across
     * requests.
     */
    private static OkHttpClient sClient;

    private final LocationServiceRequest mRequest = new LocationServiceRequest();

    /**
     * @param requestType 1 for the network-union location, 0 otherwise
     */
    public DIDINLPRequester(Context context, int requestType) {
        mRequest.request_type = requestType;
        mRequest.coordinate_type = Utils.getCoordinateType();
        // The user fields are copied from the manager singleton at construction time.
        DIDILocationManagerImpl.getInstance(context).fillUser(mRequest);
        collectWifis(context);
        collectCells(context);
        boolean hasWifi = !mRequest.wifis.isEmpty();
        boolean hasCell = mRequest.cell.isValid();
        // Wifi and cell data together give mixed, either one alone gives wifi or cell, and neither
        // gives invalid, which makes DIDINLPManager skip sending.
        if (hasWifi && hasCell) {
            mRequest.valid_flag = ValidFlagEnum.mixed.ordinal();
        } else if (hasWifi) {
            mRequest.valid_flag = ValidFlagEnum.wifi.ordinal();
        } else if (hasCell) {
            mRequest.valid_flag = ValidFlagEnum.cell.ordinal();
        } else {
            mRequest.valid_flag = ValidFlagEnum.invalid.ordinal();
        }
    }

    private void collectWifis(Context context) {
        try {
            IDIDIWifiManager wifiManager = DIDIWifiManager.getInstance(context);
            List<ScanResult> results = wifiManager.getScanResults();
            WifiInfo connection = wifiManager.getConnectionInfo();
            // The BSSID of the connected access point, or null when not connected. It flags the
            // matching scan entry, compared ignoring case.
            String connectedBssid = connection == null ? null : connection.getBSSID();
            if (results != null) {
                for (ScanResult result : results) {
                    // Null entries and entries without a BSSID are skipped.
                    if (result == null || TextUtils.isEmpty(result.BSSID)) continue;
                    mRequest.wifis.add(new LocDataDef.LocWifiInfo(result.BSSID, result.level, result.frequency,
                            result.SSID, result.BSSID.equalsIgnoreCase(connectedBssid)));
                }
            }
        } catch (Throwable e) {
            // A failure keeps the wifis collected so far and is only logged, so the request is
            // built with whatever was gathered.
            LogHelper.logBamai(TAG + " wifi " + e);
        }
    }

    private void collectCells(Context context) {
        try {
            ICellManager cellManager = CellManager.getInstance(context);
            if (cellManager.cgiNeedUpdate(false)) {
                cellManager.requestCgiLocationUpdate();
            }
            cellManager.refresh();
            List<Cgi> cgis = cellManager.getDetectedCgiList();
            // When no cell is detected, the cell block keeps its defaults.
            if (cgis == null || cgis.isEmpty()) return;
            // The first detected cell fills the serving-cell fields; mcc and mnc arrive as text
            // and go through parse.
            Cgi main = cgis.get(0);
            cell_info_t cell = mRequest.cell;
            cell.mcc = parse(main.mcc);
            cell.mnc_sid = parse(main.mnc_sid);
            cell.lac_nid = main.lac_nid;
            cell.cellid_bsid = main.cid_bid;
            cell.cellid_5g = main.cid_bid_5g;
            cell.rssi = main.sig;
            cell.type = main.type;
            // Starting at index 1, every further detected cell becomes one neighbour entry.
            for (int i = 1; i < cgis.size(); i++) {
                Cgi cgi = cgis.get(i);
                neigh_cell_t n = new neigh_cell_t();
                n.lac = cgi.lac_nid;
                n.cid = cgi.cid_bid;
                n.rssi = cgi.sig;
                n.type = cgi.type;
                n.pci = cgi.pci;
                n.earfcn = cgi.earfcn;
                n.rsrp = cgi.rsrp;
                n.rsrq = cgi.rsrq;
                cell.neighcells.add(n);
            }
        } catch (Throwable e) {
            LogHelper.logBamai(TAG + " cell " + e);
        }
    }

    /**
     * Null, empty or non-numeric text gives 0 instead of an exception; for example, "12" gives 12.
     */
    private static long parse(String s) {
        try {
            return Long.parseLong(s);
        } catch (Exception e) {
            return 0;
        }
    }

    public LocationServiceRequest getRequestData() {
        return mRequest;
    }

    /**
     * The two extra overloads copy the same fields from a DIDILocation or from an Android
     * Location, so fixes of either kind reach the server in one shape.
     */
    private static LocationServiceRequest.ExtraLocation extra(DIDILocation l) {
        LocationServiceRequest.ExtraLocation e = new LocationServiceRequest.ExtraLocation();
        e.lon = l.getLongitude();
        e.lat = l.getLatitude();
        e.accuracy = l.getAccuracy();
        e.speed = l.getSpeed();
        e.bearing = l.getBearing();
        e.altitude = l.getAltitude();
        e.timestamp = l.getTime();
        e.provider = l.getProvider();
        return e;
    }

    private static LocationServiceRequest.ExtraLocation extra(Location l) {
        LocationServiceRequest.ExtraLocation e = new LocationServiceRequest.ExtraLocation();
        e.lon = l.getLongitude();
        e.lat = l.getLatitude();
        e.accuracy = l.getAccuracy();
        e.speed = l.getSpeed();
        e.bearing = l.getBearing();
        e.altitude = l.getAltitude();
        e.timestamp = l.getTime();
        e.provider = l.getProvider();
        return e;
    }

    public void appendExtraGPSData(DIDILocation gps) {
        if (gps != null) {
            mRequest.gps = extra(gps);
            // The coordinate type comes from the DIDILocation itself; the Location overload needs
            // it passed in.
            mRequest.gps_coord_type = gps.getCoordinateType();
        }
    }

    /**
     * @param coordinateType 0 WGS-84, 1 GCJ-02
     */
    public void appendExtraGPSData(Location gps, int coordinateType) {
        if (gps != null) {
            mRequest.gps = extra(gps);
            mRequest.gps_coord_type = coordinateType;
        }
    }

    public void appendHistoryGPSData(DIDILocation historyGps) {
        if (historyGps != null) {
            // Appending replaces any earlier value, and a null fix leaves the field as it was.
            mRequest.history_gps = extra(historyGps);
        }
    }

    public void appendExtraOSNLPData(DIDILocation nlp) {
        if (nlp != null) {
            mRequest.os_nlp = extra(nlp);
        }
    }

    public void appendExtraOSNLPData(Location nlp) {
        if (nlp != null) {
            mRequest.os_nlp = extra(nlp);
        }
    }

    /**
     * Synchronized so that concurrent first calls build only one client. A connect or read that
     * stalls for more than 5 seconds ends in an IOException, which is reported as 301.
     */
    private static synchronized OkHttpClient client() {
        if (sClient == null) {
            sClient = new OkHttpClient.Builder()
                    .connectTimeout(5, TimeUnit.SECONDS)
                    .readTimeout(5, TimeUnit.SECONDS)
                    .build();
        }
        return sClient;
    }

    /**
     * Posts the request and parses the reply; null on any failure, with errInfo set (301 network
     * error, 1000 other).
     */
    public LocationServiceResponse requestNetworkLocation(ErrInfo errInfo) {
        // The static address is read once, so a change made during the request does not affect it.
        String url = sLocServerUrl;
        if (TextUtils.isEmpty(url)) {
            if (errInfo != null) {
                errInfo.setErrNo(1000);
                errInfo.setErrMessage("no location server");
            }
            return null;
        }
        // The JSON is produced when the HTTP request is built, so any appends must happen before
        // this call.
        Request request = new Request.Builder()
                .url(url)
                .post(RequestBody.create(mRequest.toJson(), JSON))
                .build();
        // try-with-resources closes the response on every path, including after the body has been
        // read.
        try (Response response = client().newCall(request).execute()) {
            // A non-2xx status gives 1000 with the status code in the message, for example "http
            // 502".
            if (!response.isSuccessful() || response.body() == null) {
                if (errInfo != null) {
                    errInfo.setErrNo(1000);
                    errInfo.setErrMessage("http " + response.code());
                }
                return null;
            }
            // A reply that is not valid JSON makes Gson throw a RuntimeException, which is
            // reported below as 1000.
            return new Gson().fromJson(response.body().string(), LocationServiceResponse.class);
        } catch (java.io.IOException e) {
            // Connection failures and timeouts are IOExceptions and give 301, the network error
            // code.
            if (errInfo != null) {
                errInfo.setErrNo(301);
                errInfo.setErrMessage(String.valueOf(e.getMessage()));
            }
            return null;
        } catch (RuntimeException e) {
            if (errInfo != null) {
                errInfo.setErrNo(1000);
                errInfo.setErrMessage(String.valueOf(e.getMessage()));
            }
            return null;
        }
    }
}
