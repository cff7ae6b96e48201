/*
 * Hides the soft keyboard through InputMethodManager using the decor view's window token.
 * hideKeyboard closes it only when the focused view is an EditText and the touch falls outside
 * that field's window rectangle.
 */
package com.car.chaopaoshenglang.Utils;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeybordUtil {

    public static void closeKeybord(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
    }

    /** Hides the keyboard when a touch lands outside the focused text field. */
    public static void hideKeyboard(MotionEvent ev, View focused, Activity activity) {
        if (!(focused instanceof EditText)) return;
        int[] l = new int[2];
        focused.getLocationInWindow(l);
        float x = ev.getX(), y = ev.getY();
        // For a field at (100,200) sized 300x50, a touch at x=450 closes the keyboard because 450
        // > 400, while (250,220) keeps it open.
        if (x < l[0] || x > l[0] + focused.getWidth() || y < l[1] || y > l[1] + focused.getHeight()) {
            closeKeybord(activity);
        }
    }
}
