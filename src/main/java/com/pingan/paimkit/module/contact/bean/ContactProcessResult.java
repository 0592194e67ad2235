package com.pingan.paimkit.module.contact.bean;

/**
 * The outcome of a contact request: 200 on success, with a message for the user.
 */
public class ContactProcessResult {

    private int mResultCode;
    private String mMassage;

    public ContactProcessResult() {
    }

    public ContactProcessResult(int resultCode, String massage) {
        mResultCode = resultCode;
        mMassage = massage;
    }

    public int getmResultCode() {
        return mResultCode;
    }

    public void setmResultCode(int resultCode) {
        mResultCode = resultCode;
    }

    public String getmMassage() {
        return mMassage;
    }

    public void setmMassage(String massage) {
        mMassage = massage;
    }
}
