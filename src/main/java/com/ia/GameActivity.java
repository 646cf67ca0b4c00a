/*
 * Hosts the Unity player inside a view-binding layout and hides its splash layer once the player
 * reports ready. createContentView inflates and stores the binding and returns the root layout;
 * getBinding reads that stored binding and throws while it is still unset.
 */
package com.ia;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.ia.baseapp.common.BaseUnityPlayerActivity;
import com.prinono.coin.cn.binding.ActivityGameBinding;

import kotlin.jvm.internal.Intrinsics;

/**
 * 游戏Activity
 */
public final class GameActivity extends BaseUnityPlayerActivity {

  /**
   * Null until createContentView runs.
   */
  public ActivityGameBinding binding;

  @Override
  public void onActivityReady() {
    // Hides the splash layer on the main thread, as Unity reports ready from its own thread;
    // needs createContentView to have run first, otherwise getBinding throws.
    runOnUiThread(() -> getBinding().splashRootLayout.setVisibility(View.GONE));
  }

  @Override
  public View createContentView() {
    ActivityGameBinding binding = ActivityGameBinding.inflate(getLayoutInflater());
    Intrinsics.checkNotNullExpressionValue(binding, "inflate(layoutInflater)");

    // Must be stored before the getBinding call on the next line, which would otherwise throw.
    setBinding(binding);

    ConstraintLayout root = getBinding().rootLayout;
    Intrinsics.checkNotNullExpressionValue(root, "binding.rootView");
    return root;
  }

  public final ActivityGameBinding getBinding() {
    ActivityGameBinding activityGameBinding = binding;
    if (activityGameBinding != null) return activityGameBinding;
    else {
      // Always throws, so the following throw statement is never reached.
      Intrinsics.throwUninitializedPropertyAccessException("binding");
      throw null;
    }
  }

  public final void setBinding(ActivityGameBinding binding) {
    Intrinsics.checkNotNullParameter(binding, "<set-?>");
    this.binding = binding;
  }

  @Override
  protected void onStop() {
    // Only delegates to the base class.
    super.onStop();
  }
}
