package com.didi.dimina.container.secondparty.bundle.chain

import com.didi.dimina.container.secondparty.bundle.bean.DmConfigBean

/**
 * The state an install chain hands from step to step: the installed package's config and the
 * code of its local state, with the files found missing.
 */
class PckConfig(var localDmConfigBean: DmConfigBean) {
    /**
     * Starts at 0 with no files missing; the chain's steps fill these in.
     */
    var localErrCode: Int = 0
    var isJsSdkFileLoss: Boolean = false
    var isJsAppFileLoss: Boolean = false

    override fun toString(): String {
        return "PckConfig{localErrCode=$localErrCode, jsSdkLoss=$isJsSdkFileLoss, jsAppLoss=$isJsAppFileLoss, local=$localDmConfigBean}"
    }
}
