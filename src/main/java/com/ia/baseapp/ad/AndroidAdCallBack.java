/*
 * Receives ad events for a placement: load and display results carry a numeric code and an info
 * string, while click, close and reward carry only the placement.
 */
package com.ia.baseapp.ad;

import androidx.annotation.Keep;

@Keep
public interface AndroidAdCallBack {
    void onAdLoadResult(String appPlacement, int code, String info);

    void onAdDisplayResult(String appPlacement, int code, String info);

    void onAdClick(String appPlacement);

    void onAdClose(String appPlacement);

    void onAdReward(String appPlacement);
}
