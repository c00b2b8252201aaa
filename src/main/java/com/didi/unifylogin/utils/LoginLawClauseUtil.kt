/*
 * Builds the JSON array of law-clause scene names for a login request. The law scene is always
 * added. One-key login also adds the PIS scene and, if the carrier vendor string matches one of
 * three fixed values, a policy scene for that carrier. The optional clause scenes are added only
 * when those clauses are shown and the user has checked them.
 */
package com.didi.unifylogin.utils

import com.didi.unifylogin.api.LoginPreferredConfig
import com.didi.unifylogin.onekey.OneKeyLoginHelper
import com.didi.unifylogin.store.LoginStore
import com.google.gson.JsonArray

object LoginLawClauseUtil {

    fun getSceneArray(isOneKeyLogin: Boolean, isShowOptClause: Boolean): JsonArray {
        val sceneArray = JsonArray()
        //如果隐私权政策没有的话为空字符串，则后台也不需要传
        sceneArray.add(LoginPreferredConfig.getLawScene())
        if (isOneKeyLogin) {
            //如果是一键登录，则添加服务协议
            sceneArray.add(LoginPreferredConfig.getPISScene())
            //中国电信政策,中国移动政策,中国联通政策
            OneKeyLoginHelper.getOneKeyPhone()?.getmVendor()?.let {
                when (it) {
                    "\u4e2d\u56fd\u7535\u4fe1" -> {
                        sceneArray.add("china_telecom_policy")
                    }
                    "\u4e2d\u56fd\u79fb\u52a8" -> {
                        sceneArray.add("china_mobile_policy")
                    }
                    "\u4e2d\u56fd\u8054\u901a" -> {
                        sceneArray.add("china_unicom_policy")
                    }
                    else -> {
                    }
                }
            }
        }
        if (isShowOptClause) {
            // Both conditions are required; shown but unchecked optional clauses contribute no
            // scenes.
            if (LoginStore.getInstance().isOptLawChecked) {
                LoginPreferredConfig.getOptionalClauseList().forEach {
                    sceneArray.add(it.scene)
                }
            }
        }
        return sceneArray
    }

}
