/*
 * Supplies the monitoring endpoints for the national region: HTTPS hosts for tracking and for
 * fetching config, plus a WSS host. Each one joins a scheme prefix from DomainComplianceUtil to a
 * fixed host path.
 */
package com.didi.dimina.config.national

import com.didi.dimina.container.service.RegionConfigService
import com.didi.dimina.container.util.DomainComplianceUtil

class NationalConfig : RegionConfigService() {

    override var state = RegionState.NATIONAL_OK

    override fun getDiminaMonitorHttpHost() =
        "${DomainComplianceUtil.httpsColonDoubleSlash}shop-api.grocery.example/kaleido/saga-track"

    override fun getDiminaMonitorWssHost() =
        "${DomainComplianceUtil.wssColonDoubleSlash}shop-api.grocery.example/kaleido/"

    override fun getDiminaMonitorHttpConfigHost() =
        "${DomainComplianceUtil.httpsColonDoubleSlash}shop-api.grocery.example/kaleido/getTrackConfig"

    /**
     * Goes with the NATIONAL_OK state to mark this config as not international.
     */
    override fun isInternational(): Boolean = false

}
