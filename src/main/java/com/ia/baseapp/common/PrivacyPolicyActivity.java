/*
 * Screen that shows a web page full-screen behind transparent system bars. It reads the URL from
 * the "web_url" extra and finishes at once if the extra is missing; otherwise it loads the page in
 * a WebView with JavaScript on and caching off. A main-frame load error shows an error layout. The
 * retry button reloads the page only when a network is available, then posts hideNetworkError with
 * a 1000 ms delay. Because both paths use the same runnable field, a later main-frame error can
 * remove that pending hide.
 */
package com.ia.baseapp.common;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.ia.baseapp.databinding.PrivacyPolicyAndTermsServiceBinding;
import com.ia.baseapp.utils.NetworkUtils;
import com.ia.baseapp.utils.ScreenUtils;
import com.tormerio.app.framework.FrameworkApplication;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class PrivacyPolicyActivity extends AppCompatActivity {
    public static final Companion Companion = new Companion(null);
    /**
     * Assigned only after the URL check, so it stays null when onCreate finishes early.
     */
    private PrivacyPolicyAndTermsServiceBinding binding;
    /**
     * Reads binding when it runs, not when created; the field is initialised before onCreate
     * assigns binding. INVISIBLE keeps the layout's space.
     */
    private final Runnable hideNetworkError = () -> binding.networkErrorLayout.setVisibility(View.INVISIBLE);

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Draw the content behind transparent system bars.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Before API 23 the translucent flags give see-through bars; the light status bar flag
            // used in the other branch needs API 23.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        } else {
            // The translucent flags would override the bar colours set below, so they are cleared
            // and the window draws the bar backgrounds itself.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            getWindow().setNavigationBarColor(Color.TRANSPARENT);

            // Starts from the current flags so bits that are already set survive when the three
            // flags are ORed in.
            int visibility = getWindow().getDecorView().getSystemUiVisibility();
            // Lay out behind the status bar
            visibility |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            // Use dark status bar icons
            visibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            // Keep the layout stable when system bars change
            visibility |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;

            getWindow().getDecorView().setSystemUiVisibility(visibility);
        }

        String url = getIntent().getStringExtra("web_url");
        if (url == null) {
            finish();
            return;
        }

        binding = PrivacyPolicyAndTermsServiceBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // The layout extends behind the status bar, so top padding equal to its height keeps the
        // content below it.
        binding.getRoot().setPadding(0, ScreenUtils.INSTANCE.getStatusBarHeight(FrameworkApplication.getContext()), 0, 0);

        binding.backClickView.setOnClickListener(v -> finish());


        WebSettings settings = binding.webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Every load, including retries, goes to the network instead of a cached copy.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        binding.webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // This overload also fires for sub-resources; only the page itself failing shows
                // the error layout, and it cancels a retry's pending hide.
                if (!request.isForMainFrame()) return;
                binding.networkErrorLayout.removeCallbacks(hideNetworkError);
                binding.networkErrorLayout.setVisibility(View.VISIBLE);
            }
        });


        binding.webView.loadUrl(url);

        binding.netWorkErrorButton.setOnClickListener(view -> {
            // With no network the tap is ignored and the error layout stays visible.
            if (!NetworkUtils.isNetworkAvailable(FrameworkApplication.getContext())) {
                return;
            }
            // Reloads the URL captured from the extra, not the page the user navigated to.
            binding.webView.loadUrl(url);
            // Hides the error layout 1000 ms later, unless the reload fails before that.
            binding.networkErrorLayout.postDelayed(hideNetworkError, 1000L);
        });
    }

    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
