package com.pingan.core.im.utils;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * Hands a Parcelable (a packet or a status) between processes through a file: the writer stores
 * its parcel bytes in the serialization directory and passes on the path, the reader restores it.
 */
public class SerializableTool {

    private static String serializDir;

    public static void setSerializDir(String dir) {
        serializDir = dir;
        new File(dir).mkdirs();
    }

    /** Writes the object to a new file in the serialization directory and returns its path. */
    public static String setSerializable(Parcelable object) throws IOException {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeParcelable(object, 0);
            File file = new File(serializDir, UUID.randomUUID().toString());
            try (OutputStream out = new FileOutputStream(file)) {
                out.write(parcel.marshall());
            }
            return file.getAbsolutePath();
        } finally {
            parcel.recycle();
        }
    }

    /** The object stored at the path, or null when it can't be read. */
    public static Object getSerializable(String path) {
        Parcel parcel = Parcel.obtain();
        try (InputStream in = new FileInputStream(path)) {
            byte[] data = new byte[(int) new File(path).length()];
            int read = 0;
            for (int n; read < data.length && (n = in.read(data, read, data.length - read)) > 0; ) {
                read += n;
            }
            parcel.unmarshall(data, 0, read);
            parcel.setDataPosition(0);
            return parcel.readParcelable(SerializableTool.class.getClassLoader());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            parcel.recycle();
        }
    }

    public static boolean deleteFile(String path) {
        return path != null && new File(path).delete();
    }
}
