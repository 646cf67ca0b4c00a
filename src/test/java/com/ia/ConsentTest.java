/*
 * Tests the first-launch privacy consent flow and the policy web page. The launcher shows
 * PrivacyDialog one second after start unless the agree flag in the privacy preferences is already
 * true. Agreeing stores the flag and moves on to GameActivity, while refusing opens
 * PrivacyConfirmDialog, from which the user can still agree. Linked titles in the dialogs and the
 * game's CommonInterfaces calls open PrivacyPolicyActivity with a web_url extra, and that page
 * shows an error layout after a load failure and reloads on retry only while a network is active.
 */
package com.ia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;

import com.ia.baseapp.common.CommonInterfaces;
import com.ia.baseapp.common.PrivacyPolicyActivity;
import com.prinono.coin.cn.R;

import example.Host;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ConsentTest {

    /**
     * Opens the same preferences file the consent flow writes, so tests can seed the agree flag
     * directly or check it afterwards.
     */
    private static SharedPreferences privacy() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("privacy", Context.MODE_PRIVATE);
    }

    /**
     * First asserts that no dialog exists yet, then advances the main looper by exactly 1000 ms.
     * This proves the dialog is delayed rather than shown at launch, and the method returns null
     * if nothing appeared within that second.
     */
    private static Dialog dialogAfterOneSecond() {
        assertNull(ShadowDialog.getLatestDialog());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void firstLaunchAsksAndAgreeOpensTheGame() throws Exception {
        Activity launcher = Host.launch();
        Dialog dialog = dialogAfterOneSecond();
        assertTrue(dialog instanceof PrivacyDialog);
        assertTrue(dialog.isShowing());
        TextView content = dialog.findViewById(R.id.contentTextVIew);
        assertTrue(content.getText().toString().startsWith("欢迎使用本产品"));

        // performClick runs the click listener synchronously, so the state checks below need no
        // looper idling.
        dialog.findViewById(R.id.agreeClickView).performClick();

        assertFalse(dialog.isShowing());
        assertTrue(privacy().getBoolean("agree", false));
        // The game must be the next activity started from the launcher, and the launcher must be
        // finishing so that it does not stay beneath the game.
        assertTrue(Host.startNext(launcher) instanceof GameActivity);
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void aLaterLaunchGoesStraightToTheGame() throws Exception {
        // commit() writes synchronously, so the flag is already in place before the launcher reads
        // it.
        privacy().edit().putBoolean("agree", true).commit();
        Activity launcher = Host.launch();
        assertTrue(Host.startNext(launcher) instanceof GameActivity);
        // Idling a full second after the game has started shows that no delayed dialog was still
        // queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void leavingWithinTheSecondShowsNoDialog() throws Exception {
        // Finishing before the one-second delay passes must cancel the pending dialog, so
        // dialogAfterOneSecond returns null.
        Host.launch().finish();
        assertNull(dialogAfterOneSecond());
    }

    @Test
    public void refuseAsksAgainAndAgreeThereOpensTheGame() throws Exception {
        Activity launcher = Host.launch();
        Dialog dialog = dialogAfterOneSecond();
        dialog.findViewById(R.id.refuseClickView).performClick();

        // getLatestDialog now returns the confirmation because it was created after the first
        // dialog; the agree flag stays false until the confirmation is accepted.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertFalse(dialog.isShowing());
        assertTrue(confirm instanceof PrivacyConfirmDialog);
        assertTrue(confirm.isShowing());
        assertFalse(privacy().getBoolean("agree", false));

        confirm.findViewById(R.id.agreeClickView).performClick();
        assertTrue(privacy().getBoolean("agree", false));
        assertTrue(Host.startNext(launcher) instanceof GameActivity);
    }

    /** Taps each blue title in the dialog's text and returns the URLs the policy page was opened with. */
    private static List<String> openedLinks(Activity launcher, Dialog dialog) {
        TextView content = dialog.findViewById(R.id.contentTextVIew);
        Spanned text = (Spanned) content.getText();
        List<String> urls = new ArrayList<>();
        // The list keeps the order in which getSpans yields the links, and the caller compares it
        // as an exact list, so the order of the spans matters as much as their URLs.
        for (ClickableSpan link : text.getSpans(0, text.length(), ClickableSpan.class)) {
            // Only the first colour span over the link's range is checked, and it must carry the
            // single fixed ARGB value given here.
            ForegroundColorSpan[] colors = text.getSpans(text.getSpanStart(link), text.getSpanEnd(link), ForegroundColorSpan.class);
            assertEquals(0xFF0000FF, colors[0].getForegroundColor());
            link.onClick(content);
            // getNextStartedActivity removes the intent from Robolectric's queue, so each tap is
            // matched to the start it caused.
            Intent opened = shadowOf(launcher).getNextStartedActivity();
            assertEquals(PrivacyPolicyActivity.class.getName(), opened.getComponent().getClassName());
            // Each entry is the tapped title text, one space, then the web_url extra; for example,
            // the terms title followed by the terms page URL.
            urls.add(text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)) + " " + opened.getStringExtra("web_url"));
        }
        return urls;
    }

    @Test
    public void eachTitleOpensItsPolicyPage() throws Exception {
        Activity launcher = Host.launch();
        Dialog dialog = dialogAfterOneSecond();
        String terms = "《用户协议》 https://policy.example/app/terms-of-use.html";
        String privacy = "《隐私政策》 https://policy.example/app/privacy.html";
        // The main dialog holds four links with each title appearing twice, and both copies of a
        // title must open the same URL.
        assertEquals(List.of(terms, terms, privacy, privacy), openedLinks(launcher, dialog));

        dialog.findViewById(R.id.refuseClickView).performClick();
        // The confirmation dialog links each title once, to pages outside the /app/ path that the
        // main dialog uses.
        assertEquals(List.of("《用户协议》 https://policy.example/terms-of-use.html", "《隐私政策》 https://policy.example/privacy.html"),
                openedLinks(launcher, ShadowDialog.getLatestDialog()));
    }

    @Test
    public void thePolicyPageShowsItsUrlAndRecoversFromALoadError() {
        String url = "https://policy.example/app/privacy.html";
        // setup() drives the activity through create, start and resume, so the page has already
        // issued its first load.
        PrivacyPolicyActivity page = Robolectric.buildActivity(PrivacyPolicyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PrivacyPolicyActivity.class).putExtra("web_url", url)).setup().get();
        WebView web = page.findViewById(com.ia.baseapp.R.id.webView);
        View error = page.findViewById(com.ia.baseapp.R.id.networkErrorLayout);
        View retry = page.findViewById(com.ia.baseapp.R.id.net_work_error_button);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertEquals(View.INVISIBLE, error.getVisibility());

        // WebResourceRequest is an interface, so the test supplies every method; the request
        // describes a main-frame GET of the page URL.
        WebResourceRequest request = new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return true;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return false;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return Map.of();
            }
        };
        // Robolectric's WebView fetches nothing, so the test reports the failure by calling the
        // page's own WebViewClient directly.
        shadowOf(web).getWebViewClient().onReceivedError(web, request, new WebResourceError() {
            @Override
            public int getErrorCode() {
                return -2;
            }

            @Override
            public CharSequence getDescription() {
                return "net::ERR_NAME_NOT_RESOLVED";
            }
        });
        assertEquals(View.VISIBLE, error.getVisibility());

        // offline, retry does nothing
        web.loadUrl("about:blank");
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // The original network info is kept so it can be restored later, and setting null makes
        // the page see no active network.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        retry.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // about:blank is still the last URL loaded, which shows that the retry issued no load
        // while offline, even after a second of idling.
        assertEquals("about:blank", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, error.getVisibility());

        // online again, retry reloads and the error hides a second later
        shadowOf(connectivity).setActiveNetworkInfo(online);
        retry.performClick();
        // The reload happens inside performClick, before any idling; only the hiding of the error
        // layout is posted for later.
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, error.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(View.INVISIBLE, error.getVisibility());

        page.findViewById(com.ia.baseapp.R.id.backClickView).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void withoutAUrlThePageClosesAtOnce() {
        // Without a web_url extra, the page finishes during create and never inflates its layout,
        // so the WebView lookup returns null.
        PrivacyPolicyActivity page = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get();
        assertTrue(page.isFinishing());
        assertNull(page.findViewById(com.ia.baseapp.R.id.webView));
    }

    @Test
    public void theGameOpensThePolicyPages() {
        // A GameActivity is set up first and its started intents are read, so both
        // CommonInterfaces calls must start the policy page from the game.
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        CommonInterfaces.INSTANCE.showPrivacyPolicy();
        // These are the same /app/ URLs that the first consent dialog links to.
        assertEquals("https://policy.example/app/privacy.html", shadowOf(game).getNextStartedActivity().getStringExtra("web_url"));
        CommonInterfaces.INSTANCE.showTermsOfService();
        assertEquals("https://policy.example/app/terms-of-use.html", shadowOf(game).getNextStartedActivity().getStringExtra("web_url"));
    }
}
