/*
 * Parses and builds XMPP-style JID strings of the form user@server/resource by plain string
 * splitting on "@" and "/". It also joins usernames to the host configured for each UserType in
 * the IMClientConfig singleton. The readers return null or empty input unchanged, and the three
 * is-checks classify a string only by whether these two characters are present.
 */
package com.pingan.core.im.parser;

import android.text.TextUtils;

import com.pingan.core.im.client.IMClientConfig;

class JidManipulatorImpl implements JidManipulator {

    /**
     * 不带资源的JID(user@im.example)
     *
     * @param jid
     * @return
     */
    @Override
    public String getJid(String jid) {
        if (!TextUtils.isEmpty(jid)) {
            return jid.split("/")[0];
        } else {

            return jid;
        }
    }

    /**
     * 获取用户名
     *
     * @param jid
     * @return
     */
    @Override
    public String getUsername(String jid) {
        if (!TextUtils.isEmpty(jid)) {
            // Takes everything before the first "@", so a bare username without "@" is returned as
            // it is.
            return jid.split("@")[0];
        } else {

            return jid;
        }
    }

    /**
     * 获取当前设备
     *
     * @param jid
     * @return
     */
    @Override
    public String getFromdevice(String jid) {

        if (!TextUtils.isEmpty(jid)) {

            if (jid.contains("/")) {

                // The -1 limit keeps trailing empty strings, so "a@b/" yields ["a@b", ""] and
                // index 1 exists; the default split would give one element. Only the text between
                // the first and second "/" is returned.
                return jid.split("/", -1)[1];
            } else {

                return null;
            }
        } else {

            return jid;
        }
    }

    /**
     * 获取服务器名，如：im.example
     *
     * @param jid
     * @return
     */
    @Override
    public String getServerName(String jid) {

        if (TextUtils.isEmpty(jid)) {
            return jid;
        } else {
            jid = getJid(jid); // 去掉jid中的设备号或客户端标识
            String[] spl = jid.split("@");
            return spl != null && spl.length > 1 ? spl[1] : jid;
        }
    }

    /**
     * 获取资源（客户端）
     *
     * @param jid
     * @return
     */
    @Override
    public String getResource(String jid) {

        if (jid == null) return null;
        else {
            int index = jid.indexOf("/");

            // Unlike getFromdevice, this returns everything after the first "/", including any
            // further slashes, and "" rather than null when there is no "/".
            return index + 1 <= jid.length() && index >= 0 ? jid.substring(index + 1) : "";
        }
    }

    /**
     * 根据用户类型生成不带资源的JID 备注：xmpp@im.example
     */
    @Override
    public String splitJointJid(String username,
                                UserType userType) {

        if (username == null) return null;

        String temp;

        switch (userType) {
            case Friend:
                temp = IMClientConfig.getInstance().getServerName();
                break;
            case Group:
                temp = IMClientConfig.getInstance().getConferenceHost();
                break;
            case PublicAccount:
                temp = IMClientConfig.getInstance().getPublicSpaceName();
                break;
            case Meeting:
                temp = IMClientConfig.getInstance().getMeetingHost();
                break;
            default:
                temp = IMClientConfig.getInstance().getServerName();
                break;
        }

        return username + "@" + temp;
    }

    /**
     * 生成发送消息时的JID（跟上资源） 备注：xmpp@im.example/android
     */
    @Override
    public String splitJointFullJid(String username,
                                    UserType userType) {
        return splitJointJid(username, userType) + "/" + IMClientConfig.getInstance().getResource();
    }

    /**
     * 组合JID（跟上资源），此接口适合解析不清楚用户类型时使用（注意此处的jid应为不带资源的JID，如user001@im.example）
     * 备注：xmpp@im.example/android
     */
    @Override
    public String splitJointFullJid(String jid) {
        return jid + "/" + IMClientConfig.getInstance().getResource();
    }

    /**
     * 是否为不带资源的JID判断，不能用在带资源的JID判断上
     *
     * @param jid
     * @return
     */
    @Override
    public boolean isJid(String jid) {
        // The three checks are mutually exclusive; a string with "/" but no "@" satisfies none of
        // them.
        return !TextUtils.isEmpty(jid) && jid.contains("@") && !jid.contains("/");
    }

    /**
     * 是否为带资源的JID判断，不能用在不带资源的JID判断上
     *
     * @param jid
     * @return
     */
    @Override
    public boolean isFullJid(String jid) {
        return !TextUtils.isEmpty(jid) && jid.contains("@") && jid.contains("/");
    }

    /**
     * 是否为用户名判断
     *
     * @param jid
     * @return
     */
    @Override
    public boolean isUsername(String jid) {
        return !TextUtils.isEmpty(jid) && !jid.contains("@") && !jid.contains("/");
    }

}
