/*
 * An outcome code with a message, created by either constructor and changed through the setters.
 */
package com.pingan.paimkit.module.userset.bean;

/**
 * 用户信息设置的结果：200 成功，其它为失败码，附说明
 */
public class InfoUpdateResultBean {

    private int mResultCode;
    private String mMassage;

    /**
     * Leaves mResultCode at 0 and the message null. Since 0 is not 200, a result made this way
     * counts as a failure until setmResultCode(200) is called.
     */
    public InfoUpdateResultBean() {
    }

    public InfoUpdateResultBean(int resultCode, String massage) {
        mResultCode = resultCode;
        mMassage = massage;
    }

    public int getmResultCode() {
        return mResultCode;
    }

    public void setmResultCode(int resultCode) {
        mResultCode = resultCode;
    }

    public void setMassage(String massage) {
        mMassage = massage;
    }

    @Override
    public String toString() {
        return "InfoUpdateResultBean{mResultCode=" + mResultCode + ", mMassage=" + mMassage + '}';
    }
}
