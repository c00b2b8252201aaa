package com.didi.common.map;

import com.didichuxing.foundation.spi.ServiceLoader;

/**
 * Finds the registered DiDiCreateMapProvider of a vendor through the service loader.
 */
public final class DidiMapCreateProviderFactory {

    /**
     * Created when the class loads, so getSingleton needs no locking.
     */
    private static final DidiMapCreateProviderFactory INSTANCE = new DidiMapCreateProviderFactory();

    private DidiMapCreateProviderFactory() {
    }

    public static DidiMapCreateProviderFactory getSingleton() {
        return INSTANCE;
    }

    /**
     * The provider registered for this vendor; throws IllegalStateException when none is, which
     * MapDelegateFactory takes as the cue to fall back.
     */
    public DiDiCreateMapProvider getMapProvider(MapVendor vendor) {
        // The service loader runs on each call; the first provider of the vendor wins, and null
        // entries are skipped.
        for (DiDiCreateMapProvider provider : ServiceLoader.load(DiDiCreateMapProvider.class)) {
            if (provider != null && provider.getMapVendorType() == vendor) {
                return provider;
            }
        }
        throw new IllegalStateException("no map provider for vendor " + vendor);
    }
}
