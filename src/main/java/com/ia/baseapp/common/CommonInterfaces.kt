/*
 * Exposes app utilities to Unity: name and version lookups, fixed flag answers, policy and terms
 * pages, clipboard, toast, logging and process exit. init must run before showPrivacyPolicy or
 * showTermsOfService, since both read lateinit URLs. reportUnityReady performs the startup
 * handshake: it sets unityReady, polls appReady until BaseUnityPlayerActivity sets it, then calls
 * the activity's onActivityReady and the callback.
 */
package com.ia.baseapp.common

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.util.Log
import android.widget.Toast
import androidx.annotation.Keep
import app.launch.LaunchTracker
import com.ia.baseapp.utils.ThreadUtils
import com.tormerio.app.framework.FrameworkApplication
import kotlin.coroutines.CoroutineContext
import kotlin.system.exitProcess
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 公共接口
 */
@Keep
object CommonInterfaces : CoroutineScope {
    private const val TAG = "CommonInterfaces"
    /**
     * Lazy, so every launch from this object shares one SupervisorJob.
     */
    override val coroutineContext: CoroutineContext by lazy {
        Dispatchers.Default + SupervisorJob()
    }

    /**
     * Set true by BaseUnityPlayerActivity.launchMainLogic and read by the polling loop in
     * reportUnityReady.
     */
    var appReady = false

    /**
     * Reading either URL before init throws UninitializedPropertyAccessException.
     */
    lateinit var privacyUrl: String
    lateinit var termUrl: String

    fun init(privacyUrl: String, termUrl: String) {
        this.privacyUrl = privacyUrl
        this.termUrl = termUrl
    }

    fun getAppName(): String {
        var appName: String
        try {
            val packageManager = FrameworkApplication.getContext().packageManager
            val packageInfo: PackageInfo =
                packageManager.getPackageInfo(FrameworkApplication.getContext().packageName, 0)
            // If the manifest label is a literal string rather than a resource, labelRes is 0,
            // getString throws, and the catch returns an empty name.
            val labelRes = packageInfo.applicationInfo.labelRes
            appName = FrameworkApplication.getContext().resources.getString(labelRes)
        } catch (e: Exception) {
            e.printStackTrace()
            appName = ""
        }
        Log.d(TAG, "getAppName=$appName")
        return appName
    }

    fun getVersionCode(): Int {
        // Version code and version name both come from LaunchTracker's current launch info, not
        // from PackageManager.
        val versionCode = LaunchTracker.getInstance().currentLaunchInfo.appVersionCode
        Log.d(TAG, "getVersionCode=$versionCode")
        return versionCode
    }


    fun getVersionName(): String {
        val versionName = LaunchTracker.getInstance().currentLaunchInfo.appVersion
        Log.d(TAG, "getVersionName=$versionName")
        return versionName
    }


    fun isDebug(): Boolean {
        return true
    }

    /**
     * 是否商店包
     */
    fun isShopVersion(): Boolean {
        return false
    }

    /**
     * 是否完成第一步导引
     */
    fun hasFinishLevel1(): Boolean {
        return true
    }

    fun reportLevel1Finish() {}

    fun showPrivacyPolicy() {
        // Returns silently when no game activity is registered, so the request is dropped.
        val unityActivity = (BaseApplication.Companion as BaseApplication.Companion).getInstance() ?: return
        unityActivity.startActivity(Intent(unityActivity, PrivacyPolicyActivity::class.java).apply {
            putExtra(
                "web_url",
                privacyUrl
            )
        })
    }

    fun showTermsOfService() {
        val unityActivity = (BaseApplication.Companion as BaseApplication.Companion).getInstance() ?: return
        unityActivity.startActivity(Intent(unityActivity, PrivacyPolicyActivity::class.java).apply {
            putExtra(
                "web_url",
                termUrl
            )
        })
    }

    fun copyToClipboard(text: String) {
        val clipboard = FrameworkApplication.getContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The clip is created with a null label and replaces the current primary clip.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text))
    }

    fun showContact(
        rank: Int,
        score: Float,
        userName: String,
        avatarUrl: String,
        userId: String,
        comfirmReward: Float,
        withdrawPending: String,
        withdrawRefund: String
    ) {
    }

    fun showToast(toast: String) {
        // Posted to the main thread, so Unity may call this from any thread.
        ThreadUtils.runOnMainThread { Toast.makeText(FrameworkApplication.getContext(), toast, Toast.LENGTH_SHORT).show() }
    }

    fun exitGame() {
        // Ends the process with status 0 at once, without finishing activities.
        exitProcess(0)
    }

    fun log(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    fun reportUnityReady(callBack: AppReadyCallBack) {
        launch {
            unityReady = true
            // Polls every 200 ms. If appReady becomes true at 450 ms, checks run at about 0, 200,
            // 400 and 600 ms, and the loop exits after about 600 ms. It never exits if the flag is
            // never set.
            while (!appReady) {
                delay(200)
            }
            val unityActivity = (BaseApplication.Companion as BaseApplication.Companion).getInstance()
            // A null activity skips onActivityReady, but the callback still fires.
            unityActivity?.onActivityReady()
            callBack.onAppReady()
        }
    }

    /**
     * Set true at the start of reportUnityReady, before waiting on appReady.
     */
    var unityReady: Boolean = false

}
