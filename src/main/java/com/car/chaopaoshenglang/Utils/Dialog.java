/*
 * Manages one static loading circle and shows toasts, with all work sent to the main thread by
 * onMain. The fields hold the current circle and the activity that showed it. circleShowDialog
 * replaces any existing circle and circleDismiss removes it, so at most one exists.
 */
package com.car.chaopaoshenglang.Utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.Toast;

/**
 * Loading circle and toasts. Safe to call from any thread: the work runs on the main thread.
 */
public class Dialog {
    private static android.app.Dialog circle;
    private static Activity circleOwner;

    /**
     * Runs inline when already on the main thread, so ordering is kept there; otherwise it posts
     * to the main looper.
     */
    private static void onMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    private static void dismiss() {
        // dismiss() is skipped for a destroyed owner because its window is gone; the references
        // are cleared either way.
        if (circle != null && circle.isShowing() && !circleOwner.isDestroyed()) {
            circle.dismiss();
        }
        circle = null;
        circleOwner = null;
    }

    public static void circleShowDialog(final Activity activity, final boolean cancelable) {
        onMain(new Runnable() {
            @Override
            public void run() {
                dismiss();
                // A finishing or destroyed activity gets no circle, and the earlier one is already
                // gone.
                if (activity.isFinishing() || activity.isDestroyed()) return;
                circleOwner = activity;
                circle = new android.app.Dialog(activity);
                circle.requestWindowFeature(Window.FEATURE_NO_TITLE);
                circle.setContentView(new ProgressBar(activity));
                circle.setCancelable(cancelable);
                circle.show();
            }
        });
    }

    /**
     * Dismisses whatever circle is current, whichever activity showed it.
     */
    public static void circleDismiss(Activity activity) {
        onMain(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        });
    }

    public static void ToastShow(final Context context, final String text, final int duration) {
        onMain(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, duration).show();
            }
        });
    }
}
