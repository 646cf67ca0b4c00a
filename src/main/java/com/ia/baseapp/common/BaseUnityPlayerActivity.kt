/*
 * Base activity that hosts a UnityPlayer inside a subclass-supplied container. onCreate registers
 * the activity in BaseApplication, builds the content view, inserts the player and sets
 * CommonInterfaces.appReady, which CommonInterfaces.reportUnityReady waits on before calling
 * onActivityReady. Lifecycle, memory, focus, intent and input callbacks are forwarded to the
 * player whenever one exists. onDestroy tears the player down and clears the registration only if
 * it still points at this activity.
 */
package com.ia.baseapp.common

import android.annotation.SuppressLint
import android.content.ComponentCallbacks2
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.annotation.CallSuper
import com.unity3d.player.IUnityPlayerLifecycleEvents
import com.unity3d.player.MultiWindowSupport
import com.unity3d.player.UnityPlayer
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

@SuppressLint("UnknownNullness")
abstract class BaseUnityPlayerActivity : BaseActivity(), IUnityPlayerLifecycleEvents,
    CoroutineScope {

    /**
     * Lazy, so each activity instance keeps one SupervisorJob for all its launches.
     */
    override val coroutineContext: CoroutineContext by lazy {
        Dispatchers.Default + SupervisorJob()
    }

    abstract fun createContentView(): View

    private val unityPlayerDisabled = false
    /**
     * Subclasses override this to return true and run without creating a UnityPlayer; all player
     * forwarding then becomes a no-op.
     */
    open fun isUnityPlayerDisabled() = unityPlayerDisabled

    /**
     * 原样返回传给Unity的启动参数
     */
    protected fun passThrough(args: String?) = args

    private var container: ViewGroup? = null
    private var unityPlayer: UnityPlayer? = null
    fun setContainer(viewGroup: ViewGroup?) {
        container = viewGroup
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        unityPlayer?.configurationChanged(newConfig)
    }

    // Setup activity layout
    @SuppressLint("WrongConstant")
    @CallSuper
    override fun onCreate(savedInstanceState: Bundle?) {
        // Registered before super.onCreate so lookups made during creation find this instance.
        // The cast makes Kotlin read BaseApplication.Companion as the Java static field, not the class.
        (BaseApplication.Companion as BaseApplication.Companion).setInstance(this)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)

        // The extra is read and written back through passThrough, which returns it unchanged.
        passThrough(intent.getStringExtra(UNITY_ARGS)).run {
            intent.putExtra(UNITY_ARGS, this)
        }

        // Only a ViewGroup result becomes the content view and container; any other view is
        // dropped and the player gets no parent.
        createContentView().let {
            if (it is ViewGroup) {
                setContentView(it)
                setContainer(it)
            }
        }
        if (!isUnityPlayerDisabled()) {
            val player = UnityPlayer(this, this)
            unityPlayer = player
            // Index 0 puts the player beneath every other child of the container in drawing order.
            container?.addView(player, 0)
            unityPlayer?.requestFocus()
        }
        launchMainLogic()
    }

    @SuppressLint("WrongThread")
    private fun launchMainLogic() {
        // Runs on Dispatchers.Default; CommonInterfaces.reportUnityReady polls this flag before
        // calling onActivityReady.
        launch {
            CommonInterfaces.appReady = true
        }
    }

    // When Unity player unloaded move task to background
    override fun onUnityPlayerUnloaded() {
        moveTaskToBack(true)
    }

    // Callback before Unity player process is destroyed
    override fun onUnityPlayerQuitted() {}

    // Pause Unity
    override fun onPause() {
        super.onPause()
        // With resizable multi-window allowed, pausing moves to onStop and resuming to onStart, so
        // the game keeps running while visible but unfocused.
        if (MultiWindowSupport.getAllowResizableWindow(this)) return
        if (unityPlayer != null)
            unityPlayer?.pause()
    }

    // Resume Unity
    override fun onResume() {
        super.onResume()
        if (MultiWindowSupport.getAllowResizableWindow(this)) return
        if (unityPlayer != null)
            unityPlayer?.resume()
    }

    override fun onStart() {
        super.onStart()
        // Mirror of onResume: acts only when resizable windows are allowed.
        if (!MultiWindowSupport.getAllowResizableWindow(this)) return
        if (unityPlayer != null)
            unityPlayer?.resume()
    }

    override fun onStop() {
        super.onStop()
        if (!MultiWindowSupport.getAllowResizableWindow(this)) return
        if (unityPlayer != null)
            unityPlayer?.pause()
    }

    // Low Memory Unity
    override fun onLowMemory() {
        super.onLowMemory()
        if (unityPlayer != null)
            unityPlayer?.lowMemory()
    }

    // Trim Memory Unity
    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        // Lower trim levels are ignored; only TRIM_MEMORY_RUNNING_CRITICAL reaches the player.
        if (level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL && unityPlayer != null)
            unityPlayer?.lowMemory()
    }

    override fun onDestroy() {
        // The player is destroyed before the registration is cleared and super.onDestroy runs.
        if (unityPlayer != null)
            unityPlayer?.destroy()
        // Unregistered unless a newer game activity has replaced it already.
        val companion = BaseApplication.Companion as BaseApplication.Companion
        if (companion.getInstance() === this) companion.setInstance(null)
        super.onDestroy()
    }

    // Pass any events not handled by (unfocused) views straight to UnityPlayer
    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        // With no player the elvis falls through to normal handling; otherwise injectEvent's
        // result is returned as handled.
        return unityPlayer?.injectEvent(event) ?: super.onKeyUp(keyCode, event)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return unityPlayer?.injectEvent(event) ?: super.onKeyDown(keyCode, event)
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        val player = unityPlayer
        return if (player != null) {
            when {
                // Only ACTION_MULTIPLE events are injected here; down and up events go through
                // normal dispatch and reach onKeyDown and onKeyUp, which inject them.
                event.action == KeyEvent.ACTION_MULTIPLE -> player.injectEvent(event)
                else -> super.dispatchKeyEvent(event)
            }
        } else {
            super.dispatchKeyEvent(event)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        return unityPlayer?.injectEvent(event) ?: super.onTouchEvent(event)
    }

    override fun onGenericMotionEvent(event: MotionEvent): Boolean {
        return unityPlayer?.injectEvent(event) ?: super.onGenericMotionEvent(event)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        unityPlayer?.windowFocusChanged(hasFocus)
    }

    override fun onNewIntent(intent: Intent) {
        // Stores the new intent so later getIntent calls see it, then hands it to the player.
        setIntent(intent)
        unityPlayer?.newIntent(intent)
    }

    /**
     * Invoked by CommonInterfaces.reportUnityReady once appReady has been set.
     */
    abstract fun onActivityReady()

    companion object {
        // Intent extra key carrying the launch arguments for Unity.
        const val UNITY_ARGS = "unity"
    }
}
