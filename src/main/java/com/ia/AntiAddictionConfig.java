/*
 * Supplies anti-addiction credentials by reading four string values from the Application/BP
 * section of the app configuration, reading again on every call rather than caching, with an empty
 * string as the first argument to getString. The Kotlin intrinsic checks turn a null from
 * configuration into an exception instead of a null return. Event reporting accepts its arguments
 * but forwards them nowhere.
 */
package com.ia;

import com.ia.anti_addiction.AntiAddictionManager;
import com.tormerio.commons.config.ConfigFacade;

import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

/**
 * 防沉迷相关配置，从应用配置中读取
 */
public final class AntiAddictionConfig extends AntiAddictionManager.Config {

  /**
   * Package-private, so only classes in com.ia can create it; GameApplication builds one for the
   * manager.
   */
  AntiAddictionConfig() {}

  @Override
  public String getAesKey() {
    String string = ConfigFacade.getString("", "Application", "BP", "AesKey");
    // Throws if getString returns null, so callers never receive null.
    Intrinsics.checkNotNullExpressionValue(string, "optString(\"\", \"Application\", \"BP\", \"AesKey\")");
    return string;
  }

  @Override
  public String getAppId() {
    String string = ConfigFacade.getString("", "Application", "BP", "AppID");
    // Same null check as the key getter.
    Intrinsics.checkNotNullExpressionValue(string, "optString(\"\", \"Application\", \"BP\", \"AppID\")");
    return string;
  }

  @Override
  public String getKeyId() {
    String string = ConfigFacade.getString("", "Application", "BP", "KeyID");
    Intrinsics.checkNotNullExpressionValue(string, "optString(\"\", \"Application\", \"BP\", \"KeyID\")");
    return string;
  }

  @Override
  public String getKeySecret() {
    String string = ConfigFacade.getString("", "Application", "BP", "KeySecret");
    Intrinsics.checkNotNullExpressionValue(string, "optString(\"\", \"Application\", \"BP\", \"KeySecret\")");
    return string;
  }

  @Override
  public void reportEvent(String eventName, Map<String, ?> paramMap) {
    // Both checks throw on a null argument; after that the method returns without using either
    // value.
    Intrinsics.checkNotNullParameter(eventName, "eventName");
    Intrinsics.checkNotNullParameter(paramMap, "paramMap");
  }
}
