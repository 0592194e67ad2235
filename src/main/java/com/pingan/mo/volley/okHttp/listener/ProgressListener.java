package com.pingan.mo.volley.okHttp.listener;

/**
 * 自定义进度回调监听
 */
public interface ProgressListener {
    /**
     * @param currentBytes   当前读取字节长度
     * @param contentLength  文件总长度
     * @param done           是否读取完毕
     */
    void onProgress(long currentBytes, long contentLength, boolean done);
}
