/*
 * Entry points for express ads in which preloading and UI tracking do nothing, the ad count is
 * always zero, and every show request ends at once in a failed load.
 */
package com.ia.baseapp.ad.express;

import androidx.annotation.Keep;

import com.google.gson.Gson;
import com.ia.baseapp.ad.AndroidAdCallBack;

import java.util.HashMap;

@Keep
public final class ExpressInterfaces {
    public static final ExpressInterfaces INSTANCE = new ExpressInterfaces();

    private ExpressInterfaces() {
    }

    public final void preloadExpress(String appPlacement, int count) {
    }

    public final int getExpressAdCount(String appPlacement) {
        return 0;
    }

    public final void showExpressAd(String uiName, String appPlacement, long timeout, int type, AndroidAdCallBack callBack) {
        // Always reports a failed load
        HashMap<String, String> error = new HashMap<>();
        error.put("errorMsg", "shop no ad");
        String json = new Gson().toJson(error);
        // The callback runs on the calling thread before showExpressAd returns, with code -999 and
        // info {"errorMsg":"shop no ad"}. uiName, timeout and type are not used.
        callBack.onAdLoadResult(appPlacement, -999, json);
    }

    public final void setRelationShipAndActive(String relationshipJson) {
    }

    public final void enterUI(String uiName) {
    }

    public final void exitUI(String uiName) {
    }
}
