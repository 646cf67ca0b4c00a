/*
 * Binds the views of the dialog_confirm_refuse_policy layout to typed fields. It has the same
 * shape as the agree-policy binding, but has exitClickView in place of refuseClickView and no
 * scroll container. inflate builds the layout, may add it to parent, and passes the root to bind.
 * bind checks six children by ID before constructing the object.
 */
package com.prinono.coin.cn.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.prinono.coin.cn.R;

public final class DialogConfirmRefusePolicyBinding {
    private final ConstraintLayout rootView;
    public final AppCompatTextView agreeClickView;
    public final View backgroundView;
    public final Space buttonBottomSpace;
    public final AppCompatTextView contentTextView;
    public final TextView exitClickView;
    public final AppCompatTextView titleTextView;

    private DialogConfirmRefusePolicyBinding(ConstraintLayout rootView
    , AppCompatTextView agreeClickView, View backgroundView, Space buttonBottomSpace, AppCompatTextView contentTextView, TextView exitClickView, AppCompatTextView titleTextView) {
        this.rootView = rootView;
        this.agreeClickView = agreeClickView;
        this.backgroundView = backgroundView;
        this.buttonBottomSpace = buttonBottomSpace;
        this.contentTextView = contentTextView;
        this.exitClickView = exitClickView;
        this.titleTextView = titleTextView;
    }

    public static DialogConfirmRefusePolicyBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                                     boolean attachToParent) {
        // The parent, when given, only supplies layout params during inflation. The explicit
        // addView below does the attaching and needs parent non-null.
        View root = inflater.inflate(R.layout.dialog_confirm_refuse_policy, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static DialogConfirmRefusePolicyBinding bind(View rootView) {
        int id;
        // id tracks the lookup in progress, so after a break it names the first missing child.
        // getResourceName turns it into the package:type/entry form used in the
        // NullPointerException text.
        missingId: {
            id = R.id.agreeClickView;
            AppCompatTextView agreeClickView = rootView.findViewById(id);
            if (agreeClickView == null) {
                break missingId;
            }

            // backgroundView comes from R.id.background and contentTextView from
            // R.id.contentTextVIew, so field names and layout IDs differ.
            id = R.id.background;
            View backgroundView = rootView.findViewById(id);
            if (backgroundView == null) {
                break missingId;
            }

            id = R.id.buttonBottomSpace;
            Space buttonBottomSpace = rootView.findViewById(id);
            if (buttonBottomSpace == null) {
                break missingId;
            }

            id = R.id.contentTextVIew;
            AppCompatTextView contentTextView = rootView.findViewById(id);
            if (contentTextView == null) {
                break missingId;
            }

            id = R.id.exitClickView;
            TextView exitClickView = rootView.findViewById(id);
            if (exitClickView == null) {
                break missingId;
            }

            id = R.id.titleTextView;
            AppCompatTextView titleTextView = rootView.findViewById(id);
            if (titleTextView == null) {
                break missingId;
            }

            // The root is cast, not looked up, so it must itself be a ConstraintLayout;
            // getRootView returns this same instance.
            return new DialogConfirmRefusePolicyBinding((ConstraintLayout) rootView, agreeClickView,
                    backgroundView, buttonBottomSpace, contentTextView, exitClickView, titleTextView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public ConstraintLayout getRootView() {
        return rootView;
    }
}
