/*
 * Turns the telephony cell list into CellUnit records, reading identity and signal values through
 * getters called by name. getAllCellInfoReflectV2 fetches the list and passes it to getCgiV2,
 * which sorts each entry by radio type and fills the fields that type offers. The invoke helpers
 * return a default value instead of throwing when a lookup or call fails, so a missing getter
 * leaves a field unfilled rather than ending the scan. Kept cells carry the age of their
 * measurement.
 */
package com.telvevan.common.tracesdk;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.SystemClock;
import android.telephony.CellInfo;
import android.telephony.TelephonyManager;

import com.telvevan.common.tracesdk.data.CellUnit;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class ReflectCellAPI {

    /**
     * Returns null on a SecurityException or when the system reports no cells; otherwise returns
     * the list from getCgiV2, which may be empty.
     */
    static List<CellUnit> getAllCellInfoReflectV2(TelephonyManager telManager) {
        List<CellUnit> cells = null;

        try {
            cells = getCgiV2(telManager.getAllCellInfo());
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return cells;
    }

    @SuppressLint("NewApi")
    static List<CellUnit> getCgiV2(List<CellInfo> infos) {
        if (infos == null || infos.isEmpty()) {
            return null;
        }
        List<CellUnit> units = new ArrayList<CellUnit>();
        ClassLoader loader = ClassLoader.getSystemClassLoader();
        // rssi is shared across iterations: a cell without signal strength keeps the previous value
        int rssi = 0;
        for (int i = 0; i < infos.size(); i++) {
            CellUnit unit = new CellUnit();
            Object cell = infos.get(i);
            if (cell != null) {
                try {
                    // The subclasses are resolved inside the loop, so a failed lookup only sends
                    // that one cell to the catch below.
                    Class<?> clazzGsm = loader.loadClass("android.telephony.CellInfoGsm");
                    Class<?> clazzWcdma = loader.loadClass("android.telephony.CellInfoWcdma");
                    Class<?> clazzLTE = loader.loadClass("android.telephony.CellInfoLte");
                    Class<?> clazzCdma = loader.loadClass("android.telephony.CellInfoCdma");
                    Class<?> clazzNr = null;
                    // CellInfoNr exists only from API level 29, so on older releases clazzNr stays
                    // null and NR cells keep type 0.
                    if (Build.VERSION.SDK_INT >= 29) {
                        clazzNr = loader.loadClass("android.telephony.CellInfoNr");
                    }
                    // Codes are 1 GSM, 2 WCDMA, 3 LTE, 4 CDMA, 5 NR; type 0 fills nothing but
                    // still reaches the filter below.
                    int type = 0;
                    if (clazzGsm.isInstance(cell)) {
                        type = 1;
                    } else if (clazzWcdma.isInstance(cell)) {
                        type = 2;
                    } else if (clazzLTE.isInstance(cell)) {
                        type = 3;
                    } else if (clazzCdma.isInstance(cell)) {
                        type = 4;
                    } else if (clazzNr != null && clazzNr.isInstance(cell)) {
                        type = 5; // 5G
                    }
                    if (type > 0) {
                        Object ice = null;
                        if (type == 1) {
                            ice = clazzGsm.cast(cell);
                        } else if (type == 2) {
                            ice = clazzWcdma.cast(cell);
                        } else if (type == 3) {
                            ice = clazzLTE.cast(cell);
                        } else if (type == 4) {
                            ice = clazzCdma.cast(cell);
                        } else if (type == 5) {
                            ice = clazzNr.cast(cell);
                        }
                        // Signal strength is read before the identity, so a cell with a null
                        // identity still updates the shared rssi before it is skipped.
                        Object signalStrength = invokeMethod(ice, "getCellSignalStrength");
                        if (signalStrength != null) {
                            rssi = invokeIntMethod(signalStrength, "getDbm");
                        }
                        // From here ice holds the cell identity, not the cell.
                        ice = invokeMethod(ice, "getCellIdentity");
                        if (ice != null) {
                            unit.mIsRegistered = ((CellInfo) cell).isRegistered();
                            if (type == 5) {  // 5G
                                try {
                                    // NR gives MCC and MNC as strings that are parsed to int, so
                                    // "01" becomes 1; a non-numeric string throws into the catch
                                    // below, and the remaining NR fields are not read.
                                    unit.mMnc = invokeStringMethod(ice, "getMncString");
                                    unit.mMcc = invokeStringMethod(ice, "getMccString");
                                    unit.mLac = invokeIntMethod(ice, "getTac");
                                    unit.mPci = invokeIntMethod(ice, "getPci");
                                    // getNci returns a long and has its own catch, so a failure
                                    // there is logged and the following NR fields are still read.
                                    try {
                                        unit.mCellId = invokeLongMethod(ice, "getNci");
                                    } catch(Exception e) {
                                        LogHelper.writeToFile("pos:it==282;error:" + e.toString());
                                    }
                                    unit.mEarfcn = invokeIntMethod(ice, "getNrarfcn");
                                    unit.mCellType = LocInfoProtoBuf.CellInfo.CellType.NR;
                                    if (signalStrength != null) {
                                        // ss=synchronization signal
                                        unit.mRsrp = invokeIntMethod(signalStrength, "getSsRsrp");
                                        unit.mRsrq = invokeIntMethod(signalStrength, "getSsRsrq");
                                        unit.mRssnr = invokeIntMethod(signalStrength, "getSsSinr");
                                        // csi=Channel State Information
                                        unit.mCsiRsrp = invokeIntMethod(signalStrength, "getCsiRsrp");
                                        unit.mCsiRsrq = invokeIntMethod(signalStrength, "getCsiRsrq");
                                        unit.mCsiSinr = invokeIntMethod(signalStrength, "getCsiSinr");
                                    }
                                } catch (Exception e) {
                                    LogHelper.writeToFile("pos:it==5;error:" + e.toString());
                                }
                            } else if (type == 4) {  //CDMA
                                // CDMA has no MCC here: system id goes into mMnc, network id into
                                // mLac and base station id into mCellId.
                                unit.mMnc = invokeIntMethod(ice, "getSystemId");
                                unit.mLac = invokeIntMethod(ice, "getNetworkId");
                                unit.mCellId = invokeIntMethod(ice, "getBasestationId");
                                unit.mLongitude = invokeIntMethod(ice, "getLongitude");
                                unit.mLatitude = invokeIntMethod(ice, "getLatitude");
                                unit.mCellType = LocInfoProtoBuf.CellInfo.CellType.CDMA;
                            } else if (type == 3) {  //LTE
                                unit.mMnc = invokeIntMethod(ice, "getMnc");
                                unit.mMcc = invokeIntMethod(ice, "getMcc");
                                unit.mLac = invokeIntMethod(ice, "getTac");
                                unit.mCellId = invokeIntMethod(ice, "getCi");
                                unit.mPci = invokeIntMethod(ice, "getPci");
                                unit.mEarfcn = invokeIntMethod(ice, "getEarfcn");
                                if (signalStrength != null) {
                                    unit.mRsrp = invokeIntMethod(signalStrength, "getRsrp");
                                    unit.mRsrq = invokeIntMethod(signalStrength, "getRsrq");
                                    unit.mRssnr = invokeIntMethod(signalStrength, "getRssnr");
                                    // mRssiV2 holds the LTE-specific RSSI, apart from mRssi, which
                                    // comes from getDbm for every type.
                                    unit.mRssiV2 = invokeIntMethod(signalStrength, "getRssi");
                                }
                                unit.mPsc = -1;
                                unit.mCellType = LocInfoProtoBuf.CellInfo.CellType.LTE;
                            } else {
                                // Types 1 and 2 both take this branch and are recorded with
                                // CellType GSM.
                                unit.mMcc = invokeIntMethod(ice, "getMcc");
                                unit.mMnc = invokeIntMethod(ice, "getMnc");
                                unit.mLac = invokeIntMethod(ice, "getLac");
                                unit.mCellId = invokeIntMethod(ice, "getCid");
                                unit.mPsc = -1;
                                unit.mCellType = LocInfoProtoBuf.CellInfo.CellType.GSM;
                            }
                            // mRssi takes the value carried in rssi: the previous cell's getDbm
                            // when this cell had no signal strength, or 0 if no earlier cell
                            // supplied one.
                            unit.mRssi = rssi;
                        } else {
                            // no cell identity: skip this cell entirely
                            continue;
                        }
                    }
                } catch (Exception ignored) {
                }

                // A unit whose cell id and area code are both -1 is dropped, whatever left them
                // so; getters that returned 0 still pass.
                if (unit.mCellId != -1 || unit.mLac != -1) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        unit.mTimeDiff = SystemClock.elapsedRealtime() - infos.get(i).getTimestampMillis();
                    } else {
                        // Older releases give nanoseconds since boot; 5,000,000,000 minus
                        // 3,500,000,000 is 1.5e9 ns, divided by 1e6 gives 1500 ms.
                        unit.mTimeDiff = (long) ((SystemClock.elapsedRealtimeNanos() - infos.get(i).getTimeStamp()) / 1e6);
                    }
                    units.add(unit);
                }
            }
        }

        return units;
    }

    /**
     * Calls a no-argument method by name; returns null when it is not found, not accessible or
     * throws, and src must not be null.
     */
    static Object invokeMethod(Object src, String methodName) {
        Class<?> clazz = src.getClass();
        try {
            // getDeclaredMethod only sees methods declared on the exact runtime class, so a getter
            // inherited from a superclass counts as missing.
            Method method = clazz.getDeclaredMethod(methodName);
            method.setAccessible(true);
            return method.invoke(src);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException ignored) {
        }
        return null;
    }

    /**
     * Returns 0 on a missing or failing method; a null or non-Integer result throws an exception
     * that is not caught here.
     */
    public static int invokeIntMethod(Object src, String methodName) {
        Class<?> clazz = src.getClass();
        try {
            Method method = clazz.getDeclaredMethod(methodName);
            method.setAccessible(true);
            Integer ret = (Integer) method.invoke(src);

            return ret;
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException ignored) {
        }
        return 0;
    }

    /**
     * Returns 0 on a lookup or call failure; a null or non-Long result throws to the caller.
     */
    public static long invokeLongMethod(Object src, String methodName) {
        Class<?> clazz = src.getClass();
        try {
            Method method = clazz.getDeclaredMethod(methodName);
            method.setAccessible(true);
            Long ret = (Long) method.invoke(src);

            return ret;
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException ignored) {
        }
        return 0;
    }

    /**
     * Returns -1 when the method is missing, fails or returns null, while NumberFormatException
     * propagates to the caller.
     */
    public static int invokeStringMethod(Object src, String methodName) {
        Class<?> clazz = src.getClass();
        int ret = -1;
        try {
            Method method = clazz.getDeclaredMethod(methodName);
            method.setAccessible(true);
            Object result = method.invoke(src);
            if (result != null) {
                String data = result.toString();
                // Only plain decimal strings within int range parse; "310" gives 310.
                ret = Integer.parseInt(data);
            }
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException ignored) {
        }
        return ret;
    }
}
