package com.car.chaopaoshenglang.Utils;

import android.os.SystemClock;

public class OnClickUtils {
    private static int lastId;
    private static long lastTime;

    /** true when the same view was clicked less than 500 ms ago. */
    public static synchronized boolean isFastDoubleClick(int id) {
        long now = SystemClock.elapsedRealtime();
        boolean fast = id == lastId && now - lastTime < 500;
        lastId = id;
        lastTime = now;
        return fast;
    }
}
