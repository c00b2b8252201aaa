package com.didi.dimina.container.messager.jsmodule;

import com.didi.dimina.container.DMMina;

/**
 * A bridge module of the service layer, one object per mina.
 */
public abstract class BaseServiceModule {
    protected final DMMina mDimina;

    public BaseServiceModule(DMMina dmMina) {
        this.mDimina = dmMina;
    }

    public DMMina getDmMina() {
        return mDimina;
    }

    /**
     * Does nothing by default; modules that hold resources override it.
     */
    public void onDestroy() {
    }
}
