/*
 * Runs the anti-addiction check through AntiAddictionManager.guardAntiAddictionLegal, always with
 * the ID and token held by UserManager. When nobody is logged in, it first suspends on
 * UserManager.suspendLogin inside a background coroutine and then checks with the returned
 * credentials.
 */
package com.ia.baseapp.antiaddiction

import androidx.annotation.Keep
import com.ia.anti_addiction.AntiAddictionManager
import com.ia.baseapp.user_info.UserManager
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * 防沉迷接口，供Unity调用
 */
@Keep
object AntiAddictionInterfaces : CoroutineScope {

    /**
     * The getter builds a new SupervisorJob on every access, so each launch gets its own
     * independent parent job.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Default + SupervisorJob()


    /**
     * 防沉迷信息查询
     */
    fun startAntiAddictionCheck(userId: String, userToken: String) {
        // Non-forced variant: forceCheck is false.
        startAntiAddictionCheckFullParam(false, userId, userToken)
    }

    /**
     * 防沉迷信息查询，未登录时先登录再查询
     */
    fun startAntiAddictionCheckFullParam(forceCheck: Boolean, userId: String, userToken: String) {
        if (UserManager.hasLogin) {
            val legalUserId = UserManager.userID
            val legalUserToken = UserManager.userToken
            AntiAddictionManager.guardAntiAddictionLegal(forceCheck, legalUserId, legalUserToken) {}
        } else {
            launch {
                // Destructures the pair returned once login completes; this runs on
                // Dispatchers.Default.
                val (legalUserId, legalUserToken) = UserManager.suspendLogin()
                AntiAddictionManager
                    .guardAntiAddictionLegal(forceCheck, legalUserId, legalUserToken) {}
            }
        }
    }

}
