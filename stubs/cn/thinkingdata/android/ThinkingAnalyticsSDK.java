// Stand-in for the ThinkingData analytics SDK (not served here): track only logs the event.
package cn.thinkingdata.android;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public class ThinkingAnalyticsSDK {
    private static ThinkingAnalyticsSDK instance;
    private final String appId;

    private ThinkingAnalyticsSDK(String appId) {
        this.appId = appId;
    }

    /**
     * Ignores context and serverUrl, while the real SDK sends its events to serverUrl.
     */
    public static synchronized ThinkingAnalyticsSDK sharedInstance(Context context, String appId, String serverUrl) {
        if (instance == null || !instance.appId.equals(appId)) {
            instance = new ThinkingAnalyticsSDK(appId);
        }
        return instance;
    }

    public void track(String eventName, JSONObject properties) {
        Log.i("ThinkingAnalytics", appId + " " + eventName + " " + properties);
    }
}
