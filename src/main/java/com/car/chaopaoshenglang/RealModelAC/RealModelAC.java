/*
 * Runs the engine behind jniApis for one car and feeds a dashboard view. setUpViewAndData reads
 * the car and the mode from the intent, picks a dashboard by the car's picture name and wires the
 * buttons. startEngine then configures the engine from SingleCommon.serverData and the saved drive
 * mode and starts a 50 ms main-thread tick. In real mode, realDriveCheck gets location permission
 * and shows SafeTipsAC or NotPGearAC; after the tips are accepted, onResume starts GPS and motion
 * sensors that feed the engine. Leaving for home hands the engine to ForegroundService until the
 * screen resumes, and onDestroy undoes everything.
 */
package com.car.chaopaoshenglang.RealModelAC;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.car.chaopaoshenglang.BaseAC.BaseAC;
import com.car.chaopaoshenglang.CustomView.DoubleDashBoardCurrencyView;
import com.car.chaopaoshenglang.CustomView.DoubleDashBoardG500View;
import com.car.chaopaoshenglang.CustomView.DoubleDashBoardHuraView;
import com.car.chaopaoshenglang.CustomView.DoubleDashBoardP911View;
import com.car.chaopaoshenglang.DataBean.Audio_setting;
import com.car.chaopaoshenglang.DataBean.Car_config;
import com.car.chaopaoshenglang.DataBean.Engine_setting;
import com.car.chaopaoshenglang.DialogAC.BackgroundModeTipsAC;
import com.car.chaopaoshenglang.DialogAC.NotPGearAC;
import com.car.chaopaoshenglang.DialogAC.SafeTipsAC;
import com.car.chaopaoshenglang.DriveModelAC.DriveModelAC;
import com.car.chaopaoshenglang.ForegroundService.ForegroundService;
import com.car.chaopaoshenglang.R;
import com.car.chaopaoshenglang.SingleCommon.SingleCommon;
import com.car.chaopaoshenglang.Utils.ScreenUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Runs the engine for one car and shows its dashboard: real drive (GPS and sensors, behind the safety
 * tips) or local audition (hold to accelerate).
 */
public class RealModelAC extends BaseAC {
    /**
     * A 50 ms interval gives about 20 engine steps and dashboard redraws per second.
     */
    private static final long UPDATE_MS = 50;
    /**
     * A last GPS fix faster than this, for example 1.5 m/s, counts as moving and gets NotPGearAC
     * instead of the safety tips.
     */
    private static final float MOVING_SPEED = 1f; // m/s
    /**
     * Indexed by the saved selectType; a value outside 0 to 2 leaves the label unchanged.
     */
    private static final String[] DRIVE_MODE_NAMES = {"运动模式", "标准模式", "舒适模式"};

    private Car_config carlistInfo;
    /**
     * isRealModel is fixed from the intent. engineRunning, realDriveOn and serviceOn track what
     * onUserLeaveHint, onResume and onDestroy must start or undo.
     */
    private boolean isRealModel, engineRunning, realDriveOn, serviceOn;
    private View dashboard;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private SensorManager sensorManager;
    private LocationManager locationManager;

    /**
     * Reschedules itself, so it runs until onDestroy removes it. Each pass steps the engine first,
     * so the values it reads are fresh.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            jniApis.SimUpdate();
            showDashboard(jniApis.getRpm(), jniApis.getGear(), jniApis.getGearColor(), jniApis.getOutSpeed());
            handler.postDelayed(this, UPDATE_MS);
        }
    };

    @Override
    protected void setUpViewAndData(Bundle savedInstanceState) {
        setContentView(R.layout.realmodel_ac);
        ScreenUtils.checkShowDilog(this);
        Bundle extras = getIntent().getExtras();
        // The bundle and the car extra are required, or this throws. A missing isRealModel reads
        // as false, which means local audition.
        carlistInfo = (Car_config) extras.getSerializable("carlistInfo");
        isRealModel = extras.getBoolean("isRealModel");
        addDashboard();
        bindBtn();
        startEngine();
        if (isRealModel) {
            realDriveCheck();
        }
    }

    private void addDashboard() {
        // Matched by substring, ignoring case, in this order. For example, "Car_G500_front.png"
        // gets the G500 view, and a null or unmatched picture gets the generic view.
        String picture = carlistInfo.getPicture() == null ? "" : carlistInfo.getPicture().toLowerCase();
        if (picture.contains("g500")) {
            dashboard = new DoubleDashBoardG500View(this, null);
        } else if (picture.contains("hura")) {
            dashboard = new DoubleDashBoardHuraView(this, null);
        } else if (picture.contains("p911")) {
            dashboard = new DoubleDashBoardP911View(this, null);
        } else {
            dashboard = new DoubleDashBoardCurrencyView(this, null);
        }
        ((FrameLayout) findViewById(R.id.dashboardLayout)).addView(dashboard,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Casts to whichever class addDashboard chose and calls that class's setRpmAndSpeed.
     */
    private void showDashboard(int rpm, int gear, int gearColor, float speed) {
        if (dashboard instanceof DoubleDashBoardG500View) {
            ((DoubleDashBoardG500View) dashboard).setRpmAndSpeed(rpm, gear, gearColor, speed);
        } else if (dashboard instanceof DoubleDashBoardHuraView) {
            ((DoubleDashBoardHuraView) dashboard).setRpmAndSpeed(rpm, gear, gearColor, speed);
        } else if (dashboard instanceof DoubleDashBoardP911View) {
            ((DoubleDashBoardP911View) dashboard).setRpmAndSpeed(rpm, gear, gearColor, speed);
        } else {
            ((DoubleDashBoardCurrencyView) dashboard).setRpmAndSpeed(rpm, gear, gearColor, speed);
        }
    }

