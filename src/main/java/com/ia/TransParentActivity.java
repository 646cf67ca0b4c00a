/*
 * Transparent launch page that sends the user to the game only after consent. It reads the "agree"
 * flag from the "privacy" store. If the flag is set, GameActivity starts at once. Otherwise a
 * PrivacyDialog appears after one second, and its agree callback saves the flag before starting
 * the game, so later launches skip the dialog.
 */
package com.ia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ia.baseapp.utils.ThreadUtils;
import com.prinono.coin.cn.R;

import lib.core.utils.storage.KeyValueStore;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * 透明启动页，只是为了检测用户是否同意协议
 */
public final class TransParentActivity extends Activity {

  /**
   * Opened when the activity object is constructed, before onCreate.
   */
  private final KeyValueStore preferences = KeyValueStore.getStore("privacy");

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_transparent);

    boolean agree = preferences.getBoolean("agree", false);
    if (!agree) {
      // The dialog is posted 1000 ms later rather than shown inside onCreate, and only while this
      // page is still open then.
      ThreadUtils.runOnMainThreadDelayed(1000L, () -> {
        if (!isFinishing() && !isDestroyed()) showConsentDialog(TransParentActivity.this);
      });
    } else {
      scheduleGameLaunch();
    }
  }

  // 启动 GameActivity 并结束自身
  private void scheduleGameLaunch() {
    // Posted to the main thread; finishing and setting a zero transition after startActivity makes
    // the switch to the game without animation.
    ThreadUtils.runOnMainThread(() -> {
      startActivity(new Intent(TransParentActivity.this, GameActivity.class));
      finish();
      overridePendingTransition(0, 0);
    });
  }

  private static void showConsentDialog(TransParentActivity activity) {
    new PrivacyDialog(activity)
        .showWithAgreement(new Function0<Unit>() {
          void onAgree() {
            // Saved before launching, so a later start of this page goes straight to the game.
            activity.preferences.putBoolean("agree", true);
            activity.scheduleGameLaunch();
          }

          @Override
          public Unit invoke() {
            onAgree();
            return Unit.INSTANCE;
          }
        });
  }
}
