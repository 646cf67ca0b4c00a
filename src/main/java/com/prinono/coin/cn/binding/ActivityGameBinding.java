/*
 * Wraps the views of the activity_game layout in one object. inflate builds the view tree, may add
 * it to a parent, and passes the root to bind. bind looks up each required child by ID and throws
 * if any is absent. Callers then use the public final fields instead of repeated findViewById
 * lookups.
 */
package com.prinono.coin.cn.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.prinono.coin.cn.R;

public final class ActivityGameBinding {

    private final ConstraintLayout rootView;
    public final AppCompatTextView loadingTextView1;
    public final AppCompatTextView loadingTextView2;
    public final ConstraintLayout rootLayout;
    public final ConstraintLayout splashRootLayout;

    private ActivityGameBinding(ConstraintLayout rootView
    , AppCompatTextView loadingTextView1, AppCompatTextView loadingTextView2,
                                ConstraintLayout rootLayout, ConstraintLayout splashRootLayout) {
        this.rootView = rootView;
        this.loadingTextView1 = loadingTextView1;
        this.loadingTextView2 = loadingTextView2;
        this.rootLayout = rootLayout;
        this.splashRootLayout = splashRootLayout;
    }

    /**
     * Inflates with no parent, so the root gets no layout params from a container and is returned
     * unattached.
     */
    public static ActivityGameBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityGameBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                                   boolean attachToParent) {
        // Passing parent with attachToRoot false lets the parent supply layout params, while the
        // explicit add below does the attaching. attachToParent true therefore needs a non-null
        // parent.
        View root = inflater.inflate(R.layout.activity_game, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityGameBinding bind(View rootView) {
        int id;
        // Each lookup writes id before searching, so a break leaves id naming the first missing
        // view. Falling through to the return skips the throw.
        missingId: {
            id = R.id.loadingTextView1;
            AppCompatTextView loadingTextView1 = rootView.findViewById(id);
            if (loadingTextView1 == null) {
                break missingId;
            }

            id = R.id.loadingTextView2;
            AppCompatTextView loadingTextView2 = rootView.findViewById(id);
            if (loadingTextView2 == null) {
                break missingId;
            }

            // The root itself becomes rootLayout by a cast, not an ID lookup, so a root that is
            // not a ConstraintLayout throws ClassCastException here.
            ConstraintLayout rootLayout = (ConstraintLayout) rootView;

            id = R.id.splashRootLayout;
            ConstraintLayout splashRootLayout = rootView.findViewById(id);
            if (splashRootLayout == null) {
                break missingId;
            }

            return new ActivityGameBinding((ConstraintLayout) rootView, loadingTextView1,
                    loadingTextView2, rootLayout, splashRootLayout);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
