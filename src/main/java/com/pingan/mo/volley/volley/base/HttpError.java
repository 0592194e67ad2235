/*
 * Holds a code and a message, taken either from the server or from a CodeType preset through
 * getHttpError. The setters let callers change both afterwards.
 */
package com.pingan.mo.volley.volley.base;

/**
 * 请求错误：服务器返回的错误码和信息，或本地预设的错误类型
 */
public class HttpError {

    /**
     * 预设的错误类型，各带错误码和默认信息
     */
    public enum CodeType {
        RESULT_NULL(-2, "result is null"),
        HTTP_FAILED(-1, "http request failed"),
        JSON_ERROR(-3, "json parse error"),
        NOT_HTTP_ACTION(-4, "not an http action response"),
        ROOM_IS_MAX(300200, "room is full"),
        NOT_UCCESS(1, "not success"),
        SERVICE_ERROR(-1, "service error");

        /**
         * Read by getHttpError; the enum has no getters of its own.
         */
        private final int code;
        private final String message;

        CodeType(int code, String message) {
            this.code = code;
            this.message = message;
        }
    }

    private int code;
    private String message;

    public HttpError(int code, String msg) {
        this.code = code;
        this.message = msg;
    }

    /**
     * Each call makes a new instance, so changing it never alters the preset. Example: JSON_ERROR
     * gives code -3 with "json parse error".
     */
    public static HttpError getHttpError(CodeType type) {
        return new HttpError(type.code, type.message);
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
