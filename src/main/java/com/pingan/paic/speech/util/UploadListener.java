package com.pingan.paic.speech.util;

public interface UploadListener {
    /**
     * 输出日志文件回调函数
     *
     * @param isOutput   是否出力成功
     * @param outputPath 出力路径
     */
    void onOutputFile(boolean isOutput, String outputPath);
}
