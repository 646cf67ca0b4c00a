package com.ia.baseapp.user_info;

import com.google.gson.Gson;

import e.x.c.f_2;

import i.d_2;

public final class BpLoginClient {
    public static final BpLoginClient INSTANCE = new BpLoginClient();
    private static LoginApi api;

    static {
        // An empty Domain or a failed service creation fails class initialization, and later uses
        // of the class fail as well.
        String bpUrl;
        try {
            bpUrl = com.tormerio.commons.config.b_2.e("", "Application", "BP", "AppInfo", "Domain");
            f_2.d(bpUrl, "optString(\"\", \"Application\", \"BP\", \"AppInfo\" , \"Domain\")");
            if (bpUrl.length() == 0) {
                throw new Exception("baseUrl is null");
            }
            f_2.k("login! bpUrl=", bpUrl);
            api = ServiceFactory.INSTANCE.createService(bpUrl, LoginApi.class);
        } catch (Throwable e) {
            // sneakyThrow never returns; the throw only marks the end of the block for the
            // compiler.
            throw sneakyThrow(e);
        }
    }

    private BpLoginClient() {
    }

    public final void login(String cuid, i.f_2<String> callback) {
        f_2.e(cuid, "cuid");
        f_2.e(callback, "callback");
        f_2.k("login! cuid=", cuid);
        // The current time in milliseconds serves as the local uid; segmentId is empty.
        AccountBody accountBody = new AccountBody(new Anonymity(String.valueOf(System.currentTimeMillis())), cuid, "");
        // This JSON is what gets signed, so it must match the body the converter sends.
        String bodyJson = new Gson().toJson(accountBody);
        if (api == null) {
            return;
        }
        f_2.d(bodyJson, "bodyJson");
        d_2<String> loginRequest = api.loginRequest(accountBody, sign(bodyJson));
        if (loginRequest == null) {
            return;
        }
        loginRequest.o(callback);
    }

    // Builds the "signature,timestamp,keyId" value for the X-Sign header.
    public final String sign(String str) {
        f_2.e(str, "body");
        f_2.k("sign: ", str);

        String appId = com.tormerio.commons.config.b_2.e("", "Application", "BP", "AppID");
        String keyId = com.tormerio.commons.config.b_2.e("", "Application", "BP", "KeyID");
        String keySecret = com.tormerio.commons.config.b_2.e("", "Application", "BP", "KeySecret");
        String time = String.valueOf(System.currentTimeMillis());
        // The signed message is appId, time and body joined without separators; the header repeats
        // that time after the hex digest.
        return HmacSigner.hmacSha256(appId + time + str, keySecret) + "," + time + "," + keyId;
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
