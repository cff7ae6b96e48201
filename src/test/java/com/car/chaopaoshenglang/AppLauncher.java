package com.car.chaopaoshenglang;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

/**
 * "Starts the app": starts the stub server (stubs/stubserver) unless one already answers, resolves the
 * LAUNCHER activity from the manifest like a home screen would, optionally clicks views named in
 * -Dclicks=id1,id2 (following each screen that a click opens), saves a PNG and prints the view tree.
 * Not matched by Surefire's default includes, so {@code mvn test} does not run it; run it with
 * {@code mvn -q -Prun test}.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        String qualifiers = System.getProperty("qualifiers", "");
        if (!qualifiers.isEmpty()) {
            RuntimeEnvironment.setQualifiers(qualifiers);
        }
        try {
            new stubserver.StubServer(Integer.parseInt(System.getProperty("stub.port", "8765"))).start();
        } catch (java.io.UncheckedIOException alreadyRunning) {
            System.out.println("stub server: " + alreadyRunning.getMessage());
        }
        Context context = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class); // as the system creates the manifest's providers
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch == null) {
            throw new IllegalStateException("no MAIN/LAUNCHER activity in the manifest");
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls =
                (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        try (ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, launch).setup()) {
            Activity activity = controller.get();
            settle();
            for (String name : System.getProperty("clicks", "").split(",")) {
                if (name.trim().isEmpty()) {
                    continue;
                }
                int id = activity.getResources().getIdentifier(name.trim(), "id", context.getPackageName());
                View v = id == 0 ? null : activity.findViewById(id);
                if (v == null) {
                    throw new IllegalArgumentException("no view with id " + name);
                }
                System.out.println("click " + name);
                while (Shadows.shadowOf(activity).getNextStartedActivity() != null) {
                    // screens asked for before this click (e.g. the pop-up mail) are not followed
                }
                v.performClick();
                settle();
                Intent next = null;
                for (Intent i; (i = Shadows.shadowOf(activity).getNextStartedActivity()) != null; ) {
                    next = i; // the screen this click opened is the last one asked for
                }
                if (next != null && next.getComponent() != null) {
                    @SuppressWarnings("unchecked")
                    Class<? extends Activity> nextCls =
                            (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                    activity = Robolectric.buildActivity(nextCls, next).setup().get();
                    cls = nextCls;
                    settle();
                }
            }
            File png = Screenshots.save(activity, System.getProperty("screenshot.name", "launch"));
            System.out.println("activity: " + cls.getName());
            dump(activity.getWindow().getDecorView(), "");
            System.out.println("screenshot: " + png.getAbsolutePath());
        }
    }

    /** Lets the app's server answers (OkHttp threads posting to the main looper) reach the screen. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static void dump(View v, String indent) {
        String id = "";
        if (v.getId() != View.NO_ID) {
            try {
                id = " #" + v.getResources().getResourceEntryName(v.getId());
            } catch (RuntimeException ignored) {
                id = " #0x" + Integer.toHexString(v.getId());
            }
        }
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        if (v.getVisibility() == View.VISIBLE) {
            System.out.println(indent + v.getClass().getSimpleName() + id + text
                    + " [" + v.getLeft() + "," + v.getTop() + " " + v.getWidth() + "x" + v.getHeight() + "]");
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), indent + "  ");
            }
        }
    }
}
