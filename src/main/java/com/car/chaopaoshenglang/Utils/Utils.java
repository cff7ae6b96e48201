/*
 * Stores the login data and the test/formal server flag in MMKV's default store, which needs
 * MMKV.initialize from MyApplication first. It also reads package info, checks the network, exits
 * the app and loads the bundled tuning list. checkCurrentService links the stored flag to
 * ConstantString's base addresses.
 */
package com.car.chaopaoshenglang.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Process;

import com.car.chaopaoshenglang.BaseAC.BaseAC;
import com.car.chaopaoshenglang.DataBean.Car_config;
import com.car.chaopaoshenglang.DataBean.Preferences_config;
import com.car.chaopaoshenglang.DialogAC.NotNetWorkAC;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mmkv.MMKV;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;

/**
 * App-wide helpers: login data and server choice (kept in MMKV), package info, network check,
 * exit, and the bundled tuning list.
 */
public class Utils {

    public static void saveLogin(String token, String userId) {
        // Read back by getToken and getUserId under the same keys.
        MMKV.defaultMMKV().encode("access_token", token);
        MMKV.defaultMMKV().encode("user_id", userId);
    }

    /** "" before login, so it can go straight into a form body. */
    public static String getToken(Context context) {
        String token = MMKV.defaultMMKV().decodeString("access_token");
        return token == null ? "" : token;
    }

    /** null before login. */
    public static String getUserId() {
        return MMKV.defaultMMKV().decodeString("user_id");
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // A missing entry for the app's own package is rethrown unchecked, so callers need no
            // try block.
            throw new IllegalStateException(e);
        }
    }

    public static String getCurrentVersion(Context context) {
        return packageInfo(context).versionName;
    }

    public static int getCurrentVersionCode(Context context) {
        return packageInfo(context).versionCode;
    }

    public static boolean isApkInDebug(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean checkCurrentVersionTrial() {
        String version = getCurrentVersion(MyApplication.getContext());
        // versionName may be null; "1.2.0-Trial" lowercases to contain "trial" and returns true.
        return version != null && version.toLowerCase().contains("trial");
    }

    /** true: the test server, false: the formal one. */
    public static boolean getCurrentServiceStatus() {
        return MMKV.defaultMMKV().decodeBool("currentServiceStatus", false);
    }

    public static void saveCurrentServiceStatus(boolean isTest) {
        MMKV.defaultMMKV().encode("currentServiceStatus", isTest);
    }

    public static String checkCurrentService() {
        // Read on every call, but ConstantString copies the result only once, so only code that
        // calls this directly sees a switch at once.
        return getCurrentServiceStatus() ? ConstantString.TestService : ConstantString.FormalService;
    }

    /** Remembers the chosen car's id as "currentCarId". */
    public static void saveCurrentCar(Context context, Car_config car) {
        // A null car is ignored, and the previously saved id stays.
        if (car != null) {
            MMKV.defaultMMKV().encode("currentCarId", car.getId());
        }
    }

    /** true when a network is connected; otherwise opens NotNetWorkAC. */
    public static boolean checkNetWorkTips() {
        Context context = MyApplication.getContext();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager counts as no network.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            return true;
        }
        Intent intent = new Intent(context, NotNetWorkAC.class);
        // NEW_TASK is needed because the start comes from the application context, not an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return false;
    }

    /** Closes every open screen and ends the process. */
    public static void exitApp() {
        // Iterates over a copy, so the loop is unaffected if finishing changes openActivities.
        for (Activity activity : new ArrayList<>(BaseAC.openActivities)) {
            activity.finish();
        }
        // The process is killed right after the finish calls, without waiting for the screens to
        // close.
        Process.killProcess(Process.myPid());
    }

    /** The 43 tuning values from assets/preferences.json, a new list on each call. */
    public static ArrayList<Preferences_config> loadPreferencesList(Context context) {
        // try-with-resources closes the asset stream, which is read as UTF-8.
        try (Reader reader = new InputStreamReader(context.getAssets().open("preferences.json"), "UTF-8")) {
            return new Gson().fromJson(reader, new TypeToken<ArrayList<Preferences_config>>() {}.getType());
        } catch (IOException e) {
            // A missing or unreadable asset gives null, not an empty list; Gson parse errors are
            // not IOException and propagate.
            return null;
        }
    }
}
