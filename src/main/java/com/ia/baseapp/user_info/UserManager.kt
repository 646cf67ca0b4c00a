package com.ia.baseapp.user_info

import com.ia.baseapp.utils.ThreadUtils
import d.a.b.c.b
import i.d
import i.f
import i.t
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.suspendCancellableCoroutine
import org.json.JSONObject
import java.util.Observable
import java.util.UUID
import kotlin.coroutines.resume

object UserManager : Observable(){

    private val prefs = b.b("user")


    //--------------认证相关的代码 ↓↓↓--------------
    private val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())

    //网络请求的名称
    private enum class RequestName(val value: String) {
        LOGIN("login")
    }

    //正在请求API时，存放请求名称
    private val requests: MutableSet<String> = LinkedHashSet()

    //判断当前的请求是否已经进行中
    private fun hasRequest(requestName: RequestName): Boolean {
        return requests.contains(requestName.value)
    }

    private fun setRequesting(requestName: RequestName) {
        log("setRequesting() requestName == $requestName")
        requests.add(requestName.value)
    }

    private fun setRequestFinished(requestName: RequestName) {
        log("setRequestFinish() requestName == $requestName")
        requests.remove(requestName.value)
    }

    //拿到保存的 token
    val userToken: String
        get() = prefs.g("KEY_TOKEN", "unknown").apply {
            log("getUserToken() $this")
        }

    //拿到保存的 uid
    val userID: String
        get() = prefs.g("KEY_UID", "unknown").apply {
            log("getUserID() $this")
        }

    //是否登录过
    val hasLogin: Boolean
        get() {
            return this.userToken.let {
                log("hasLogin() token == $it")
                // "unknown" is the default when no token was saved and the marker for a skipped
                // request; "error" marks a failed request or an unparsable body.
                it != "unknown" && it != "error"
            }
        }

    private fun saveResult(key: String, value: String) {
        log("saveResult() key == $key, value == $value")
        prefs.j(key, value)
    }

    private suspend fun suspendGetCustomUserId(): Pair<String, Int> {
        return suspendCancellableCoroutine {
            log("suspendGetCustomUserId!")
            // A new random id is made on every call, so each login sends a different cuid.
            val randomCustomUserId = UUID.randomUUID().toString()
            it.resume(randomCustomUserId to 1)
        }
    }

    private suspend fun requestLogin(cuid: String): Pair<String, String>{
        return suspendCancellableCoroutine {
            log("suspendLogin! cuid=$cuid")
            val requestName = RequestName.LOGIN
            // Only one LOGIN request runs at a time; a call made while one is in flight resumes at
            // once with the "unknown" pair instead of sending a second request.
            if (hasRequest(requestName)) {
                log("suspendLogin! 因为已经在请求了，直接返回UNKNOWN")
                it.resume("unknown" to "unknown")
            } else {
                setRequesting(requestName)
                UserApi.login(cuid, LoginCallback(it))
            }
        }
    }

    class LoginCallback(private val cont: CancellableContinuation<Pair<String, String>>):f<String>{
        override fun a(call: d<String>, t: Throwable) {
            t.printStackTrace()
            log("login() onFailure: msg == ${t.message}")
            setRequestFinished(RequestName.LOGIN)
            cont.resume("error" to "error")
        }

        override fun b(call: d<String>, response: t<String>) {
            // Cleared before parsing, so a body that fails to parse still lets the next login send
            // a request.
            setRequestFinished(RequestName.LOGIN)
            // A null body becomes the text "null", which is not a JSON object, so parsing throws
            // and the result is the "error" pair.
            val body = response.a() ?: "null"
            log("login() request------------------------")
            log("method: ${call.a().f()}")
            log("url: ${call.a().i()}")
            log("headers: ${call.a().d().i()}")
            log("login() response-----------------------")
            log("code: ${response.b()}, body: $body, ${response.f()}")
            val errorBody = response.d()
            log("errorBody: ${errorBody?.z()}")
            log("login() end----------------------------")

            try {
                // Missing "user" or "session" throws and gives the "error" pair; a missing uid or
                // session_token gives an empty string instead.
                val jsonObject = JSONObject(body).getJSONObject("user")
                val sessionToken = jsonObject.getJSONObject("session").optString("session_token")
                val uid = jsonObject.optString("uid")
                // The uid comes first and the token second, matching the order suspendLogin saves
                // them in.
                cont.resume(uid to sessionToken)
            } catch (e: Exception) {
                e.printStackTrace()
                log("login() onResponse: jsonObject convert failed: ${e.message}")
                cont.resume("error" to "error")
            }
        }
    }

    suspend fun suspendLogin(): Pair<String, String> {
        log("suspendLogin!")
        val customUserIdPair = suspendGetCustomUserId()
        val customUserId = customUserIdPair.first
        val loginPair = requestLogin(customUserId)
        // Any result is stored, including the "error" or "unknown" markers, so after a failed or
        // skipped login hasLogin reads false.
        saveResult("KEY_UID", loginPair.first)
        saveResult("KEY_TOKEN", loginPair.second)
        return loginPair
    }

    //--------------认证相关的代码 ↑↑↑--------------


    private fun log(message: String) {
        // The line is only composed; nothing is written out
        "${ThreadUtils.currentThreadName()}$message"
    }
}
