/*
 * Application entry that registers the privacy and terms page URLs as soon as the base context is
 * attached. It initializes the anti-addiction manager only in the main process, with local test
 * mode off.
 */
package com.ia;

import android.content.Context;

import com.ia.anti_addiction.AntiAddictionManager;
import com.ia.baseapp.common.BaseApplication;
import com.ia.baseapp.common.CommonInterfaces;
import com.tormerio.app.framework.FrameworkApplication;

/**
 * 启动类
 */
public final class GameApplication extends BaseApplication {

  @Override
  protected void attachBaseContext(Context base) {
    super.attachBaseContext(base);
    CommonInterfaces.INSTANCE.init(
        "https://policy.example/app/privacy.html", "https://policy.example/app/terms-of-use.html");
  }

  @Override
  public void onCreate() {
    super.onCreate();
    if (FrameworkApplication.isMainProcess()) {
      AntiAddictionManager.Config config = new AntiAddictionConfig();
      config.setLocalTestEnable(false);
      // A 60-second block time is set, while local test mode is disabled on the line above.
      config.setLocalTestBlockTimeSeconds(60L);
      AntiAddictionManager.INSTANCE.initialize(config);
    }
  }
}
