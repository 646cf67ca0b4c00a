/*
 * Pins the fixed answers that the ad, channel, QQ, user, privacy and SI interfaces give the game.
 * Ad loads report through the callback rather than through a return value, so the test records
 * onAdLoadResult calls and ignores the other callbacks.
 */
package com.ia.baseapp

import com.ia.baseapp.ad.AndroidAdCallBack
import com.ia.baseapp.ad.express.ExpressInterfaces
import com.ia.baseapp.ad.interstitial.InterstitialInterfaces
import com.ia.baseapp.ad.reward.RewardInterfaces
import com.ia.baseapp.channel.ChannelInterfaces
import com.ia.baseapp.channel.Message
import com.ia.baseapp.common.QQInterfaces
import com.ia.baseapp.privacy.PrivacyInterfaces
import com.ia.baseapp.security.SI
import com.ia.baseapp.user_info.UserInterfaces
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UnityAnswersTest {

    @Test
    fun fixedAnswersForTheGame() {
        val loads = mutableListOf<String>()
        val ads = object : AndroidAdCallBack {
            override fun onAdLoadResult(appPlacement: String, code: Int, info: String) {
                // Each load result is recorded as placement, code and info joined by spaces; for
                // example, placement r gives r, then -999, then the JSON message.
                loads += "$appPlacement $code $info"
            }
            override fun onAdDisplayResult(appPlacement: String, code: Int, info: String) = Unit
            override fun onAdClick(appPlacement: String) = Unit
            override fun onAdClose(appPlacement: String) = Unit
            override fun onAdReward(appPlacement: String) = Unit
        }
        ExpressInterfaces.INSTANCE.showExpressAd("ui", "e", 0, 0, ads)
        InterstitialInterfaces.INSTANCE.showInterstitialAd("i", 0, ads)
        RewardInterfaces.INSTANCE.showRewardAd("r", 0, ads)
        val noAd = """-999 {"errorMsg":"shop no ad"}"""
        // Each ad type must report one failed load, synchronously and in call order, with the same
        // code and JSON message.
        assertEquals(listOf("e $noAd", "i $noAd", "r $noAd"), loads)
        var cpm = 0f
        // The cpm callback must run before the call returns, or the assertion would still see the
        // initial 0.
        RewardInterfaces.INSTANCE.getHighestCpmInfoInAppPlacement("r", 0) { cpm = it }
        assertEquals(-1f, cpm, 0f)

        // Sending Message(5, "hello") must return a Message equal to Message(1, "").
        assertEquals(Message(1, ""), ChannelInterfaces.INSTANCE.sendToAndroid(Message(5, "hello")))
        val strings = mutableListOf<String>()
        QQInterfaces.INSTANCE.requestQQGroupInfo { strings += it }
        UserInterfaces.INSTANCE.loginWithWechat { strings += it }
        SI.INSTANCE.ag(1) { strings += it }
        // Each of the three string callbacks must run once, synchronously, with an empty string.
        assertEquals(listOf("", "", ""), strings)
        assertNull(UserInterfaces.INSTANCE.getWechatLoginResponseCode())
        assertTrue(PrivacyInterfaces.INSTANCE.isPrivacyAgree())
        assertEquals("", PrivacyInterfaces.INSTANCE.getInstallPram("channel"))

        // The SI checks from here on pin exact values, so any change to them fails this test.
        assertEquals(-999, SI.INSTANCE.fb("k"))
        assertEquals(-999.0, SI.INSTANCE.fd("k"), 0.0)
        assertEquals("x", SI.INSTANCE.ha("x"))
        assertTrue(SI.INSTANCE.fh())
        assertFalse(SI.INSTANCE.ab())
        var flags = ""
        // The three flags are joined into one string so that a single assertion checks all of them
        // in order.
        SI.INSTANCE.af { disabled, blocked, clean -> flags = "$disabled $blocked $clean" }
        assertEquals("false false false", flags)
    }
}
