/*
 * Performs an anonymous login and keeps the returned user id and session token in the "user"
 * key-value store. suspendLogin makes a random custom user id, passes it to requestLogin, and
 * stores the resulting pair under KEY_UID and KEY_TOKEN. requestLogin turns the BpLoginClient
 * callback into a suspending call through LoginCallback. requestLogin and LoginCallback share a
 * synchronized set of in-flight request names. Failures come back as the strings "error" or
 * "unknown" rather than as exceptions, and userToken, userID and hasLogin read the stored values
 * back.
 */
package com.ia.baseapp.user_info

import com.ia.baseapp.utils.ThreadUtils
import lib.core.utils.storage.KeyValueStore
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.suspendCancellableCoroutine
import org.json.JSONObject
import java.util.Collections
import java.util.Observable
import java.util.UUID
import kotlin.coroutines.resume

object UserManager : Observable(){

    private val prefs = KeyValueStore.getStore("user")


    //--------------认证相关的代码 ↓↓↓--------------
    private val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())

    //网络请求的名称
    private enum class RequestName(val value: String) {
        LOGIN("login")
    }

    //正在请求API时，存放请求名称
    private val requests: MutableSet<String> = Collections.synchronizedSet(LinkedHashSet())

    //判断当前的请求是否已经进行中
    private fun hasRequest(requestName: RequestName): Boolean {
        return requests.contains(requestName.value)
    }

    private fun setRequesting(requestName: RequestName) {
        log("setRequesting() requestName == $requestName")
        requests.add(requestName.value)
    }

    /**
     * Both LoginCallback paths call this before resuming, so LOGIN is cleared whether the request
     * fails, succeeds or its body fails to parse.
     */
    private fun setRequestFinished(requestName: RequestName) {
        log("setRequestFinish() requestName == $requestName")
        requests.remove(requestName.value)
    }

    //拿到保存的 token
    val userToken: String
        get() = prefs.getString("KEY_TOKEN", "unknown").apply {
            log("getUserToken() $this")
        }

    //拿到保存的 uid
    val userID: String
        get() = prefs.getString("KEY_UID", "unknown").apply {
            log("getUserID() $this")
        }

    //是否登录过
    val hasLogin: Boolean
        get() {
            // "unknown" means nothing is stored and "error" means the last login failed. Any other
            // value counts as logged in, including an empty token.
            return this.userToken.let {
                log("hasLogin() token == $it")
                it != "unknown" && it != "error"
            }
        }

    private fun saveResult(key: String, value: String) {
        log("saveResult() key == $key, value == $value")
        prefs.putString(key, value)
    }

    /**
     * Resumes at once with a new random UUID, so each login sends a different custom user id.
     */
    private suspend fun suspendGetCustomUserId(): Pair<String, Int> {
        return suspendCancellableCoroutine {
            log("suspendGetCustomUserId!")
            val randomCustomUserId = UUID.randomUUID().toString()
            it.resume(randomCustomUserId to 1)
        }
    }

    private suspend fun requestLogin(cuid: String): Pair<String, String>{
        return suspendCancellableCoroutine {
            log("suspendLogin! cuid=$cuid")
            val requestName = RequestName.LOGIN
            // Only one LOGIN request runs at a time; a call made while one is in flight resumes at
            // once with the "unknown" pair instead of sending a second request. The check and the
            // mark happen under the set's lock, so two logins started together send one request.
            synchronized(requests) {
                if (hasRequest(requestName)) {
                    log("suspendLogin! 因为已经在请求了，直接返回UNKNOWN")
                    it.resume("unknown" to "unknown")
                } else {
                    setRequesting(requestName)
                    BpLoginClient.INSTANCE.login(cuid, LoginCallback(it))
                }
            }
        }
    }

    /**
     * Resumes the suspended requestLogin exactly once on every path. A network failure or a body
     * that cannot be parsed gives the pair ("error", "error").
     */
    class LoginCallback(private val cont: CancellableContinuation<Pair<String, String>>):Callback<String>{
        override fun onFailure(call: Call<String>, t: Throwable) {
            t.printStackTrace()
            log("login() onFailure: msg == ${t.message}")
            setRequestFinished(RequestName.LOGIN)
            cont.resume("error" to "error")
        }

        override fun onResponse(call: Call<String>, response: Response<String>) {
            setRequestFinished(RequestName.LOGIN)
            // A null body becomes the text "null". JSONObject cannot parse that as an object, so
            // it ends in the catch and yields the error pair.
            val body = response.body() ?: "null"
            log("login() request------------------------")
            log("method: ${call.request().method}")
            log("url: ${call.request().url}")
            log("headers: ${call.request().headers.names()}")
            log("login() response-----------------------")
            log("code: ${response.code()}, body: $body, ${response.message()}")
            val errorBody = response.errorBody()
            // Reading string() consumes the error body, so it cannot be read again later.
            log("errorBody: ${errorBody?.string()}")
            log("login() end----------------------------")

            try {
                // Expects {"user":{"uid":…,"session":{"session_token":…}}}. A missing "user" or
                // "session" throws, while a missing uid or token gives an empty string.
                val jsonObject = JSONObject(body).getJSONObject("user")
                val sessionToken = jsonObject.getJSONObject("session").optString("session_token")
                val uid = jsonObject.optString("uid")
                // The pair is ordered uid first and token second, which is the order suspendLogin
                // saves them in.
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
        // The pair is saved whatever it holds. After a failure both keys hold "error", so hasLogin
        // then reports false.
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
