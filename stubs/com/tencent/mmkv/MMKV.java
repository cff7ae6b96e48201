// Stand-in for Tencent MMKV (its AAR holds only Android native libraries): a key-value store kept
// in a java.util.Properties file under the app's files dir. Only the members the app calls.
package com.tencent.mmkv;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class MMKV {
    private static File file;
    private static MMKV instance;
    private final Properties props = new Properties();

    public static String initialize(Context context) {
        File dir = new File(context.getFilesDir(), "mmkv");
        dir.mkdirs();
        synchronized (MMKV.class) {
            file = new File(dir, "mmkv.default");
            instance = null;
        }
        return dir.getAbsolutePath();
    }

    /**
     * Before initialize, values stay in memory only; real MMKV throws IllegalStateException until
     * it is initialized.
     */
    public static synchronized MMKV defaultMMKV() {
        if (instance == null) {
            instance = new MMKV();
            if (file != null && file.exists()) {
                try (InputStream in = new FileInputStream(file)) {
                    instance.props.load(in);
                } catch (IOException ignored) {
                }
            }
        }
        return instance;
    }

    private synchronized boolean put(String key, String value) {
        if (value == null) props.remove(key);
        else props.setProperty(key, value);
        if (file == null) return true;
        // Each write rewrites the whole Properties file, unlike MMKV's memory-mapped storage.
        try (OutputStream out = new FileOutputStream(file)) {
            props.store(out, null);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public boolean encode(String key, boolean value) {
        return put(key, String.valueOf(value));
    }

    public boolean encode(String key, int value) {
        return put(key, String.valueOf(value));
    }

    public boolean encode(String key, String value) {
        return put(key, value);
    }

    public boolean decodeBool(String key) {
        return decodeBool(key, false);
    }

    public synchronized boolean decodeBool(String key, boolean defaultValue) {
        String v = props.getProperty(key);
        return v == null ? defaultValue : Boolean.parseBoolean(v);
    }

    public synchronized String decodeString(String key) {
        return props.getProperty(key);
    }
}
