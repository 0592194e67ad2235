package com.pingan.pavideo.crash.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * File helpers of the video SDK: log files, recorded videos and received pictures.
 */
public class FileUtils {
	private static final String TAG = "FileUtils";

	/** Creates the file and its missing parent folders; an existing file is kept. */
	public static File createFile(String path) throws IOException {
		File file = new File(path);
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		if (!file.exists()) {
			file.createNewFile();
		}
		return file;
	}

	public static boolean deleteFile(String path) {
		File file = new File(path);
		return file.isFile() && file.delete();
	}

	public static boolean deleteDir(String path) {
		return deleteDir(new File(path));
	}

	/** Deletes the folder with everything in it. */
	public static boolean deleteDir(File dir) {
		File[] children = dir.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteDir(child);
			}
		}
		return dir.delete();
	}

	/** The size in bytes, 0 for a missing file. */
	public static long getFileSize(File file) {
		return file != null && file.isFile() ? file.length() : 0;
	}

	/** Writes the bytes to the file, creating its folders. */
	public static void byte2File2(byte[] data, File file) {
		FileOutputStream out = null;
		try {
			createFile(file.getPath());
			out = new FileOutputStream(file);
			out.write(data);
		} catch (IOException e) {
			PaPhoneLog.e(TAG, "byte2File2--" + e.getMessage());
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
