/*
 * Talks to the anti-addiction backend for three operations: a status query, a play-time report and
 * an identity verification. When the local test flag from config is set, it answers them locally
 * instead. Each public ...WithTimeout method moves to the IO dispatcher and bounds the wait with
 * withTimeoutOrNull. It then calls a private suspend method that signs the request body, enqueues
 * a Retrofit call and suspends until a callback resumes it. All three callbacks parse the same
 * way: an HTTP 200 body's "anti_addiction" object becomes an AntiAddictionBean, and any other
 * code, network failure or parse error yields null. Test mode shares the mutable remainTime
 * counter between the report and verify stubs, and the Retrofit service is built once, on first
 * network use.
 */
package com.ia.anti_addiction.api

import com.ia.anti_addiction.AntiAddictionManager
import com.ia.anti_addiction.codec.AesCipher
import com.ia.anti_addiction.codec.ConverterFactory
import com.ia.anti_addiction.codec.HmacSigner
import com.tormerio.commons.config.ConfigFacade
import java.util.concurrent.TimeUnit
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit

internal object AntiAddictionServer {

    /**
     * Read once, when the object is first accessed, so a later config change does not switch
     * modes. If config is null at that moment, test mode stays off.
     */
    private var enabled: Boolean = AntiAddictionManager.config?.localTestEnable ?: false

    fun isEnabled() = enabled

    /**
     * Counter used only by the local test stubs. It falls back to 20 when the config or its value
     * is null.
     */
    private var remainTime = AntiAddictionManager.config?.localTestBlockTimeSeconds ?: 20L


    fun getRemainTime(): Long {
        return remainTime
    }

    /**
     * Accepts any value, including the negatives the report stub produces by subtracting 20 each
     * call.
     */
    fun setRemainTime(remainTime: Long) {
        this.remainTime = remainTime
    }

    // Sign header value: "<digest>,<timestamp>,<keyId>"
    private fun buildSignature(body: String): String {
        // The HMAC input is appId, timestamp and body joined with no separators, so the server
        // must rebuild exactly that string. For the status query the body is empty, so the input
        // is just appId followed by the millisecond timestamp. Null config values interpolate as
        // the text "null".
        val tempStamp = System.currentTimeMillis().toString()
        val appId = AntiAddictionManager.config?.appId
        val keySecret = AntiAddictionManager.config?.keySecret
        val keyId = AntiAddictionManager.config?.keyId
        val message = "$appId${tempStamp}$body"
        val digest = HmacSigner.hmacSha256(message, keySecret)
        val sign = "$digest,$tempStamp,$keyId"
        AALog.d("sign bodyLength=${body.length}")
        AALog.d("sign tempStamp=$tempStamp appId=$appId keyId=$keyId")
        AALog.d("sign digest=$digest")
        AALog.d("sign result=$sign")
        return sign
    }

    /**
     * Default lazy is synchronized, so ServiceFactory runs at most once successfully. If it
     * throws, the lazy stays uninitialized and the next network call tries again.
     */
    private val serviceLazy: AntiAddictionApi by lazy(ServiceFactory)

    private fun getService(): AntiAddictionApi = serviceLazy

    private object ServiceFactory : () -> AntiAddictionApi {
        override fun invoke(): AntiAddictionApi {
            // The base URL is fixed at first build: a stage host in test mode, otherwise the
            // domain read from ConfigFacade.
            val baseUrl: String = if (isEnabled()) {
                "http://test.stage.example:8022"
            } else {
                ConfigFacade.getString("", "Application", "BP", "AppInfo", "Domain")
            }

            // Thrown inside the suspendCancellableCoroutine block, this surfaces in the
            // ...WithTimeout wrapper, which catches it and returns null.
            if (baseUrl.isEmpty()) {
                throw Exception("baseUrl is null")
            }
            // Each HTTP timeout is 10 seconds. A shorter coroutine timeout ends the wait first,
            // and its cancellation then cancels the call through invokeOnCancellation.
            val okHttpClient =
                OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).readTimeout(
                    10, TimeUnit.SECONDS
                ).writeTimeout(10, TimeUnit.SECONDS).addInterceptor(HeaderInterceptor).build()

            val retrofit = Retrofit.Builder().client(okHttpClient)
                .baseUrl(baseUrl)
                .addConverterFactory(ConverterFactory(!isEnabled()))
                .build()
            return retrofit.create(AntiAddictionApi::class.java)
        }

