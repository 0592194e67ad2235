/*
 * A notice message that also carries a command and a log level. Both are plain fields separate
 * from the inherited mCommand, and the inherited encode and decode do not include them.
 */
package com.pingan.paimkit.module.chat.bean.message;

/**
 * 本地日志上传工具生成消息
 */

public class LocalLogUploadMessage extends ChatMessageNotice{

    private String command;

    private String logLevel;

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public String getLogLevel() {
        return logLevel;
    }

    public void setLogLevel(String logLevel) {
        this.logLevel = logLevel;
    }

}
