/*
 * Uploads a voice recording in slices while it is being written, keeping pending slices per upload
 * file name in a shared map. uploadBurstAduioFile registers a slice, reads its page of the file
 * and gives it to the durative uploader with a BurstUploadListener. Each slice that succeeds is
 * removed from the pending list. Once the recording is marked finished and no slice is pending,
 * finishUpload asks for the slices to be merged, and when the merge succeeds the message is sent
 * with the returned key. A slice failure marks the task failed so later slices are refused; if the
 * recording is already finished, or the merge fails, the message is sent whole through
 * PMChatBaseManager.
 */
package com.pingan.paimkit.plugins.voice;

import com.pingan.core.im.log.PALog;
import com.pingan.paimkit.common.util.FileKitUtil;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageAudio;
import com.pingan.paimkit.module.chat.bean.message.audio.BurstRecordAudio;
import com.pingan.paimkit.module.chat.bean.message.audio.RecordAudioInfo;
import com.pingan.paimkit.module.chat.manager.PMChatBaseManager;
import com.pingan.paimkit.plugins.iobs.IobsResponse;
import com.pingan.paimkit.plugins.iobs.listener.IobsResultListener;
import com.pingan.paimkit.plugins.iobs.manager.IobsDurativeUpLoadManager;
import com.pingan.paimkit.plugins.iobs.manager.IobsFinishUpLoadManager;

