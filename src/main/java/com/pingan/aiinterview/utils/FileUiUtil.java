package com.pingan.aiinterview.utils;

import android.os.Environment;

import java.io.File;

/**
 * Folders of the pictures the app keeps.
 */
public class FileUiUtil {

    /** Where the face check saves the candidate's photo. */
    public static final String RESOURCE_USER_IMAGE_CACHE_PATH = Environment.getExternalStorageDirectory().getPath()
            + File.separator + "aiinterview" + File.separator + "image" + File.separator + "user";
}
