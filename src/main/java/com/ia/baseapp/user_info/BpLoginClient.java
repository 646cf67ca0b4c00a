/*
 * Sends the login request to a configured service. On class load it reads the domain from
 * configuration and builds a LoginApi through ServiceFactory. login wraps the cuid and the current
 * time in an AccountBody, serializes it with Gson, signs that JSON and enqueues the asynchronous
 * call, so the raw response text reaches the caller's Callback on completion.
 */
package com.ia.baseapp.user_info;

import com.google.gson.Gson;

import com.tormerio.commons.config.ConfigFacade;

import kotlin.jvm.internal.Intrinsics;

import retrofit2.Call;
import retrofit2.Callback;

public final class BpLoginClient {
    public static final BpLoginClient INSTANCE = new BpLoginClient();
    private static LoginApi api;

    static {
        String bpUrl;
        try {
            bpUrl = ConfigFacade.getString("", "Application", "BP", "AppInfo", "Domain");
            Intrinsics.checkNotNullExpressionValue(bpUrl, "optString(\"\", \"Application\", \"BP\", \"AppInfo\" , \"Domain\")");
            if (bpUrl.length() == 0) {
                throw new Exception("baseUrl is null");
            }
            api = ServiceFactory.INSTANCE.createService(bpUrl, LoginApi.class);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    private BpLoginClient() {
    }

    public final void login(String cuid, Callback<String> callback) {
        Intrinsics.checkNotNullParameter(cuid, "cuid");
        Intrinsics.checkNotNullParameter(callback, "callback");
        // The anonymous uid is the current epoch-millisecond time as text, and the segment id is
        // left empty.
        AccountBody accountBody = new AccountBody(new Anonymity(String.valueOf(System.currentTimeMillis())), cuid, "");
        String bodyJson = new Gson().toJson(accountBody);
        // If api or the created call is null, login returns without ever invoking the callback.
        if (api == null) {
            return;
        }
        Intrinsics.checkNotNullExpressionValue(bodyJson, "bodyJson");
        Call<String> loginRequest = api.loginRequest(accountBody, sign(bodyJson));
        if (loginRequest == null) {
            return;
        }
        loginRequest.enqueue(callback);
    }

    // Builds the "signature,timestamp,keyId" value for the X-Sign header.
    public final String sign(String str) {
        Intrinsics.checkNotNullParameter(str, "body");

        String appId = ConfigFacade.getString("", "Application", "BP", "AppID");
        String keyId = ConfigFacade.getString("", "Application", "BP", "KeyID");
        String keySecret = ConfigFacade.getString("", "Application", "BP", "KeySecret");
        String time = String.valueOf(System.currentTimeMillis());
        // The header value is the hex HMAC-SHA256 of appId + time + body keyed with the configured
        // secret, then the same time and the key id, e.g. time 1700 gives "<hex>,1700,<keyId>".
        return HmacSigner.hmacSha256(appId + time + str, keySecret) + "," + time + "," + keyId;
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
