/*
 * Keeps one file per key under the app cache's disk_cache directory, written and read with Java
 * object streams. Both public methods are synchronized on the class, so a read never overlaps a
 * write in this process.
 */
package com.pingan.paimkit.common.util;

import android.util.Base64;

import com.pingan.core.im.AppGlobal;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 磁盘缓存：可序列化的对象按 key 存于应用缓存目录，重启后仍可读取
 */
public class ComDiskCacheUtil {

    private static final String CACHE_DIR = "disk_cache";

    private static File cacheFile(String key) {
        File dir = new File(AppGlobal.getInstance().getApplicationContext().getCacheDir(), CACHE_DIR);
        dir.mkdirs();
        // URL-safe Base64 without padding makes any key a legal file name. The same key always
        // maps to the same file, so a new value replaces the old one.
        String name = Base64.encodeToString(key.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        return new File(dir, name);
    }

    /**
     * 存入缓存；value 为 null 时删除该缓存
     */
    public static synchronized void addCache(String key, Object value) {
        File file = cacheFile(key);
        // Any value that is not Serializable, null included, deletes the entry.
        if (!(value instanceof Serializable)) {
            file.delete();
            return;
        }
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(file));
            out.writeObject(value);
        } catch (Exception e) {
            e.printStackTrace();
            // A failed write removes the partial file so that getCache does not read half an
            // object.
            file.delete();
        } finally {
            close(out);
        }
    }

    /**
     * 读取缓存，没有或读取失败时为 null
     */
    public static synchronized Object getCache(String key) {
        File file = cacheFile(key);
        if (!file.isFile()) {
            return null;
        }
        FileInputStream fileIn = null;
        ObjectInputStream in = null;
        try {
            fileIn = new FileInputStream(file);
            in = new ObjectInputStream(fileIn);
            // Data that is corrupt or whose classes no longer match comes back as null.
            return in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            close(in);
            close(fileIn);
        }
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
