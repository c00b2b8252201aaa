/*
 * Holds one process-wide instance whose tip and empty views can be read only by the owner
 * identified by a hash code. The first setHashcode while the code is -1 claims ownership; clear
 * with the same code drops both views and resets it to -1. Any other code gets null.
 */
package com.sdk.address;

import android.view.View;

import com.sdk.poibase.AddressQueryGetter;

import java.lang.ref.WeakReference;

public class DidiAddressCustomInjector {

    public static DidiAddressCustomInjector getInstance() {
        return DidiAddressCustomInjector.SingletonHolder.INSTANCE;
    }

    private int hashcode = -1;

    /**
     * 请调用{@link #clear(int)} 保证内存能够释放
     */
    public void setHashcode(int hashcode){
        // -1 means unclaimed; a second claim is ignored until clear, e.g. setHashcode(7) then
        // setHashcode(9) keeps 7.
        if(this.hashcode == -1) {
            this.hashcode = hashcode;
        }
    }

    public View getTipView(int hashcode){
        if(this.hashcode == hashcode){
            return tipView;
        }
        return null;
    }
    public View getEmptyView(int hashcode){
        if(this.hashcode == hashcode){
            return emptyView;
        }
        return null;
    }
    /**
     * Returns null for every hashcode, as does getQueryGetter.
     */
    public AddressCitySelecter getCitySelecter(int hashcode){
        return null;
    }
    public AddressQueryGetter getQueryGetter(int hashcode){
        return null;
    }

    private View emptyView = null;
    private View tipView = null;
    private WeakReference<View> weakWayPointFinishView = null;

    public void clear(int hashcode) {
        // A mismatched code leaves the views and ownership in place.
        if(this.hashcode == hashcode) {
            emptyView = null;
            tipView = null;
            this.hashcode = -1;
        }
    }

    private static final class SingletonHolder {
        private static final DidiAddressCustomInjector INSTANCE = new DidiAddressCustomInjector();
    }
}
