// Stand-in for MMKV (com.tencent.mmkv). The served 1.3.9 stores through its native libmmkv.so,
// an Android binary that cannot load on the desktop JVM under Robolectric; the app's oral-homework
// store (subject MapKvOralHelper) opens it on first use. This keeps each instance's string values
// in a properties file named by its id in its root directory, written on every change.
package com.tencent.mmkv;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class MMKV {
    public static final int SINGLE_PROCESS_MODE = 1;
    public static final int MULTI_PROCESS_MODE = 2;
    private static final Map<String, MMKV> INSTANCES = new HashMap<>();

    private final File file;
    private final Properties values = new Properties();

    private MMKV(File file) {
        this.file = file;
        if (file.isFile()) {
            try (InputStream in = new FileInputStream(file)) {
                values.load(in);
            } catch (IOException e) {
                Log.e("MMKV", "cannot read " + file, e);
            }
        }
    }

    /** The store mmapID under rootPath (a crypt key is not applied). */
    public static synchronized MMKV mmkvWithID(String mmapID, int mode, String cryptKey, String rootPath) {
        File file = new File(rootPath, mmapID);
        MMKV kv = INSTANCES.get(file.getAbsolutePath());
        if (kv == null) {
            kv = new MMKV(file);
            INSTANCES.put(file.getAbsolutePath(), kv);
        }
        return kv;
    }

    public synchronized boolean putString(String key, String value) {
        if (value == null) values.remove(key);
        else values.setProperty(key, value);
        return save();
    }

    public synchronized String getString(String key, String defaultValue) {
        return values.getProperty(key, defaultValue);
    }

    public synchronized boolean contains(String key) {
        return values.containsKey(key);
    }

    public synchronized String[] allKeys() {
        return values.stringPropertyNames().toArray(new String[0]);
    }

    public synchronized MMKV remove(String key) {
        values.remove(key);
        save();
        return this;
    }

    public synchronized void clearAll() {
        values.clear();
        save();
    }

    private boolean save() {
        File dir = file.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) return false;
        try (OutputStream out = new FileOutputStream(file)) {
            values.store(out, null);
            return true;
        } catch (IOException e) {
            Log.e("MMKV", "cannot write " + file, e);
            return false;
        }
    }
}
