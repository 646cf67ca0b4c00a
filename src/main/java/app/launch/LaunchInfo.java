/*
 * Holds one launch record (launch number, app version code and name, OS version) and converts it
 * to and from a JSON string so it can be kept as a stored text value.
 */
package app.launch;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class LaunchInfo {
    public int launchId;
    public int appVersionCode;
    public String appVersion;
    public String osVersion;

    /**
     * Returns null for a null or empty string, malformed JSON, or a missing or mistyped launchId,
     * appVersion or osVersion; only appVersionCode is optional and falls back to -1.
     */
    public static LaunchInfo fromJson(String jsonString) {
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                LaunchInfo launchInfo = new LaunchInfo();
                launchInfo.launchId = jsonObject.getInt("launchId");
                launchInfo.appVersionCode = jsonObject.optInt("appVersionCode", -1);
                launchInfo.appVersion = jsonObject.getString("appVersion");
                launchInfo.osVersion = jsonObject.getString("osVersion");
                return launchInfo;
            } catch (final JSONException e) {
            }
        }
        return null;
    }

    /**
     * Writes the same four keys that fromJson reads; if this fails, the empty string it returns
     * reads back through fromJson as null.
     */
    @Override
    public String toString() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("launchId", launchId);
            jsonObject.put("appVersionCode", appVersionCode);
            jsonObject.put("appVersion", appVersion);
            jsonObject.put("osVersion", osVersion);
            return jsonObject.toString();
        } catch (JSONException e) {
            return "";
        }
    }
}
