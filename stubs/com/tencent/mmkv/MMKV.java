// Stand-in for MMKV (com.tencent.mmkv, AAR/native only): a small key-value store kept in memory and
// written through to one file under the app's files dir (files/mmkv/<id>).
package com.tencent.mmkv;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;

/** A key-value store: encode writes a value, decodeX reads it back or gives the default. */
public class MMKV {
    private static final String TAG = "MMKV";
    private static final Map<String, MMKV> sInstances = new HashMap<>();
    private static String sRootDir;

    private final File mFile;
    private final HashMap<String, Object> mValues;

    private MMKV(File file) {
        mFile = file;
        mValues = read(file);
    }

    /** Sets the store's folder (files/mmkv) and returns it; stores of another folder are dropped. */
    public static synchronized String initialize(Context context) {
        String rootDir = new File(context.getFilesDir(), "mmkv").getAbsolutePath();
        if (!rootDir.equals(sRootDir)) {
            sInstances.clear();
            sRootDir = rootDir;
        }
        new File(rootDir).mkdirs();
        return rootDir;
    }

    public static synchronized String getRootDir() {
        return sRootDir;
    }

    public static synchronized MMKV defaultMMKV() {
        String mmapID = "mmkv.default";
        if (sRootDir == null) {
            throw new IllegalStateException("You should Call MMKV.initialize() first.");
        }
        MMKV kv = sInstances.get(mmapID);
        if (kv == null) {
            kv = new MMKV(new File(sRootDir, mmapID));
            sInstances.put(mmapID, kv);
        }
        return kv;
    }

    public boolean encode(String key, boolean value) {
        return put(key, value);
    }

    public boolean encode(String key, String value) {
        return put(key, value);
    }

    public boolean decodeBool(String key, boolean defaultValue) {
        Object value = get(key);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    public String decodeString(String key, String defaultValue) {
        Object value = get(key);
        return value instanceof String ? (String) value : defaultValue;
    }

    private Object get(String key) {
        synchronized (mValues) {
            return mValues.get(key);
        }
    }

    private boolean put(String key, Object value) {
        synchronized (mValues) {
            if (value == null) {
                mValues.remove(key);
            } else {
                mValues.put(key, value);
            }
            return write();
        }
    }

    /**
     * Each change rewrites the whole map with Java serialization, unlike MMKV, which appends to a
     * memory-mapped file.
     */
    private boolean write() {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(mFile))) {
            out.writeObject(mValues);
            return true;
        } catch (IOException e) {
            Log.e(TAG, "write " + mFile, e);
            return false;
        }
    }

    @SuppressWarnings("unchecked")
    private static HashMap<String, Object> read(File file) {
        if (file.isFile()) {
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                return (HashMap<String, Object>) in.readObject();
            } catch (IOException | ClassNotFoundException e) {
                Log.e(TAG, "read " + file, e);
            }
        }
        return new HashMap<>();
    }
}
