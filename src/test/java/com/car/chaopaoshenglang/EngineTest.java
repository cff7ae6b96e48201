/*
 * Robolectric tests that drive the app's screens and its engine through JniApis. The screen tests
 * open the launcher, the car list, the preferences and the developer pages with the stub server
 * answering, then read the dashboard back from its digit images and needle rotations. The engine
 * tests call JniApis directly and pin the exact speed, gear, rpm and colour after a given number
 * of updates. Engine settings outlive the screens that set them, so each direct drive starts from
 * fresh(). Controllers started through ctl are kept in ctls and closed after each test, newest
 * first.
 */
package com.car.chaopaoshenglang;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.Process;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.car.chaopaoshenglang.DevAC.DevAC;
import com.car.chaopaoshenglang.DialogAC.*;
import com.car.chaopaoshenglang.DriveModelAC.DriveModelAC;
import com.car.chaopaoshenglang.ForegroundService.ForegroundService;
import com.car.chaopaoshenglang.MyCarListAC.MyCarListAC;
import com.car.chaopaoshenglang.MyInfoAC.MyInfoAC;
import com.car.chaopaoshenglang.PreferencesAC.PreferencesAC;
import com.car.chaopaoshenglang.RePlayModelAC.RePlayModelAC;
import com.car.chaopaoshenglang.RealModelAC.RealModelAC;
import com.car.chaopaoshenglang.ReplayListAC.ReplayListAC;
import com.car.chaopaoshenglang.ServiceFileListAC.ServiceFileListAC;
import com.car.chaopaoshenglang.SingleCommon.SingleCommon;
import com.car.chaopaoshenglang.Utils.ConstantString;
import com.car.chaopaoshenglang.Utils.Utils;
import com.google.gson.Gson;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

public class EngineTest extends AppTestBase {
    /**
     * 10.14 / 6371000 is the arc in radians and * 180 / PI turns it into degrees. A one-second
     * step of this size is 10.14 m/s, and 10.14 * 3.6 = 36.5 km/h, which is why the GPS checks
     * expect 36 on the dashboard and 365 from upd.
     */
    private static final double M10 = 10.14 / 6371000 * 180 / Math.PI; // 10.14 m of latitude
    /**
     * Kept apart from the base class's list because ctl returns the controller itself, so a test
     * can pause, resume or destroy it by hand.
     */
    private final List<ActivityController<?>> ctls = new ArrayList<>();
    private final JniApis jni = new JniApis();

    @After
    public void closeOwn() {
        // Closing runs in reverse start order. A controller already destroyed through gone throws,
        // and that throw is ignored.
        for (int i = ctls.size() - 1; i >= 0; i--) {
            try {
                ctls.get(i).close();
            } catch (RuntimeException ignored) { // already destroyed
            }
        }
    }

    /** Like follow, but keeps the controller (to pause, leave and come back). */
    private <T extends Activity> ActivityController<T> ctl(Class<T> cls) {
        // Drains every queued start request and keeps the last match, so a later ctl or follow
        // sees only requests made after this call.
        Intent found = null;
        for (Intent i; (i = app().getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) found = i;
        }
        assertNotNull("no " + cls.getSimpleName() + " started", found);
        ActivityController<T> c = Robolectric.buildActivity(cls, found).setup();
        ctls.add(c);
        return c;
    }

    private static org.robolectric.shadows.ShadowApplication app() {
        return shadowOf(RuntimeEnvironment.getApplication());
    }

    /**
     * Must run after the tap that shows the dialog, because it acts on whichever AlertDialog was
     * shown most recently.
     */
    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** The screen finished (after a tap on backId, if any): the system destroys it. */
    private static void gone(ActivityController<?> c, int backId) {
        // A backId of 0 means the screen must already have finished itself. Robolectric does not
        // carry a finishing activity through its lifecycle, so pause, stop and destroy are run
        // here to reach its onDestroy.
        if (backId != 0) c.get().findViewById(backId).performClick();
        assertTrue(c.get().isFinishing());
        c.pause().stop().destroy();
    }

