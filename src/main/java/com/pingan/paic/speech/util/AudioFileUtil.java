/*
 * Provides file helpers for audio: wrapping raw PCM in a WAV header, joining, copying and listing
 * files, locating the SDK's temp and log folders, and splitting or joining byte arrays in 896-byte
 * frames. Most methods log and return a fallback such as false, -1, 0 or an empty list, while
 * copyFile rethrows its exceptions unchecked. Streams are closed on the normal path and again
 * through closeQuietly in finally blocks, so a failure partway through still releases them.
 */
package com.pingan.paic.speech.util;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class AudioFileUtil {
    private static final String logTag = AudioFileUtil.class.getSimpleName();

    // pcm转wav
    public static void pcmToWav(String inFilename, String outFilename, boolean isDeleteInFile) {
        // Writes a 44-byte header for fixed 8000 Hz mono 16-bit PCM, then copies the input after
        // it unchanged.
        FileInputStream in = null;
        FileOutputStream out = null;
        long totalAudioLen;
        long totalDataLen;
        long longSampleRate = 8000;
        int channels = 1;
        // 16 bits * 8000 Hz * 1 channel / 8 gives 16000 bytes per second.
        long byteRate = 16 * longSampleRate * channels / 8;
        byte[] data = new byte[3200];
        try {
            in = new FileInputStream(inFilename);
            out = new FileOutputStream(outFilename);
            totalAudioLen = new File(inFilename).length();
            PAICLogUtil.d(logTag, "---raw2Wav---totalAudioLen:" + totalAudioLen);
            // The RIFF size counts everything after its own 8 bytes, which is the 36 remaining
            // header bytes plus the audio; 32000 bytes of PCM give 32036. All sizes are stored
            // little-endian, one byte at a time.
            totalDataLen = totalAudioLen + 36;
            // 添加 44 字节的 header
            byte[] header = new byte[]{
                    'R', 'I', 'F', 'F',
                    (byte) (totalDataLen & 0xff),
                    (byte) ((totalDataLen >> 8) & 0xff),
                    (byte) ((totalDataLen >> 16) & 0xff),
                    (byte) ((totalDataLen >> 24) & 0xff),
                    'W', 'A', 'V', 'E',
                    'f', 'm', 't', ' ',
                    16, 0, 0, 0,
                    1, 0,
                    (byte) channels, 0,
                    (byte) (longSampleRate & 0xff),
                    (byte) ((longSampleRate >> 8) & 0xff),
                    (byte) ((longSampleRate >> 16) & 0xff),
                    (byte) ((longSampleRate >> 24) & 0xff),
                    (byte) (byteRate & 0xff),
                    (byte) ((byteRate >> 8) & 0xff),
                    (byte) ((byteRate >> 16) & 0xff),
                    (byte) ((byteRate >> 24) & 0xff),
                    (byte) (channels * 16 / 8), 0,
                    16, 0,
                    'd', 'a', 't', 'a',
                    (byte) (totalAudioLen & 0xff),
                    (byte) ((totalAudioLen >> 8) & 0xff),
                    (byte) ((totalAudioLen >> 16) & 0xff),
                    (byte) ((totalAudioLen >> 24) & 0xff)};
            PAICLogUtil.d(logTag, "---writeWavFileHeader");
            out.write(header); // 写入 wav 文件头
            int bytes;
            while ((bytes = in.read(data)) != -1) {
                out.write(data, 0, bytes);
                PAICLogUtil.i(logTag, "---raw2Wav---out write size:" + data.length);
            }
            // Both streams close before deletion, and the input is deleted only if every read and
            // write succeeded.
            in.close();
            out.close();
            // 删除源文件
            if (isDeleteInFile) {
                File del = new File(inFilename);
                if (del.exists()) {
                    del.delete();
                    PAICLogUtil.d(logTag, "---raw2Wav---in file del");
                }
            }
        } catch (IOException e) {
            PAICLogUtil.e(logTag, "---raw2Wav---exception:" + Log.getStackTraceString(e));
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    //判断 SD 卡是否存在以及可写：mounted 表示存在且可写
    public static boolean isExternalStorageMounted() {
        String state = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts, so read-only or removed storage returns false.
        return state.equals(Environment.MEDIA_MOUNTED);
    }

    // 根据路径获取文件大小
    public static long getFileSize(String inFilePath) {
        File f = new File(inFilePath);
        // -1 marks a missing file, unlike the 0 of an existing empty file.
        if (!f.exists()) {
            // 文件不存在
            return -1;
        }
        return f.length();
    }

    // 合并音频文件
    public static boolean mergeFiles(ArrayList<String> fpaths, String resultPath) {
        boolean combine = false;
        // An empty list or empty result path returns false without touching any file.
        if (fpaths.size() <= 0 || TextUtils.isEmpty(resultPath)) {
            PAICLogUtil.e(logTag, "---mergeFiles---path error");
        } else if (fpaths.size() == 1) {
            PAICLogUtil.d(logTag, "---mergeFiles---fpaths.size=1");
            // A single file is moved rather than copied, and the result is whatever renameTo
            // returns.
            File f = new File(fpaths.get(0));
            boolean renameTo = f.renameTo(new File(resultPath));
            combine = renameTo;
        } else {
            File[] files = new File[fpaths.size()];
            for (int i = 0; i < fpaths.size(); i++) {
                files[i] = new File(fpaths.get(i));
                // Every source must exist and be a regular file before anything is written. One
                // bad entry returns false and creates no output.
                if (TextUtils.isEmpty(fpaths.get(i)) || !files[i].exists() || !files[i].isFile()) {
                    return combine;
                }
            }
            File fileSum = new File(resultPath);
            BufferedOutputStream bos = null;
            BufferedInputStream bis = null;
            try {
                bos = new BufferedOutputStream(new FileOutputStream(fileSum));
                byte[] buf = new byte[1024];
                int len;
                // Files are appended byte for byte in list order, with nothing inserted between
                // them.
                for (int i = 0; i < fpaths.size(); i++) {
                    bis = new BufferedInputStream(new FileInputStream(files[i]));
                    while ((len = bis.read(buf)) > 0) {
                        bos.write(buf, 0, len);
                    }
                    bis.close();
                }
                bos.close();
            } catch (IOException e) {
                PAICLogUtil.e(logTag, "---mergeFiles---exception:" + Log.getStackTraceString(e));
                // On a read or write error the sources are kept and false is returned, though a
                // partial result file may remain.
                return combine;
            } finally {
                closeQuietly(bis);
                closeQuietly(bos);
            }
            // 删除源文件
            for (int i = 0; i < fpaths.size(); i++) {
                // Sources are deleted only after the whole merge succeeded, and each delete result
                // is ignored.
                files[i].delete();
                PAICLogUtil.d(logTag, "---mergeFiles---files delete");
            }
            combine = true;
        }
        return combine;
    }

    // 遍历文件
    public static ArrayList<String> traverseFolder(String path, boolean isReseda) {
        // Returns absolute paths of regular files inside path, including subfolders when isReseda
        // is true. The list is empty if path
        // is missing or empty, or if listFiles returns null, as it does for a non-directory.
        File file = new File(path);
        ArrayList<String> f = new ArrayList<>();
        if (file.exists()) {
            File[] files = file.listFiles();
            String filePath;
            if (files == null) {
                PAICLogUtil.e(logTag, "---traverseFolder--files is null");
            } else if (files.length == 0) {
                PAICLogUtil.d(logTag, "---traverseFolder--files.length = 0!!!");
            } else {
                for (File file2 : files) {
                    if (file2.isDirectory()) {
                        PAICLogUtil.d(logTag, "---traverseFolder--isDir:" + file2.getAbsolutePath());
                        if (isReseda) {
                            // A subfolder's files are appended after those already collected, in
                            // whatever order listFiles gives.
                            f.addAll(traverseFolder(file2.getAbsolutePath(), true));
                        }
                    } else {
                        filePath = file2.getAbsolutePath();
                        // Date and size are gathered only for the log line.
                        String str = formatTime(file2.lastModified());
                        long size = file2.length();
                        PAICLogUtil.d(logTag, "---traverseFolder--isFile:" + filePath + ",date:" + str + ",size:" + size);
                        f.add(file2.getAbsolutePath());
                    }
                }
            }
        } else {
            PAICLogUtil.e(logTag, "---traverseFolder--no file");
        }
        return f;
    }

    // 拷贝文件
    public static void copyFile(String oldPath, String newPath) {
        int byteread;
        BufferedInputStream inBuff = null;
        BufferedOutputStream outBuff = null;
        try {
            File oldF = new File(oldPath);
            File newF = new File(newPath);
            // A missing source returns silently without creating the target.
            if (oldF.exists()) { //文件存在时
                inBuff = new BufferedInputStream(new FileInputStream(oldPath));// 读入原文件
                if (!newF.exists()) {
                    // newPath needs a parent folder component here, or getParentFile returns null.
                    if (!newF.getParentFile().exists()) {
                        newF.getParentFile().mkdirs(); //上级目录不存在则先创建
                    }
                    newF.createNewFile();  //不存在则创建新文件
                }
                // Opening a FileOutputStream truncates an existing target, so its old content is
                // overwritten.
                outBuff = new BufferedOutputStream(new FileOutputStream(newPath));
                byte[] buffer = new byte[1024];
                while ((byteread = inBuff.read(buffer)) != -1) {
                    outBuff.write(buffer, 0, byteread);
                }
                outBuff.flush();    //刷新此缓冲的输出流
                outBuff.close();    //关闭此输出流并释放与此流有关的所有系统资源
                inBuff.close();     //关闭此输入流并释放与此流有关的所有系统资源
            }
        } catch (Throwable t) {
            // The exception reaches the caller unchecked, after the finally block has closed both
            // streams.
            throw sneakyThrow(t);
        } finally {
            closeQuietly(inBuff);
            closeQuietly(outBuff);
        }
    }

    // PAICSpeechSDK/Temp/ 目录，有 sd 卡时放在 sd 卡上
    public static String getTempDirPath() {
        String tempDir;
        // The folder sits on external storage when mounted and under the data directory otherwise,
        // and is created if absent.
        if (isExternalStorageMounted()) {
            tempDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "PAICSpeechSDK" + "/Temp/";
        } else {
            tempDir = Environment.getDataDirectory().toString() + "/" + "PAICSpeechSDK" + "/Temp/";
        }
        File f = new File(tempDir);
        if (!f.exists()) {
            f.mkdirs();
        }
        PAICLogUtil.w(logTag, "---getTempDirPath:" + tempDir);
        return tempDir;
    }

    // 日志目录 PAICSpeechSDK/，有 sd 卡时放在 sd 卡上
    public static String getLogDirPath() {
        String logDir;
        // Uses the same fallback as getTempDirPath, and this folder is the parent of Temp/.
        if (isExternalStorageMounted()) {
            logDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "PAICSpeechSDK" + "/";
        } else {
            logDir = Environment.getDataDirectory().toString() + "/" + "PAICSpeechSDK" + "/";
        }
        File f = new File(logDir);
        if (!f.exists()) {
            f.mkdirs();
        }
        PAICLogUtil.w(logTag, "---getLogDirPath:" + logDir);
        return logDir;
    }

    // 获取文件最后一次修改的时间
    public static long getFileModifiedTime(File f) {
        long modifiedTime = 0;
        try {
            // A result of 0 means the file is missing or lastModified itself reported 0.
            if (f.exists()) {
                modifiedTime = f.lastModified();
            }
        } catch (Exception e) {
            PAICLogUtil.e(logTag, "---getFileModifiedTime---err:" + Log.getStackTraceString(e));
        }
        return modifiedTime;
    }

    // 格式化时间
    public static String formatTime(long time) {
        Date date = new Date(time);
        // A new formatter per call means no SimpleDateFormat instance, which is not thread-safe,
        // is shared. The time is shown in the default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String timeStr = sdf.format(date);
        return timeStr;
    }

    // 按每个音频编码帧大小，把 byte[] 拆分为 List<byte[]>
    public static List<byte[]> splitIntoFrames(byte[] audio) {
        // Frames are 896 bytes except the last, which holds the remainder. For 2000 bytes, 2000 %
        // 896 = 208, giving 3 frames of 896, 896 and 208 bytes. An empty array gives an empty
        // list.
        int encountered_num = audio.length % 896;
        int loop_num = 0;
        if (encountered_num == 0) {
            loop_num = audio.length / 896;
        } else {
            loop_num = (audio.length / 896) + 1;
        }
        List<byte[]> frame_list = new ArrayList<>();
        for (int i = 0; i < loop_num; i++) {
            if (loop_num - 1 == i) {
                // The last frame always runs to the array's end, which covers both the full and
                // the short case.
                byte[] tmp = Arrays.copyOfRange(audio, 896 * i, audio.length);
                frame_list.add(tmp);
            } else {
                byte[] tmp = Arrays.copyOfRange(audio, 896 * i, 896 * (i + 1));
                frame_list.add(tmp);
            }
        }
        return frame_list;
    }

    // 把 List<byte[]> 合并成 byte[]
    public static byte[] concatBytes(List<byte[]> byteList) {
        int length = 0; // 参数列表总长度
        // Sums the lengths first so the output is allocated once, then copies each array at a
        // running offset. This is the inverse of splitIntoFrames.
        for (int i = 0; i < byteList.size(); i++) {
            length += byteList.get(i).length;
        }
        byte[] output = new byte[length];
        int index = 0;
        for (int i = 0; i < byteList.size(); i++) {
            byte[] tmp = byteList.get(i);
            System.arraycopy(tmp, 0, output, index, tmp.length);
            index += tmp.length;
        }
        return output;
    }

    private static void closeQuietly(Closeable c) {
        // Skips null and swallows IOException, so finally blocks can call it on streams that are
        // null or already closed.
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }

    // 不声明受检异常而直接抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erasure lets a checked throwable escape without a throws clause.
        throw (T) thrown;
    }

}
