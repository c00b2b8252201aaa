/*
 * Hosts a Dimina mini-program in a fragment activity, built from the launch intent's extras.
 * onCreate rejects intents without a resolvable route config, turns it into a DMConfig, shows a
 * loading view in the container, then calls beforeLaunch, startDimina and afterLaunch in that
 * order. startDimina takes a DMMina from DMMinaPool and pre-installs it. When the bundle config is
 * valid, it removes the loading view on the main thread and launches through DiminaNavigator,
 * which puts pages into the same container. The relaunch callback drops the current instance from
 * the pool and runs startDimina again. Back on the last page sends the task to the background, and
 * closing the mini-program finishes the activity.
 */
package com.garmetro.dimina

import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.didi.dimina.container.DMConfig
import com.didi.dimina.container.DMMina
import com.didi.dimina.container.R
import com.didi.dimina.container.mina.DMMinaPool
import com.didi.dimina.container.mina.DefaultDMNavigator
import com.didi.dimina.container.mina.IDMCommonAction
import com.didi.dimina.container.secondparty.route.RouteConfig
import com.didi.dimina.container.secondparty.route.RouteParseManager
import com.didi.dimina.container.ui.launchview.DMDefaultLaunchView
import com.didi.dimina.container.util.LogUtil

/**
 * Dimina容器界面
 */
open class Dimina4DFContainerActivity : FragmentActivity() {
    companion object

    /**
     * The getter is renamed because its default JVM name would clash with the open
     * getLoadingView() function.
     */
    @get:JvmName("loadingViewValue")
    private lateinit var loadingView: View
    private var mConfig: DMConfig? = null
    private var mDmMina: DMMina? = null

    private val TAG = Dimina4DFContainerActivity::class.java.simpleName

    /**
     * Assigned in onCreate before addLoadingView, which adds the loading view into it.
     */
    lateinit var containerView: FrameLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        // 移除系统保存的 Fragment 状态
        savedInstanceState?.remove("android:support:fragments")
        super.onCreate(savedInstanceState)

        // 无参数或参数不合法,直接finish
        if (intent?.extras == null || getRouteConfig(intent.extras) == null) {
            finish()
            return
        }

        setContentView(R.layout.dimina_container_activity)
        val arguments: Bundle = intent.extras!!
        parseConfig(arguments)

        containerView = findViewById(R.id.container)

        addLoadingView()

        // transformConfig may yield null, and then the activity closes after the loading view has
        // already been added.
        if (mConfig == null) {
            finish()
            return
        }
        val uiConfig: DMConfig.UIConfig = mConfig!!.uiConfig
        beforeLaunch(uiConfig)
        startDimina(mConfig)
        // Receives the instance that startDimina has just assigned to mDmMina.
        afterLaunch(mDmMina!!)

    }

    /**
     * 添加loading view
     */
    private fun addLoadingView() {
        val lp = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        )
        lp.gravity = Gravity.CENTER

        LogUtil.iRelease(TAG, "初始化加载页面")
        // Runs before startDimina, so on first creation the mDmMina passed to the default view is
        // still null; startDimina hands the instance over later through initFailView.
        loadingView = getLoadingView()
        containerView.addView(loadingView, lp)
    }

    /**
     * A subclass may return its own view; if it is not a DMDefaultLaunchView, the initFailView
     * step in startDimina is skipped.
     */
    open fun getLoadingView(): View {
        return DMDefaultLaunchView(
            this,
            mDmMina
        )
    }

    /**
     * 解析配置信息 作为转发配置信息的入口
     */
    protected open fun parseConfig(arguments: Bundle) {
        mConfig = RouteParseManager.transformConfig(this, getRouteConfig(arguments))

        // On relaunch, the old instance is removed from the pool by its index and a new one is
        // generated from the same config; that new mDmMina is returned to the caller.
        mConfig?.callbackConfig?.setRelaunchCallback { mina ->
            DMMinaPool.remove(mina.minaIndex, true)
            startDimina(mConfig)
            mDmMina!!
        }
    }

    /**
     * A serialized dimina_route_config takes precedence over a dimina_scheme Uri; with neither key
     * present, the result is null.
     */
    private fun getRouteConfig(arguments: Bundle?): RouteConfig? {
        if (arguments == null) return null
        var routeConfig: RouteConfig? = null
        if (arguments["dimina_route_config"] != null) {
            routeConfig = arguments.getSerializable("dimina_route_config") as RouteConfig
        } else if (arguments["dimina_scheme"] != null) {
            val uri: Uri = arguments["dimina_scheme"] as Uri
            routeConfig = RouteParseManager.parseUri(this, uri)
        }
        return routeConfig
    }

    /**
     * 启动Dimina
     */
    private fun startDimina(config: DMConfig?) {

        if (config == null) return

        mDmMina = DMMinaPool.generate(
            this,
            config
        )

        LogUtil.iRelease(TAG, "初始化失败信息页面")

        (loadingView as? DMDefaultLaunchView)?.initFailView(mDmMina)

        mDmMina?.let { mina ->
            mina.preInstall(object : IDMCommonAction<DMMina.InstallStatus?> {
                override fun callback(status: DMMina.InstallStatus?) {
                    // Without a launchConfig, the status is ignored and the loading view stays up.
                    mina.config?.launchConfig ?: return

                    // The install callback is posted to the main looper because it touches views
                    // and starts fragment transactions.
                    val handler = Handler(Looper.getMainLooper())
                    handler.post {
                        when (status) {
                            DMMina.InstallStatus.BUNDLE_CONFIG_VALID -> {

                                LogUtil.iRelease(TAG, "配置验证成功，开始加载视图")
                                // The loading view is removed first so the launched pages in the
                                // same container are not hidden under it.
                                containerView.removeView(loadingView)
                                doLaunch()

                            }
                            // Only logged; the loading view stays in place.
                            DMMina.InstallStatus.TRIGGER_FORCE_UPDATE -> {
                                LogUtil.iRelease(TAG, "触发强制更新")
                            }

                            else -> LogUtil.iRelease(TAG, "其他加载 case: " + status)
                        }
                    }
                }
            })
        }

    }

    /**
     * 使用navigator启动小程序
     */
    internal fun doLaunch() {
        mDmMina?.launch(
            DiminaNavigator(
                supportFragmentManager,
                R.id.container
            )
        )
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Configuration changes are forwarded to the running mini-program.
        mDmMina?.onConfigurationChanged(newConfig)
    }

    protected open fun afterLaunch(dmMina: DMMina) {}

    protected open fun beforeLaunch(uiConfig: DMConfig.UIConfig) {}

    private fun doFinish() {
        finish()
    }

    inner class DiminaNavigator(fragmentManager: FragmentManager?, containerViewId: Int) :
        DefaultDMNavigator(fragmentManager, containerViewId) {
        /**
         * With a single page left, the last page is kept: the task moves to the background and
         * false is returned instead of popping.
         */
        override fun navigateBack(minaIndex: Int, stackIndex: Int, popCount: Int): Boolean {
            if (mPageStack.size == 1) {
                moveTaskToBack(true)
                return false
            }
            return super.navigateBack(minaIndex, stackIndex, popCount)
        }

        /**
         * The activity finishes only when the base navigator reports that it closed the
         * mini-program.
         */
        override fun closeDimina(): Boolean {
            val result = super.closeDimina()
            if (result) {
                doFinish()
            }
            return result
        }
    }
}
