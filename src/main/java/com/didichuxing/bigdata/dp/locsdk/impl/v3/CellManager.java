/*
 * Collects cell-tower identities as Cgi records from the platform TelephonyManager and from
 * reflective dual-SIM methods. It keeps the current list, the previous list, the last valid
 * CellLocation with its capture time, and the latest signal strength. One CellManager is built
 * lazily and handed out behind a dynamic ICellManager proxy; its constructor runs init, which
 * registers a PhoneStateListener that feeds location and signal updates into the shared fields.
 * refresh runs hdlCgiChange: it reads SIM 1 cells, falls back to SIM 2, checks the last location's
 * validity and age, fills the list from legacy GSM or CDMA paths when needed, and carries
 * signal-unchanged timestamps over from the previous list. destroy unregisters the listener and
 * clears state, so init can run again afterwards.
 */
package com.didichuxing.bigdata.dp.locsdk.impl.v3;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.telephony.CellInfo;
import android.telephony.CellLocation;
import android.telephony.NeighboringCellInfo;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.util.Log;

import com.didi.mapbizinterface.utils.ReflectUtils;
import com.didichuxing.bigdata.dp.locsdk.ApolloProxy;
import com.didichuxing.bigdata.dp.locsdk.Cgi;
import com.didichuxing.bigdata.dp.locsdk.ICellManager;
import com.didichuxing.bigdata.dp.locsdk.LogHelper;
import com.didichuxing.bigdata.dp.locsdk.LteCellLocation;
import com.didichuxing.bigdata.dp.locsdk.OmegaUtils;
import com.didichuxing.bigdata.dp.locsdk.Reflect;
import com.didichuxing.bigdata.dp.locsdk.Utils;
import com.didichuxing.bigdata.dp.locsdk.impl.v3.wificell.DIDIWifiCellInvocationHandler;
import com.didichuxing.bigdata.dp.locsdk.impl.v3.wificell.DIDIWifiManager;
import com.didichuxing.security.safecollector.WsgSecInfo;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 基站定位数据获取类
 */
public class CellManager implements ICellManager {

    /**
     * Set only at the end of a successful init and cleared by destroy. Both methods are
     * synchronized and check this flag first, so a repeated init, or a destroy before init,
     * returns without doing anything.
     */
    private boolean mInited = false;

    /**
     * Stored even when init gets null. Later reads of mcc/mnc, cell type, airplane mode and the
     * application info all go through it.
     */
    private Context mContext;
    private TelephonyManager mTelephonyManager;
    // 第二卡的
    private Object mTelephonyManagerSub;
    private PhoneStateListener mListener;

    /**
     * Written from the first Cgi's type in hdlCgiChange, and reset to 0 whenever
     * judgePrimaryCellLocValidity fails. It can therefore also hold 5 (GSM entries built by getGsm
     * with type 5) or 6 (NR). The listener's switch statements send those values to the default
     * -113 branch.
     */
    private int iCgiT = 0;//0 unknown(default) 1 gsm 2 cdma 3 wcdma 4 lte
    /**
     * 扫描到的基站数据
     */
    private volatile List<Cgi> lstCgi = new ArrayList<>();
    /**
     * 历史基站数据
     */
    private volatile List<Cgi> lstHisCgi = new ArrayList<>();

    //曾经发生切换的历史cgi
    private volatile Cgi mHistoryCgi = null;
    /**
     * Latest signal in dBm, where -113 means none is known. Each newly built Cgi copies it into
     * sig, and hdlCgiSigStrenChange also writes it into the current head entry.
     */
    private int iCgiSig = -113;
    /**
     * Boot-clock time of the last updateCgi call, in the same units as Utils.getTimeBoot. It stays
     * 0 until the first call, and while it is 0 cgiNeedUpdate always returns false.
     */
    private long lLastCgiUpdate = 0L;
    /**
     * Last primary cell location that passed validation, or null after resetCgiData. It is written
     * only through updateLastCellLoc, so it always changes together with its timestamp.
     * hdlCgiChange uses it to decide whether the fetched list is kept as history.
     */
    private CellLocation lastCellLoc;
    /**
     * SystemClock.elapsedRealtime value at the last updateLastCellLoc call. hdlCgiChange uses it
     * to measure how long lastCellLoc has been cached.
     */
    private long lastCellLocElapseRealtime;
    /**
     * Returned by the reflective signal readers when a SignalStrength field cannot be read. It
     * equals Integer.MAX_VALUE, so a field that actually holds MAX_VALUE is treated the same way.
     */
    private static final int INVALID_DBM = Integer.MAX_VALUE;

    /**
     * Holds the dynamic proxy, not the CellManager itself, so every interface call goes through
     * DIDIWifiCellInvocationHandler first.
     */
    private static ICellManager sInstance;

    /**
     * When true, the 5G-aware parser retrieveCgisLte5G is used instead of retrieveCgisLte for both
     * SIMs.
     */
    private boolean mIsRequest5gInfo = false;
    /**
     * Enables a separate cell-info refresh per SIM slot in getAllCellInfo, but only on the SIM 1
     * path.
     */
    private boolean mRefreshCellInfoSupportDoubleCard;

    /**
     * Maximum time in milliseconds that getAllCellInfo waits on its latch for
     * requestCellInfoUpdate callbacks.
     */
    private int mNewRequestCellTimeout;
    /**
     * Runs the requestCellInfoUpdate callbacks. It is either a plain single-thread executor or one
     * that catches callback exceptions, chosen once in the constructor.
     */
    private Executor mRequestCellExecutor;
    private boolean mNewRequestCellCatchException;

    /**
     * Reads every ApolloProxy flag once, before init. A flag that changes later has no effect on
     * this instance. The executor is built here and never replaced.
     */
    private CellManager(Context context) {
        mIsRequest5gInfo = ApolloProxy.getInstance().nlpRequestCellInfo5G();
        mRefreshCellInfoSupportDoubleCard = ApolloProxy.refreshCellInfoSupportDoubleCard();
        mNewRequestCellTimeout = ApolloProxy.newRequestCellInfoTimeout();
        mNewRequestCellCatchException = ApolloProxy.newRequestCellInfoCatchException();
        mRequestCellExecutor = mNewRequestCellCatchException ? new RequestCellThreadPoolExecutor() : Executors.newSingleThreadExecutor();
        init(context);
    }

