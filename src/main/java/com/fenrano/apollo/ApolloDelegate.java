/*
 * Looks up feature toggles through an IApolloDelegate and can remember each result per key in a
 * map shared by all instances. getToggleCache reads and fills that map; the other getToggle
 * overloads always query the delegate.
 */
package com.fenrano.apollo;

import com.didichuxing.apollo.sdk.IToggle;

import java.util.HashMap;

public class ApolloDelegate{

    private static final IApolloDelegate mApollo = new ApolloDelegateImpl();

    private static HashMap<String, IToggle> mCache = null;

    private HashMap<String, Boolean> printed = new HashMap<>();

    public IToggle getToggleCache(String key) {
        return getToggle(key, false, true);
    }

    public IToggle getToggle(String key) {
        return getToggle(key, false);
    }

    public IToggle getToggle(String key, boolean allow) {
        return getToggle(key, allow, false);
    }

    /**
     * A null toggle stored in the map looks like a miss, so that key is queried again on the next
     * cached call.
     */
    private IToggle getToggle(String key, boolean allow, boolean cache) {
        if (mCache == null) {
            mCache = new HashMap<String, IToggle>();
        }
        IToggle ret = null;
        if (cache) {
            ret = mCache.get(key);
        }
        if (ret == null) {
            ret = mApollo.getToggle(key, allow);
            if (cache) {
                mCache.put(key, ret);
            }
        }
        return ret;
    }
}
