/*
 * Registers a DoraemonKit tool entry through ServiceProvider under the alias RNDiminaEnvKit.
 * Tapping the entry opens DiminaEnvModifyActivity.
 */
package com.garmetro.dimina

import android.content.Context
import android.content.Intent
import com.didichuxing.doraemonkit.kit.AbstractKit
import com.didichuxing.foundation.spi.annotation.ServiceProvider
import com.garmetro.dimina.dokit.DiminaEnvModifyActivity

@ServiceProvider(
    value = [AbstractKit::class], alias = "RNDiminaEnvKit"
)
class RNDiminaEnvKit : AbstractKit() {
    override fun onAppInit(context: Context?) {}

    override fun getIcon(): Int {
        return com.didichuxing.doraemonkit.R.mipmap.dk_logo
    }

    override fun getName(): Int {
        return R.string.dimina_env_name
    }

    override fun onClick(context: Context?) {
        // A null context makes the click do nothing.
        if (context != null) {
            context.startActivity(Intent(context, DiminaEnvModifyActivity::class.java))
        }
    }
}