    /**
     * Double-checked creation under the DIDIWifiManager class lock. Only the context of the first
     * successful call is used; contexts passed to later calls are ignored.
     */
    public static ICellManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (DIDIWifiManager.class) {
                if (sInstance == null) {
                    CellManager manager = new CellManager(context);
                    // The manager is wrapped in a proxy over ICellManager, so callers see only
                    // interface methods; public methods outside the interface cannot be reached
                    // through sInstance.
                    sInstance = (ICellManager) Proxy
                            .newProxyInstance(ICellManager.class.getClassLoader(),
                                    new Class[]{ICellManager.class},
                                    new DIDIWifiCellInvocationHandler(manager));
                }
            }
        }
        return sInstance;
    }

    /**
     * Probes for vendor dual-SIM classes by name. It returns 1 when MSimTelephonyManager loads,
     * otherwise 2 when TelephonyManager2 loads, otherwise 0. The result picks both the second
     * manager's service name and the class it is checked against.
     */
    public static int getSim2T() {
        int iT = 0;
        boolean bMSim = false;
        boolean bTDualSim = false;
        try {
            Class.forName("android.telephony.MSimTelephonyManager");
            bMSim = true;
            iT = 1;
        } catch (Exception e) {
        }
        if (!bMSim) {
            try {
                Class.forName("android.telephony.TelephonyManager2");
                bTDualSim = true;
                iT = 2;
            } catch (Exception e) {
            }
        }
        if (!bMSim && !bTDualSim) {
            LogHelper.logBamai("sim2 default");
        }
        return iT;
    }


    /**
     * Leaves mInited false when context is null, so a later call with a real context can still
     * initialize. Listener setup failures are only printed, and the instance is then marked
     * initialized anyway.
     */
    @Override
    public synchronized void init(Context context) {
        if (mInited) return;
        this.mContext = context;
        if (context == null) {
            LogHelper.logBamai("CellManager::init context is null");
            return;
        }
        mTelephonyManager = (TelephonyManager) Utils.getServ(context, Context.TELEPHONY_SERVICE);

        // Exceptions are swallowed so that a missing phone permission or a missing reflective
        // constant does not stop init. In that case the listener may not be registered, and the
        // second-SIM manager lookup inside initPhoneStateListener may be skipped.
        try {
            initPhoneStateListener();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Requests a platform cell location update and stamps lLastCgiUpdate, which makes
        // cgiNeedUpdate start counting from now.
        updateCgi();
        mInited = true;
    }

    @Override
    public List<Cgi> getDetectedCgiList() {
        // Returns a new list so callers cannot change the internal list. The Cgi objects inside
        // are shared, though, so field changes made by hdlCgiSigStrenChange remain visible to
        // holders of the copy.
        return (lstCgi != null) ? new ArrayList<>(lstCgi) : new ArrayList<Cgi>();
    }

    /**
     * Primary Cgi of the previous refresh. It is set only when hdlCgiChange sees the primary
     * change, and it is cleared by destroy but not by reset.
     */
    public Cgi getLastDetectedCgiInfo() {
        return mHistoryCgi;
    }

    @Override
    public String getDeviceId() {
        // Returns the IMSI from WsgSecInfo. A null value or any exception gives an empty string
        // instead.
        String imsi = null;
        try {
            imsi = WsgSecInfo.imsi();
        } catch (Exception e) {
        }
        return (imsi != null) ? imsi : "";
    }

    /**
     * Queries the platform live and returns the result even when it fails validation. Only a valid
     * location replaces lastCellLoc, while an invalid one resets iCgiT to 0 through
     * judgePrimaryCellLocValidity.
     */
    public CellLocation getCellLocation() {
        CellLocation cellLocation = null;

        if (mTelephonyManager != null) {
            try {
                cellLocation = mTelephonyManager.getCellLocation();
                if (judgePrimaryCellLocValidity(cellLocation)) {
                    updateLastCellLoc(cellLocation);
                }
            } catch (Exception e) {
            }
        }
        return cellLocation;
    }

    public CellLocation getLastCellLocation() {
        return lastCellLoc;
    }

    public TelephonyManager getTelephonyManagerInstance() {
        return mTelephonyManager;
    }

    @Override
    public void refresh() {
        hdlCgiChange();
    }

    @Override
    public void reset() {
        resetCgiData();
    }

    @Override
    public void requestCgiLocationUpdate() {
        updateCgi();
    }

    /**
     * Reverses init: unregisters the listener, clears both lists and the history cell, restores
     * the -113 signal, and drops both managers so that a later init can build them again.
     */
    @Override
    public synchronized void destroy() {
        if (!mInited) return;

        if (mTelephonyManager != null && mListener != null) {
            try {
                LogHelper.logBamai("cell unregister listener");
                mTelephonyManager.listen(mListener, PhoneStateListener.LISTEN_NONE);
            } catch (Exception e) {
                LogHelper.logBamai(e.toString());
            }
        }
        // lstHisCgi may be the same list object as lstCgi after hdlCgiChange, so clearing one can
        // empty the other as well.
        if (lstCgi != null)
            lstCgi.clear();
        if (lstHisCgi != null)
            lstHisCgi.clear();

        iCgiSig = -113;
        mHistoryCgi = null;

        mTelephonyManager = null;
        mTelephonyManagerSub = null;
        mInited = false;
    }

    /**
     * Falls back to the unknown type 0 when the type is GSM or CDMA but no cells are held. Other
     * types are left unchanged.
     */
    @Override
    public void refineCellT() {
        switch (iCgiT) {
            case 1://gsm
                if (lstCgi != null && lstCgi.isEmpty()) {
                    LogHelper.logBamai("refine cgi gsm2def");
                    iCgiT = 0;
                }
                break;
            case 2://cdma
                if (lstCgi != null && lstCgi.isEmpty()) {
                    LogHelper.logBamai("refine cell cdma2def");
                    iCgiT = 0;
                }
                break;
        }
    }


    @Override
    public boolean cgiNeedUpdate(boolean bForce) {
        // True only when bForce is false, an update has already happened, and at least 10,000 ms
        // have passed since it. For example, last update 5,000 and now 16,000 gives 11,000, which
        // is at least 10,000, so the result is true. A true bForce makes the result false.
        return !bForce && lLastCgiUpdate != 0L && (Utils.getTimeBoot() - lLastCgiUpdate) >= 10 * 1000;
    }

    /**
     * Checks one Cgi against per-type ranges. Type 1/3 (GSM/WCDMA) and type 4 (LTE) are checked by
     * id and measurement rules, and type 2 (CDMA) by sign rules. Any other type, including 5 and
     * 6, is not matched by the switch and is accepted as it is. Null is rejected.
     */
    public boolean cgiUseful(Cgi cgi) {
        if (cgi == null)
            return false;
        boolean flag = true;
        switch (cgi.type) {
            case 1: //gsm
            case 3: //wcdma
                // lac must not be -1 or 0 and must be at most 65535; cid must not be -1, 0 or
                // 65535 and must be below 268435455. For example, lac 4660 with cid 65535 is
                // rejected, while lac 4660 with cid 12345 passes.
                if (cgi.lac_nid != -1 &&
                        cgi.lac_nid != 0 &&
                        cgi.lac_nid <= 65535 &&
                        cgi.cid_bid != -1 &&
                        cgi.cid_bid != 0 &&
                        cgi.cid_bid != 65535 &&
                        cgi.cid_bid < 268435455)
                    flag &= true;
                else
                    flag &= false;

                // These three cell ids only produce a log line; they do not change the result.
                if (cgi.cid_bid == 8L || cgi.cid_bid == 10L || cgi.cid_bid == 33L) {
                    LogHelper.logBamai("cgi|fake");
                }
                break;
            case 2://cdma
                try {
                    // A CDMA entry needs a system id that parses to a positive number, and network
                    // and base station ids of at least zero.
                    flag &= Integer.parseInt(cgi.mnc_sid) > 0;
                    flag &= (cgi.lac_nid >= 0);
                    flag &= (cgi.cid_bid >= 0);
                } catch (Exception e) {
                    OmegaUtils.trackReflectError(e, "cgiUseful");
                    LogHelper.logBamai(e.toString());
                }
                break;
            case 4:
                // The registered LTE cell is judged by its ids (tac 1..65535, ci 1..268435454 and
                // not 65535). A neighbour is judged by its measurements: earfcn above 0, pci at
                // least 0, and rsrp and rsrq both negative. For example, a neighbour read without
                // a signal object keeps rsrp 0 and is rejected.
                if (cgi.isPrimaryCell) {
                    flag &= cgi.lac_nid <= 65535 && cgi.lac_nid > 0;
                    flag &= cgi.cid_bid > 0 && cgi.cid_bid < 268435455 && cgi.cid_bid != 65535;
                } else {
                    flag &= cgi.earfcn > 0 && cgi.pci >= 0 && cgi.rsrp < 0 && cgi.rsrq < 0;
                }
                break;
        }
        return flag;
    }

    /**
     * Same check as isCellLocValid, with the side effect of resetting iCgiT to 0 on failure. Every
     * caller that validates a location therefore also clears the remembered cell type when the
     * location is bad.
     */
    public boolean judgePrimaryCellLocValidity(CellLocation cellLocation) {
        boolean isValid = isCellLocValid(cellLocation);
        if (!isValid) {
            iCgiT = 0;
        }
        return isValid;
    }

    /**
     * Null is invalid. Otherwise the result depends on Utils.getCellLocT: types 1, 2 and 4 are
     * range-checked, and every other type counts as valid.
     */
    private boolean isCellLocValid(CellLocation cellLocation) {
        if (cellLocation == null) return false;
        boolean isValidCellLoc = true;

        switch (Utils.getCellLocT(cellLocation, mContext)) {
            case 1: //Gsm
                GsmCellLocation gsmLocation = (GsmCellLocation) cellLocation;
                // Uses the same GSM bounds as cgiUseful, applied to a GsmCellLocation.
                isValidCellLoc &= gsmLocation.getLac() != -1 &&
                        gsmLocation.getLac() != 0 &&
                        gsmLocation.getLac() <= 65535 &&
                        gsmLocation.getCid() != -1 &&
                        gsmLocation.getCid() != 0 &&
                        gsmLocation.getCid() != 65535 &&
                        gsmLocation.getCid() < 268435455;

                if (gsmLocation.getCid() == 8 || gsmLocation.getCid() == 10 || gsmLocation.getCid() == 33) {
                    LogHelper.logBamai("cgi|fake");
                }
                break;
            case 2: //CDMA
                try {
                    // The CDMA getters are called by name. A reflection failure is tracked, and
                    // the location then keeps its valid result.
                    int sid = Reflect.invokeIntMethod(cellLocation, "getSystemId");//MCC
                    int nid = Reflect.invokeIntMethod(cellLocation, "getNetworkId");//LAC
                    int bid = Reflect.invokeIntMethod(cellLocation, "getBaseStationId");//CID
                    isValidCellLoc &= sid > 0 && nid >= 0 && bid >= 0;
                } catch (Exception e) {
                    OmegaUtils.trackReflectError(e, "cgiUseful");
                    LogHelper.logBamai(e.toString());
                }
                break;
            case 4: //LTE
                // A type-4 location that is not this package's LteCellLocation skips the range
                // checks and stays valid.
                if (!(cellLocation instanceof LteCellLocation)) {
                    break;
                }
                LteCellLocation lteCellLocation = (LteCellLocation) cellLocation;
                isValidCellLoc &= lteCellLocation.getLac() <= 65535 && lteCellLocation.getLac() > 0;
                isValidCellLoc &= lteCellLocation.getCid() > 0 && lteCellLocation.getCid() < 268435455 && lteCellLocation.getCid() != 65535;
            default:
                break;

        }

        return isValidCellLoc;
    }

    /**
     * Applies the same GSM lac/cid bounds to a neighbouring cell report. Unlike the Cgi version,
     * it does not log the listed cell ids.
     */
    public boolean cgiUseful(NeighboringCellInfo nCell) {
        if (nCell == null)
            return false;
        boolean flag = true;
        if (nCell.getLac() != -1 &&
                nCell.getLac() != 0 &&
                nCell.getLac() <= 65535 &&
                nCell.getCid() != -1 &&
                nCell.getCid() != 0 &&
                nCell.getCid() != 65535 &&
                nCell.getCid() < 268435455)
            flag &= true;
        else
            flag &= false;
        return flag;
    }

    /**
     * Main refresh step, synchronized with init and destroy. It does nothing in airplane mode or
     * without a manager, so both lists keep their old contents. Otherwise it replaces lstCgi, then
     * either keeps the result as history or clears the history, depending on the state of the last
     * cell location.
     */
    private synchronized void hdlCgiChange() {
        if (!Utils.airPlaneModeOn(mContext)) {
            if (mTelephonyManager == null)
                return;

            // The old primary entry is taken before lstCgi is replaced, so it can be compared with
            // the new head at the end.
            Cgi old_cgi = null;
            if (lstCgi != null && !lstCgi.isEmpty())
                old_cgi = lstCgi.get(0);

            // get first sim-card information
            lstCgi = getSim1Cgis();

            // sim1 miss
            if (lstCgi == null || lstCgi.size() == 0) {
                // SIM 1 gave nothing, so the second SIM's manager is tried next. getSim2Cgis
                // returns null when there is no second manager.
                LogHelper.logBamai("sim1 miss");
                // get second sim-card information
                lstCgi = getSim2Cgis();
            }

            // sim2 miss
            if (lstCgi == null || lstCgi.size() == 0) {
                LogHelper.logBamai("sim2 miss");
            } else {
                // Whichever SIM produced the list, only its head entry is handed to
                // LocCacheManager.
                LocCacheManager.getInstance().updateOSCgi(lstCgi.get(0));
            }

            // The getSim*Cgis calls may already have moved lastCellLoc to the freshly read primary
            // cell, so this mostly validates the current location. On failure the history is
            // cleared and the method returns; the fetched lstCgi is kept, but iCgiT and
            // mHistoryCgi are not updated.
            if (!judgePrimaryCellLocValidity(lastCellLoc)) {
                LogHelper.logBamai("non sim found");
                if (lstHisCgi != null)
                    lstHisCgi.clear();
                return;
            }

            long cachedValidDuration = ApolloProxy.getInstance().requestLastCellLocValidTime();
            long elapseRealtime = SystemClock.elapsedRealtime() - lastCellLocElapseRealtime;
            // A non-positive duration turns the age check off. For example, with a duration of
            // 30,000 ms and a location captured 45,000 ms ago, the history is cleared and the
            // method returns.
            if (cachedValidDuration > 0 && (elapseRealtime > cachedValidDuration)) {
                LogHelper.logBamai("last cell: cached too long " + elapseRealtime);
                if (lstHisCgi != null)
                    lstHisCgi.clear();
                return;
            }

            // lstCgi can still be null here when SIM 2 had no manager. The legacy handlers below
            // add to it, so it must exist first.
            if (lstCgi == null) {
                lstCgi = new ArrayList<Cgi>();
            }
            int cellLocT = Utils.getCellLocT(lastCellLoc, mContext);
            // For GSM, the legacy path runs only when no cells were found. For CDMA, it always
            // runs, but it only adds a CDMA entry to an empty list or swaps in an embedded GSM
            // location. LTE and 5G rely entirely on the cell-info lists.
            switch (cellLocT) {
                case 1: //gsm
                    if (lstCgi.size() == 0)
                        hdlGsmLocChange(lastCellLoc);
                    break;
                case 2://cdma
                    hdlCdmaLocChange(lastCellLoc);
                    break;
                case 4: // lte
                case 6: // 5g
                    break;
                default:
                    LogHelper.logBamai("cell: type unknown " + cellLocT);
            }

            // The type of the head entry becomes the type used to convert later signal callbacks.
            if (lstCgi.size() > 0)
                iCgiT = lstCgi.get(0).type;

            // Each new Cgi inherits signalNoChangeTs from the first previous entry that
            // isSignalNoChange reports as unchanged. Otherwise the timestamp restarts at its own
            // detectedTs. The timestamp thus keeps the moment the signal was first seen at its
            // current level.
            if (lstCgi != null && lstHisCgi != null) {
                for (Cgi cgi : lstCgi) {
                    boolean bUnchangeCgi = false;
                    for (Cgi his : lstHisCgi) {//mark signal no change ts
                        if (cgi.isSignalNoChange(his)) {
                            cgi.signalNoChangeTs = his.signalNoChangeTs;
                            bUnchangeCgi = true;
                            break;
                        }
                    }
                    if (!bUnchangeCgi)
                        cgi.signalNoChangeTs = cgi.detectedTs;
                }
            }
            // hdl cgi change
            if (lstCgi != null && lstCgi.size() > 0) {
                // A different primary cell means a handover, so the old primary is kept as
                // mHistoryCgi. An unchanged primary, or no previous primary, leaves mHistoryCgi as
                // it was.
                if (old_cgi != null && !old_cgi.isSame(lstCgi.get(0)))
                    mHistoryCgi = old_cgi;
            }

            // History now shares the current list object. The next refresh assigns a new list to
            // lstCgi before touching it, so the history still holds this run's entries at that
            // point.
            lstHisCgi = lstCgi;
        }
    }

    /**
     * Legacy GSM path. It puts the primary cell first with type 5, and adds neighbours only when
     * the list had been empty, which leaves a size of exactly 1 after the insert. An invalid
     * location also resets iCgiT through the validity check.
     */
    private void hdlGsmLocChange(CellLocation cellLocation) {
        if (cellLocation == null) return;
        if (mTelephonyManager == null) return;

        if (!judgePrimaryCellLocValidity(cellLocation)) return;


        // add primary cell
        if (lstCgi != null)
            lstCgi.add(0, getGsm(cellLocation, 5));
        if (lstCgi != null && lstCgi.size() == 1) {
            // Adding neighboring cells
            List<?> nCells = null;
            try {
                // getNeighboringCellInfo is called by name; any failure leaves nCells null and
                // ends the method after logging.
                nCells = (List<?>) Reflect.invokeMethod(mTelephonyManager, "getNeighboringCellInfo");
            } catch (Exception e) {
            }

            if (nCells == null || nCells.isEmpty()) {
                LogHelper.logBamai("cell neighboring cell unknown");
                return;
            }

            // Each neighbour must pass the GSM bounds. It is then added only if the list does not
            // already contain an equal Cgi, as judged by Cgi.equals.
            for (Object nCell : nCells) {
                if (nCell == null || !cgiUseful((NeighboringCellInfo) nCell))
                    continue;
                Cgi nCgi = getGsm((NeighboringCellInfo) nCell);
                if (nCgi != null && !lstCgi.contains(nCgi)) {
                    lstCgi.add(nCgi);
                }
            }
        }
    }

    /**
     * Legacy CDMA path; it returns without changes when Utils.getSdk is below 5. On dual-SIM
     * devices the CDMA location object may carry a GSM location in a private mGsmCellLoc field.
     * When that GSM location is valid, it replaces the CDMA result.
     */
    private void hdlCdmaLocChange(CellLocation cellLocation) {
        if (cellLocation == null)
            return;
        if (Utils.getSdk() < 5) {
            LogHelper.logBamai("do not support cdma");
            return;
        }
        try {
            boolean needCalculate = true;
            if (mTelephonyManagerSub != null) {
                // The field is read by reflection. A missing field or a failed access only logs,
                // and the CDMA handling below then runs.
                String fieldName = "mGsmCellLoc";
                Field field = null;
                try {
                    field = cellLocation.getClass().getDeclaredField(fieldName);
                    if (!field.isAccessible()) {
                        field.setAccessible(true);
                    }
                    CellLocation cellLocation_s = (CellLocation) field.get(cellLocation);
                    if (cellLocation_s != null) {
                        GsmCellLocation gsmCellLocation = (GsmCellLocation) cellLocation_s;

                        if (judgePrimaryCellLocValidity(gsmCellLocation)) {
                            LogHelper.logBamai("get gsm cell loc");
                            updateLastCellLoc(gsmCellLocation);
                            // The head entry is removed before hdlGsmLocChange inserts the GSM
                            // primary at index 0. If other entries remain after the removal, the
                            // list size will not be 1, so no neighbours are added.
                            if (lstCgi != null && lstCgi.size() > 0)
                                lstCgi.remove(0);
                            hdlGsmLocChange(gsmCellLocation);
                            needCalculate = false;
                        }
                    }
                } catch (Exception e1) {
                    LogHelper.logBamai("can not found gsm cell loc");
                }
            }

            if (needCalculate) {
                if (!judgePrimaryCellLocValidity(cellLocation)) return;
                Cgi cdmaCgi = getCdmaCgi(cellLocation, 2);
                // The CDMA cell is added only to an empty list, so cells already collected from
                // cell info are not replaced.
                if (cdmaCgi != null && lstCgi.size() == 0)
                    lstCgi.add(cdmaCgi);
            }
        } catch (Exception e) {
            LogHelper.logBamai(e.toString());
        }
    }

    /**
     * Always stamps the current elapsed time, even when cellLoc is null as in resetCgiData. The
     * age check in hdlCgiChange therefore measures from the reset as well.
     */
    private void updateLastCellLoc(CellLocation cellLoc) {
        lastCellLoc = cellLoc;
        lastCellLocElapseRealtime = SystemClock.elapsedRealtime();
    }

    /**
     * Builds a CDMA Cgi by calling the location's getters by name. mcc comes from Utils.getMccMnc,
     * while mnc_sid holds the system id. Any reflection failure, including a failure of the
     * coordinate getters, returns null.
     */
    private Cgi getCdmaCgi(Object cdmaLocation, int type) {
        Cgi cgi = null;
        String[] mccmnc = Utils.getMccMnc(mContext);

        try {
            int sid = Reflect.invokeIntMethod(cdmaLocation, "getSystemId");//MCC
            int nid = Reflect.invokeIntMethod(cdmaLocation, "getNetworkId");//LAC
            int bid = Reflect.invokeIntMethod(cdmaLocation, "getBaseStationId");//CID
            int mMLatitude = Reflect.invokeIntMethod(cdmaLocation, "getBaseStationLatitude");
            int mMLongitude = Reflect.invokeIntMethod(cdmaLocation, "getBaseStationLongitude");

            cgi = new Cgi();
            cgi.mcc = mccmnc[0];
            cgi.mnc_sid = String.valueOf(sid);
            cgi.lac_nid = nid;
            cgi.cid_bid = bid;
            cgi.sig = iCgiSig;
            cgi.lat = mMLatitude;
            cgi.lon = mMLongitude;
            cgi.type = type;
            cgi.detectedTs = System.currentTimeMillis() / 1000;

            boolean flag = true;

            // Base station coordinates are zeroed when either one is negative, when either is
            // Integer.MAX_VALUE, or when both are equal and positive. For example, lat 1000 with
            // lon 1000 becomes 0/0, while lat 1000 with lon 2000 is kept. The flag only decides
            // whether to log.
            if (cgi.lat < 0 || cgi.lon < 0) {
                cgi.lat = 0;
                cgi.lon = 0;
            } else if (cgi.lat == Integer.MAX_VALUE) {
                cgi.lat = 0;
                cgi.lon = 0;
            } else if (cgi.lon == Integer.MAX_VALUE) {
                cgi.lat = 0;
                cgi.lon = 0;
            } else if (cgi.lat == cgi.lon && cgi.lat > 0) {
                cgi.lat = 0;
                cgi.lon = 0;
            } else {
                flag = false;
            }

            if (flag) {
                LogHelper.logBamai("cdma coordinate is invalid");
            }
        } catch (Exception e) {
            OmegaUtils.trackReflectError(e, "getCdmaCgi");
            cgi = null;
        }
        return cgi;
    }

    @SuppressLint("MissingPermission")
    public void refreshCellInfo(TelephonyManager telephonyManager, CountDownLatch countDownLatch, int slotIndex) {
        try {
            telephonyManager.requestCellInfoUpdate(mRequestCellExecutor,
                    new TelephonyManager.CellInfoCallback() {
                        @Override
                        public void onCellInfo(List<CellInfo> cellInfo) {

                            if (cellInfo == null || cellInfo.size() == 0) {
                                OmegaUtils.trackRequestUpdateCellError("slotIndex:" + slotIndex + ";onCellInfo cellList is Empty");
                            }
                            countDownLatch.countDown();
                        }

                        @Override
                        public void onError(int errorCode, Throwable detail) {
                            String info = "slotIndex:" + slotIndex + ";errorCode:" + errorCode;
                            if (detail != null) {
                                info += ";detail:" + detail.getMessage();
                            }
                            LogHelper.forceLogBamai("requestCellInfoUpdate failt ：" + info);
                            OmegaUtils.trackRequestUpdateCellError(info);
                            countDownLatch.countDown();
                        }
                    });
        } catch (Throwable e) {
            countDownLatch.countDown();
            OmegaUtils.trackRequestUpdateCellError("slotIndex: " + slotIndex + " " + e.getMessage());
            LogHelper.forceLogBamai("requestCellInfoUpdate fail ：" + Log.getStackTraceString(e));
        }
    }

    @SuppressLint("MissingPermission")
    private List<?> getAllCellInfo(Object telephonyManager, boolean isSim1) throws Exception {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && mContext.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.Q) {
            try {
                int count = 2;
                // The latch starts at 2, and each branch below arranges exactly two count-downs.
                // For example, if only subId0 is usable, slot 0 is refreshed and slot 1 counts
                // down at once. If neither is usable, one immediate count-down is paired with a
                // refresh of the default manager.
                CountDownLatch countDownLatch = new CountDownLatch(count);
                if (telephonyManager instanceof TelephonyManager) {
                    TelephonyManager telephonyManagerSim1 = (TelephonyManager) telephonyManager;
                    if (mRefreshCellInfoSupportDoubleCard && isSim1) {
                        SubscriptionManager subscriptionManager = (SubscriptionManager) mContext.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
                        // Takes the first subscription id of each slot, or -1 when the slot has
                        // none.
                        int[] subscriptionIds0 = subscriptionManager.getSubscriptionIds(0);
                        int[] subscriptionIds1 = subscriptionManager.getSubscriptionIds(1);
                        int subId0 = (subscriptionIds0 != null && subscriptionIds0.length > 0) ? subscriptionIds0[0] : -1;
                        int subId1 = (subscriptionIds1 != null && subscriptionIds1.length > 0) ? subscriptionIds1[0] : -1;
                        if (SubscriptionManager.isUsableSubscriptionId(subId0) || SubscriptionManager.isUsableSubscriptionId(subId1)) {
                            if (SubscriptionManager.isUsableSubscriptionId(subId0)) {
                                TelephonyManager telephonyManager0 = telephonyManagerSim1.createForSubscriptionId(subId0);
                                refreshCellInfo(telephonyManager0, countDownLatch, 0);
                            } else {
                                countDownLatch.countDown();
                            }
                            if (SubscriptionManager.isUsableSubscriptionId(subId1)) {
                                TelephonyManager telephonyManager1 = telephonyManagerSim1.createForSubscriptionId(subId1);
                                refreshCellInfo(telephonyManager1, countDownLatch, 1);
                            } else {
                                countDownLatch.countDown();
                            }
                        } else {
                            countDownLatch.countDown();
                            refreshCellInfo(telephonyManagerSim1, countDownLatch, -1);
                        }
                    } else {
                        countDownLatch.countDown();
                        refreshCellInfo(telephonyManagerSim1, countDownLatch, -1);
                    }
                    long current = System.currentTimeMillis();
                    // A timeout is only tracked and logged. The cached cell info is still read
                    // afterwards, so a slow callback makes the list older rather than failing.
                    boolean await = countDownLatch.await(mNewRequestCellTimeout, TimeUnit.MILLISECONDS);
                    if (await == false) {
                        long time = System.currentTimeMillis() - current;
                        OmegaUtils.trackRequestUpdateCellError("timeout:" + mNewRequestCellTimeout);
                        LogHelper.forceLogBamai("requestCellInfoUpdate timeout ：" + time);
                    }
                }
            } catch (Exception e) {
                OmegaUtils.trackRequestUpdateCellError(e.getMessage());
                LogHelper.forceLogBamai("requestCellInfoUpdate fail ：" + Log.getStackTraceString(e));
            }
        }
        // Runs on every API level; on older ones it is the only step. A second-SIM object that is
        // not a TelephonyManager skips the refresh above and goes straight to this call.
        return (List<?>) Reflect.invokeMethod(telephonyManager, "getAllCellInfo");
    }

    /**
     * Tries several SIM 1 sources in order and returns the first that gives cells. The first
     * source is cell info parsed by the selected parser; the next two are the vendor methods
     * getCellLocationExt(1) and getCellLocationGemini(1), each accepted only if valid. It returns
     * null only when there is no manager, and otherwise an empty list when every source fails.
     */
    private List<Cgi> getSim1Cgis() {
        if (mTelephonyManager == null) return null;

        List<?> list = null;
        try {
            list = getAllCellInfo(mTelephonyManager, true);

            List<Cgi> retrievedCgis;
            if (mIsRequest5gInfo) {
                retrievedCgis = retrieveCgisLte5G(list);
            } else {
                retrievedCgis = retrieveCgisLte(list);
            }
            if (retrievedCgis != null && retrievedCgis.size() > 0) {
                LogHelper.logBamai("sim1 cellLocation got 1");
                OmegaUtils.trackGetSimCgi(true, "sim1", "getAllCellInfo");
                return retrievedCgis;
            }
        } catch (NoSuchMethodException e) {
            OmegaUtils.trackReflectError(e, "getSim1Cgis");
            LogHelper.logBamai("sim1 getAllCellInfo failed");
        } catch (Exception e) {
            OmegaUtils.trackReflectError(e, "getSim1Cgis");
            LogHelper.logBamai(e.toString());
        }
        List<Cgi> ret = new ArrayList<>();
        CellLocation cellLocationResult = null;
        try {
            // Vendor method looked up by name with slot argument 1. NoSuchMethodException is
            // expected on devices that lack it.
            Object locExt = Reflect.invokeMethod(mTelephonyManager, "getCellLocationExt", 1);
            if (locExt != null) {
                cellLocationResult = (CellLocation) locExt;
            }
        } catch (NoSuchMethodException e) {
            OmegaUtils.trackReflectError(e, "getSim1Cgis");
            LogHelper.logBamai("sim1 getAllCellInfo failed 2");
        } catch (Exception e) {
            OmegaUtils.trackReflectError(e, "getSim1Cgis");
            LogHelper.logBamai(e.toString());
        }
        // A valid fallback location becomes lastCellLoc before it is converted, so hdlCgiChange's
        // later validity and age checks see it.
        if (judgePrimaryCellLocValidity(cellLocationResult)) {
            LogHelper.logBamai("sim1 getAllCellInfo got 3");
            updateLastCellLoc(cellLocationResult);
            addCellLoc(cellLocationResult, ret);
            OmegaUtils.trackGetSimCgi(true, "sim1", "getCellLocationExt");
            return ret;
        }

        try {
            Object locExt = Reflect.invokeMethod(mTelephonyManager, "getCellLocationGemini", 1);
            if (locExt != null) {
                cellLocationResult = (CellLocation) locExt;
            }
        } catch (NoSuchMethodException e) {
            OmegaUtils.trackReflectError(e, "getSim1Cgis");
            LogHelper.logBamai("sim1 getCellLocationGemini failed");
        } catch (Exception e) {
            OmegaUtils.trackReflectError(e, "getSim1Cgis");
            LogHelper.logBamai(e.toString());
        }
        if (judgePrimaryCellLocValidity(cellLocationResult)) {
            LogHelper.logBamai("sim1 getAllCellInfo got 4");
            updateLastCellLoc(cellLocationResult);
            addCellLoc(cellLocationResult, ret);
            OmegaUtils.trackGetSimCgi(true, "sim1", "getCellLocationGemini");
            return ret;
        }

        try {
            // Records the SIM state with the failure; a failure to read it is ignored.
            OmegaUtils.trackGetSimCgi(false, "sim1", String.valueOf(mTelephonyManager.getSimState()));
        } catch (Exception e) {

        }
        return ret;

    }

    @Override
    public int getSimState() {
        // Returns -1 when there is no manager or the query throws.
        int simState = -1;
        try {
            if (mTelephonyManager != null) {
                simState = mTelephonyManager.getSimState();
            }
        } catch (Exception e) {

        }
        return simState;
    }

    /**
     * Converts a legacy location into at most one Cgi: GSM gives type 5, and CDMA gives type 2
     * when the CDMA getters succeed. Every other location type adds nothing.
     */
    private void addCellLoc(CellLocation cellLocation, List<Cgi> ret) {
        int cellLocT = Utils.getCellLocT(cellLocation, mContext);
        if (cellLocT == 1) {
            ret.add(getGsm(cellLocation, 5));
        } else if (cellLocT == 2) {
            Cgi gsm = getCdmaCgi(cellLocation, cellLocT);
            if (gsm != null) {
                ret.add(gsm);
            }
        }
    }

    /**
     * Second-SIM path. It returns null when no second manager exists or the manager does not match
     * the vendor class. Otherwise it tries cell info first, then getCellLocationGemini(1) on the
     * cast manager. The result is non-null unless an exception reaches the outer catch.
     */
    private List<Cgi> getSim2Cgis() {
        if (mTelephonyManagerSub == null) {
            OmegaUtils.trackGetSimCgi(false, "sim2", "tm2==null");
            return null;
        }

        Object gsmCell = null;
        List<Cgi> ret = null;

        try {
            // If the class cannot be loaded, cls is null and the resulting exception is caught at
            // the end of the method, which then returns null.
            Class<?> cls = getSim2TmClass();
            if (!cls.isInstance(mTelephonyManagerSub)) {
                OmegaUtils.trackGetSimCgi(false, "sim2", "");
                return null;
            }
            Object tm2 = cls.cast(mTelephonyManagerSub);

            List<?> list = null;
            try {
                // Called with isSim1 false, so no per-slot subscription refresh is made here.
                // Failures leave list null, and the parser then returns null.
                list = getAllCellInfo(mTelephonyManagerSub, false);
            } catch (NoSuchMethodException e) {
                OmegaUtils.trackReflectError(e, "getSim2Cgis");
                LogHelper.logBamai("sim2 NoSuchMethodException: getCellLocationGemini");
            } catch (Exception e) {
                OmegaUtils.trackReflectError(e, "getSim2Cgis");
                LogHelper.logBamai("sim2 exception 3: " + e.toString());
            }
            if (mIsRequest5gInfo) {
                ret = retrieveCgisLte5G(list);
            } else {
                ret = retrieveCgisLte(list);
            }
            if (ret == null) {
                ret = new ArrayList<>();
            }
            // The fallback runs only when cell info gave nothing. A non-null Gemini result becomes
            // lastCellLoc and is converted by addCellLoc.
            if (ret.size() == 0) {
                try {
                    gsmCell = Reflect.invokeMethod(tm2, "getCellLocationGemini", 1);
                } catch (NoSuchMethodException e) {
                    OmegaUtils.trackReflectError(e, "getSim2Cgis");
                    LogHelper.logBamai("sim2 NoSuchMethodException: getCellLocationGemini");
                } catch (Exception e) {
                    OmegaUtils.trackReflectError(e, "getSim2Cgis");
                    LogHelper.logBamai("sim2 exception 2: " + e.toString());
                }

                if (gsmCell != null) {
                    CellLocation gsmCellLocation = (CellLocation) gsmCell;
                    updateLastCellLoc(gsmCellLocation);
                    addCellLoc(gsmCellLocation, ret);
                    OmegaUtils.trackGetSimCgi(true, "sim2", "getCellLocationGemini");
                }
            }

        } catch (Exception e) {
            LogHelper.logBamai(e.toString());
        }

        if (ret == null || ret.size() == 0) {
            OmegaUtils.trackGetSimCgi(false, "sim2", "");
        }
        return ret;
    }

    /**
     * Loads the vendor class that matches getSim2T through the system class loader. It falls back
     * to the platform TelephonyManager for 0 and returns null when loading fails.
     */
    private Class<?> getSim2TmClass() {
        ClassLoader cl = ClassLoader.getSystemClassLoader();
        int iSim2t = CellManager.getSim2T();
        String cls = null;
        switch (iSim2t) {
            case 1:
                cls = "android.telephony.MSimTelephonyManager";
                break;
            case 2:
                cls = "android.telephony.TelephonyManager2";
                break;
            default:
            case 0:
                cls = "android.telephony.TelephonyManager";
                break;
        }

        Class<?> clazz = null;
        try {
            clazz = cl.loadClass(cls);
        } catch (Exception e) {
            LogHelper.logBamai(e.toString());
        }
        return clazz;
    }

    /**
     * Parses platform CellInfo objects into Cgi records for GSM, WCDMA, LTE and CDMA; other
     * classes are skipped. The first registered cell goes to the front and is marked primary. A
     * second pass drops entries that fail cgiUseful and records the surviving head's location.
     * Null or empty input returns null; a failure on one cell skips only that cell.
     */
    private List<Cgi> retrieveCgisLte(List<?> listAllCellInfo) {
        if (listAllCellInfo == null || listAllCellInfo.isEmpty()) return null;

        List<Cgi> listCgi = new ArrayList<>();
        Map<Cgi, CellLocation> mapCgi2CellLoc = new HashMap<>();
        boolean hasPrimaryCell = false;

        ClassLoader cl = ClassLoader.getSystemClassLoader();
        for (int i = 0; i < listAllCellInfo.size(); i++) {
            CellInfo cellInfo = (CellInfo) listAllCellInfo.get(i);
            if (cellInfo == null)
                continue;
            Object cellIdentity = null;
            Object cellSignalStrength = null;
            Cgi cgi = null;
            CellLocation cellLoc = null;
            int iCellT = 0;
            try {
                // The classes are loaded by name on each loop pass, so a device missing one of
                // them makes every cell throw and be skipped.
                Class<?> CellInfoGsmCls = cl.loadClass("android.telephony.CellInfoGsm");
                Class<?> CellInfoWcdmaCls = cl.loadClass("android.telephony.CellInfoWcdma");
                Class<?> CellInfoLteCls = cl.loadClass("android.telephony.CellInfoLte");
                Class<?> CellInfoCdmaCls = cl.loadClass("android.telephony.CellInfoCdma");

                if (CellInfoGsmCls.isInstance(cellInfo)) {
                    iCellT = 1;
                } else if (CellInfoWcdmaCls.isInstance(cellInfo)) {
                    iCellT = 3;
                } else if (CellInfoLteCls.isInstance(cellInfo)) {
                    iCellT = 4;
                } else if (CellInfoCdmaCls.isInstance(cellInfo)) {
                    iCellT = 2;
                } else {
                    continue;
                }

                Object cellInfoType = null;
                switch (iCellT) {
                    case 1:
                        cellInfoType = CellInfoGsmCls.cast(cellInfo);
                        break;
                    case 3:
                        cellInfoType = CellInfoWcdmaCls.cast(cellInfo);
                        break;
                    case 4:
                        cellInfoType = CellInfoLteCls.cast(cellInfo);
                        break;
                    case 2:
                        cellInfoType = CellInfoCdmaCls.cast(cellInfo);
                        break;
                }

                // Identity and signal objects come from getters called by name. A null identity
                // skips the cell, while a null signal object only leaves signal fields at their
                // defaults.
                cellIdentity = Reflect.invokeMethod(cellInfoType, "getCellIdentity");
                cellSignalStrength = Reflect.invokeMethod(cellInfoType, "getCellSignalStrength");

                if (cellIdentity == null)
                    continue;
                else {
                    if (iCellT == 2) {
                        CdmaCellLocation cdmaCellLocation = new CdmaCellLocation();
                        cellLoc = cdmaCellLocation;
                        int sid = Reflect.invokeIntMethod(cellIdentity, "getSystemId");
                        int nid = Reflect.invokeIntMethod(cellIdentity, "getNetworkId");
                        int bid = Reflect.invokeIntMethod(cellIdentity, "getBasestationId");
                        int lat = Reflect.invokeIntMethod(cellIdentity, "getLatitude");
                        int lng = Reflect.invokeIntMethod(cellIdentity, "getLongitude");
                        cdmaCellLocation.setCellLocationData(bid, lat, lng, sid, nid);
                        cgi = getCdmaCgi(cdmaCellLocation, iCellT);
                    } else if (iCellT == 4) {
                        // The LTE entry starts with the SIM's mcc/mnc and is overwritten further
                        // down when the identity provides valid values. earfcn, rsrp and rsrq
                        // default to 0 when their getters fail, and that makes a neighbour fail
                        // cgiUseful.
                        cgi = new Cgi();
                        String[] mccmnc = Utils.getMccMnc(mContext);
                        cgi.mcc = mccmnc[0];
                        cgi.mnc_sid = mccmnc[1];
                        cgi.lac_nid = Reflect.invokeIntMethod(cellIdentity, "getTac");
                        cgi.cid_bid = Reflect.invokeIntMethod(cellIdentity, "getCi");
                        cgi.sig = iCgiSig;
                        cgi.type = 4;
                        cgi.pci = Reflect.invokeIntMethod(cellIdentity, "getPci");
                        cgi.earfcn = Reflect.invokeMethodReturnInt(cellIdentity, "getEarfcn", 0);
                        if (cellSignalStrength != null) {
                            cgi.rsrp = Reflect.invokeMethodReturnInt(cellSignalStrength, "getRsrp", 0);
                            cgi.rsrq = Reflect.invokeMethodReturnInt(cellSignalStrength, "getRsrq", 0);
                        }

                        cgi.detectedTs = System.currentTimeMillis() / 1000;
                        cellLoc = new LteCellLocation(cgi.lac_nid, cgi.cid_bid);
                    } else {
                        // GSM and WCDMA both read lac/cid and are converted through getGsm, which
                        // keeps the type (1 or 3) passed in.
                        int lac = Reflect.invokeIntMethod(cellIdentity, "getLac");
                        int cid = Reflect.invokeIntMethod(cellIdentity, "getCid");
                        GsmCellLocation gsmCellLocation = new GsmCellLocation();
                        gsmCellLocation.setLacAndCid(lac, cid);
                        cgi = getGsm(gsmCellLocation, iCellT);
                        cellLoc = gsmCellLocation;
                    }

                    if (cgi == null)
                        continue;
                    else {
                        // The map lets the second pass find the CellLocation of whichever entry
                        // ends up at the head.
                        mapCgi2CellLoc.put(cgi, cellLoc);
                        // getDbm is accepted only strictly between -113 and 0. For example, -85
                        // replaces sig, while 0, -113 or -120 keep the current iCgiSig.
                        int AsuLevel = Reflect.invokeMethodReturnInt(cellSignalStrength, "getDbm", -113);
                        if (AsuLevel > -113 && AsuLevel < 0)
                            cgi.sig = AsuLevel;
                        if (iCellT != 2) {
                            try {
                                int mcc = Reflect.invokeIntMethod(cellIdentity, "getMcc");
                                int mnc = Reflect.invokeIntMethod(cellIdentity, "getMnc");
                                // Integer.MAX_VALUE from the identity means unavailable, so the
                                // SIM-derived mcc/mnc are kept in that case.
                                if (mcc != Integer.MAX_VALUE && mnc != Integer.MAX_VALUE) {
                                    cgi.mcc = String.valueOf(mcc);
                                    cgi.mnc_sid = String.valueOf(mnc);
                                }
                            } catch (Exception e) {
                                OmegaUtils.trackReflectError(e, "retrieveCgisLte");
                            }
                        }

                        // Only the first registered cell is marked primary and put at index 0.
                        // Later registered cells are appended as ordinary entries.
                        if (!hasPrimaryCell) {
                            if (cellInfo.isRegistered()) {
                                cgi.isPrimaryCell = true;
                                hasPrimaryCell = true;
                                listCgi.add(0, cgi);
                            } else {
                                listCgi.add(cgi);
                            }
                        } else {
                            listCgi.add(cgi);
                        }
                    }

                }
            } catch (Exception e) {
                OmegaUtils.trackReflectError(e, "retrieveCgisLte");
                LogHelper.logBamai(e.toString());
                continue;
            }

        }

        // With no registered cell, each entry is treated as primary until one passes. Removing an
        // entry marked primary hands that role to the next one. For example, if unregistered A
        // fails and B passes, B becomes the primary head. If a registered head fails, the next
        // entry is checked with primary rules. After the pass, the first remaining entry is the
        // one marked primary.
        if (!listCgi.isEmpty()) {
            Iterator<Cgi> iterator = listCgi.iterator();
            while (iterator.hasNext()) {
                Cgi cgi = iterator.next();
                if (!hasPrimaryCell) {
                    cgi.isPrimaryCell = true;
                }
                if (!cgiUseful(cgi)) {
                    iterator.remove();
                    if (cgi.isPrimaryCell) {
                        hasPrimaryCell = false;
                    }
                } else {
                    hasPrimaryCell = true;
                }
            }

            if (!listCgi.isEmpty()) {
                // The lookup relies on Cgi's equals and hashCode. If the head is not found,
                // lastCellLoc is left unchanged.
                CellLocation primaryCellLocation = mapCgi2CellLoc.get(listCgi.get(0));
                if (primaryCellLocation != null) {
                    updateLastCellLoc(primaryCellLocation);
                }
            }
        }
        return listCgi;
    }

    /**
     * Same two passes as retrieveCgisLte. It also parses NR cells as type 6 on Android Q and
     * later, records rssnr for LTE, and stores each measurement's age in timeDiff. NR entries
     * reach the filter with type 6, which cgiUseful accepts without range checks.
     */
    private List<Cgi> retrieveCgisLte5G(List<?> listAllCellInfo) {
        if (listAllCellInfo == null || listAllCellInfo.isEmpty()) return null;

        List<Cgi> listCgi = new ArrayList<>();
        Map<Cgi, CellLocation> mapCgi2CellLoc = new HashMap<>();
        boolean hasPrimaryCell = false;

        ClassLoader cl = ClassLoader.getSystemClassLoader();
        for (int i = 0; i < listAllCellInfo.size(); i++) {
            CellInfo cellInfo = (CellInfo) listAllCellInfo.get(i);
            if (cellInfo == null)
                continue;
            Object cellIdentity = null;
            Object cellSignalStrength = null;
            Cgi cgi = null;
            CellLocation cellLoc = null;
            int iCellT = 0;
            try {
                Class<?> CellInfoGsmCls = cl.loadClass("android.telephony.CellInfoGsm");
                Class<?> CellInfoWcdmaCls = cl.loadClass("android.telephony.CellInfoWcdma");
                Class<?> CellInfoLteCls = cl.loadClass("android.telephony.CellInfoLte");
                Class<?> CellInfoCdmaCls = cl.loadClass("android.telephony.CellInfoCdma");

                Class<?> CellInfoNrCls = null;
                // CellInfoNr is loaded only on Q and later; earlier devices leave it null, and the
                // NR branch below is never taken.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    CellInfoNrCls = cl.loadClass("android.telephony.CellInfoNr");
                }

                if (CellInfoGsmCls.isInstance(cellInfo)) {
                    iCellT = 1;
                } else if (CellInfoWcdmaCls.isInstance(cellInfo)) {
                    iCellT = 3;
                } else if (CellInfoLteCls.isInstance(cellInfo)) {
                    iCellT = 4;
                } else if (CellInfoCdmaCls.isInstance(cellInfo)) {
                    iCellT = 2;
                } else if (CellInfoNrCls != null && CellInfoNrCls.isInstance(cellInfo)) {
                    iCellT = 6;
                } else {
                    continue;
                }

                Object cellInfoType = null;
                switch (iCellT) {
                    case 1:
                        cellInfoType = CellInfoGsmCls.cast(cellInfo);
                        break;
                    case 3:
                        cellInfoType = CellInfoWcdmaCls.cast(cellInfo);
                        break;
                    case 4:
                        cellInfoType = CellInfoLteCls.cast(cellInfo);
                        break;
                    case 2:
                        cellInfoType = CellInfoCdmaCls.cast(cellInfo);
                        break;
                    case 6:
                        cellInfoType = CellInfoNrCls.cast(cellInfo);
                        break;
                }

                cellIdentity = Reflect.invokeMethod(cellInfoType, "getCellIdentity");
                cellSignalStrength = Reflect.invokeMethod(cellInfoType, "getCellSignalStrength");

                if (cellIdentity == null) {
                    continue;
                } else {
                    if (iCellT == 2) {
                        CdmaCellLocation cdmaCellLocation = new CdmaCellLocation();
                        cellLoc = cdmaCellLocation;
                        int sid = Reflect.invokeIntMethod(cellIdentity, "getSystemId");
                        int nid = Reflect.invokeIntMethod(cellIdentity, "getNetworkId");
                        int bid = Reflect.invokeIntMethod(cellIdentity, "getBasestationId");
                        int lat = Reflect.invokeIntMethod(cellIdentity, "getLatitude");
                        int lng = Reflect.invokeIntMethod(cellIdentity, "getLongitude");
                        cdmaCellLocation.setCellLocationData(bid, lat, lng, sid, nid);
                        cgi = getCdmaCgi(cdmaCellLocation, iCellT);
                    } else if (iCellT == 4) {
                        cgi = new Cgi();
                        String[] mccmnc = Utils.getMccMnc(mContext);
                        cgi.mcc = mccmnc[0];
                        cgi.mnc_sid = mccmnc[1];
                        cgi.lac_nid = Reflect.invokeIntMethod(cellIdentity, "getTac");
                        cgi.cid_bid = Reflect.invokeIntMethod(cellIdentity, "getCi");
                        cgi.sig = iCgiSig;
                        cgi.type = 4;
                        cgi.pci = Reflect.invokeIntMethod(cellIdentity, "getPci");
                        cgi.earfcn = Reflect.invokeMethodReturnInt(cellIdentity, "getEarfcn", 0);
                        if (cellSignalStrength != null) {
                            cgi.rsrp = Reflect.invokeMethodReturnInt(cellSignalStrength, "getRsrp", 0);
                            cgi.rsrq = Reflect.invokeMethodReturnInt(cellSignalStrength, "getRsrq", 0);
                            cgi.rssnr = Reflect.invokeMethodReturnInt(cellSignalStrength, "getRssnr", 0);
                        }

                        cgi.detectedTs = System.currentTimeMillis() / 1000;
                        cellLoc = new LteCellLocation(cgi.lac_nid, cgi.cid_bid);
                    } else if (iCellT == 6) {
                        cgi = new Cgi();
                        // NR identity uses string mcc/mnc and a long NCI stored in cid_bid_5g. Its
                        // signal fields come from the SS and CSI getters, each defaulting to 0.
                        cgi.mcc = Reflect.invokeStringMethod(cellIdentity, "getMccString");//MCC
                        cgi.mnc_sid = Reflect.invokeStringMethod(cellIdentity, "getMncString");
                        cgi.lac_nid = Reflect.invokeIntMethod(cellIdentity, "getTac");//LAC
                        cgi.cid_bid_5g = Reflect.invokeLongMethod(cellIdentity, "getNci");
                        cgi.sig = iCgiSig;
                        cgi.type = 6;
                        cgi.pci = Reflect.invokeIntMethod(cellIdentity, "getPci");
                        cgi.earfcn = Reflect.invokeMethodReturnInt(cellIdentity, "getNrarfcn", 0);
                        if (cellSignalStrength != null) {
                            cgi.rsrp = Reflect.invokeMethodReturnInt(cellSignalStrength, "getSsRsrp", 0);
                            cgi.rsrq = Reflect.invokeMethodReturnInt(cellSignalStrength, "getSsRsrq", 0);
                            cgi.rssnr = Reflect.invokeMethodReturnInt(cellSignalStrength, "getSsSinr", 0);
                            cgi.csiRsrp = Reflect.invokeMethodReturnInt(cellSignalStrength, "getCsiRsrp", 0);
                            cgi.csiRsrq = Reflect.invokeMethodReturnInt(cellSignalStrength, "getCsiRsrq", 0);
                            cgi.csiSinr = Reflect.invokeMethodReturnInt(cellSignalStrength, "getCsiSinr", 0);
                        }

                        cgi.detectedTs = System.currentTimeMillis() / 1000;
                        // NR entries get an NRCellLocation with no ids, so when such an entry is
                        // the head, lastCellLoc becomes this object.
                        cellLoc = new NRCellLocation();
                    } else {
                        int lac = Reflect.invokeIntMethod(cellIdentity, "getLac");
                        int cid = Reflect.invokeIntMethod(cellIdentity, "getCid");
                        GsmCellLocation gsmCellLocation = new GsmCellLocation();
                        gsmCellLocation.setLacAndCid(lac, cid);
                        cgi = getGsm(gsmCellLocation, iCellT);
                        cellLoc = gsmCellLocation;
                    }

                    if (cgi == null) {
                        continue;
                    } else {
                        // timeDiff is the age of the measurement in milliseconds. Android R and
                        // later report milliseconds directly; older versions convert nanoseconds.
                        // For example, an elapsed time of 5,000,000,000 ns and a timestamp of
                        // 4,200,000,000 ns give 800 ms.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            cgi.timeDiff = SystemClock.elapsedRealtime() - cellInfo.getTimestampMillis();
                        } else {
                            cgi.timeDiff = (long) ((SystemClock.elapsedRealtimeNanos() - cellInfo.getTimeStamp()) / 1000000.0);
                        }
                        mapCgi2CellLoc.put(cgi, cellLoc);
                        int AsuLevel = Reflect.invokeMethodReturnInt(cellSignalStrength, "getDbm", -113);
                        if (AsuLevel > -113 && AsuLevel < 0)
                            cgi.sig = AsuLevel;
                        if (iCellT != 2) {
                            try {
                                // Where the identity has no numeric getMcc/getMnc, the exception
                                // is tracked and the values set earlier stay in place.
                                int mcc = Reflect.invokeIntMethod(cellIdentity, "getMcc");
                                int mnc = Reflect.invokeIntMethod(cellIdentity, "getMnc");
                                if (mcc != Integer.MAX_VALUE && mnc != Integer.MAX_VALUE) {
                                    cgi.mcc = String.valueOf(mcc);
                                    cgi.mnc_sid = String.valueOf(mnc);
                                }
                            } catch (Exception e) {
                                OmegaUtils.trackReflectError(e, "retrieveCgisLte5g");
                            }
                        }

                        if (!hasPrimaryCell) {
                            if (cellInfo.isRegistered()) {
                                cgi.isPrimaryCell = true;
                                hasPrimaryCell = true;
                                listCgi.add(0, cgi);
                            } else {
                                listCgi.add(cgi);
                            }
                        } else {
                            listCgi.add(cgi);
                        }
                    }

                }
            } catch (Exception e) {
                OmegaUtils.trackReflectError(e, "retrieveCgisLte5g");
                LogHelper.logBamai(e.toString());
                continue;
            }

        }

        if (!listCgi.isEmpty()) {
            Iterator<Cgi> iterator = listCgi.iterator();
            while (iterator.hasNext()) {
                Cgi cgi = iterator.next();
                if (!hasPrimaryCell) {
                    cgi.isPrimaryCell = true;
                }
                if (!cgiUseful(cgi)) {
                    iterator.remove();
                    if (cgi.isPrimaryCell) {
                        hasPrimaryCell = false;
                    }
                } else {
                    hasPrimaryCell = true;
                }
            }

            if (!listCgi.isEmpty()) {
                CellLocation primaryCellLocation = mapCgi2CellLoc.get(listCgi.get(0));
                if (primaryCellLocation != null) {
                    updateLastCellLoc(primaryCellLocation);
                }
            }
        }

        return listCgi;
    }

    /**
     * The cast throws for anything other than a GsmCellLocation; callers pass only GSM-type
     * locations. mcc/mnc come from the SIM, and sig is the current iCgiSig.
     */
    private Cgi getGsm(CellLocation cellLocation, int type) {
        Cgi gsm;

        GsmCellLocation gsmCellLoc = (GsmCellLocation) cellLocation;
        gsm = new Cgi();

        String[] mccmnc = Utils.getMccMnc(mContext);
        gsm.mcc = mccmnc[0];
        gsm.mnc_sid = mccmnc[1];
        gsm.lac_nid = gsmCellLoc.getLac();
        gsm.cid_bid = gsmCellLoc.getCid();
        gsm.sig = iCgiSig;
        gsm.type = type;
        gsm.detectedTs = System.currentTimeMillis() / 1000;
        return gsm;
    }

    /**
     * Builds a neighbour Cgi and returns null when Utils.getSdk is below 5. An rssi of 99 gives
     * sig -1; any other asu goes through Utils.asu2Dbm. Any exception also gives null.
     */
    private Cgi getGsm(NeighboringCellInfo nCellLoc) {
        if (Utils.getSdk() < 5) {
            LogHelper.logBamai("api" + Utils.getSdk() + " do not support NeighboringCellInfo");
            return null;
        }
        Cgi gsm;
        try {
            gsm = new Cgi();
            String[] mccmnc = Utils.getMccMnc(mContext);
            gsm.mcc = mccmnc[0];
            gsm.mnc_sid = mccmnc[1];
            gsm.lac_nid = nCellLoc.getLac();
            gsm.cid_bid = nCellLoc.getCid();
            int rssi = nCellLoc.getRssi();
            gsm.sig = (rssi != 99) ? Utils.asu2Dbm(rssi) : -1;
            if (nCellLoc.getPsc() != -1) {
                LogHelper.logBamai("nb Primary Scrambling Code #" + nCellLoc.getPsc());
            }
        } catch (Exception e) {
            OmegaUtils.trackReflectError(e, "getGsm");
            gsm = null;
        }
        return gsm;
    }

    /**
     * The update request may fail without effect, but the timestamp is stamped either way, so
     * cgiNeedUpdate counts from this call.
     */
    private void updateCgi() {
        try {
            CellLocation.requestLocationUpdate();
        } catch (Exception e) {
            LogHelper.logBamai(e.toString());
        }
        lLastCgiUpdate = Utils.getTimeBoot();
    }

    /**
     * Builds and registers the listener, then finds the second-SIM manager. The listen call in the
     * first branch is not wrapped in a try, so an exception there returns to init before
     * mTelephonyManagerSub is set.
     */
    private void initPhoneStateListener() {
        mListener = new PhoneStateListener() {
            // Only a valid location is stored; an invalid one also resets iCgiT through the
            // validity check.
            public void onCellLocationChanged(CellLocation location) {
                if (!judgePrimaryCellLocValidity(location)) {
                    LogHelper.logBamai("cell state change: cellloc invalid");
                    return;
                }
                updateLastCellLoc(location);
            }

            /**
             * @param asu Signal strength asu
             */
            public void onSignalStrengthChanged(int asu) {
                int sig = 0;
                switch (iCgiT) {
                    case 1: //gsm
                    case 3: //wcdma
                        sig = Utils.asu2Dbm(asu);
                        break;
                    case 4: //lte
                        sig = Utils.asu2Dbm(asu);
                        break;
                    case 2: //cdma
                        sig = Utils.asu2Dbm(asu);
                        break;
                    default:
                        sig = -113;
                        break;
                }

                hdlCgiSigStrenChange(sig);
            }

            public void onSignalStrengthsChanged(SignalStrength ss) {
                if (ss == null) return;
                int sig = 0;
                // With the ApolloProxy option on, dBm is chosen across radio technologies by
                // getSignalStrengthDbm. Otherwise the remembered cell type picks a single
                // conversion.
                if (ApolloProxy.getInstance().isCellRssiOptmAllowed()) {
                    sig = getSignalStrengthDbm(ss);
                } else {
                    switch (iCgiT) {
                        case 1: //gsm
                        case 3: //wcdma
                            sig = Utils.asu2Dbm(ss.getGsmSignalStrength());
                            break;
                        case 4: //lte
                            sig = Utils.asu2Dbm(ss.getGsmSignalStrength());
                            break;
                        case 2: //cdma
                            sig = ss.getCdmaDbm();
                            break;
                        default:
                            sig = -113;
                            break;
                    }
                }
                hdlCgiSigStrenChange(sig);
            }

            @Override
            public void onServiceStateChanged(ServiceState serviceState) {
                // In service, it requests a fresh location and broadcasts status 0. Out of
                // service, it drops all cell data and broadcasts status 1. Other states are
                // ignored.
                switch (serviceState.getState()) {
                    case ServiceState.STATE_IN_SERVICE:
                        LogHelper.logBamai("phone: STATE_IN_SERVICE");
                        updateCgi();
                        StatusBroadcastManager.getInstance().broadcastStatus("cell", 0);
                        break;
                    case ServiceState.STATE_OUT_OF_SERVICE:
                        LogHelper.logBamai("phone: STATE_OUT_OF_SERVICE");
                        resetCgiData();
                        StatusBroadcastManager.getInstance().broadcastStatus("cell", 1);
                        break;
                }
            }

        };
        // SDK levels below 7 use the older single-strength constant, and later levels use the
        // plural one. Both are read by name, and a failed read leaves 0, so only cell location
        // changes are requested.
        int iEvent = 0;
        if (Utils.getSdk() < 7) {
            try {
                iEvent = Reflect.getStaticIntProp("android.telephony.PhoneStateListener", "LISTEN_SIGNAL_STRENGTH");
            } catch (Exception e1) {
                OmegaUtils.trackReflectError(e1, "initPhoneStateListener");
                LogHelper.logBamai(e1.toString());
            }
        } else {
            try {
                iEvent = Reflect.getStaticIntProp("android.telephony.PhoneStateListener", "LISTEN_SIGNAL_STRENGTHS");
            } catch (Exception e) {
                OmegaUtils.trackReflectError(e, "initPhoneStateListener");
                LogHelper.logBamai(e.toString());
            }
        }

        if (iEvent == 0)
            mTelephonyManager.listen(mListener, PhoneStateListener.LISTEN_CELL_LOCATION);
        else {
            try {
                mTelephonyManager.listen(mListener, iEvent | PhoneStateListener.LISTEN_CELL_LOCATION);
            } catch (Exception e) {
                LogHelper.logBamai(e.toString());
            }
        }

        try {
            // The service name follows the vendor class found by getSim2T. When the service is
            // absent the manager stays null, and getSim2Cgis then returns null.
            switch (getSim2T()) {
                case 1:
                    mTelephonyManagerSub = Utils.getServ(mContext, "phone_msim");
                    break;
                case 2:
                    mTelephonyManagerSub = Utils.getServ(mContext, "phone2");
                    break;
                default:
                case 0://others
                    mTelephonyManagerSub = Utils.getServ(mContext, "phone2");
                    break;
            }
        } catch (Throwable th) {
            LogHelper.logBamai(th.toString());
        }

        if (mTelephonyManagerSub != null) {
            LogHelper.logBamai("set sim2 state listener success " + mTelephonyManagerSub.getClass().getName());
        } else {
            LogHelper.logBamai("set sim2 state listener failed");
        }
    }


    //1.更新信号强度
    private void hdlCgiSigStrenChange(int sig) {
        if (sig == -113) {
            iCgiSig = -113;
            return;
        }
        iCgiSig = sig;
        switch (iCgiT) {
            case 1: //gsm
            case 2: //cdma
            case 3: //wcdma
            case 4: //lte
                try {
                    if (lstCgi != null && !lstCgi.isEmpty()) {
                        Cgi cgi = lstCgi.get(0);
                        cgi.sig = iCgiSig;
                    }
                } catch (Exception e) {
                    LogHelper.logBamai(e.toString());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Drops the last location, the type and both lists. mHistoryCgi is kept, so
     * getLastDetectedCgiInfo still answers after a reset.
     */
    private void resetCgiData() {
        updateLastCellLoc(null);
        iCgiT = 0;
        if (lstCgi != null)
            lstCgi.clear();
        if (lstHisCgi != null)
            lstHisCgi.clear();
    }

    /**
     * For GSM-family phones it tries LTE RSRP first. If that cannot be read, it uses TD-SCDMA when
     * that value is in range, otherwise WCDMA RSCP, and finally GSM asu. For CDMA, EVDO dBm wins
     * when it is not -120 and CDMA dBm is -120 or not weaker. For example, CDMA -80 with EVDO -95
     * gives -95, and CDMA -120 with EVDO -100 gives -100.
     */
    private int getSignalStrengthDbm(SignalStrength signalStrength) {
        int dbm;

        if (signalStrength.isGsm()) {
            dbm = getLteDbm(signalStrength);
            if (dbm == INVALID_DBM) {
                if (isTdScdmaLevelNoneOrUnknown(signalStrength)) {
                    dbm = getWcdmaDbm(signalStrength);
                    if (dbm == INVALID_DBM) {
                        dbm = getGsmDbm(signalStrength);
                    }
                } else {
                    dbm = getTdScdmaDbm(signalStrength);
                }
            }
        } else {
            dbm = signalStrength.getCdmaDbm();
            int evdoDbm = signalStrength.getEvdoDbm();

            if (evdoDbm != -120) {
                if (dbm == -120 || dbm >= evdoDbm) {
                    dbm = evdoDbm;
                }
            }
        }

        return dbm;
    }

    private int getWcdmaDbm(SignalStrength signalStrength) {
        return ReflectUtils.getDeclaredIntField(SignalStrength.class, signalStrength, "mWcdmaRscp", INVALID_DBM);
    }

    /**
     * Reads the private mLteRsrp field by reflection. Whatever the field holds is returned;
     * INVALID_DBM comes back only when access fails. Failures are tracked only when the current
     * second is a multiple of 60, to limit reports.
     */
    private int getLteDbm(SignalStrength signalStrength) {
        int dbm = INVALID_DBM;
        try {
            Field field = SignalStrength.class.getDeclaredField("mLteRsrp");
            field.setAccessible(true);
            dbm = field.getInt(signalStrength);
        } catch (Exception e) {
            if (System.currentTimeMillis() / 1000 % 60 == 0) {
                OmegaUtils.trackReflectError(e, "getLteDbm");
            }
        }

        return dbm;
    }

    /**
     * Converts GSM asu with dBm = asu * 2 - 113, for example asu 10 gives -93. Both 99 and -1 give
     * -1.
     */
    private int getGsmDbm(SignalStrength signalStrength) {
        int dbm = signalStrength.getGsmSignalStrength();

        if (dbm == 99) {
            dbm = -1;
        }
        if (dbm != -1) {
            dbm = dbm * 2 - 113;
        }

        return dbm;
    }

    /**
     * TD-SCDMA counts as unusable when unreadable or outside -110 to -25 dBm. For example, -30 is
     * usable, while -20 and -115 are not.
     */
    private boolean isTdScdmaLevelNoneOrUnknown(SignalStrength signalStrength) {
        int dbm = getTdScdmaDbm(signalStrength);
        return dbm == INVALID_DBM || dbm > -25 || dbm < -110;

    }

    private int getTdScdmaDbm(SignalStrength signalStrength) {
        return ReflectUtils.getDeclaredIntField(SignalStrength.class, signalStrength, "mTdScdmaRscp", INVALID_DBM);
    }

    public void setPhnum() {

    }

    /**
     * Single worker with an unbounded queue, so callbacks run one at a time in submission order.
     */
    private static class RequestCellThreadPoolExecutor extends ThreadPoolExecutor {

        public RequestCellThreadPoolExecutor() {
            super(1, 1, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
            LogHelper.forceLogBamai("[apollo] locsdk_request_cell_on_android_q#catch_exception = true");
        }

        @Override
        public void execute(Runnable command) {
            // Each task is wrapped so that a Throwable from a callback is logged instead of
            // leaving run().
            super.execute(new CatchExceptionRunnable(command));
        }

        private static class CatchExceptionRunnable implements Runnable {

            private Runnable command;

            public CatchExceptionRunnable(Runnable command) {
                this.command = command;
            }

            @Override
            public void run() {
                try {
                    command.run();
                } catch (Throwable th) {
                    LogHelper.forceLogBamai("request cell catch exception : " + Thread.currentThread().toString() + "|" + th.getMessage());
                }
            }
        }
    }
}
