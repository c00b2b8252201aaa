/*
 * Sets up the application process: it supplies the React Native host configuration and runs
 * startup in a fixed order. onCreate verifies the signature, initializes MMKV, settles privacy
 * consent, prepares native libraries and the New Architecture entry point, and lets each
 * service-loaded IApplication module run. It then starts MASSDK and Omega only when the MMKV
 * consent flag is set. PrivacyActivity writes the same flag, and its agree button performs the
 * same SDK start.
 */
package com.evrevex.app

import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.util.Log
import com.didichuxing.doraemonkit.kit.AbstractKit
import com.didichuxing.foundation.spi.ServiceLoader
import com.didichuxing.mas.sdk.quality.init.MASSDK
import com.didichuxing.omega.sdk.Omega
import com.didichuxing.omega.sdk.common.OmegaConfig
import com.facebook.hermes.reactexecutor.HermesExecutorFactory
import com.facebook.react.PackageList
import com.facebook.react.ReactApplication
import com.facebook.react.ReactNativeHost
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.JavaScriptExecutorFactory
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint
import com.facebook.react.defaults.DefaultReactNativeHost
import com.facebook.soloader.SoLoader
import com.tencent.mmkv.MMKV
import com.garmetro.bridge_api.CommonBridgePackage
import com.garmetro.lifecycle_api.IApplication
import java.io.IOException

class App : Application(), ReactApplication {

    companion object {
        /**
         * 正式包请置空
         * DEBUG 包：可设置为
         *  本地调试：null
         *  联调包：/data/local/tmp/index.android.bundle
         */
        val mJsBundleFile: String? = null
    }

    private val kitList=ArrayList<AbstractKit>()

    private val mReactNativeHost = object : DefaultReactNativeHost(this) {
        // Builds the list by reflectively constructing PackageList with the application, calling
        // its getPackages, then appending CommonBridgePackage. Any exception is only logged, so a
        // failure before addAll returns an empty list without the bridge package.
        override fun getPackages(): MutableList<ReactPackage> {
            val packages = ArrayList<ReactPackage>()
            try {
                val getPackagesMethod = PackageList::class.java.getDeclaredMethod("getPackages")
                val packageList: PackageList = PackageList::class.java.getConstructor(Application::class.java).newInstance(application)
                val list1= getPackagesMethod.invoke(packageList) as List<ReactPackage>
                packages.addAll(list1)
                packages.add(CommonBridgePackage())
                for (reactPackage in packages) {
                    Log.d("App", reactPackage.javaClass.canonicalName)
                }
            } catch (e: Exception) {
                Log.w("App", "Get custom ReactPackage failed: " + e.message)
            }
            return packages
        }

        // A null value makes React Native load the asset named by getBundleAssetName instead of a
        // file path.
        override fun getJSBundleFile(): String? {
            return mJsBundleFile
        }

        override fun getJSMainModuleName(): String {
            return "index"
        }

        override fun getBundleAssetName(): String {
            return "index.android.bundle"
        }

        override fun getUseDeveloperSupport(): Boolean {
            return false
        }

        override val isNewArchEnabled: Boolean
            get() = true
        override val isHermesEnabled: Boolean
            get() = true

        override fun getJavaScriptExecutorFactory(): JavaScriptExecutorFactory {
            return HermesExecutorFactory()
        }
    }

    override fun getReactNativeHost(): ReactNativeHost {
        return mReactNativeHost
    }

    override fun onCreate() {
        super.onCreate()
        // Runs first, so a failed check kills the process before storage or SDKs start.
        AppSignatureCheck.checkAppSignature(this)
        MMKV.initialize(this)

        reactNativeHost.getReactInstanceManager().getDevSupportManager().setDevSupportEnabled(false)

        //隐私授权
        val isNeedPrivacyAllow:String? = getMetaData(this,true,"IS_NEED_PRIVACY_ALLOW")
        // Example: meta-data true gives "true", and consent is left to PrivacyActivity. An absent
        // or false entry gives "false", and consent is recorded at once, so the SDK block below
        // runs on this launch.
        if(!"true".equals(isNeedPrivacyAllow)){
            val mmkv=MMKV.defaultMMKV()
            //不需要隐私授权，直接设置已授权
            mmkv.encode("IS_PRIVACY_ALLOW",true)
        }

        //加载so库
        try {
            // An IOException is only printed, and startup continues.
            SoLoader.init(this,   /* native exopackage */false)
        } catch (e: IOException) {
            e.printStackTrace()
        }
        // Load the native entry point for the New Architecture.
        DefaultNewArchitectureEntryPoint.load()

        Log.d("tang", "app开始" + System.currentTimeMillis())
        //模块应用初始化
        for (iApplication in ServiceLoader.load(IApplication::class.java)) {
            iApplication.onCreate(this)
        }

        // Consent comes from the meta-data branch above or from an earlier agree in
        // PrivacyActivity; without it the SDKs are left for PrivacyActivity to start.
        val mmkv=MMKV.defaultMMKV()
        //如果有同意隐私协议
        if(mmkv.decodeBool("IS_PRIVACY_ALLOW",false)){
            //初始化sdk
            MASSDK.setOmegaSDKVersion(OmegaConfig.SDK_VERSION)
            MASSDK.launch(this)
            Omega.init(this)
            Omega.setGetUid { "testuid" }
        }

        Log.d("App", "app结束" + System.currentTimeMillis())

    }

    /**
     * With isBoolean true, the entry is read as a Boolean and returned as "true" or "false", so a
     * missing key becomes "false" rather than null. Null comes only from a missing bundle or a
     * failed package lookup.
     */
    private fun getMetaData(context: Context, isBoolean:Boolean, key: String): String? {
        try {
            val AppInfo = context.packageManager.getApplicationInfo(context.packageName,PackageManager.GET_META_DATA)
            val metaData = AppInfo.metaData
            return if (metaData != null) {
                if(isBoolean){
                    metaData.getBoolean(key).toString()
                }else{
                    metaData.getString(key)
                }
            }else{
                null
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return null
    }



}
