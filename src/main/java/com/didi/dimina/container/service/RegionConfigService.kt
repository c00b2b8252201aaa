package com.didi.dimina.container.service

/**
 * The hosts of the container's monitoring for one region.
 */
abstract class RegionConfigService {
    /**
     * Only two regions are told apart, national and international.
     */
    enum class RegionState {
        NATIONAL_OK,
        INTERNATIONAL_OK
    }

    abstract var state: RegionState

    abstract fun getDiminaMonitorHttpHost(): String

    abstract fun getDiminaMonitorWssHost(): String

    abstract fun getDiminaMonitorHttpConfigHost(): String

    abstract fun isInternational(): Boolean
}
