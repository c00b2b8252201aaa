/*
 * Gates first use on the privacy consent flag that App also reads from MMKV. When consent exists,
 * it forwards straight to MainActivity. Otherwise it builds the dialog texts from manifest
 * meta-data with built-in fallbacks and shows them through PrivacyDialogUtils. Agreeing stores
 * consent and starts MASSDK and Omega, as App.onCreate does; declining continues to MainActivity
 * without storing anything.
 */
package com.evrevex.app

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import androidx.fragment.app.FragmentActivity
import com.didichuxing.mas.sdk.quality.init.MASSDK
import com.didichuxing.omega.sdk.Omega
import com.didichuxing.omega.sdk.common.OmegaConfig
import com.tencent.mmkv.MMKV

class PrivacyActivity: FragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //需要使用隐私政策
        Log.d("PrivacyActivity", "该应用需要使用隐私政策，处理安全合规")

        //判断是否需要弹窗提示，如果已授权直接 startActivity
        val mmkv= MMKV.defaultMMKV()
        // finish removes this screen, so back navigation from MainActivity does not return to it.
        if(mmkv.decodeBool("IS_PRIVACY_ALLOW",false)){
            startActivity(Intent(this, MainActivity::class.java))
            finish()
            return
        }

        // Each text uses its meta-data entry when present, and the built-in default when the key
        // or the whole meta-data bundle is missing.
        var title = getMetaData(this, "PRIVACY_MODAL_TITLE")
        //说明没设置，可以给默认值，或者直接干掉弹窗
        if(null==title){
            title="隐私政策"
        }

        var message=getMetaData(this, "PRIVACY_MODAL_MSG")
        if(null==message){
            message="在使用本产品或者服务前，请您仔细阅读相关协议及个人信息处理规则。个人信息处理规则帮助您了解我们为什么，以及如何收集、存储、使用、保护您的个人信息，您可以点击阅读完整内容，以便进一步了解。您同意个人信息处理规则，仅代表您已了解本应用提供的功能，以及功能运行所需的必要个人信息，并不代表您已同意我们收集非必要个人信息。对于非必要的个人信息处理，会在您使用服务的过程中单独征求您的同意。如果您拒绝我们收集非必要个人信息，并不会影响您使用基本业务功能。您同意个人信息处理规则，个人信息相关权限并不会默认开启，我们会在您使用到相应业务功能时，另行弹窗再次征得您的同意后开启。权限开启后，您还可以随时通过设备设置关闭权限。您不同意开启权限，不会影响其他非相关业务功能的正常使用。对于用户协议，点击同意即代表您已阅读并同意用户协议相关内容。"
        }

        var positiveText= getMetaData(this, "PRIVACY_MODAL_POSITIVE_TEXT")
        if(null==positiveText){
            positiveText="同意并使用"
        }
        var negativeText= getMetaData(this, "PRIVACY_MODAL_NEGATIVE_TEXT")
        if(null==negativeText){
            negativeText="不同意"
        }

        val clickListener:PrivacyDialogUtils.AlertDialogBtnClickListener= object : PrivacyDialogUtils.AlertDialogBtnClickListener {
            override fun clickPositive() {
                Log.d("Privacy", "clickPositive")
                // Consent is stored before the SDKs start, so later launches skip this dialog and
                // App.onCreate starts the SDKs itself.
                mmkv.encode("IS_PRIVACY_ALLOW", true)
                //初始化sdk
                MASSDK.setOmegaSDKVersion(OmegaConfig.SDK_VERSION)
                MASSDK.launch(application)
                Omega.init(this@PrivacyActivity)
                Omega.setGetUid { "testuid" }
                startActivity(Intent(this@PrivacyActivity, MainActivity::class.java))
                finish()
            }

            // Nothing is stored, so the SDKs stay off for this run and the flag still reads false
            // on the next launch.
            override fun clickNegative() {
                Log.d("Privacy", "clickNegative")
                startActivity(Intent(this@PrivacyActivity, MainActivity::class.java))
                finish()
            }
        }

        var legalText= getMetaData(this, "PRIVACY_MODAL_LEGAL_TEXT")
        if(null==legalText){
            legalText="协议与规则"
        }
        var legal2Text=""
        var legalUrl= getMetaData(this, "PRIVACY_MODAL_LEGAL_URL")
        if(null==legalUrl){
            legalUrl="https://policy.example/driver-activity-biz/baichuan-policy-agreement/index.html?mode=2&bc_scene=yks_zuche_saas_app&lang=zh-CN&bc_appid=YOUR_APP_ID#/catalog/-1"
        }
        var isIconHidden=false
        PrivacyDialogUtils.showPrivacyDialog(this,title,message,positiveText,negativeText,false,false,clickListener,legalText,legalUrl,legal2Text,isIconHidden)



    }

    /**
     * Returns the string meta-data value for key, or null when the entry is absent, the bundle is
     * missing or the package lookup fails. Callers treat null as a signal to use their default.
     */
    private fun getMetaData(context: Context, key: String):String? {
        try {
            val AppInfo = context.packageManager.getApplicationInfo(context.packageName,PackageManager.GET_META_DATA)
            val metaData = AppInfo.metaData
            return if (metaData != null) {
                metaData.getString(key)
            }else{
                null
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return null
    }


}
