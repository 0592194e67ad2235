package com.pingan.paimkit.common;

/**
 * Description: 一些服务器返回的状态码
 */
public class PMServerResponseCode {

    //被挤
    public static final int KICKED = 409;
    //被锁定
    public static final int LOCKED = 410;
    //本地程序错误: 请求参数错误
    public static final int PARAMETER_ERROR = 250;
    //解析错误
    public static final int PARSE_ERROR = 251;
    //保存数据库错误
    public static final int SAVEDB_ERROR = 252;
    //服务器错误
    public static final int SERVER_ERROR = 253;
    //服务器端被主动踢出操作
    public static final int KICKED_FOR_QUIT = 603;

    /**
     * Codes used only by chat requests, kept apart from the general codes above.
     */
    public interface IChatCode {
        //USERINFO 错误
        int USERINFO_ERROR = 300;
    }
}
