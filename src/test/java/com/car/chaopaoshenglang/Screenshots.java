/*
 * Draws an activity's decor view into an ARGB_8888 bitmap and writes it as a PNG under the
 * screenshot.dir property (default target/screenshots), returning the file; AppLauncher uses it
 * for its final screen.
 */
package com.car.chaopaoshenglang;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** Renders an activity's window into a PNG (needs @GraphicsMode(NATIVE) for real pixels). */
public final class Screenshots {
    private Screenshots() {}

    public static File save(Activity activity, String name) throws IOException {
        // PAUSED looper: run pending layout/draw traversals (e.g. after setText) before rendering
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).runToEndOfTasks();
        View root = activity.getWindow().getDecorView();
        int w = root.getWidth();
        int h = root.getHeight();
        // A view that was never measured has zero size, and Bitmap.createBitmap cannot make a
        // zero-sized bitmap, so this fails early with the size in the message.
        if (w == 0 || h == 0) {
            throw new IllegalStateException("root view not laid out: " + w + "x" + h);
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File(System.getProperty("screenshot.dir", "target/screenshots"));
        // The result is not checked; if the folder still does not exist, the FileOutputStream
        // below throws instead.
        dir.mkdirs();
        File out = new File(dir, name + ".png");
        try (OutputStream os = new FileOutputStream(out)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        return out;
    }
}
