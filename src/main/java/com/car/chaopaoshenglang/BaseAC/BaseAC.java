package com.car.chaopaoshenglang.BaseAC;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.car.chaopaoshenglang.JniApis;
import com.car.chaopaoshenglang.MainAC;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's screens: runs setUpViewAndData from onCreate, gives access to the engine and
 * keeps the open screens so Utils.exitApp can close them.
 */
public abstract class BaseAC extends Activity {
    public static final List<Activity> openActivities = new ArrayList<>();

    protected JniApis jniApis = new JniApis();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        openActivities.add(this);
        setUpViewAndData(savedInstanceState);
    }

    protected abstract void setUpViewAndData(Bundle savedInstanceState);

    @Override
    protected void onDestroy() {
        openActivities.remove(this);
        super.onDestroy();
    }

    public void gotoMainActivity(Activity activity) {
        Intent intent = new Intent(activity, MainAC.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }
}
