/*
 * Entry points for interstitial ads in which preloading and setRelationShipAndActive do nothing,
 * the count is always zero and each show request fails at once.
 */
package com.ia.baseapp.ad.interstitial;

import androidx.annotation.Keep;

import com.google.gson.Gson;
import com.ia.baseapp.ad.AndroidAdCallBack;

import java.util.HashMap;

@Keep
public final class InterstitialInterfaces {
    public static final InterstitialInterfaces INSTANCE = new InterstitialInterfaces();

    private InterstitialInterfaces() {
    }

    public final void preloadInterstitial(String appPlacement, int count) {
    }

    public final int getInterstitialAdCount(String appPlacement) {
        return 0;
    }

    public final void showInterstitialAd(String appPlacement, long timeout, AndroidAdCallBack callBack) {
        // Always reports a failed load
        HashMap<String, String> error = new HashMap<>();
        error.put("errorMsg", "shop no ad");
        String json = new Gson().toJson(error);
        // Called synchronously with code -999 and a one-field JSON error; the timeout is not used.
        callBack.onAdLoadResult(appPlacement, -999, json);
    }

    public final void setRelationShipAndActive(String relationshipJson) {
    }
}
