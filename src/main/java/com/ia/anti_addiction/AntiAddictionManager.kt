/*
 * Gates entry into the app behind an identity and play-time check, and ends the process once the
 * server reports no play time left. initialize must run first: it stores the Config, keeps a stack
 * of started activities for showing dialogs, and records when remote config first arrives.
 * guardAntiAddictionLegal then runs on the main thread in this order: wait for remote config, read
 * the switch, check the cached unrestricted user, query the server, verify if needed, and start
 * the play-time timer. The timer reports play time through launchReportPlayTime, and only one hint
 * dialog is kept at a time.
 */
package com.ia.anti_addiction

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.app.Dialog
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.ia.anti_addiction.api.AntiAddictionServer
import com.ia.anti_addiction.dialog.HintDialog
import com.ia.anti_addiction.dialog.VerifyDialog
import com.ia.anti_addiction.dialog.VerifySuccessDialog
import com.ia.anti_addiction.idcard.TickTimer
import com.tormerio.app.framework.AppForegroundMonitor
import com.tormerio.app.framework.FrameworkApplication
import com.ia.baseapp.common.CommonInterfaces
import com.tormerio.commons.config.ConfigFacade
import lib.core.utils.storage.KeyValueStore
import kotlin.coroutines.CoroutineContext
import kotlin.system.exitProcess
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@SuppressLint("StaticFieldLeak")
object AntiAddictionManager : CoroutineScope {
    /**
     * Every coroutine launched from this object runs on the main dispatcher, so the activity list
     * and dialogs are only touched from the main thread.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + Job()

    /**
     * Stays null until initialize; guardAntiAddictionLegal returns early without this, and throws
     * in debug builds.
     */
    var config: Config? = null
        private set

    /**
     * The last entry is the dialog host (see topActivity).
     */
    private val activities = mutableListOf<Activity>()

    private var tag = "anti_addiction"

    private val store: KeyValueStore = KeyValueStore.getStore("anti_addiction")

    /**
     * The shown code only ever writes true to this flag, so once remote config has arrived, later
     * waits end on their first poll.
     */
    private var remoteConfigReadyKey = "MMKV_KEY_REMOTE_CONFIG_READY"
    /**
     * Holds the userID that last finished verification with restrictType 0; a matching userID
     * skips the server query entirely.
     */
    private var noRestrictUserIdKey = "MMKV_KEY_NO_RESTRICT_USER_ID"

    private var timer: TickTimer? = null
    /**
     * The one hint currently tracked; showHint replaces it and dismissHintDialog clears it.
     */
    private var hintDialog: Dialog? = null

    abstract class Config {
        abstract val keySecret: String
        abstract val appId: String
        abstract val keyId: String
        open val extraParams: Map<String, String>
            get() = mapOf()

        abstract val aesKey: String

        var localTestEnable = false

        var localTestBlockTimeSeconds: Long = 20
        /**
         * Seconds, turned into milliseconds by the guard, so 5 gives a wait of 5000 ms.
         */
        val waitRemoteConfigTimeoutSeconds: Long = 5
        abstract fun reportEvent(eventName: String, params: Map<String, Any?>)
    }

    /**
     * Must be called before guardAntiAddictionLegal; calling it again adds a second set of
     * lifecycle callbacks and a second listener.
     */
    fun initialize(config: Config) {
        "localTestEnable=${config.localTestEnable}".log()
        "localTestBlockTimeSeconds=${config.localTestBlockTimeSeconds}".log()
        "waitRemoteConfigTimeoutSeconds=${config.waitRemoteConfigTimeoutSeconds}".log()
        this.config = config

        FrameworkApplication.getApplication().registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            }

            override fun onActivityDestroyed(activity: Activity) {
                "onActivityDestroyed!$activity".log()
                // The list works as a stack of started activities. A stopped or destroyed activity
                // leaves it wherever it stands, and a start only pushes when the activity is not
                // already on top.
                activities.remove(activity)
            }

            override fun onActivityPaused(activity: Activity) {
            }

            override fun onActivityResumed(activity: Activity) {
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            }

            override fun onActivityStarted(activity: Activity) {
                "onActivityStarted!$activity".log()
                // Skipping a push when the activity is already on top keeps a restart from adding
                // a duplicate entry.
                if (activities.lastOrNull() != activity)
                    activities.add(activity)
            }

