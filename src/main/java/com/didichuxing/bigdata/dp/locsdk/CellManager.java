/*
 * Offers a process-wide cell-information manager that holds no logic of its own. init stores the
 * v3 implementation obtained for the given context and then initialises it, and every other method
 * forwards to that stored delegate. Calls made before init reach a null delegate, so init must
 * come first.
 */
package com.didichuxing.bigdata.dp.locsdk;

import android.content.Context;

import java.util.List;

public class CellManager implements ICellManager {

  private ICellManager mImpl;

  private CellManager() {
  }

  public static CellManager getInstance() {
    return SingletonHolder.INSTANCE;
  }

  private static class SingletonHolder {
    static final CellManager INSTANCE = new CellManager();
  }

  /**
   * Synchronized on the singleton; each call replaces the delegate with whatever the v3
   * CellManager.getInstance returns for that context.
   */
  private synchronized void initDefaultImpl(Context context) {

    LogHelper.forceLogBamai("initDefaultImpl CellManager V3");

      mImpl = com.didichuxing.bigdata.dp.locsdk.impl.v3.CellManager.getInstance(context);

  }

  private synchronized ICellManager getDefaultImpl() {
    return mImpl;
  }

  /**
   * Order matters: the delegate must be stored before its own init can be invoked on it.
   */
  @Override public void init(Context context) {
    initDefaultImpl(context);
    getDefaultImpl().init(context);
  }

  @Override public void destroy() {
    getDefaultImpl().destroy();
  }

  @Override public boolean cgiNeedUpdate(boolean isUpdateLocChanged) {
    return getDefaultImpl().cgiNeedUpdate(isUpdateLocChanged);
  }

  @Override public void requestCgiLocationUpdate() {
    getDefaultImpl().requestCgiLocationUpdate();
  }

  @Override public void refresh() {
    getDefaultImpl().refresh();
  }

  @Override public void reset() {
    getDefaultImpl().reset();
  }

  @Override public void refineCellT() {
    getDefaultImpl().refineCellT();
  }

  @Override public List<Cgi> getDetectedCgiList() {
    return getDefaultImpl().getDetectedCgiList();
  }

  @Override public String getDeviceId() {
    return getDefaultImpl().getDeviceId();
  }

  @Override public int getSimState() {
    return getDefaultImpl().getSimState();
  }
}