    /**
     * Advances Robolectric's clock by ms and runs the main-looper tasks that fall due, so timed
     * engine updates happen in simulated time.
     */
    private static void run(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void hold(Activity a, boolean down) {
        // Action 0 is ACTION_DOWN and 1 is ACTION_UP. A down with no up keeps accelerate held
        // until hold(a, false) is called.
        a.findViewById(R.id.accelerateBtn).dispatchTouchEvent(MotionEvent.obtain(0, 0, down ? 0 : 1, 0, 0, 0));
    }

    /**
     * Depth-first search that returns the first view, the start view included, whose simple class
     * name begins with prefix, or null if none does.
     */
    private static View part(View v, String prefix) {
        if (v.getClass().getSimpleName().startsWith(prefix)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = part(((ViewGroup) v).getChildAt(i), prefix);
            if (f != null) return f;
        }
        return null;
    }

    private static String img(View v) {
        // The entry name of the drawable resource the background was inflated from, read through
        // Robolectric's shadow.
        return v.getResources().getResourceEntryName(shadowOf(v.getBackground()).getCreatedFromResId());
    }

    /**
     * Joins, for each visible digit, the text after the last underscore of its image name. Hidden
     * digits are skipped, so with ids one and two hidden and three showing 7 the result is 7. At
     * least one digit must be visible or parseInt fails on an empty string.
     */
    private static int num(View part, int... ids) {
        StringBuilder s = new StringBuilder();
        for (int id : ids) {
            View d = part.findViewById(id);
            if (d.getVisibility() == View.VISIBLE) s.append(img(d).replaceAll(".*_", ""));
        }
        return Integer.parseInt(s.toString());
    }

    private static View board(Activity a) {
        // The dashboard chosen for the car is the first child of dashboardLayout.
        return ((ViewGroup) a.findViewById(R.id.dashboardLayout)).getChildAt(0);
    }

    /** {speed digits, rpm digits, gear, speed needle, rpm needle} as the dashboard shows them. */
    private static float[] dash(Activity a) {
        // The speed part reuses the rpm_one to rpm_three ids for its three digits. The gear part
        // has four rpm digits plus the gear number, and the rotations are raw needle degrees.
        View g = part(board(a), "Gear"), s = part(board(a), "Speed");
        int one = R.id.realdrive_rpm_one, two = R.id.realdrive_rpm_two, three = R.id.realdrive_rpm_three;
        return new float[]{num(s, one, two, three), num(g, one, two, three, R.id.realdrive_rpm_four),
                num(g, R.id.realdrive_gear_number), s.findViewById(R.id.realdrive_indicator).getRotation(),
                g.findViewById(R.id.realdrive_indicator).getRotation()};
    }

    private static String colour(Activity a) {
        return img(part(board(a), "Gear").findViewById(R.id.realdrive_gearcolor)).replaceAll(".*_", "");
    }

    /**
     * Pages the car list down page times and starts a local audition of that car. The list screen
     * itself is closed by the base class.
     */
    private ActivityController<RealModelAC> audition(MainAC main, int page) {
        click(main, R.id.myCarListBtn);
        MyCarListAC list = follow(MyCarListAC.class);
        for (int i = 0; i < page; i++) click(list, R.id.carlist_group_down);
        click(list, R.id.mycarlist_local_audition);
        return ctl(RealModelAC.class);
    }

    /** km/h added by one engine update while accelerate is held (G500 speed needle). */
    private static float perUpdate(Activity real) {
        // The 300 ms hold gets the drive moving first. Stepping 1 ms at a time, for at most 200
        // ms, stops at the first needle move, so the difference spans one update. The G500 speed
        // needle sweeps 236 degrees for 200 km/h, so a 1.239 degree move gives 1.239 * 200 / 236 =
        // 1.05 km/h. If the needle never moves the result is 0.
        hold(real, true);
        run(300);
        View needle = part(board(real), "Speed").findViewById(R.id.realdrive_indicator);
        float a = needle.getRotation();
        for (int i = 0; i < 200 && needle.getRotation() == a; i++) run(1);
        hold(real, false);
        return (needle.getRotation() - a) * 200 / 236;
    }

    private float auditionRate(MainAC main) {
        ActivityController<RealModelAC> c = audition(main, 0);
        float r = perUpdate(c.get());
        gone(c, R.id.backBtn);
        return r;
    }

    /** The speed digits when a held audition first shows gear 2. */
    private float upshiftSpeed(MainAC main) {
        // Samples every 50 ms and returns the speed digits at the first sample showing gear 2 or
        // more, so the result has 50 ms resolution.
        ActivityController<RealModelAC> c = audition(main, 0);
        hold(c.get(), true);
        float[] d;
        do {
            run(50);
            d = dash(c.get());
        } while (d[2] < 2);
        hold(c.get(), false);
        gone(c, R.id.backBtn);
        return d[0];
    }

    private MyInfoAC devUnlocked(MainAC main) {
        click(main, R.id.myInfoBtn);
        MyInfoAC info = follow(MyInfoAC.class);
        // Eleven taps on the head button reveal the developer layout, which the assert confirms
        // before any dev button is used.
        for (int i = 0; i < 11; i++) click(info, R.id.myheadBtn);
        assertEquals(View.VISIBLE, info.findViewById(R.id.devLayout).getVisibility());
        return info;
    }

    private PreferencesAC prefs(MainAC main) {
        click(devUnlocked(main), R.id.myinfobtn4);
        return follow(PreferencesAC.class);
    }

    private static EditText field(PreferencesAC p, int pos) {
        // RecyclerView binds only rows near the screen, so the list scrolls and lays out before
        // the holder is fetched. A row that is still unbound gives a null holder and a
        // NullPointerException.
        RecyclerView rv = p.findViewById(R.id.recyclerView);
        rv.scrollToPosition(pos);
        run(20);
        return rv.findViewHolderForAdapterPosition(pos).itemView.findViewById(R.id.inputEditText);
    }

    private static void gps(double lat, int sec) {
        // The fix is at a fixed longitude with its times in whole seconds, so two calls one second
        // apart give the engine a one-second interval. run(100) lets the app handle the update.
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(116.4);
        l.setSpeed(10);
        l.setTime(sec * 1000L);
        l.setElapsedRealtimeNanos(sec * 1_000_000_000L);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).simulateLocation(l);
        run(100);
    }