import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class VoiceUploaderManager {
    private static VoiceUploaderManager INSTANCE;

    private ConcurrentHashMap<String, RecordAudioInfo> mAudioMap;
    // 为每次分片上传的数据大小
    private int pageSize = 5 * 1024;

    private VoiceUploaderManager() {
        mAudioMap = new ConcurrentHashMap<String, RecordAudioInfo>();
    }

    public static synchronized VoiceUploaderManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new VoiceUploaderManager();
        }
        return INSTANCE;
    }

    public boolean uploadBurstAduioFile(BurstRecordAudio burstRecordAudio, String filePath, boolean isFinish,
            ChatMessageAudio messageAudio) {
        try {
            // False when this file's task has already failed; nothing is read or uploaded then.
            if (addBurstRecordAudioList(burstRecordAudio, isFinish)) {
                RandomAccessFile raf = new RandomAccessFile(filePath, "r");
                try {
                    raf.seek(burstRecordAudio.getPageNo() * pageSize);
                    byte[] audioData = new byte[pageSize];
                    // Reads at most 5120 bytes; the last page is shorter. For a 12000-byte file,
                    // page 2 reads 12000 - 10240 = 1760 bytes, and the copy below trims the buffer
                    // to that count. Past the end, read returns -1, the array allocation throws
                    // and the method returns false.
                    int audioDataCount = raf.read(audioData);
                    byte[] uploadData = new byte[audioDataCount];
                    System.arraycopy(audioData, 0, uploadData, 0, audioDataCount);
                    burstRecordAudio.setAudioData(uploadData);
                } finally {
                    raf.close();
                }
                IobsDurativeUpLoadManager.getInstace().uploadDurativeFile(
                        messageAudio.getRecordType(),
                        burstRecordAudio,
                        new BurstUploadListener(filePath, burstRecordAudio, messageAudio));
                return true;
            }
        } catch (Exception e) {

        }

        // Reached when the task has failed or when opening, reading or handing off the slice
        // throws.
        return false;
    }

    /**
     * 将分片语音数据保存到列表里
     *
     * @param burstRecordAudio
     * @param isFinish
     */
    private boolean addBurstRecordAudioList(BurstRecordAudio burstRecordAudio, boolean isFinish) {
        // Slices sharing an upload file name are grouped under one entry.
        String fileKey = burstRecordAudio.getUploadFileName();
        if (mAudioMap.containsKey(fileKey)) {
            RecordAudioInfo info = mAudioMap.get(fileKey);
            if (info.isTaskFailed()) {
                return false;
            } else {
                info.getRecordAudios().add(burstRecordAudio);
                // Overwritten by every slice, so the flag of the most recent slice decides whether
                // the recording counts as finished.
                info.setFinish(isFinish);
            }
        } else {
            RecordAudioInfo info = new RecordAudioInfo();
            // 13 is only the initial capacity; the list grows as slices arrive.
            List<BurstRecordAudio> bas = new ArrayList<BurstRecordAudio>(13);
            bas.add(burstRecordAudio);
            info.setRecordAudios(bas);
            info.setFinish(isFinish);
            mAudioMap.put(fileKey, info);
        }
        return true;
    }

    /**
     * 请求合并
     *
     * @param fileKey
     * @param filePath
     */
    public void finishUpload(String fileKey, String filePath, final ChatMessageAudio messageAudio) {
        // The MD5 digest and byte size of the whole local file go with the merge request.
        String digest = FileKitUtil.getFileMD5(filePath);
        String size = String.valueOf(FileKitUtil.getFileSize(filePath));
        IobsFinishUpLoadManager.getInstace().finishUpload(
                messageAudio.getRecordType(),
                messageAudio.getmTotalTime(),
                fileKey,
                digest,
                size,
                new FinishUploadListener(messageAudio));
    }

    private void sendCompleteAudio(String fileKey, final ChatMessageAudio messageAudio) {
        PALog.i("AudioDebug","----分片失败：已结束请求完整上传");
        sendCompleteAudio(messageAudio);
        // Removing the entry makes later callbacks for this key find nothing and do nothing.
        mAudioMap.remove(fileKey);
    }

    private void sendCompleteAudio(final ChatMessageAudio messageAudio) {
        PALog.i("AudioDebug","请求完整链路上传");
        PMChatBaseManager.getInstace().sendChatMessageToServers(messageAudio);
    }

    // ---------------------------------------上传监听---------------------------------------

    private class BurstUploadListener implements IobsResultListener {

        private String filePath;
        private BurstRecordAudio recordAudio;
        private ChatMessageAudio messageAudio;

        public BurstUploadListener(String filePath, BurstRecordAudio recordAudio, ChatMessageAudio messageAudio) {
            this.filePath = filePath;
            this.recordAudio = recordAudio;
            this.messageAudio = messageAudio;
        }

        @Override
        public void onProgress(double progress) {

        }

        @Override
        public void onSucess(String fileKey) {
            PALog.i("AudioDebug",fileKey + "----分片成功：" + recordAudio.getPageNo());
            // Does nothing if the entry was already removed by a merge or by the whole-message
            // fallback.
            if (mAudioMap.containsKey(fileKey)) {
                // Drops the slice bytes, since a slice that succeeded no longer needs them.
                recordAudio.setAudioData(null);
                mAudioMap.get(fileKey).getRecordAudios().remove(recordAudio);
                // For example, with three slices where the last carried isFinish, the merge fires
                // on whichever success empties the list. The entry is then removed so no second
                // merge starts.
                if (mAudioMap.get(fileKey).isFinish() && mAudioMap.get(fileKey).getRecordAudios().size() == 0) { 
                    PALog.i("AudioDebug","请求合并 当前分片索引：" + recordAudio.getPageNo());
                    finishUpload(fileKey, filePath, messageAudio);
                    mAudioMap.remove(fileKey);
                }
            }
        }

        @Override
        public synchronized void onError(String fileKey, IobsResponse errorInfo) {
            PALog.i("AudioDebug",fileKey + "----分片失败：" + recordAudio.getPageNo());
            RecordAudioInfo info = mAudioMap.get(fileKey);
            if (info != null) {
                info.setTaskFailed(true);
                // If the recording is not finished yet, only the failed flag is set, and
                // addBurstRecordAudioList refuses further slices.
                if (info.isFinish()) {
                    sendCompleteAudio(fileKey, messageAudio);
                }
            }
        }

    }

    private class FinishUploadListener implements IobsResultListener {

        private ChatMessageAudio messageAudio;

        public FinishUploadListener(ChatMessageAudio messageAudio){
            this.messageAudio = messageAudio;
        }

        @Override
        public void onProgress(double progress) {

        }

        @Override
        public void onSucess(String fileKey) {
            // Marks the message uploaded and stores the merged file key as its URL before sending
            // it and updating the stored copy.
            messageAudio.setIsUpload(1);
            messageAudio.setmUrlPath(fileKey);
            PMChatBaseManager.getInstace().sendChatMessageToServer(messageAudio);
            PMChatBaseManager.getInstace().updateMessageAll(messageAudio.getChatSessionUsername(), messageAudio);
            PALog.i("AudioDebug","分片合并成成功。。。" + fileKey);
        }

        @Override
        public void onError(String fileKey, IobsResponse errorInfo) {
            // A failed merge falls back to sending the complete message.
            sendCompleteAudio(messageAudio);
        }
    }

}
