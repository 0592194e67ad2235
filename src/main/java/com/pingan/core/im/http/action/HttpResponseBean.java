/*
 * A mutable error code and message pair, used by HttpActionResponse.buildErrorResponse to build an
 * error response.
 */
package com.pingan.core.im.http.action;

public class HttpResponseBean {
    public int errorCode;
    public String errorMessage;
    public HttpResponseBean() {}
    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }
    public void setErrorMessage(String message) {
        this.errorMessage = message;
    }
    public int getErrorCode() {
        return errorCode;
    }
    public String getErrorMessage() {
        return errorMessage;
    }
    /**
     * For code 404 and message "Not found" this yields "(404)Not found"; a null message appears as
     * "null".
     */
    public String getMessageOut() {
        StringBuilder out = new StringBuilder();
        out.append("(");
        out.append(errorCode);
        out.append(")");
        out.append(errorMessage);
        return out.toString();
    }
}
