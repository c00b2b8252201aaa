package com.didi.common.map;

import com.didi.common.map.internal.IMapApiDelegate;

/**
 * The platform checks of a vendor. No vendor here has any (there is no Google Play layer), so
 * there is no delegate and MapUtils reports Integer.MIN_VALUE.
 */
final class IMapApiDelegateFactory {

    private IMapApiDelegateFactory() {
    }

    static IMapApiDelegate create(MapVendor vendor) {
        // Null for every vendor, null included.
        return null;
    }
}
