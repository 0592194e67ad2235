package com.pingan.paic.speech.util;

import java.util.List;
import java.util.Map;

public interface FileUploadListener {
    /**
     * 上传进度
     *
     * @param bytesWritten the bytes written
     * @param total        the total
     */
    void onProgress(long bytesWritten, double total);

    /**
     * 上传结束
     *
     * @param errorCode 错误码
     * @param content   信息提示
     * @param headers   响应头
     */
    void onFinish(final int errorCode, final String content, final Map<String, List<String>> headers);

    void onFinally();
}