            override fun onActivityStopped(activity: Activity) {
                "onActivityStopped!$activity".log()
                activities.remove(activity)
            }
        })

        ConfigFacade.addListener(object : ConfigFacade.ConfigChangeListener {
            // The listener removes itself after the first change, so the flag is written once per
            // initialize.
            override fun onConfigChanged() {
                store.putBoolean(remoteConfigReadyKey, true)
                ConfigFacade.removeListener(this)
            }
        })
    }

    /**
     * Polls the persisted flag every interval ms. A timeout of 0 returns at once with no hint, and
     * a negative timeout waits until the flag is set. The hint is dismissed whether or not config
     * became ready, and the caller then reads the switch anyway.
     */
    private suspend fun waitRemoteConfigReadyWithTimeout(activity: Activity, showHintDialog: Boolean, timeout: Long, interval: Long) {
        "确保remote config ready！ timeout=$timeout！".log()
        if (timeout == 0L) return
        if (showHintDialog)
            showHint(activity, activity.resources.getString(R.string.anti_addiction_get_remote_config_hint_text), null)

        val guardStartTime = System.currentTimeMillis()
        // With timeout 5000 and interval 200 the flag is checked about 26 times before giving up.
        while (timeout < 0 || System.currentTimeMillis() - guardStartTime <= timeout) {
            if (store.getBoolean(remoteConfigReadyKey, false)) break
            "guardRemoteConfigReady 还未成功！ $interval ms后重试！".log()
            delay(interval)
        }

        dismissHintDialog()
    }

    /**
     *  Step 1：先判断是否打开了反沉迷
     *  step 1.2: 等待remote config ready，超过一定时间就不再等待（runInBackground=true时不弹出提示窗口）。
     *  step 2：查询是否经过实名认证
     *  step 3：如果经过了实名认证，那么就去上报游玩时长，并启动进程自杀的定时器；如果没有经过实名认证，则弹出实名认证窗口
     *  step 3：如果实名认证通过，那就跳转到请求是否成功的回调
     * @param runInBackground 是否在后台执行
     * @param userID  用户ID
     * @param userToken  用户token
     * @param onPass  等上述两个判断处理完之后的回调
     */
    fun guardAntiAddictionLegal(runInBackground: Boolean, userID: String, userToken: String, onPass: () -> Unit) {
        launch {
            "guardAntiAddictionLegal! doInBackground=$runInBackground userID=$userID".log()
            // Local copy so the null check smart-casts for the rest of the coroutine.
            val config = config
            if (config == null) {
                if (CommonInterfaces.isDebug())
                    throw Exception("你忘了初始化AntiAddiction库！请确保在Application的onCreate中调用AntiAddictionManager.initialize()方法！")
                return@launch
            }

            val activity = topActivity
            if (activity == null) {
                if (CommonInterfaces.isDebug())
                    throw Exception("antiAddiction库需要弹出dialog提示验证状态，因此请在进入某个app的activity之后再调用guardAntiAddictionLegal！")
                return@launch
            }

            // Step 1 - step 1.2
            waitRemoteConfigReadyWithTimeout(activity, !runInBackground, config.waitRemoteConfigTimeoutSeconds * 1000, if (runInBackground) 5000 else 200)
            // The default true applies when the key is missing; only an explicit false lets
            // everyone pass with no check.
            if (!ConfigFacade.getBoolean(true, "Application", "BP", "AntiAddiction")) {
                onPass()
                return@launch
            }
            if (store.getString(noRestrictUserIdKey, "") == userID) {
                "用户 $userID 之前已经认证为成年人！无需再次验证！".log()
                onPass()
                return@launch
            }

            if (!runInBackground) {
                showHint(activity, activity.resources.getString(R.string.anti_addiction_querying_anti_addiction_info), null)
            }

            // step 2
            var result = AntiAddictionServer.queryStatusWithTimeout(userID, userToken, 5000)
            dismissHintDialog()
            // 查询失败时一直重试，直到拿到结果
            while (result == null) {
                if (runInBackground)
                    delay(5000)
                else
                    HintDialog.showSuspend(activity, activity.resources.getString(R.string.anti_addiction_query_anti_addiction_info_failed))

                if (!runInBackground) {
                    showHint(activity, activity.resources.getString(R.string.anti_addiction_querying_anti_addiction_info), null)
                }
                result = AntiAddictionServer.queryStatusWithTimeout(userID, userToken, 5000)
                dismissHintDialog()
            }
            val status = result!!

            // 如果没有经过实名认证，则弹出实名认证窗口
            val legalStatus = if (status.isVerified)
                status else
                VerifyDialog.verify(activity, userID, userToken).also {
                    if (it.restrictType == 0) {
                        VerifySuccessDialog.showSuspend(activity)
                        store.putString(noRestrictUserIdKey, userID)
                    }
                }

            // step 3
            if (legalStatus.restrictType == 0) {
                onPass.invoke()
            } else {
                // remainTime is in seconds. The timer starts before the hint, and onPass waits for
                // the user to tap it. At zero or less, tapping the hint exits the process and
                // onPass is never called.
                if (legalStatus.remainTime > 0) {
                    startObservingPlayTime(userID, userToken)
                    // Rounds down to minutes but never shows 0: 59 s gives 0 and becomes 1, and
                    // 150 s gives 2.
                    val remainTimeMinutes = (legalStatus.remainTime / 60).let {
                        if (it == 0L) it + 1
                        else
                            it
                    }
                    showHint(activity, activity.resources.getString(R.string.anti_addiction_play_time_left, remainTimeMinutes)) {
                        dismissHintDialog()
                        onPass.invoke()
                    }
                } else
                    showHint(
                        activity, activity.resources.getString(R.string.anti_addiction_no_play_time_hint)
                    ) { exitProcess(0) }
            }
        }
    }

    /**
     * Replaces any running timer with a new one and builds the foreground monitor only on the
     * first call. Stopping the timer in the background means time spent there is not counted.
     */
    private fun startObservingPlayTime(userID: String, userToken: String) {
        "startObservePlayTime userID=$userID".log()

        // A repeated guard stops the old timer; the one monitor drives whichever timer is current.
        val monitorStarted = timer != null
        timer?.stop()
        timer = object : TickTimer() {
            override fun onTick(time: Long) {
                "tick! time=$time".log()
                // At each nonzero multiple of 20 the count is reset and 20 is reported, so the
                // server receives play time in steps that match the tick interval.
                if (time != 0L && time % 20 == 0L) {
                    resetSeconds()
                    launchReportPlayTime(userID, userToken)
                }
            }
        }
        timer?.start()
        if (!monitorStarted) AppForegroundMonitor(FrameworkApplication.getContext(), object : AppForegroundMonitor.Listener {
            override fun onBackground(count: Int) = timer?.stop() ?: Unit
            override fun onForeground(count: Int) = timer?.start() ?: Unit
        }).start(Handler(Looper.getMainLooper()))
    }

    /**
     * A failed report returns quietly; the next 20-tick step simply reports again.
     */
    private fun launchReportPlayTime(userID: String, userToken: String) {
        launch {
            "reportPlayTime userID=$userID".log()
            val report = AntiAddictionServer.reportPlayTimeWithTimeout(20, userID, userToken, 5000)
            if (report == null) {
                return@launch
            }

            "report play time return! 剩余可玩时间：${report.remainTime}".log()

            // With no time left, the exit hint is shown, and stopping and resetting the timer ends
            // further reports from this timer.
            if (report.remainTime <= 0) {
                val activity = topActivity
                if (activity == null) {
                    if (CommonInterfaces.isDebug()) throw Exception("antiAddiction库需要弹出dialog提示验证状态，因此请在进入某个app的activity之后再调用guardAntiAddictionLegal！")
                    return@launch
                }
                showHint(
                    activity, activity.resources.getString(R.string.anti_addiction_no_play_time_hint)
                ) { exitProcess(0) }

                // stop report
                timer?.stop()
                timer?.resetSeconds()
            }
        }
    }

    /**
     * Dismisses the previous hint first so only one is tracked; a null onClick gives the hint no
     * action.
     */
    private fun showHint(activity: Activity, hintText: String, onClick: (() -> Unit)?) {
        "showHintDialog activity=$activity hintText=$hintText".log()
        dismissHintDialog()
        hintDialog = HintDialog.show(activity, hintText, onClick)
    }

    /**
     * The most recently started activity that has not since stopped or been destroyed, or null if
     * none.
     */
    private val topActivity get() = activities.lastOrNull()

    private fun dismissHintDialog() {
        // The field is cleared only when the dialog is still showing; a dialog already closed some
        // other way stays referenced until the next showHint replaces it.
        hintDialog?.isShowing?.let {
            if (it) {
                hintDialog?.dismiss()
                hintDialog = null
            }
        }
    }

    /**
     * Writes to the debug log under the shared tag.
     */
    private fun String.log() {
        Log.d(tag, this)
    }
}
