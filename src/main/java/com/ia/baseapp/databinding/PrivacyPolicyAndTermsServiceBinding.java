/*
 * Holds typed references to the views of the privacy policy and terms-of-service screen so callers
 * avoid repeated lookups. inflate builds the layout from
 * R.layout.activity_privacy_policy_and_terms_service and hands it to bind. bind finds each
 * required child by ID and throws as soon as one is absent. The resulting object only stores the
 * views and exposes the root through getRoot.
 */
package com.ia.baseapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.ia.baseapp.R;

/**
 * 隐私政策跟服务条款
 */
public final class PrivacyPolicyAndTermsServiceBinding {
    /**
     * All view fields are final and set once in the constructor from the views bind found.
     */
    @NonNull
    public final ConstraintLayout backClickView;
    @NonNull
    public final Button netWorkErrorButton;
    @NonNull
    public final AppCompatImageView netWorkErrorIcon;
    @NonNull
    public final TextView netWorkErrorTextView;
    @NonNull
    public final RelativeLayout networkErrorLayout;
    /**
     * Root of the bound layout; it is kept private and returned by getRoot.
     */
    @NonNull
    private final ConstraintLayout root;
    @NonNull
    public final WebView webView;

    /**
     * Private, so instances come only from bind, which has already checked that every argument was
     * found.
     */
    private PrivacyPolicyAndTermsServiceBinding(@NonNull ConstraintLayout rootView,
                                                @NonNull ConstraintLayout backClickView,
                                                @NonNull Button netWorkErrorButton,
                                                @NonNull AppCompatImageView netWorkErrorIcon,
                                                @NonNull TextView netWorkErrorTextView,
                                                @NonNull RelativeLayout networkErrorLayout,
                                                @NonNull WebView webView) {
        this.root = rootView;
        this.backClickView = backClickView;
        this.netWorkErrorButton = netWorkErrorButton;
        this.netWorkErrorIcon = netWorkErrorIcon;
        this.netWorkErrorTextView = netWorkErrorTextView;
        this.networkErrorLayout = networkErrorLayout;
        this.webView = webView;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return this.root;
    }

    @NonNull
    public static PrivacyPolicyAndTermsServiceBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PrivacyPolicyAndTermsServiceBinding inflate(@NonNull LayoutInflater inflater,
                                                              @Nullable ViewGroup parent,
                                                              boolean attachToParent) {
        // Passing parent lets the inflater build layout params for it, while false keeps inflation
        // from attaching so the addView below can do it. parent must be non-null when
        // attachToParent is true.
        View view = inflater.inflate(R.layout.activity_privacy_policy_and_terms_service, parent,
                false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static PrivacyPolicyAndTermsServiceBinding bind(@NonNull View rootView) {
        // Looks up every child view; the first one missing is reported by its resource name
        int id;
        // Each failed lookup breaks out of this labelled block, which skips the return and reaches
        // the throw below.
        missingId: {
            id = R.id.backClickView;
            ConstraintLayout backClickView = rootView.findViewById(id);
            if (backClickView == null) {
                break missingId;
            }

            id = R.id.net_work_error_button;
            Button netWorkErrorButton = rootView.findViewById(id);
            if (netWorkErrorButton == null) {
                break missingId;
            }

            id = R.id.net_work_error_icon;
            AppCompatImageView netWorkErrorIcon = rootView.findViewById(id);
            if (netWorkErrorIcon == null) {
                break missingId;
            }

            id = R.id.net_work_error_text_view;
            TextView netWorkErrorTextView = rootView.findViewById(id);
            if (netWorkErrorTextView == null) {
                break missingId;
            }

            id = R.id.networkErrorLayout;
            RelativeLayout networkErrorLayout = rootView.findViewById(id);
            if (networkErrorLayout == null) {
                break missingId;
            }

            id = R.id.webView;
            WebView webView = rootView.findViewById(id);
            if (webView == null) {
                break missingId;
            }

            // Reached only when every lookup succeeded; the cast assumes the layout's root is a
            // ConstraintLayout.
            return new PrivacyPolicyAndTermsServiceBinding((ConstraintLayout) rootView, backClickView,
                    netWorkErrorButton, netWorkErrorIcon, netWorkErrorTextView, networkErrorLayout,
                    webView);
        }
        // The resource name, in package:id/name form, identifies which view the layout lacks.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