    private static void tapG500(Activity main) {
        ((ViewGroup) main.findViewById(R.id.carListLayout)).getChildAt(0).performClick();
    }

    // ---- jobs ----

    @Test
    public void localAuditionAcceleratesReleasesAndColoursTheGear() {
        // With cars 1 and 4 seeded, page 1 is the second car, which gets the Currency dashboard.
        server.seed.add("start_cars", new Gson().toJsonTree(new int[]{1, 4}));
        RealModelAC real = audition(startMain(), 1).get();
        assertEquals("DoubleDashBoardCurrencyView", board(real).getClass().getSimpleName());
        hold(real, true);
        float[] last = dash(real);
        List<String> colours = new ArrayList<>(List.of(colour(real)));
        // At most 60 steps of 200 ms. Each step speed must rise, and rpm must rise unless the gear
        // changed on that step.
        for (int i = 0; i < 60 && last[2] < 2; i++) {
            run(200);
            float[] d = dash(real);
            assertTrue(d[0] > last[0] && (d[2] != last[2] || d[1] > last[1]));
            if (!colour(real).equals(colours.get(colours.size() - 1))) colours.add(colour(real));
            last = d;
        }
        assertEquals(2, (int) last[2]);
        // The colour moves through green, yellow and red in gear 1 and returns to green once gear
        // 2 is reached.
        assertEquals(List.of("green", "yellow", "red", "green"), colours);
        hold(real, false);
        run(1000);
        assertTrue(dash(real)[0] < last[0] && dash(real)[1] < last[1]);
    }

