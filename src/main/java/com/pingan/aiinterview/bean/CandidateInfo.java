package com.pingan.aiinterview.bean;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.pingan.core.im.utils.SharedPreferencesUtil;
import com.pingan.paimkit.common.userdata.PMDataManager;

/**
 * The candidate's profile from the interview backend (its "data"), kept as JSON in preferences
 * (file and key "candidate_info").
 */
public class CandidateInfo {

    private static final String SP_NAME = "candidate_info";
    private static final String KEY_INFO = "candidate_info";

    private String name;
    /** The identity card number. */
    private String certId;
    /** "1" for a candidate from the mainland, whose face is checked against the identity card. */
    private String isMainland;

    public String getName() {
        return name;
    }

    public String getCertId() {
        return certId;
    }

    public String getIsMainland() {
        return isMainland;
    }

    /** Replaces the stored profile with this one. */
    public void storeInSp() {
        SharedPreferencesUtil.setValue(context(), SP_NAME, KEY_INFO, new Gson().toJson(this));
    }

    /** The stored profile as JSON; "" when none is stored. */
    public static String getJsonString() {
        return (String) SharedPreferencesUtil.getValue(context(), SP_NAME, KEY_INFO, "");
    }

    /** The stored profile, or null when none is stored. */
    public static CandidateInfo getCandidateInfo() {
        String json = getJsonString();
        return TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, CandidateInfo.class);
    }

    /** Forgets the stored profile (at logout). */
    public static void clearInfo() {
        SharedPreferencesUtil.setValue(context(), SP_NAME, KEY_INFO, "");
    }

    private static Context context() {
        return PMDataManager.getInstance().getContext();
    }

    @Override
    public String toString() {
        return "CandidateInfo{name='" + name + "', certId='" + certId + "', isMainland='" + isMainland + "'}";
    }
}
