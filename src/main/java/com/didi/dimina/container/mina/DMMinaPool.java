/*
 * Process-wide registry of DMMina objects. generate gives each new mina the next index from an
 * atomic counter and appends it, so list order is creation order and getLast returns the newest
 * one still present. Every method locks on the class, and getAll hands out a copy that callers can
 * iterate while others add or remove.
 */
package com.didi.dimina.container.mina;

import androidx.fragment.app.FragmentActivity;

import com.didi.dimina.container.DMConfig;
import com.didi.dimina.container.DMMina;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The live minas of the process, by index.
 */
public class DMMinaPool {
    private static final List<DMMina> sMinas = new ArrayList<>();
    private static final AtomicInteger sIndex = new AtomicInteger(0);

    public static synchronized DMMina generate(FragmentActivity activity, DMConfig config) {
        // Indexes start at 1 and are not reused after removal, because the counter only grows.
        DMMina mina = new DMMina(sIndex.incrementAndGet(), activity, config);
        sMinas.add(mina);
        return mina;
    }

    public static synchronized DMMina get(int minaIndex) {
        for (DMMina mina : sMinas) {
            if (mina.getMinaIndex() == minaIndex) {
                return mina;
            }
        }
        return null;
    }

    /**
     * The most recently generated mina that is still in the pool.
     */
    public static synchronized DMMina getLast() {
        return sMinas.isEmpty() ? null : sMinas.get(sMinas.size() - 1);
    }

    public static synchronized List<DMMina> getAll() {
        return new ArrayList<>(sMinas);
    }

    public static synchronized void remove(int minaIndex, boolean destroy) {
        // An unknown index does nothing; the mina leaves the list before destroy runs, so a get
        // made from inside destroy no longer finds it.
        DMMina mina = get(minaIndex);
        if (mina == null) {
            return;
        }
        sMinas.remove(mina);
        if (destroy) {
            mina.destroy();
        }
    }
}