    @Test
    public void realDriveFollowsTheCarBehindTheSafetyTips() {
        // Granted up front so the real drive does not ask for location, unlike
        // realDriveAsksForLocationAndSkipsTipsAlreadyAccepted.
        app().grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainAC main = startMain();
        tapG500(main);
        ActivityController<RealModelAC> first = ctl(RealModelAC.class);
        // Without a GPS fix the real drive hides accelerate and shows the safety tips. Cancelling
        // the tips must also finish the drive screen, which gone(first, 0) asserts.
        assertEquals(View.GONE, first.get().findViewById(R.id.accelerateBtn).getVisibility());
        gone(ctl(SafeTipsAC.class), R.id.cancelBtn);
        gone(first, 0);

        gps(39.9, 1);
        tapG500(main);
        // With a fix the not-in-P-gear notice and then the tips are shown. The drive stays paused
        // while they are on top and resumes after both are accepted.
        ActivityController<RealModelAC> c = ctl(RealModelAC.class).pause();
        gone(ctl(NotPGearAC.class), R.id.okBtn);
        gone(ctl(SafeTipsAC.class), R.id.okBtn);
        c.resume();
        run(500);
        // Same position nine seconds after the earlier fix, so the speed reads 0. The next fix,
        // one second later and M10 further north, reads 36.
        gps(39.9, 10);
        assertEquals(0, (int) dash(c.get())[0]);
        gps(39.9 + M10, 11);
        assertEquals(36, (int) dash(c.get())[0]);
    }

    @Test
    public void eachDashboardShowsItsCarsValues() throws Exception {
        // The seeded car order matches boards, so page car shows boards[car].
        server.seed.add("start_cars", new Gson().toJsonTree(new int[]{1, 2, 3, 4}));
        MainAC main = startMain();
        String[] boards = {"G500", "Hura", "P911", "Currency"};
        // Per-board calibration: speed needle = speed * sweep / 200 + min, rpm needle = shown *
        // rpmSweep / rpmMax + min, and P911's rpm needle sits 2 degrees lower. The G500 shows rpm
        // * 0.77 with a floor of 1000, so an rpm of 3000 shows 2310 and an rpm of 1200 shows 1000.
        float[] min = {-118, -119, -135, -117}, sweep = {236, 237, 270, 234}, rpmMax = {7000, 9000, 9000, 9000},
                rpmSweep = {208, 213, 245, 211};
        for (int car = 0; car < 4; car++) {
            ActivityController<RealModelAC> c = audition(main, car);
            assertEquals("DoubleDashBoard" + boards[car] + "View", board(c.get()).getClass().getSimpleName());
            hold(c.get(), true);
            run(3000);
            // The screen and this test's JniApis report the same values, so the digits can be
            // checked against the engine itself.
            float speed = jni.getOutSpeed();
            int rpm = jni.getRpm(), shown = car == 0 ? Math.max(1000, (int) (rpm * 0.77f)) : rpm;
            assertTrue(speed > 20 && rpm > 1000);
            float[] d = dash(c.get());
            assertEquals((int) speed, (int) d[0]);
            assertEquals(shown, (int) d[1]);
            assertEquals(jni.getGear(), (int) d[2]);
            assertEquals(speed * sweep[car] / 200 + min[car], d[3], 0.01);
            assertEquals(shown * rpmSweep[car] / rpmMax[car] + min[car] - (car == 2 ? 2 : 0), d[4], 0.01);
            String[] kinds = {"DoubleDashBoard", "Gear", "Speed"}, resets = {"restGearAndSpeed", "restGear", "restSpeed"};
            // Each part is built reflectively through its Context constructor, its rest method is
            // called, and its third digit must read 0. Index 2 checks the Speed part and the
            // others check the Gear part.
            for (int k = 0; k < kinds.length; k++) { // each made in code with only a context
                View made = part(board(c.get()), kinds[k]).getClass().getConstructor(Context.class).newInstance(c.get());
                made.getClass().getMethod(resets[k]).invoke(made);
                assertEquals(0, num(part(made, k == 2 ? "Speed" : "Gear"), R.id.realdrive_rpm_three));
            }
            gone(c, R.id.backBtn);
        }
    }

