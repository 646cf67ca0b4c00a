/*
 * Binds the views of the dialog_agree_policy layout to typed fields. inflate creates the tree, may
 * attach it, and hands the root to bind. bind resolves seven children by ID and builds the object
 * only when all are present. getRootView exposes the root, which bind takes by casting the given
 * view, so the layout's root must be a ConstraintLayout.
 */
package com.prinono.coin.cn.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.Space;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.prinono.coin.cn.R;

public final class DialogAgreePolicyBinding {
    private final ConstraintLayout rootView;
    public final AppCompatTextView agreeClickView;
    public final View backgroundView;
    public final Space buttonBottomSpace;
    public final ScrollView contentScrollView;
    public final AppCompatTextView contentTextView;
    public final TextView refuseClickView;
    public final AppCompatTextView titleTextView;

    private DialogAgreePolicyBinding(ConstraintLayout rootView
    , AppCompatTextView agreeClickView, View backgroundView, Space buttonBottomSpace, ScrollView contentScrollView, AppCompatTextView contentTextView, TextView refuseClickView, AppCompatTextView titleTextView) {
        this.rootView = rootView;
        this.agreeClickView = agreeClickView;
        this.backgroundView = backgroundView;
        this.buttonBottomSpace = buttonBottomSpace;
        this.contentScrollView = contentScrollView;
        this.contentTextView = contentTextView;
        this.refuseClickView = refuseClickView;
        this.titleTextView = titleTextView;
    }

    /**
     * There is no parent-less overload here: pass parent null with attachToParent false to inflate
     * standalone, since attachToParent true calls addView on parent.
     */
    public static DialogAgreePolicyBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                                   boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_agree_policy, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static DialogAgreePolicyBinding bind(View rootView) {
        int id;
        // Lookups run in field order and each sets id first, so the exception names the first
        // absent ID in that order. For example, if both refuseClickView and titleTextView are
        // missing, refuseClickView is reported.
        missingId: {
            id = R.id.agreeClickView;
            AppCompatTextView agreeClickView = rootView.findViewById(id);
            if (agreeClickView == null) {
                break missingId;
            }

            // The field backgroundView is filled from R.id.background, and contentTextView below
            // from R.id.contentTextVIew, so field names and layout IDs differ.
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

            id = R.id.contentScrollView;
            ScrollView contentScrollView = rootView.findViewById(id);
            if (contentScrollView == null) {
                break missingId;
            }

            id = R.id.contentTextVIew;
            AppCompatTextView contentTextView = rootView.findViewById(id);
            if (contentTextView == null) {
                break missingId;
            }

            id = R.id.refuseClickView;
            TextView refuseClickView = rootView.findViewById(id);
            if (refuseClickView == null) {
                break missingId;
            }

            id = R.id.titleTextView;
            AppCompatTextView titleTextView = rootView.findViewById(id);
            if (titleTextView == null) {
                break missingId;
            }

            // Reached only when every lookup succeeded. The cast is unchecked, so a root that is
            // not a ConstraintLayout fails here with ClassCastException rather than the
            // missing-view message.
            return new DialogAgreePolicyBinding((ConstraintLayout) rootView, agreeClickView,
                    backgroundView, buttonBottomSpace, contentScrollView, contentTextView,
                    refuseClickView, titleTextView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public ConstraintLayout getRootView() {
        return rootView;
    }
}
