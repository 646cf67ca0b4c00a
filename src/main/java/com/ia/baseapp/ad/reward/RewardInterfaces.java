/*
 * Entry points for rewarded ads that never load one. Preload and setRelationShipAndActive do
 * nothing, the count is zero, and show reports a failed load at once.
 */
package com.ia.baseapp.ad.reward;

import androidx.annotation.Keep;

import com.google.gson.Gson;
import com.ia.baseapp.ad.AndroidAdCallBack;
import com.ia.baseapp.common.AndroidGetFloatValueCallBack;

import java.util.HashMap;

@Keep
public final class RewardInterfaces {
    public static final RewardInterfaces INSTANCE = new RewardInterfaces();

    private RewardInterfaces() {
    }

    public final void preloadReward(String appPlacement, int count) {
    }

    public final int getRewardAdCount(String appPlacement) {
        return 0;
    }

    public final void showRewardAd(String appPlacement, long timeout, AndroidAdCallBack callBack) {
        // Always reports a failed load
        HashMap<String, String> error = new HashMap<>();
        error.put("errorMsg", "shop no ad");
        String json = new Gson().toJson(error);
        // Uses the same code -999 and errorMsg JSON as the other ad types, and the callback runs
        // before showRewardAd returns; timeout is unused.
        callBack.onAdLoadResult(appPlacement, -999, json);
    }

    public final void getHighestCpmInfoInAppPlacement(String appPlacement, long timeout, AndroidGetFloatValueCallBack onGetEcpmCallBack) {
        // Hands -1.0 to the callback immediately, ignoring both placement and timeout.
        onGetEcpmCallBack.onGetFloatValue(-1.0f);
    }

    public final void setRelationShipAndActive(String relationshipJson) {
    }
}