    @Test
    public void driveModeIsSavedSentAndShown() {
        MainAC main = startMain();
        click(main, R.id.driveModelBtn);
        click(follow(DriveModelAC.class), R.id.leftPoint);
        RealModelAC real = audition(main, 0).get();
        assertEquals("运动模式", text(real, R.id.driveModelText));
        // The left point gives 1.05 km/h per update. The loop then picks the right point (0.5) and
        // the centre point (0.75), and each choice is saved under selectType as its index.
        assertEquals(1.05, perUpdate(real), 0.01);
        String[] names = {"运动模式", "标准模式", "舒适模式"};
        float[] rates = {1.05f, 0.75f, 0.5f};
        int[] points = {R.id.leftPoint, R.id.centerPoint, R.id.rightPoint};
        for (int i = 2; i > 0; i--) {
            click(real, R.id.driveModelBtn);
            click(follow(DriveModelAC.class), points[i]);
            assertEquals(i, real.getSharedPreferences("sp_currentSelectType", 0).getInt("selectType", -1));
            assertEquals(names[i], text(real, R.id.driveModelText));
            assertEquals(rates[i], perUpdate(real), 0.01);
        }
    }

    @Test
    public void preferencesReachTheEngineOnSaveOnly() {
        MainAC main = startMain();
        // The baseline upshift speed, which the reset at the end must bring back.
        float startShift = upshiftSpeed(main);
        PreferencesAC p = prefs(main);
        // Row 21 reads 1.0 after a reset, giving 0.5 km/h per update, and 2 gives 1. Leaving with
        // back keeps the saved 2 both in the engine and in the field.
        field(p, 21).setText("2");
        click(p, R.id.preferen_group_saveBtn);
        waitForToast("参数修改成功!");
        assertEquals(1, auditionRate(main), 0.01);
        p = prefs(main);
        assertEquals("2", field(p, 21).getText().toString());
        field(p, 21).setText("3");
        click(p, R.id.backBtn);
        assertEquals(1, auditionRate(main), 0.01);
        p = prefs(main);
        assertEquals("2", field(p, 21).getText().toString());
        click(p, R.id.preferen_group_ResetBtn);
        waitForToast("参数重置成功!");
        assertEquals(0.5, auditionRate(main), 0.01);
        assertEquals(startShift, upshiftSpeed(main), 0);
        assertEquals("1.0", field(prefs(main), 21).getText().toString());
    }

