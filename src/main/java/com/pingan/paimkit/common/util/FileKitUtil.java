/*
 * Resolves the IM kit's per-user storage directories and reads basic facts about a file: its MD5
 * digest, byte size and video duration. The record directory path is built from ROOT_PATH, the
 * current username and "record". ROOT_PATH is filled from PMDataManager's context the first time
 * it is needed, so getUserRecordCacheDir needs PMDataManager to hold a context and a username. The
 * file helpers return null or 0 on failure instead of throwing.
 */
package com.pingan.paimkit.common.util;

import android.content.Context;
import android.media.MediaMetadataRetriever;

import com.pingan.core.im.http.util.FileUtil;
import com.pingan.paimkit.common.userdata.PMDataManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * IM kit 的文件目录与文件信息。ROOT_PATH 为应用的存储目录，用到时才设置；各类缓存目录未设置时，调用方使用
 * ROOT_PATH/用户名/temp。
 */
public class FileKitUtil {

    public static String ROOT_PATH;
    public static String RESOURCE_USER_RECORD_CACHE_PATH;
    public static String RESOURCE_USER_VIDEO_CACHE_PATH;
    public static String RESOURCE_USER_IMAGE_CACHE_PATH;

    /**
     * 应用的存储目录：外部存储的应用目录，没有时为内部的 files 目录
     */
    public static String getAppStorageDir(Context context) {
        // getExternalFilesDir returns null when shared storage is not available, which is why
        // there is a fallback.
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath();
    }

    /**
     * 当前用户的录音目录 ROOT_PATH/用户名/record，不存在时创建
     */
    public static String getUserRecordCacheDir() {
        // ROOT_PATH is only filled while it is still null, so a value set beforehand takes
        // precedence over the app storage directory.
        if (ROOT_PATH == null) {
            ROOT_PATH = getAppStorageDir(PMDataManager.getInstance().getContext());
        }
        File dir = new File(ROOT_PATH + File.separator + PMDataManager.getInstance().getUsername()
                + File.separator + "record");
        // The result of mkdirs is not checked. The path is returned whether the directory already
        // existed, was created, or could not be made.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /**
     * 文件的 MD5（小写十六进制），读取失败时为 null
     */
    public static String getFileMD5(String path) {
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(path);
            byte[] buffer = new byte[8192];
            int count;
            // read returns -1 at end of file, which ends the loop. An empty file gives the digest
            // of no bytes.
            while ((count = in.read(buffer)) > 0) {
                digest.update(buffer, 0, count);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                // Masking with 0xff turns the signed byte into 0..255, so %02x always prints two
                // digits. For example, byte -1 becomes "ff".
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 文件大小（字节）
     */
    public static long getFileSize(String path) {
        return FileUtil.getFileLength(path);
    }

    public static int getVideoSize(String path) {
        // Casts the byte count to int, so the value equals the size only for files under 2^31
        // bytes.
        return (int) getFileSize(path);
    }

    /**
     * 视频时长（秒），读取失败时为 0
     */
    public static int getVideoDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The metadata is in milliseconds and is rounded to the nearest second. For example,
            // "2500" gives 2.5, which rounds to 3.
            return duration == null ? 0 : (int) Math.round(Long.parseLong(duration) / 1000.0);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        } finally {
            try {
                // Release runs in finally, so the native retriever is freed even when
                // setDataSource throws.
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
