package com.pingan.aiinterview.utils;

import com.pingan.pavideo.crash.utils.FileZipUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipOutputStream;

/**
 * Zips a folder. The entries are written by the video SDK's FileZipUtil; its own zip() is not
 * used because it first deletes every file that is not a video SDK log.
 */
public class CommZipUtil {

    /**
     * Writes outDir/zipName holding srcDir and everything below it, entries named from srcDir's
     * own name ("20240102/app/x.log"). The output folder is made when missing.
     */
    public static void zip(String srcDir, String outDir, String zipName) throws IOException {
        FileZipUtil.createDir(outDir);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(new File(outDir, zipName)))) {
            FileZipUtil.zipFileOrDirectory(out, new File(srcDir), "");
        }
    }
}
