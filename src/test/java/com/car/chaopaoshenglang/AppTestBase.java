package com.car.chaopaoshenglang;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.car.chaopaoshenglang.SingleCommon.SingleCommon;
import com.car.chaopaoshenglang.Utils.OnClickUtils;

import java.lang.reflect.Field;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Starts the stub server once, resets it and the app's singletons per test, and drives screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static StubServer server;
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void resetWorld() throws Exception {
        if (server == null) {
            server = new StubServer(URI.create(System.getProperty("chaopao.server")).getPort());
            server.start();
        }
        server.reset();
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class); // as the system creates the manifest's providers
        Field f = SingleCommon.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        Field lastClick = OnClickUtils.class.getDeclaredField("lastId"); // kept across tests, the clock restarts
        lastClick.setAccessible(true);
        lastClick.setInt(null, 0);
        EventBus.getDefault().removeAllStickyEvents();
    }

    @After
    public void closeScreens() {
        SingleCommon.getInstance().isShowingCode = false; // lets the buy screens' onDestroy stop payment polling
        for (int i = controllers.size() - 1; i >= 0; i--) {
            try {
                controllers.get(i).close();
            } catch (RuntimeException ignored) {
                // already finished or destroyed by the app itself
            }
        }
    }

    /** Runs r while the stub server is unreachable, then starts a fresh one on the same port. */
    protected static void withServerDown(Runnable r) {
        int port = URI.create(System.getProperty("chaopao.server")).getPort();
        server.stop();
        try {
            r.run();
        } finally {
            server = new StubServer(port);
            server.start();
        }
    }

    /** Starts an activity as the system would and keeps it to close after the test. */
    protected <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        controllers.add(c);
        return c.get();
    }

    /** The launcher, with the server's answers loaded. */
    protected MainAC startMain() {
        MainAC main = start(MainAC.class, new Intent());
        waitFor(() -> SingleCommon.getInstance().mailInfoList.size() > 0);
        return main;
    }

    /** Starts the latest activity of {@code cls} that the app asked for (other requests are dropped). */
    protected <T extends Activity> T follow(Class<T> cls) {
        Intent found = null;
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) {
                found = i;
            }
        }
        assertNotNull("no " + cls.getSimpleName() + " started", found);
        return start(cls, found);
    }

    /** Idles the main looper until cond holds (OkHttp answers arrive on other threads). */
    protected void waitFor(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("condition not met in time");
    }

    protected void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected void click(Activity a, int id) {
        View v = a.findViewById(id);
        assertNotNull(v);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