        // Adds the configured extra parameters as request headers
        private object HeaderInterceptor : Interceptor {
            override fun intercept(chain: Interceptor.Chain): okhttp3.Response {
                val extraParams: Map<String, String>? =
                    AntiAddictionManager.config?.extraParams

                // Without extra params the original request is passed through unchanged, with no
                // rebuild.
                val request: Request = if (extraParams.isNullOrEmpty()) {
                    chain.request()
                } else {
                    chain.request().newBuilder().apply {
                        // addHeader appends rather than replaces, so a header already on the
                        // request keeps its value and the extra one is added alongside.
                        extraParams.forEach { entry ->
                            addHeader(entry.key, entry.value)
                        }
                    }.build()
                }
                return chain.proceed(request)
            }
        }
    }

    /**
     * Resumes with a fixed stub in test mode, otherwise with whatever QueryCallback delivers. The
     * request has no body, so the signature covers an empty string.
     */
    private suspend fun queryStatus(userId: String, userToken: String): AntiAddictionBean? =
        suspendCancellableCoroutine { continuation ->
            // Local test mode: answer without calling the server
            if (isEnabled()) {
                // Arguments follow the order the callbacks use: verified, level, restrictType,
                // remainTime, description. Here that gives unverified, level 3, type 3, zero time
                // and an empty description.
                val antiAddictionBean = AntiAddictionBean(
                    false,
                    3,
                    3,
                    0,
                    ""
                )
                continuation.resume(antiAddictionBean)
                // Leaves only the lambda; the continuation is already resumed and no network call
                // is made.
                return@suspendCancellableCoroutine
            }
            val bodyString = ""

            val sign = buildSignature(bodyString)
            val call =
                if (!isEnabled()) getService().getUserStatus(
                    sign, userToken
                ) else getService().getStatus(
                    sign, userToken
                )
            // The continuation is resumed from QueryCallback, exactly once on every path below. A
            // timeout or a cancelled caller cancels the call.
            continuation.invokeOnCancellation { call.cancel() }
            call.enqueue(QueryCallback(bodyString, sign, continuation))
        }


    suspend fun queryStatusWithTimeout(
        userId: String,
        userToken: String,
        timeout: Long,
    ): AntiAddictionBean? {
        // withTimeoutOrNull returns null when the time (in milliseconds) runs out. It cancels the
        // inner coroutine, which cancels the HTTP call. Exceptions raised while building the call,
        // such as the empty base URL, land in the catch and also give null, so the caller sees the
        // same result for timeout and failure.
        return withContext(Dispatchers.IO) {
            try {
                withTimeoutOrNull(timeout) {
                    queryStatus(userId, userToken)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                AALog.e("QueryAntiAddictionStatus timeout! timeout=${timeout}")
                return@withContext null
            }
        }
    }


    /**
     * Turns a Retrofit result into the bean, and each branch resumes the continuation once. A
     * resume that arrives after the coroutine was cancelled is ignored by kotlinx.coroutines.
     */
    internal class QueryCallback(
        private val bodyString: String,
        private val sign: String,
        private val continuation: CancellableContinuation<AntiAddictionBean?>,
    ) : Callback<String> {
        override fun onFailure(call: Call<String>, t: Throwable) {
            t.printStackTrace()
            AALog.e("queryAntiAddictionStatus() onFailure ${t.message}")
            continuation.resume(null)
        }

        override fun onResponse(call: Call<String>, response: Response<String>) {
            // A missing body becomes the literal text "null", which JSONObject rejects. A 200 with
            // no body therefore falls to the catch and yields null.
            val body = response.body() ?: "null"
            // string() reads the error stream once; the result is kept here and reused in the logs
            // below.
            val errorBody = response.errorBody()?.string() ?: "null"
            AALog.d("method: ${call.request().method}")
            AALog.d("url: ${call.request().url}")
            AALog.d("headers: ${call.request().headers.names()}")
            AALog.d("bodyString length: ${bodyString.length}")
            AALog.d("sign: $sign")
            AALog.d("code: ${response.code()}")
            AALog.d("body: $body")
            AALog.d("message: ${response.message()}")
            AALog.d("errorBody: $errorBody")
            AALog.d("decryptedErrorBody: ${AesCipher.decrypt(errorBody)}")
            try {
                // Only exactly 200 is parsed; any other code, including other 2xx codes, resumes
                // with null.
                if (response.code() == 200) {
                    val jsonObject = JSONObject(body)
                    // A missing key or a wrong type throws JSONException, which the catch turns
                    // into null rather than a partially filled bean.
                    val antiAddiction = jsonObject.getJSONObject("anti_addiction")
                    val level = antiAddiction.getInt("anti_addiction_level")
                    val description = antiAddiction.getString("description")
                    val remainTime = antiAddiction.getLong("remain_time")
                    val verified = antiAddiction.getBoolean("id_verified")
                    val restrictType = antiAddiction.getInt("restrict_type")
                    val antiAddictionBean = AntiAddictionBean(
                        verified,
                        level,
                        restrictType,
                        remainTime,
                        description
                    )
                    continuation.resume(antiAddictionBean)
                } else {
                    continuation.resume(null)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                AALog.e("queryAntiAddictionStatus failed! ${e.message}")
                continuation.resume(null)
            }
        }
    }


    /**
     * Sends {"duration": playTime} as the signed body. In test mode it counts the shared
     * remainTime down instead.
     */
    private suspend fun reportPlayTime(
        playTime: Long, userId: String, userToken: String,
    ): AntiAddictionBean? {
        return suspendCancellableCoroutine {
            AALog.d("suspendReportPlayTime playTime=$playTime userID=$userId")
            // Local test mode: count the remaining time down locally
            if (isEnabled()) {
                // Subtracts 20 per call whatever playTime is. Starting from the default 20, the
                // first report returns 0 and the second returns -20.
                setRemainTime(getRemainTime() - 20)
                val antiAddictionBean = AntiAddictionBean(
                    true,
                    1,
                    1,
                    getRemainTime(),
                    "测试时间${getRemainTime()}"
                )
                it.resume(antiAddictionBean)
                return@suspendCancellableCoroutine
            }
            val jsonObject = JSONObject()
            jsonObject.put("duration", playTime)
            val bodyString = jsonObject.toString()
            // The signature covers exactly this bodyString, which is also the body passed to the
            // call. Re-serializing the JSON after this point would break verification.
            val sign = buildSignature(bodyString)
            val call = if (isEnabled()) getService().reportPlayTime(
                sign, userToken, bodyString
            ) else getService().reportUserPlayTime(
                sign, userToken, bodyString
            )
            it.invokeOnCancellation { call.cancel() }
            call.enqueue(ReportCallback(bodyString, sign, it))
        }
    }

    /**
     * Parses responses the same way as QueryCallback and VerifyCallback, so a change in the
     * response schema has to be made in all three.
     */
    internal class ReportCallback(
        private val bodyString: String,
        private val sign: String,
        private val continuation: CancellableContinuation<AntiAddictionBean?>,
    ) : Callback<String> {
        override fun onFailure(
            call: Call<String>,
            t: Throwable,
        ) {
            t.printStackTrace()
            AALog.e("reportPlayTime() onFailure ${t.message}")
            continuation.resume(null)
        }

        override fun onResponse(
            call: Call<String>,
            response: Response<String>,
        ) {
            val body = response.body() ?: "null"
            val errorBody = response.errorBody()?.string() ?: "null"
            AALog.d("method: ${call.request().method}")
            AALog.d("url: ${call.request().url}")
            AALog.d("headers: ${call.request().headers.names()}")
            AALog.d("bodyString length: ${bodyString.length}")
            AALog.d("sign: $sign")
            AALog.d("code: ${response.code()}")
            AALog.d("body: $body")
            AALog.d("message: ${response.message()}")
            AALog.d("errorBody: $errorBody")
            AALog.d("decryptedErrorBody: ${AesCipher.decrypt(errorBody)}")
            try {
                if (response.code() == 200) {
                    val jsonObject = JSONObject(body)
                    val antiAddiction = jsonObject.getJSONObject("anti_addiction")
                    val level = antiAddiction.getInt("anti_addiction_level")
                    val description = antiAddiction.getString("description")
                    val remainTime = antiAddiction.getLong("remain_time")
                    val verified = antiAddiction.getBoolean("id_verified")
                    val restrictType = antiAddiction.getInt("restrict_type")
                    val antiAddictionBean = AntiAddictionBean(
                        verified,
                        level,
                        restrictType,
                        remainTime,
                        description
                    )
                    continuation.resume(antiAddictionBean)
                } else {
                    continuation.resume(null)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                AALog.e("queryAntiAddictionStatus failed! ${e.message}")
                continuation.resume(null)
            }
        }
    }

    suspend fun reportPlayTimeWithTimeout(
        playTime: Long,
        userId: String,
        userToken: String,
        timeout: Long,
    ): AntiAddictionBean? {
        // Same timeout and error handling as queryStatusWithTimeout: a timeout or any caught
        // exception returns null.
        return withContext(Dispatchers.IO) {
            try {
                withTimeoutOrNull(timeout) {
                    reportPlayTime(playTime, userId, userToken)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                AALog.e("ReportPlayTime timeout! timeout=$timeout")
                return@withContext null
            }
        }
    }


    /**
     * Sends the identity name and number in the signed body, or returns a stub in test mode.
     */
    private suspend fun verifyAntiAddiction(
        identityName: String, identityNumber: String, userId: String, userToken: String,
    ): AntiAddictionBean? = suspendCancellableCoroutine { continuation ->

            // Local test mode: fixed results for a few test identity names
            if (isEnabled()) {
                // Three fixed identity names produce stub results, and any other name resumes with
                // null, the same as a failed server call. The first and third branches reset the
                // shared remainTime to 0, so later report stubs count down from 0, for example to
                // -20 after one report.
                val antiAddictionBean = when (identityName) {
                    "张三" -> {
                        setRemainTime(0)
                        AntiAddictionBean(
                            true,
                            1,
                            1,
                            getRemainTime(),
                            "测试时间${getRemainTime()}"
                        )
                    }

                    "李四" -> {
                        // Leaves the counter unchanged and reports its current value in both the
                        // bean and the description.
                        AntiAddictionBean(
                            true,
                            1,
                            1,
                            getRemainTime(),
                            "测试时间${getRemainTime()}"
                        )
                    }
                    "赵六" -> {
                        setRemainTime(0)
                        // Returns level 0, type 0 and a remaining time of 9999, while still
                        // zeroing the shared counter.
                        AntiAddictionBean(
                            true,
                            0,
                            0,
                            9999,
                            "测试时间9999"
                        )
                    }
                    else -> {
                        null
                    }
                }
                continuation.resume(
                    antiAddictionBean
                )
                return@suspendCancellableCoroutine
            }

            val jsonObject = JSONObject()
            // verify_type is always 1; the name and number travel only inside the signed JSON
            // body.
            jsonObject.put("verify_type", 1)
            jsonObject.put("identity_name", identityName)
            jsonObject.put("identity_number", identityNumber)
            val bodyString = jsonObject.toString()
            val sign = buildSignature(bodyString)
            val call = getService().verifyUserAntiAddiction(
                sign, userToken, bodyString
            )
            continuation.invokeOnCancellation { call.cancel() }
            call.enqueue(VerifyCallback(bodyString, sign, continuation))
        }


    /**
     * Resumes with the parsed bean on HTTP 200 and with null on any other code, on failure or on a
     * parse error.
     */
    internal class VerifyCallback(
        private val bodyString: String,
        private val sign: String,
        private val continuation: CancellableContinuation<AntiAddictionBean?>,
    ) : Callback<String> {
        override fun onFailure(
            call: Call<String>, t: Throwable,
        ) {
            t.printStackTrace()
            AALog.e("verifyAntiAddiction() onFailure ${t.message}")
            continuation.resume(null)
        }

        override fun onResponse(
            call: Call<String>, response: Response<String>,
        ) {
            val body = response.body() ?: "null"
            val errorBody = response.errorBody()?.string() ?: "null"
            AALog.d("method: ${call.request().method}")
            AALog.d("url: ${call.request().url}")
            AALog.d("headers: ${call.request().headers.names()}")
            AALog.d("bodyString length: ${bodyString.length}")
            AALog.d("sign: $sign")
            AALog.d("code: ${response.code()}")
            AALog.d("body: $body")
            AALog.d("message: ${response.message()}")
            AALog.d("errorBody: $errorBody")
            AALog.d("decryptedErrorBody: ${AesCipher.decrypt(errorBody)}")
            try {
                if (response.code() == 200) {
                    val jsonObject = JSONObject(body)
                    val antiAddiction = jsonObject.getJSONObject("anti_addiction")
                    val level = antiAddiction.getInt("anti_addiction_level")
                    val description = antiAddiction.getString("description")
                    val remainTime = antiAddiction.getLong("remain_time")
                    val verified = antiAddiction.getBoolean("id_verified")
                    val restrictType = antiAddiction.getInt("restrict_type")
                    val antiAddictionBean = AntiAddictionBean(
                        verified,
                        level,
                        restrictType,
                        remainTime,
                        description
                    )
                    continuation.resume(antiAddictionBean)
                } else {
                    continuation.resume(null)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                AALog.e("queryAntiAddictionStatus failed! ${e.message}")
                continuation.resume(null)
            }
        }
    }

    suspend fun verifyAntiAddictionWithTimeout(
        identityName: String,
        identityNumber: String,
        userId: String,
        userToken: String,
        timeout: Long,
    ): AntiAddictionBean? {
        // Same pattern as the other wrappers: the inner call is cancelled on timeout, and null
        // covers both timeout and thrown exceptions.
        return withContext(Dispatchers.IO) {
            try {
                withTimeoutOrNull(timeout) {
                    verifyAntiAddiction(identityName, identityNumber, userId, userToken)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                AALog.e("VerifyAntiAddiction timeout! timeout=$timeout")
                return@withContext null
            }
        }
    }
}
