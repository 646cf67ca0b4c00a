/*
 * A content provider whose data methods do nothing; it is used for its onCreate hook. There it
 * reads the remote plist URL and update interval from the decrypted YAML config. It fetches once
 * at creation and again on each session-start broadcast, throttled by a last-fetch time kept in a
 * key-value store named per app version. Downloads send the saved Last-Modified and ETag as
 * conditional headers and write to a temp file. The temp file is then renamed to the version-named
 * file that ConfigManager reads, and a change broadcast follows.
 */
package com.tormerio.commons.config;

import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.tormerio.app.framework.FrameworkConfig;

import app.version.AppVersions;

import lib.core.utils.connection.HttpConnection;
import lib.core.utils.data.MapUtils;
import lib.core.utils.storage.KeyValueStore;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Downloads the remote config file from libCommons/RemoteConfig/PlistUrl and
 * broadcasts a config change when a new file has been saved.
 */
public class RemoteConfigProvider extends ContentProvider {

    /**
     * Non-null while a download runs; fetch returns at once while it is set.
     */
    private Thread fetchThread;

    @Override
    public boolean onCreate() {

        // With no context, creation still reports success but nothing is fetched or registered.
        if (null == getContext()) {
            return true;
        }

        final Map<String, Object> config = ConfigManager.loadYamlConfigMap(getContext(), FrameworkConfig.getInstance().getConfigFileName());
        final String plistUrl = MapUtils.getString(config, "", "libCommons", "RemoteConfig", "PlistUrl");
        // config and plistUrl are captured once here; later session-start fetches reuse them
        // instead of re-reading the YAML.
        fetchRemote(plistUrl, config);
        IntentFilter filter=new IntentFilter();
        filter.addAction("hs.app.session.SESSION_START");

        getContext().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (!"hs.app.session.SESSION_START".equals(intent.getAction())) {
                    return;
                }
                fetchRemote(plistUrl, config);
            }
        }, filter);

        return true;
    }
    private void fetchRemote(String remotePlistUrl, Map<String, ?> config) {
        // The store name includes the version name, so a new app version starts with no last-fetch
        // time. LastModifyInfo uses the same store.
        final KeyValueStore store = KeyValueStore.getStore("file." + TAG + "." + AppVersions.getVersionName());

        long lastUpdateTime = store.getLong(LAST_FETCH_TIME_KEY, 0L);
        //updateInterval取值范围[1mins, 1days]
        long updateInterval = (long) MapUtils.getFloat(config, DEFAULT_UPDATE_INTERVAL, "libCommons", "RemoteConfig", "UpdateInterval") * 1000;
        // Clamped to the range 60,000 to 86,400,000 ms; for example, a configured 30 s becomes one
        // minute.
        updateInterval = Math.max(updateInterval, MIN_UPDATE_INTERVAL);
        updateInterval = Math.min(updateInterval, MAX_UPDATE_INTERVAL);

        long now = System.currentTimeMillis();
        // Skips only when now is after the stored time and still within the interval. A stored 0
        // or a clock earlier than the stored time lets the fetch run.
        if (now > lastUpdateTime &&now - lastUpdateTime < updateInterval) {
            return;
        }

        // The throttle is checked first; an empty URL then stops here without touching the stored
        // time.
        if (TextUtils.isEmpty(remotePlistUrl)) {
            return;
        }

        fetch(remotePlistUrl, new FetchCallback() {
            @Override
            public void onFinish(boolean success, boolean dataChanged) {
                // A failed fetch leaves the stored time unchanged, so the next trigger retries at
                // once.
                if (!success) {
                    return;
                }

                // 更新key-value中的更新时间
                store.putLong(LAST_FETCH_TIME_KEY, System.currentTimeMillis());

                // A 304 response still counts as success, so the interval restarts without a
                // broadcast.
                if (!dataChanged) {
                    return;
                }

                Intent intent = new Intent(ConfigManager.CONFIG_CHANGED_INTENT);
                // Setting the package limits delivery to receivers in this app, such as the one
                // ConfigManager registers.
                intent.setPackage(getContext().getPackageName());
                getContext().sendBroadcast(intent);
            }
        });
    }


    private static final String TAG="hs.commons.config.remote.file";
    /**
     * Both keys below live in the same per-version store.
     */
    private static final String LAST_FETCH_TIME_KEY = "hs.commons.config.remote.file.update_time";
    private static final String LAST_FETCH_INFO_KEY = "hs.commons.config.remote.file.last.modify.info";

    /**
     * Interval bounds in milliseconds.
     */
    private static final long MIN_UPDATE_INTERVAL = 60 * 1000;
    private static final long MAX_UPDATE_INTERVAL = 24 * 60 * 60 * 1000;
    /**
     * In seconds, unlike the millisecond bounds; fetchRemote scales it by 1000.
     */
    private static final float DEFAULT_UPDATE_INTERVAL = 12 * 60 * 60;

    private void fetch(final String remotePlistUrl, final FetchCallback callback) {
        // A call made during a running download returns without invoking the callback.
        if (fetchThread != null) {
            return;
        }

        fetchThread = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // The callback gets (false, false) here, so fetchRemote keeps the old fetch
                    // time.
                    if (null == getContext() || null ==getContext().getFilesDir()) {
                        // getContext() 和 getFilesDir() 可能为 null
                        callback.onFinish(false, false);
                        return;
                    }

                    String filePath = getContext().getFilesDir().getPath();
                    File dir = new File(filePath);
                    if(!dir.exists()) {
                        dir.mkdir();
                    }

                    // A name of its own, so that a download never overwrites the saved file before it is complete.
                    final File tempFile = new File(filePath, AppVersions.getVersionName() + ".download");
                    HttpConnection request = new HttpConnection(remotePlistUrl);

                    // 读取之前响应中的Last-Modified和ETag
                    final LastModifyInfo oldInfo = LastModifyInfo.load();
                    // Conditional headers are sent only for the same URL the saved validators came
                    // from. A changed URL always downloads the full file.
                    if (remotePlistUrl.equals(oldInfo.remoteUrl)) {
                        final Map<String, String> headers = new HashMap<String, String>();
                        if (!TextUtils.isEmpty(oldInfo.lastModified)) {
                            headers.put("If-Modified-Since", oldInfo.lastModified);
                        }
                        if (!TextUtils.isEmpty(oldInfo.eTag)) {
                            headers.put("If-None-Match", oldInfo.eTag);
                        }
                        if (!headers.isEmpty()) {
                            request.setRequestHeaders(headers);
                        }
                    }
                    // The connection waits up to 10 s to connect and 30 s for data.
                    request.setConnectTimeout(10 * 1000).setReadTimeout(30 * 1000);
                    request.setDownloadFile(tempFile);
                    request.startSync();
                    // Any failed request reports (false, false), and no saved state changes.
                    if (!request.isSucceeded()) {
                        callback.onFinish(false, false);
                        return;
                    }

                    // 网络资源未更新
                    if (request.getResponseCode() == HttpURLConnection.HTTP_NOT_MODIFIED) {
                        callback.onFinish(true, false);
                        return;
                    }

                    // The same version-based name that ConfigManager passes as its local file
                    // name.
                    String targetFileName = "" + AppVersions.getVersionName();
                    File targetFile = new File(filePath, targetFileName);
                    if (targetFile.exists()) {
                        // 文件存在
                        oldInfo.clear(); // 覆盖原文件前要先清除本地记录的Last-Modified和ETag
                        targetFile.delete();
                    }

                    // On a failed rename the validators were possibly already cleared above. The
                    // next request then has no conditional headers and downloads in full.
                    if (tempFile.renameTo(targetFile)) {
                        // 保存最后一次响应的Last-Modified和ETag
                        oldInfo.remoteUrl = remotePlistUrl;
                        oldInfo.lastModified = request.getResponseHeaders().get("Last-Modified");
                        oldInfo.eTag = request.getResponseHeaders().get("ETag");
                        oldInfo.save();

                        // Called before the directory cleanup, so the change broadcast goes out
                        // before other files are removed.
                        callback.onFinish(true, true);

                        File[] fileArray = dir.listFiles();
                        // 删除目录下的其他文件
                        for (File file: fileArray) {
                            if (file.isFile() && !TextUtils.isEmpty(file.getName())){
                                if (file.getName().startsWith("") && !file.getName().equals(targetFileName)) {
                                    file.delete();
                                }
                            }
                        }
                    } else {
                        callback.onFinish(false, false);
                    }
                } finally {
                    // Cleared in finally so an exception in the download does not block every
                    // later fetch.
                    fetchThread = null;
                }

            }
        });
        fetchThread.setPriority(Thread.MIN_PRIORITY);
        fetchThread.start();
    }

    private interface FetchCallback {
        void onFinish(boolean success, boolean dataChanged);
    }

    /**
     * Holds the validators of the last saved download, stored as JSON under LAST_FETCH_INFO_KEY.
     */
    private static class LastModifyInfo {

        public String remoteUrl;
        public String lastModified;
        public String eTag;

        /**
         * With no stored JSON the fields stay null. optString turns any missing key into an empty
         * string.
         */
        static LastModifyInfo load() {
            final LastModifyInfo info = new LastModifyInfo();
            final KeyValueStore lastModifySp = KeyValueStore.getStore("file." + TAG + "." + AppVersions.getVersionName());
            String jsonStr = lastModifySp.getString(LAST_FETCH_INFO_KEY, "");
            if (TextUtils.isEmpty(jsonStr)) {
                return info;
            }
            try {
                final JSONObject obj = new JSONObject(jsonStr);
                info.remoteUrl = obj.optString("remoteUrl");
                info.lastModified = obj.optString("lastModified");
                info.eTag = obj.optString("eTag");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return info;
        }

        /**
         * Saves immediately, so the reset persists even if the following delete or rename fails.
         */
        void clear() {
            remoteUrl = "";
            lastModified = "";
            eTag = "";
            save();
        }

        /**
         * A null field, such as a response without an ETag, is left out of the JSON by put. load
         * then reads it back as an empty string.
         */
        void save() {
            final JSONObject obj = new JSONObject();
            try {
                obj.put("remoteUrl", remoteUrl);
                obj.put("lastModified", lastModified);
                obj.put("eTag", eTag);

                final KeyValueStore lastModifySp = KeyValueStore.getStore("file." + TAG + "." + AppVersions.getVersionName());
                lastModifySp.putString(LAST_FETCH_INFO_KEY, obj.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The provider serves no data: queries and getType return null, and changes report 0 rows.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Bundle call(String authority, String method, Bundle args) {
        return null;
    }
}
