package com.garmetro.dimina

import android.app.Activity
import android.content.Intent
import com.didi.dimina.container.secondparty.route.RouteConfig

/**
 * The host's container screen: opens a mini program from its route config.
 */
class DFDiminaActivity : Dimina4DFContainerActivity() {
    companion object {
        @JvmStatic
        fun open(activity: Activity, config: RouteConfig) {
            val intent = Intent(activity, DFDiminaActivity::class.java)
            // The config travels under this extra key; whatever reads it must use the same key.
            intent.putExtra("dimina_route_config", config)
            // Started from the caller, so the screen opens in that activity's task.
            activity.startActivity(intent)
        }
    }
}
