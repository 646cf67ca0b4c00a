/*
 * Builds the app's configuration by decrypting and parsing a YAML asset, then overlaying the
 * "Data" section of a plist read from the files directory, or from a fallback asset. Typed lookups
 * are then answered from the merged map. init does the first load synchronously and registers for
 * the change broadcast sent by RemoteConfigProvider. On that broadcast a background thread
 * reloads, then posts listener callbacks to the main looper. configData is replaced as a whole on
 * each reload, never edited, and stays null until init runs.
 */
package com.tormerio.commons.config;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.tormerio.app.framework.FrameworkConfig;

import app.version.AppVersions;

import lib.core.utils.data.MapUtils;
import lib.core.utils.data.PlistParser;

import org.yaml.snakeyaml.Yaml;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class ConfigManager {

    /**
     * RemoteConfigProvider sends this action with its package set to this app after saving a new
     * remote file.
     */
    final static String CONFIG_CHANGED_INTENT = "hs.commons.config.CONFIG_CHANGED";

    /**
     * Bound to the main looper so that listener callbacks run on the main thread, whichever thread
     * reloaded.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Map<String, ?> configData;

    /**
     * Non-null while a reload runs; a change broadcast that arrives meanwhile is dropped rather
     * than queued.
     */
    private Thread updateThread;

    /**
     * Holder idiom: the instance is created on the first getInstance call, and class
     * initialisation makes that creation happen once.
     */
    private static class InstanceHolder {
        private final static ConfigManager instance = new ConfigManager();
    }

    private ConfigManager() {
    }

    /**
     * 生成解密密钥
     */
    private static String genId() {
        // Builds the AES key from this fixed table. Entry i is XORed with i*i % 255.
        char[] id = {
                0x6f, 0x54, 0x6d, 0x46, 0x51, 0x53, 0x6d, 0x66,
                0x1a, 0x3f, 0x00, 0x12, 0xd7, 0xe8, 0x9d, 0x8a,
                0x44, 0x38, 0x6b, 0x56, 0x25, 0x24, 0x7d, 0x55,
                0x77, 0x35, 0x2a, 0x48, 0x3c, 0x2d, 0x73, 0x4d};
        for(int i = 0; i < 32; i++) {
            id[i] ^= (i * i % 255);
            if (16 == i) {
                id[16] = '\0';
            }
        }
        // Only entries 0 to 15 form the key, so entries 16 to 31 and the write at index 16 have no
        // effect on the result.
        return String.valueOf(id, 0, 16);
    }

    /**
     * yml解密工具
     */
    private static String decrypt(InputStream encryptStream) {
        String decryptKey = genId();
        byte[] buffer = new byte[1024];
        int len;
        try {
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            // Reads until read returns -1, so the whole asset is buffered before decryption.
            while((len = encryptStream.read(buffer)) >= 0){
                bout.write(buffer, 0, len);
            }
            SecretKeySpec key = new SecretKeySpec(decryptKey.getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, key);
            // doFinal needs the complete ciphertext. Any failure here, or while reading, ends in
            // the catch, and the method then returns null.
            byte plainBytes[] = cipher.doFinal(bout.toByteArray());
            bout.close();
            return new String(plainBytes, "utf-8");
        } catch (Exception e) {
        }
        return null;
    }

    public static ConfigManager getInstance() {
        return InstanceHolder.instance;
    }

    private static Map<String, ?> loadLocalOrAsset(final Context context, final String localFilename, final String assetFilename) {
        Map<String, Object> data = null;
        // The local plist lives directly in the app's files directory under localFilename.
        if (!TextUtils.isEmpty(localFilename) && null != context.getFilesDir()) {
            String filePath = context.getFilesDir().getPath();
            File file = new File(filePath, localFilename);
            if (file.exists()) {
                data = PlistParser.parseFile(file);
            }
        }

        // Falls back to the asset when there is no local file or it parsed to null or an empty
        // map. An empty assetFilename leaves the result null.
        if ((data == null || data.isEmpty()) && !TextUtils.isEmpty(assetFilename)) {
            data = PlistParser.parseAsset(context.getAssets(), assetFilename);
        }

        return data;
    }

    private Map<String, ?> loadRemoteConfigData(final Context context, String assetFileName, final String localFileName) {
        // Argument order differs from this method's own: loadLocalOrAsset takes the local name
        // first, then the asset name.
        Map data = loadLocalOrAsset(context, localFileName, assetFileName);
        if (null == data) {
            return null;
        }
        // Only the "Data" submap is kept; other top-level plist keys never reach the config.
        return MapUtils.getMap(data, "Data");
    }


    /**
     * yml解密读取
     */
    static Map<String, Object> loadYamlConfigMap(final Context context, final String assetFileName) {
        InputStream inputStream = null;
        try {
            // Only IOException is caught and logged, giving null.
            inputStream = context.getAssets().open(assetFileName);
            String decryptText = decrypt(inputStream);
            return (Map<String, Object>) new Yaml().load(decryptText);
        } catch (IOException e) {
            String msg= "loadYamlConfigMap(), Read config file failed for " + assetFileName;
            Log.e("ConfigManager", msg, e);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Null on either side returns the other map as is. Otherwise source entries are merged into
     * target, which is changed in place and returned.
     */
    private static Map<String, ?> mergeConfigMaps(Map<String, ?> target, Map<String, ?> source) {
        if (source == null) {
            return target;
        }
        if (target == null) {
            return source;
        }
        MapUtils.merge((Map) target, source);
        return target;
    }

    private void reloadConfig(final Context context) {
        final Map<String, Object> localConfig = ConfigManager.loadYamlConfigMap(context, FrameworkConfig.getInstance().getConfigFileName());
        // An absent PlistFile key gives "", which makes loadLocalOrAsset skip the asset fallback.
        final String plistFileName = MapUtils.getString(localConfig, "", "libCommons", "RemoteConfig", "PlistFile");
        // The local file name is the app version name, the same name RemoteConfigProvider renames
        // its download to.
        final Map<String, ?> remoteConfig = loadRemoteConfigData(context, plistFileName, "" + AppVersions.getVersionName());
        // Remote entries are merged over the freshly parsed local map, so the local YAML is
        // re-read on every reload.
        configData = mergeConfigMaps(localConfig, remoteConfig);
    }

    public void init(final Context context) {
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context receiverContext, Intent intent) {
                if (!CONFIG_CHANGED_INTENT.equals(intent.getAction())) {
                    return;
                }
                // Relies on updateThread being cleared in the worker's finally block; until then
                // further broadcasts are ignored.
                if (updateThread != null) {
                    return;
                }

                updateThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            reloadConfig(receiverContext);

                            // Reached only when reloadConfig returns normally, so a reload that
                            // throws notifies no listener.
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    for (ConfigFacade.ConfigChangeListener listener : ConfigFacade.listeners) {
                                        listener.onConfigChanged();
                                    }
                                }
                            });
                        } finally {
                            // Cleared in finally so that an exception during reload does not block
                            // later broadcasts.
                            updateThread = null;
                        }
                    }
                });
                updateThread.setPriority(Thread.MIN_PRIORITY);
                updateThread.start();
            }
        }, new IntentFilter(CONFIG_CHANGED_INTENT));

        // The first load runs on the caller's thread, so configData is set when init returns.
        reloadConfig(context);
    }

    /**
     * These getters read whatever configData holds at the call; before init that is null.
     */
    boolean getBoolean(boolean defaultValue, String... keys) {
        return MapUtils.getBoolean(configData, defaultValue, keys);
    }

    float getFloat(float defaultValue, String... keys) {
        return MapUtils.getFloat(configData, defaultValue, keys);
    }

    int getInt(int defaultValue, String... keys) {
        return MapUtils.getInt(configData, defaultValue, keys);
    }

    String getString(String defaultValue, String... keys) {
        return MapUtils.getString(configData, defaultValue, keys);
    }
}
