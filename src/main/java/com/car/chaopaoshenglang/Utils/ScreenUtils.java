package com.car.chaopaoshenglang.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Window set-up for full screens and for the small dialog screens, and screen facts.
 */
public class ScreenUtils {

    /** Full screen: hides the status and navigation bars. */
    public static void checkShowDilog(Activity activity) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /** Dialog screens: a window 4/5 of the short screen side wide, dimming what is behind. */
    public static void showMiniDilog(Activity activity) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        Window window = activity.getWindow();
        window.setLayout(Math.min(dm.widthPixels, dm.heightPixels) * 4 / 5, WindowManager.LayoutParams.WRAP_CONTENT);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    public static boolean isPortrait() {
        return MyApplication.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