    private void bindBtn() {
        MyListener listener = new MyListener();
        findViewById(R.id.backBtn).setOnClickListener(listener);
        findViewById(R.id.driveModelBtn).setOnClickListener(listener);
        View accelerateBtn = findViewById(R.id.accelerateBtn);
        // The hold-to-accelerate button appears only in local mode; in real mode the engine is fed
        // GPS and sensor data instead.
        accelerateBtn.setVisibility(isRealModel ? View.GONE : View.VISIBLE);
        accelerateBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getActionMasked();
                // A press sends 1, and a release or a cancel sends 0, so the throttle does not
                // stay held when the gesture is taken away. Returning false leaves the event to
                // the view's normal handling.
                if (action == MotionEvent.ACTION_DOWN) {
                    jniApis.localManualControl(1);
                } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    jniApis.localManualControl(0);
                }
                return false;
            }
        });
    }

    private void startEngine() {
        // The order here is init, tuning values, drive mode, sound bank, mode and then start. The
        // tick is posted only after SimStart.
        jniApis.SimInit(this);
        // Relies on MainAC having loaded serverData first; a null config throws here.
        Engine_setting engine = SingleCommon.getInstance().serverData.getEngine_setting();
        Audio_setting audio = SingleCommon.getInstance().serverData.getAudio_setting();
        jniApis.offloadMin((float) engine.getOffload_min());
        jniApis.onloadMax((float) engine.getOnload_max());
        jniApis.volumeS0(engine.getSgear_volume_0());
        jniApis.volumeS1(engine.getSgear_volume_1());
        jniApis.volumeS2(engine.getSgear_volume_2());
        jniApis.volumeS3(engine.getSgear_volume_3());
        jniApis.masterVolume(audio.getBase_volume());
        loadDriveModel();
        jniApis.SelectBank(carlistInfo.getBank(), carlistInfo.getBank_event(), carlistInfo.getBackfire_short_event(),
                carlistInfo.getBackfire_long_event(), carlistInfo.getStop_event());
        // Local mode is the inverse of real mode: true when the screen was opened for audition.
        jniApis.setLocalMode(!isRealModel);
        jniApis.SimStart();
        engineRunning = true;
        handler.post(tick);
    }

    /**
     * The drive mode as DriveModelAC saves and sends it.
     */
    private void loadDriveModel() {
        // Defaults to 2 when DriveModelAC has never saved a choice, which selects the last of the
        // three names.
        int selectType = getSharedPreferences("sp_currentSelectType", MODE_PRIVATE).getInt("selectType", 2);
        DriveModelAC.sendDriveMode(jniApis, selectType);
        if (selectType >= 0 && selectType < DRIVE_MODE_NAMES.length) {
            ((TextView) findViewById(R.id.driveModelText)).setText(DRIVE_MODE_NAMES[selectType]);
        }
    }

    /**
     * Real drive starts only after the safety tips; a car that already moves gets NotPGearAC first.
     */
    private void realDriveCheck() {
        // Without fine location, the check stops here and runs again from
        // onRequestPermissionsResult. A refusal closes the screen.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
            return;
        }
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        SingleCommon common = SingleCommon.getInstance();
        // The SingleCommon flags skip the dialogs when the tips were already accepted or either
        // dialog is already open.
        if (!common.alreadySafeTips && !common.safeTipsShowing && !common.notPGearACShowing) {
            Location last = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            // Uses only the last known fix; with no fix yet, the car is treated as stopped.
            boolean moving = last != null && last.getSpeed() > MOVING_SPEED;
            showDialog(moving ? NotPGearAC.class : SafeTipsAC.class);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            realDriveCheck();
        } else {
            finish();
        }
    }

    /**
     * Called from onResume once alreadySafeTips is set. realDriveOn keeps the listeners from being
     * registered twice and tells onDestroy to remove them.
     */
    private void startRealDrive() {
        realDriveOn = true;
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        sensorManager.registerListener(sensorListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
        sensorManager.registerListener(sensorListener, sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY), SensorManager.SENSOR_DELAY_GAME);
        sensorManager.registerListener(sensorListener, sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE), SensorManager.SENSOR_DELAY_GAME);
        // GPS updates arrive at most about every 1000 ms, with no minimum distance between them.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, locationListener);
        jniApis.setGPSEnable(true);
    }

    private final SensorEventListener sensorListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            switch (event.sensor.getType()) {
                case Sensor.TYPE_ACCELEROMETER:
                    jniApis.ACCELEROMETERval(event.values);
                    break;
                case Sensor.TYPE_GRAVITY:
                    jniApis.GRAVITYval(event.values);
                    break;
                case Sensor.TYPE_GYROSCOPE:
                    jniApis.GYROSCOPEval(event.values);
                    break;
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // The fix time is sent before the position; note that longitude comes before latitude
            // in this call.
            jniApis.Timestamp(location.getTime());
            jniApis.setGPSPosition(location.getLongitude(), location.getLatitude(), location.getAltitude());
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    // Dialogs opened from here are not the user leaving (no onUserLeaveHint).
    private void showDialog(Class<?> dialog) {
        // As a result, opening a dialog does not move the engine into ForegroundService.
        startActivity(new Intent(this, dialog).addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION));
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void Event(String event) {
        // Cancelling the safety tips closes this screen. The sticky event is removed so it does
        // not close the next RealModelAC when that registers.
        if ("SafeTipsCancelClick".equals(event)) {
            EventBus.getDefault().removeStickyEvent(event);
            finish();
        } else if ("ReloadDriveModel".equals(event)) {
            // Sent when the drive mode changes; reloading passes the new mode to the running
            // engine and updates the label.
            loadDriveModel();
        }
    }

    private class MyListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.backBtn:
                    finish();
                    break;
                case R.id.driveModelBtn:
                    startActivity(new Intent(RealModelAC.this, DriveModelAC.class));
                    break;
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The screen is in front again and the engine runs here, so the foreground service is
        // stopped.
        if (serviceOn) {
            stopService(new Intent(this, ForegroundService.class));
            serviceOn = false;
        }
        // Set by onUserLeaveHint. Clearing it before the tips open means they show once per
        // return.
        if (SingleCommon.getInstance().isBackgroundMode) {
            SingleCommon.getInstance().isBackgroundMode = false;
            showDialog(BackgroundModeTipsAC.class);
        }
        // Starts real drive once, and only when all three hold: real mode, permission granted
        // (locationManager is set) and the tips accepted. For example, this happens after
        // SafeTipsAC closes and this screen resumes.
        if (isRealModel && !realDriveOn && locationManager != null && SingleCommon.getInstance().alreadySafeTips) {
            startRealDrive();
        }
    }

    /**
     * Leaving for the home screen (or opening DriveModelAC, which clears the flag again) keeps the
     * engine running in ForegroundService.
     */
    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Only while the engine runs. The flag makes the next onResume show BackgroundModeTipsAC.
        if (engineRunning) {
            SingleCommon.getInstance().isBackgroundMode = true;
            startService(new Intent(this, ForegroundService.class));
            serviceOn = true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // The tick is removed before SimStop, so no update runs after the engine stops.
        handler.removeCallbacks(tick);
        if (realDriveOn) {
            sensorManager.unregisterListener(sensorListener);
            locationManager.removeUpdates(locationListener);
        }
        if (serviceOn) {
            stopService(new Intent(this, ForegroundService.class));
        }
        // Cleared so a later screen does not show the background tips for this one.
        SingleCommon.getInstance().isBackgroundMode = false;
        jniApis.SimStop();
        engineRunning = false;
    }
}