    @Test
    public void recordListReplayUploadDeleteAndServerSwitch() throws Exception {
        MainAC main = startMain();
        // The record folder is emptied so the file counts below are exact.
        File dir = new File(ConstantString.RecordFilePath);
        for (File f : dir.listFiles()) f.delete();
        click(devUnlocked(main), R.id.myinfobtn5);
        DevAC dev = follow(DevAC.class);
        click(dev, R.id.mydev1);
        RePlayModelAC modes = follow(RePlayModelAC.class);
        ListView modeList = modes.findViewById(R.id.replay_listView);
        // Row 0's view is passed back as convertView to check that row 2 is rebound onto a
        // recycled view.
        View recycled = modeList.getAdapter().getView(0, null, modeList);
        assertEquals("回放模式", ((TextView) modeList.getAdapter().getView(2, recycled, modeList).findViewById(R.id.replayTitle)).getText().toString());
        // Item 1 sets replay mode 1, which the later getReplayMode check confirms, so the
        // following audition records a csv.
        modeList.performItemClick(null, 1, 1);
        ActivityController<RealModelAC> c = audition(main, 0);
        hold(c.get(), true);
        run(2000);
        hold(c.get(), false);
        gone(c, R.id.backBtn);
        // A non-csv file beside the recording makes two rows, and the log row is the one that
        // cannot be played.
        Files.write(new File(dir, "trip.log").toPath(), "log".getBytes());
        click(dev, R.id.mydev2);
        ReplayListAC list = follow(ReplayListAC.class);
        ListView files = list.findViewById(R.id.replaylist_listView);
        assertEquals(2, files.getAdapter().getCount());
        int csv = -1;
        for (int i = 0; i < 2; i++) {
            View v = files.getAdapter().getView(i, null, files);
            String name = ((TextView) v.findViewById(R.id.replaylistTitle)).getText().toString();
            if (name.endsWith(".csv")) {
                csv = i;
                String size = ((TextView) v.findViewById(R.id.replaylistFileSize)).getText().toString();
                // The size digits are pulled out of the label and must match the file length in KB
                // within 0.06.
                assertEquals(new File(dir, name).length() / 1024.0, Double.parseDouble(size.replaceAll("[^0-9.]", "")), 0.06);
            }
        }
        // With two rows, 1 - csv is the log row. Tapping it shows a toast and leaves replay mode
        // at 1.
        files.performItemClick(null, 1 - csv, 1 - csv);
        waitForToast("日志文件暂不支持播放！");
        assertEquals(1, jni.getReplayMode());
        // Choosing the csv makes the next audition play it back with nothing held. The speed must
        // reach 10 within 6 s and be back at 0 at the end.
        files.performItemClick(null, csv, csv);
        c = audition(main, 0);
        float top = 0;
        for (int i = 0; i < 60; i++, run(100)) top = Math.max(top, dash(c.get())[0]);
        assertTrue(top >= 10);
        assertEquals(0, (int) dash(c.get())[0]);
        gone(c, R.id.backBtn);
        modeList.performItemClick(null, 0, 0);
        assertEquals(0, jni.getReplayMode());

        String url = ConstantString.UploadFileUrl;
        // The upload URL is a static field, so it is restored in finally even if the failure toast
        // never comes.
        ConstantString.UploadFileUrl = url.replace("/api/", "/gone/"); // the server answers 404
        try {
            click(list, R.id.uploadBtn);
            confirm();
            waitForToast("上传文件失败,请稍后再试！");
        } finally {
            ConstantString.UploadFileUrl = url;
        }
        // A failed upload leaves the csv row unmarked. The retry uploads both files, and the same
        // row view is reused as convertView to read the new mark.
        View row = files.getAdapter().getView(csv, null, files);
        assertEquals("未上传", ((TextView) row.findViewById(R.id.uploadFileText)).getText().toString());
        click(list, R.id.uploadBtn);
        confirm();
        waitForToast("2个文件全部上传成功！");
        assertEquals("已上传", ((TextView) files.getAdapter().getView(csv, row, files).findViewById(R.id.uploadFileText)).getText().toString());
        click(list, R.id.serviceListBtn);
        ListView remote = follow(ServiceFileListAC.class).findViewById(R.id.serviceFileListView);
        // The remote list is filled after the server answers, so the adapter is waited for before
        // counting.
        waitFor(() -> remote.getAdapter() != null);
        assertEquals(2, remote.getAdapter().getCount());
        click(list, R.id.clearBtn);
        confirm();
        waitForToast("删除本地文件成功！");
        // Clearing deletes both local files and resets the csv row's upload mark.
        assertEquals(0, dir.listFiles().length);
        assertEquals("未上传", ((TextView) files.getAdapter().getView(csv, row, files).findViewById(R.id.uploadFileText)).getText().toString());

        ((Switch) modes.findViewById(R.id.tool_switch)).setChecked(true);
        // Flipping the server switch changes the stored service status, and 3 s later the app
        // kills its own process, which ShadowProcess records.
        assertTrue(Utils.getCurrentServiceStatus());
        run(3000);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void leavingWhileDrivingKeepsTheEngineInForegroundService() {
        ActivityController<RealModelAC> c = audition(startMain(), 0);
        hold(c.get(), true);
        // Leaving with accelerate held starts ForegroundService, and the engine keeps running: the
        // speed digits still rise while the screen is stopped.
        c.userLeaving().pause().stop();
        Intent svc = app().getNextStartedService();
        assertEquals(ForegroundService.class.getName(), svc.getComponent().getClassName());
        ServiceController<ForegroundService> s = Robolectric.buildService(ForegroundService.class, svc).create();
        assertEquals("大猫提醒您", shadowOf(s.get()).getLastForegroundNotification().extras.getString(Notification.EXTRA_TITLE));
        float away = dash(c.get())[0];
        run(1000);
        assertTrue(dash(c.get())[0] > away);
        // Coming back stops the service, and the background-mode tips are then shown and dismissed
        // through exit.
        c.restart().resume();
        assertEquals(svc.getComponent(), app().getNextStoppedService().getComponent());
        s.destroy();
        assertTrue(shadowOf(s.get()).isForegroundStopped());
        gone(ctl(BackgroundModeTipsAC.class), R.id.exitBtn);
    }

    // ---- rules and branches ----

    /** {speed x10, gear, rpm, gear colour} after n engine updates. */
    private int[] upd(int n) {
        // Speed is multiplied by 10 and rounded, so one decimal place compares as an int, for
        // example 26.5 km/h becomes 265.
        for (int i = 0; i < n; i++) jni.SimUpdate();
        return new int[]{Math.round(jni.getOutSpeed() * 10), jni.getGear(), jni.getRpm(), jni.getGearColor()};
    }

    /** A fresh local drive at the default rates (settings outlive the screens that set them). */
    private void fresh() {
        // With these scales and drive mode 0, each held update adds 0.5 km/h, as the expected
        // values in the engine tests show.
        jni.SimStop();
        jni.SimInit(null);
        jni.setLocalMode(true);
        jni.setDriveMode(0);
        jni.accScale(1);
        jni.carAccScale(0.25f);
    }

    @Test
    public void engineModelsSpeedGearsRpmColourAndGps() {
        // Mode 0 neither records nor plays back.
        jni.setReplayMode(0);
        fresh();
        jni.shiftUpRpm0(5000); // the bundled shift points, as PreferencesAC's reset leaves them
        jni.shiftUpRpm1(5500);
        jni.shiftUpRpm2(6000);
        jni.shiftUpRpm3(6500);
        jni.shiftDownRpm0(2000);
        jni.shiftDownRpm1(2500);
        jni.shiftDownRpm2(3000);
        jni.shiftDownRpm3(3500);
        // Accelerate held before SimStart has no effect: five updates leave the speed at 0.
        jni.localManualControl(1);
        assertEquals(0, upd(5)[0]);
        jni.SimStart();
        jni.localManualControl(0);
        assertArrayEquals(new int[]{0, 0, 800, 1}, upd(3));
        jni.localManualControl(1);
        // At 0.5 km/h and 55 rpm per update in gear 1, 53 updates give 26.5 km/h and 3715 rpm. The
        // colour turns 2 at 3770 and 3 at 4540. At 4980 the next update would pass shiftUpRpm0's
        // 5000, so gear 2 is taken and rpm drops to 3495.
        assertArrayEquals(new int[]{265, 1, 3715, 1}, upd(53));
        assertArrayEquals(new int[]{270, 1, 3770, 2}, upd(1));
        assertArrayEquals(new int[]{335, 1, 4485, 2}, upd(13));
        assertArrayEquals(new int[]{340, 1, 4540, 3}, upd(1));
        assertArrayEquals(new int[]{380, 1, 4980, 3}, upd(8));
        assertArrayEquals(new int[]{385, 2, 3495, 1}, upd(1));
        // After 400 more updates the drive reaches 200.0 km/h in gear 5 at 6800 rpm.
        assertArrayEquals(new int[]{2000, 5, 6800, 3}, upd(400));
        jni.localManualControl(0);
        // Released, the speed falls 0.4 km/h per update. Coasting leaves gear 1 at about 17 km/h,
        // and 50 more updates reach idle.
        assertEquals(1996, upd(1)[0]);
        while (jni.getGear() > 1) jni.SimUpdate();
        assertTrue(jni.getOutSpeed() <= 17.15f && jni.getOutSpeed() > 16.7f);
        assertArrayEquals(new int[]{0, 0, 800, 1}, upd(50));

        jni.setLocalMode(false);
        jni.setGPSEnable(true);
        // Two fixes at the same timestamp read 0. After a 1000 ms timestamp step across M10 the
        // speed is 36.5. With GPS off it decays by 0.4, and after SimStop it stays frozen at 36.1.
        jni.Timestamp(5000);
        jni.setGPSPosition(116.4, 39.9, 0);
        assertEquals(0, upd(1)[0]);
        jni.setGPSPosition(116.4, 39.9 + M10, 0);
        assertEquals(0, upd(1)[0]);
        jni.Timestamp(6000);
        assertEquals(365, upd(1)[0]);
        jni.setGPSEnable(false);
        assertEquals(361, upd(1)[0]);
        jni.SimStop();
        assertEquals(361, upd(5)[0]);
    }

    @Test
    public void recorderWritesOneCsvPerDriveAndPlayerRollsToAStopAtItsEnd() throws Exception {
        // A temporary folder keeps these recordings out of the app's record folder.
        File dir = Files.createTempDirectory("rec").toFile();
        jni.writePath(dir.getPath());
        jni.setReplayMode(1);
        for (int drive = 1; drive <= 2; drive++) {
            fresh();
            jni.SimStart();
            jni.localManualControl(1);
            // Drives of 10 and 20 updates give 11 and 21 lines, one header plus one row per
            // update, 32 in all. The shorter file is picked by its line count because listFiles
            // has no set order.
            upd(10 * drive);
            jni.SimStop();
        }
        File[] recs = dir.listFiles();
        List<String> a = Files.readAllLines(recs[0].toPath()), b = Files.readAllLines(recs[1].toPath());
        assertEquals(2, recs.length);
        assertEquals(32, a.size() + b.size());
        String[] row = a.get(1).split(",");
        assertEquals("16 1 1", row.length + " " + row[5] + " " + row[6]);
        String shorter = (a.size() == 11 ? recs[0] : recs[1]).getName();

        // Mode 2 plays the chosen file. Ten updates reach its last row at 5.0 km/h, and the update
        // past the end decays by 0.4 to 4.6.
        jni.setReplayMode(2);
        jni.setReplayFileName(shorter);
        jni.SimInit(null);
        jni.setLocalMode(false);
        jni.localManualControl(0);
        jni.SimStart();
        assertEquals(50, upd(10)[0]);
        assertEquals(46, upd(1)[0]);
        // A missing file plays nothing, so the speed stays 0. The folder still holds two files
        // afterwards, showing that playback wrote no new recording.
        jni.setReplayFileName("missing.csv");
        jni.SimInit(null);
        jni.SimStart();
        assertEquals(0, upd(3)[0]);
        jni.SimStop();
        jni.setReplayMode(0);
        jni.writePath(ConstantString.RecordFilePath);
        assertEquals(2, dir.listFiles().length);
    }

    @Test
    public void realDriveAsksForLocationAndSkipsTipsAlreadyAccepted() {
        MainAC main = startMain();
        tapG500(main);
        ActivityController<RealModelAC> c = ctl(RealModelAC.class);
        String fine = Manifest.permission.ACCESS_FINE_LOCATION;
        // Without the permission, the real drive asks for fine location, and a denial finishes the
        // screen.
        assertEquals(fine, shadowOf(c.get()).getLastRequestedPermission().requestedPermissions[0]);
        c.get().onRequestPermissionsResult(1, new String[]{fine}, new int[]{PackageManager.PERMISSION_DENIED});
        gone(c, 0);
        app().grantPermissions(fine);
        // With the permission granted and the tips already accepted, no other screen is started
        // and the GPS pair reads 36 directly.
        SingleCommon.getInstance().alreadySafeTips = true;
        tapG500(main);
        c = ctl(RealModelAC.class);
        assertNull(app().getNextStartedActivity());
        gps(39.9, 20);
        gps(39.9 + M10, 21);
        assertEquals(36, (int) dash(c.get())[0]);
    }
}
