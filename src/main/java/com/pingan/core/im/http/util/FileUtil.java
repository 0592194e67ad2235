package com.pingan.core.im.http.util;

import android.graphics.Bitmap;
import android.os.Environment;
import android.os.StatFs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * File helpers of the HTTP engine, the log and the upload and download of chat files.
 */
public class FileUtil {

    /** The SDK's cache folder on the external storage. */
    public static final String ROOT_PATH = Environment.getExternalStorageDirectory().getPath()
            + File.separator + "paim" + File.separator + "cache";

    /** The file at the path, with its parent directories made; the file itself isn't created. */
    public static File newFileWithPath(String path) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        return file;
    }

    /** Empties the file. */
    public static void clearInfoForFile(String path) throws IOException {
        new FileOutputStream(path, false).close();
    }

    /** The part of the name after the last '.', or "" when there is none. */
    public static String getExtensionName(String fileName) {
        if (fileName == null) {
            return "";
        }
        int dot = fileName.lastIndexOf('.');
        int slash = fileName.lastIndexOf('/');
        return dot > slash && dot < fileName.length() - 1 ? fileName.substring(dot + 1) : "";
    }

    /** The name after the last '/', without a query. */
    public static String getFileName(String path) {
        if (path == null) {
            return null;
        }
        int query = path.indexOf('?');
        String clean = query >= 0 ? path.substring(0, query) : path;
        return clean.substring(clean.lastIndexOf('/') + 1);
    }

    public static boolean isExists(String path) {
        return path != null && path.length() > 0 && new File(path).exists();
    }

    public static boolean isFile(String path) {
        return path != null && path.length() > 0 && new File(path).isFile();
    }

    public static long getFileLength(String path) {
        return path == null ? 0 : new File(path).length();
    }

    public static boolean deleteFile(String path) {
        return deleteFile(path, false);
    }

    /** Deletes the file; a folder only when withFolder is set, with all it holds. */
    public static boolean deleteFile(String path, boolean withFolder) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        if (file.isDirectory()) {
            return withFolder && deleteDirectory(path);
        }
        return file.delete();
    }

    public static boolean delete(String path) {
        return deleteFile(path, true);
    }

    /** Deletes the folder and all it holds. */
    public static boolean deleteDirectory(String path) {
        if (path == null) {
            return false;
        }
        File dir = new File(path);
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    deleteDirectory(child.getPath());
                } else {
                    child.delete();
                }
            }
        }
        return dir.delete();
    }

    /** A file name made of the current time in milliseconds. */
    public static String getTimeMillisFileName() {
        return String.valueOf(System.currentTimeMillis());
    }

    /** The free bytes of the storage that holds the path. */
    public static long getSDFreeSize(String path) {
        File dir = new File(path);
        dir.mkdirs();
        return new StatFs(dir.getPath()).getAvailableBytes();
    }

    public static long getBitmapLength(Bitmap bitmap) {
        return bitmap == null ? 0 : (long) bitmap.getRowBytes() * bitmap.getHeight();
    }

    private static Bitmap.CompressFormat formatOf(String extension) {
        return "png".equalsIgnoreCase(extension) ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
    }

    /** The bitmap compressed in the format of the extension (PNG or JPEG). */
    public static byte[] compressImageByte(Bitmap bitmap, String extension) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(formatOf(extension), 90, out);
        return out.toByteArray();
    }

    /** Writes the compressed bitmap to a new file in the folder and returns its path. */
    public static String compressImagePath(Bitmap bitmap, String dir, String extension) throws IOException {
        return saveFile(dir, extension, compressImageByte(bitmap, extension));
    }

    /** Writes the bitmap in the given format to a new file in the folder; null on failure. */
    public static String saveBitmap(String dir, Bitmap bitmap, Bitmap.CompressFormat format, String extension) {
        File file = newFileWithPath(dir + File.separator + getTimeMillisFileName() + "." + extension);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(format, 90, out);
            return file.getPath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Writes the bytes to a new file in the folder and returns its path. */
    public static String saveFile(String dir, String extension, byte[] data) throws IOException {
        File file = newFileWithPath(dir + File.separator + getTimeMillisFileName() + "." + extension);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        return file.getPath();
    }

    /** As saveFile; a temporary file is removed when the process ends. */
    public static String saveFile(String dir, String extension, byte[] data, boolean isTemp) throws IOException {
        String path = saveFile(dir, extension, data);
        if (isTemp) {
            new File(path).deleteOnExit();
        }
        return path;
    }
}
