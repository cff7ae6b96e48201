package com.car.chaopaoshenglang.Utils;

import android.app.Application;
import android.content.Context;

import com.tencent.mmkv.MMKV;

/**
 * The app's Application: gives the app context to code without one and opens the MMKV store.
 */
public class MyApplication extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        MMKV.initialize(this);
    }

    public static Context getContext() {
        return context;
    }
}
