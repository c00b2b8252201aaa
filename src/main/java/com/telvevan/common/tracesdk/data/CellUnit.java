package com.telvevan.common.tracesdk.data;

import com.telvevan.common.tracesdk.LocInfoProtoBuf;

/**
 * One cell of the AP trace, as read from Android's CellInfo.
 */
public class CellUnit {
    /**
     * Plain holder with public fields, one instance per cell in a trace.
     */
    public LocInfoProtoBuf.CellInfo.CellType mCellType;
    public boolean mIsRegistered;
    public int mMcc;
    public int mMnc;
    public int mLac;
    /**
     * A long, since NR cell identities use 36 bits and do not fit in an int.
     */
    public long mCellId;
    public int mPci;
    public int mPsc;
    public int mEarfcn;
    public int mRssi;
    public int mRssiV2;
    public int mRsrp;
    public int mRsrq;
    public int mRssnr;
    public int mCsiRsrp;
    public int mCsiRsrq;
    public int mCsiSinr;
    public int mLongitude;
    public int mLatitude;
    /** ms since the cell was reported */
    public long mTimeDiff;
}
