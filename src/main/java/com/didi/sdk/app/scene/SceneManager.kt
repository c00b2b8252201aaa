/*
 * Tracks the app's current scene and tells listeners when it changes. Activity lifecycle callbacks
 * drive page scenes: each is looked up by activity class in sceneMap and kept as the single entry
 * of sceneStack. enterServiceScene and exitServiceScene push and unwind a separate stack of scenes
 * within a page. Entering reports only when the scene differs from the previous top of its stack,
 * while exiting reports the new top, possibly null.
 */
package com.didi.sdk.app.scene

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.util.Log
import java.util.ArrayList
import java.util.HashMap
import java.util.Stack

/**
 * 场景管理
 */
@SuppressLint("StaticFieldLeak")
object SceneManager {
    private var TAG = "SceneManager"
    /**
     * Fallback for unmapped pages; because Scene is a data class, any Scene with the same two
     * values compares equal to it.
     */
    @JvmField
    val UNKNOWN_SCENE = Scene("unknown", "unknown")
    /*场景信息*/
    private val sceneMap = HashMap<Class<out Any>, Scene>()
    /*场景栈*/
    private val sceneStack = Stack<Scene>()
    /*服务场景栈*/
    private val serviceSceneStack = Stack<Scene>()
    /*场景变化监听*/
    private val sceneChangeListenerList = ArrayList<ISceneChangeListener>()
    /*基准activity,当前栈顶*/
    private var currentActivity: Activity? = null
    /*过滤不关注的activity*/
    var filterActivity: Class<out Any>? = null
        /**
         * Both callbacks match it by exact class, so subclasses are not filtered.
         */
        private set

    private val activityListener = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityPaused(activity: Activity) {
        }

        override fun onActivityResumed(activity: Activity) {
            val clazz = activity.javaClass
            if (clazz == filterActivity) {
                return
            }
            // This compares instances: resuming the same activity again does nothing, while
            // returning to another activity re-enters its scene.
            if (currentActivity != activity) {
                currentActivity = activity
                // Such an activity sets its scene itself and skips the class lookup.
                if (currentActivity is IEnterSceneListener) {
                    (currentActivity as? IEnterSceneListener)?.enterScene()
                } else {
                    enterPageScene(activity.javaClass)
                }
            }
        }

        override fun onActivityStarted(activity: Activity) {
        }

        override fun onActivityDestroyed(activity: Activity) {
        }

        // Sets currentActivity here, so the resume that follows creation does not enter the scene
        // a second time.
        override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
            val clazz = activity.javaClass
            if (clazz == filterActivity) {
                return
            }
            enterPageScene(activity.javaClass)
            currentActivity = activity
        }

        override fun onActivityStopped(activity: Activity) {

        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

        }

    }

    @JvmStatic
    fun enterPageScene(page: Class<*>) {
        val scene = sceneMap[page] ?: UNKNOWN_SCENE
        Log.i(TAG, String.format("enter page %s,  scene %s", page.simpleName, scene))
        val lastScene = sceneStack.safePeek()
        // sceneStack holds at most one entry, the latest page scene.
        sceneStack.clear()
        sceneStack.push(scene)
        // Two pages that resolve to equal scenes, such as two unmapped ones, notify no listener.
        if (lastScene == scene) {
            return
        }
        for (sceneChangeListener in sceneChangeListenerList) {
            sceneChangeListener.sceneChange(scene)
        }
    }

    /**
     * 进入服务内某个页面的场景
     */
    @JvmStatic
    fun enterServiceScene(scene: Scene) {
        Log.i(TAG, String.format("enter service scene %s", scene))
        val lastScene = serviceSceneStack.safePeek()
        // The scene is pushed even when it equals the top, so a later exit of that scene removes
        // both copies.
        serviceSceneStack.push(scene)
        if (lastScene == scene) {
            return
        }
        for (sceneChangeListener in sceneChangeListenerList) {
            sceneChangeListener.sceneChange(scene)
        }
    }

    /**
     * 退出服务内某个页面的场景
     */
    @JvmStatic
    fun exitServiceScene(scene: Scene) {
        Log.i(TAG, String.format("exit service scene %s", scene))
        // Example: with [A, B, C], exiting B gives position 1 and size 3, so two pops leave A to
        // report. An absent scene gives -1 and returns without notifying.
        val position = serviceSceneStack.indexOf(scene)
        val size = serviceSceneStack.size
        if (position > size - 1 || position < 0) {
            return
        }
        var sceneInStack = position
        while (sceneInStack < size) {
            serviceSceneStack.pop()
            sceneInStack++
        }
        val currentScene = serviceSceneStack.safePeek()
        for (sceneChangeListener in sceneChangeListenerList) {
            sceneChangeListener.sceneChange(currentScene)
        }
    }

    /**
     * Returns null on an empty stack, where Stack.peek would throw EmptyStackException.
     */
    private fun <E> Stack<E>.safePeek(): E? {
        if (empty()) {
            return null
        }
        return peek()
    }

    interface ISceneChangeListener {
        /**
         * The scene is null only when an exit empties the service stack.
         */
        fun sceneChange(scene: Scene?)
    }

    interface IEnterSceneListener {
        fun enterScene()
    }
}
