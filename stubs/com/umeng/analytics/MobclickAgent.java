// Stand-in for the Umeng analytics SDK (not served here): onEvent only logs the event.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {
    public static void onEvent(Context context, String eventID, Map<String, String> map) {
        Log.i("MobclickAgent", eventID + " " + map);
    }
}
