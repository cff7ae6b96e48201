/*
 * Engine library "native-lib" for com.car.chaopaoshenglang.JniApis, built for this machine by gcc.
 * Only the natives the app calls are here. The sound renderer is a plain stand-in: there is no audio
 * device, so nothing is played; bank, events and volumes are only kept. What runs for real is the
 * model behind the dashboard (speed, gear, rpm, gear colour) and the replay recorder/player (.csv).
 * One SimUpdate is one step of DT seconds (the screen's 50 ms timer).
 */
#include <jni.h>
#include <math.h>
#include <stdio.h>
#include <string.h>
#include <time.h>

#define FN(name) JNICALL Java_com_car_chaopaoshenglang_JniApis_##name
#define KEEP(name) static float name##_v; \
    JNIEXPORT void FN(name)(JNIEnv *e, jobject o, jfloat v) { name##_v = v; }

#define DT 0.05f        /* seconds per SimUpdate */
#define IDLE_RPM 800
#define MAX_RPM 9000
#define MAX_SPEED 200.0f /* km/h */
#define BASE_ACC 40.0f  /* km/h per second at accScale 1 and carAccScale 1 */
#define COAST 8.0f      /* km/h per second lost while released */
#define GEARS 5

/* Kept for the sound stand-in only. */
KEEP(loadSmooth) KEEP(volumeOffload) KEEP(lowpassfilter) KEEP(carSpeedScale) KEEP(engineContol)
KEEP(volAMin) KEEP(accVMin0) KEEP(accVMin1) KEEP(accVMin2) KEEP(accVMax0) KEEP(accVMax1) KEEP(accVMax2)
KEEP(shiftDuration) KEEP(shortPeakTime) KEEP(shortAvarageTime) KEEP(filterTime) KEEP(breakScale)
KEEP(carSpeedToRpm0) KEEP(carSpeedToRpm1) KEEP(carSpeedToRpm2)
KEEP(gearRpmValue0) KEEP(gearRpmValue1) KEEP(gearRpmValue2) KEEP(gearRpmValue3)
KEEP(shiftDownSumTime) KEEP(shiftDownSumMin) KEEP(steadyThrottle) KEEP(steadyBreak) KEEP(gearGasRatio)
KEEP(volumeS0) KEEP(volumeS1) KEEP(volumeS2) KEEP(volumeS3) KEEP(masterVolume) KEEP(onloadMax) KEEP(offloadMin)
static char bank[512];
static jlong bankEvents[4];

/* Settings the model uses. */
static float shiftUp[4] = {5000, 5500, 6000, 6500}, shiftDown[4] = {2000, 2500, 3000, 3500};
static const float ratio[GEARS] = {110, 70, 50, 38, 30}; /* rpm per km/h in gears 1..5 */
static float accScale = 1, carAccScale = 0.25f;
static int driveMode;

/* Inputs (recorded in replay mode 1, read back in mode 2). */
static jlong ts;
static double lon, lat, alt;
static int gpsOn, local, manual;
static float acc[3], grav[3], gyro[3];

/* Model state. */
static int running, gear, rpm = IDLE_RPM, gearColor = 1;
static float speed;
static int haveFix;
static jlong fixTs;
static double fixLon, fixLat;

/* Replay. */
static int replayMode, replayDone, recCount;
static char dir[512], replayName[512];
static FILE *rec, *play;

static void getStr(JNIEnv *e, jstring s, char *dst, size_t n) {
    dst[0] = 0;
    if (!s) return;
    const char *c = (*e)->GetStringUTFChars(e, s, 0);
    snprintf(dst, n, "%s", c);
    (*e)->ReleaseStringUTFChars(e, s, c);
}

static void getVec(JNIEnv *e, jfloatArray a, float *dst) {
    jsize n = (*e)->GetArrayLength(e, a);
    (*e)->GetFloatArrayRegion(e, a, 0, n < 3 ? n : 3, dst);
}

static void closeReplay(void) {
    if (rec) fclose(rec);
    if (play) fclose(play);
    rec = play = 0;
    replayDone = 0;
}

static void pathOf(char *out, size_t n, const char *name) {
    if (name[0] == '/') snprintf(out, n, "%s", name);
    else snprintf(out, n, "%s%s%s", dir, dir[0] && dir[strlen(dir) - 1] != '/' ? "/" : "", name);
}

static void recordInputs(void) {
    if (!rec) {
        char name[64], path[1100];
        time_t now = time(0);
        if (!dir[0]) return;
        strftime(name, sizeof name, "record_%Y%m%d_%H%M%S", localtime(&now));
        snprintf(name + strlen(name), sizeof name - strlen(name), "_%d.csv", ++recCount);
        pathOf(path, sizeof path, name);
        if (!(rec = fopen(path, "w"))) return;
        fputs("timestamp,longitude,latitude,altitude,gps,local,manual,"
              "acc_x,acc_y,acc_z,grav_x,grav_y,grav_z,gyro_x,gyro_y,gyro_z\n", rec);
    }
    fprintf(rec, "%lld,%.7f,%.7f,%.2f,%d,%d,%d,%g,%g,%g,%g,%g,%g,%g,%g,%g\n", (long long) ts, lon, lat, alt,
            gpsOn, local, manual, acc[0], acc[1], acc[2], grav[0], grav[1], grav[2], gyro[0], gyro[1], gyro[2]);
    fflush(rec);
}

static void readInputs(void) {
    char line[512];
    long long t;
    if (!play && !replayDone && replayName[0]) {
        char path[1100];
        pathOf(path, sizeof path, replayName);
        play = fopen(path, "r");
        replayDone = !play;
    }
    while (play && fgets(line, sizeof line, play)) {
        if (sscanf(line, "%lld,%lf,%lf,%lf,%d,%d,%d,%f,%f,%f,%f,%f,%f,%f,%f,%f", &t, &lon, &lat, &alt,
                   &gpsOn, &local, &manual, &acc[0], &acc[1], &acc[2], &grav[0], &grav[1], &grav[2],
                   &gyro[0], &gyro[1], &gyro[2]) == 16) {
            ts = t;
            return;
        }
    }
    if (play) { /* end of the recording: the car rolls to a stop */
        fclose(play);
        play = 0;
        replayDone = 1;
        gpsOn = manual = 0;
    }
}

static void gpsSpeed(void) {
    if (!ts || (haveFix && ts == fixTs)) return;
    if (haveFix && ts > fixTs) {
        double r = 3.14159265358979 / 180, x = (lon - fixLon) * r * cos((lat + fixLat) * r / 2),
               y = (lat - fixLat) * r;
        speed = (float) (6371000 * sqrt(x * x + y * y) / ((ts - fixTs) / 1000.0) * 3.6);
    }
    haveFix = 1, fixTs = ts, fixLon = lon, fixLat = lat;
}

static float rpmAt(int g) { return IDLE_RPM + speed * ratio[g - 1]; }

static void step(void) {
    if (local) {
        if (manual) speed += BASE_ACC * accScale * carAccScale * (1 + 0.25f * driveMode) * DT;
        else speed -= COAST * DT;
    } else if (gpsOn) gpsSpeed();
    else speed -= COAST * DT;
    speed = speed < 0 ? 0 : speed > MAX_SPEED ? MAX_SPEED : speed;

    if (speed <= 0) gear = 0;
    else if (gear == 0) gear = 1;
    else if (gear < GEARS && rpmAt(gear) >= shiftUp[gear - 1]) gear++;
    else if (gear > 1 && rpmAt(gear) <= shiftDown[gear - 2]) gear--;
    float r = gear ? rpmAt(gear) : IDLE_RPM;
    rpm = r > MAX_RPM ? MAX_RPM : (int) r;
    float up = shiftUp[(gear > 4 ? 4 : gear < 1 ? 1 : gear) - 1];
    gearColor = rpm >= up * 0.9f ? 3 : rpm >= up * 0.75f ? 2 : 1;
}

JNIEXPORT void FN(SimInit)(JNIEnv *e, jobject o, jobject activity) {
    speed = 0, gear = 0, rpm = IDLE_RPM, gearColor = 1;
    gpsOn = manual = haveFix = 0;
    ts = 0; /* no fix of this drive yet */
}

JNIEXPORT void FN(SimStart)(JNIEnv *e, jobject o) { closeReplay(); running = 1; }
JNIEXPORT void FN(SimStop)(JNIEnv *e, jobject o) { closeReplay(); running = 0; }

JNIEXPORT void FN(SimUpdate)(JNIEnv *e, jobject o) {
    if (!running) return;
    if (replayMode == 2) readInputs();
    else if (replayMode == 1) recordInputs();
    step();
}

JNIEXPORT void FN(SelectBank)(JNIEnv *e, jobject o, jstring s, jlong a, jlong b, jlong c, jlong d) {
    getStr(e, s, bank, sizeof bank);
    bankEvents[0] = a, bankEvents[1] = b, bankEvents[2] = c, bankEvents[3] = d;
}

JNIEXPORT void FN(shiftUpRpm0)(JNIEnv *e, jobject o, jfloat v) { shiftUp[0] = v; }
JNIEXPORT void FN(shiftUpRpm1)(JNIEnv *e, jobject o, jfloat v) { shiftUp[1] = v; }
JNIEXPORT void FN(shiftUpRpm2)(JNIEnv *e, jobject o, jfloat v) { shiftUp[2] = v; }
JNIEXPORT void FN(shiftUpRpm3)(JNIEnv *e, jobject o, jfloat v) { shiftUp[3] = v; }
JNIEXPORT void FN(shiftDownRpm0)(JNIEnv *e, jobject o, jfloat v) { shiftDown[0] = v; }
JNIEXPORT void FN(shiftDownRpm1)(JNIEnv *e, jobject o, jfloat v) { shiftDown[1] = v; }
JNIEXPORT void FN(shiftDownRpm2)(JNIEnv *e, jobject o, jfloat v) { shiftDown[2] = v; }
JNIEXPORT void FN(shiftDownRpm3)(JNIEnv *e, jobject o, jfloat v) { shiftDown[3] = v; }
JNIEXPORT void FN(accScale)(JNIEnv *e, jobject o, jfloat v) { accScale = v; }
JNIEXPORT void FN(carAccScale)(JNIEnv *e, jobject o, jfloat v) { carAccScale = v; }
JNIEXPORT void FN(setDriveMode)(JNIEnv *e, jobject o, jint m) { driveMode = m; }

JNIEXPORT void FN(Timestamp)(JNIEnv *e, jobject o, jlong t) { ts = t; }
JNIEXPORT void FN(setGPSPosition)(JNIEnv *e, jobject o, jdouble x, jdouble y, jdouble z) {
    lon = x, lat = y, alt = z;
}
JNIEXPORT void FN(setGPSEnable)(JNIEnv *e, jobject o, jboolean b) { gpsOn = b; }
JNIEXPORT void FN(setLocalMode)(JNIEnv *e, jobject o, jboolean b) { local = b; }
JNIEXPORT void FN(localManualControl)(JNIEnv *e, jobject o, jint m) { manual = m; }
JNIEXPORT void FN(ACCELEROMETERval)(JNIEnv *e, jobject o, jfloatArray a) { getVec(e, a, acc); }
JNIEXPORT void FN(GRAVITYval)(JNIEnv *e, jobject o, jfloatArray a) { getVec(e, a, grav); }
JNIEXPORT void FN(GYROSCOPEval)(JNIEnv *e, jobject o, jfloatArray a) { getVec(e, a, gyro); }

JNIEXPORT void FN(writePath)(JNIEnv *e, jobject o, jstring s) { getStr(e, s, dir, sizeof dir); }
JNIEXPORT jint FN(getReplayMode)(JNIEnv *e, jobject o) { return replayMode; }
JNIEXPORT void FN(setReplayMode)(JNIEnv *e, jobject o, jint m) {
    if (m != replayMode) closeReplay();
    replayMode = m;
}
JNIEXPORT void FN(setReplayFileName)(JNIEnv *e, jobject o, jstring s) {
    getStr(e, s, replayName, sizeof replayName);
    if (play) fclose(play);
    play = 0;
    replayDone = 0;
}

JNIEXPORT jfloat FN(getOutSpeed)(JNIEnv *e, jobject o) { return speed; }
JNIEXPORT jint FN(getRpm)(JNIEnv *e, jobject o) { return rpm; }
JNIEXPORT jint FN(getGear)(JNIEnv *e, jobject o) { return gear; }
JNIEXPORT jint FN(getGearColor)(JNIEnv *e, jobject o) { return gearColor; }
