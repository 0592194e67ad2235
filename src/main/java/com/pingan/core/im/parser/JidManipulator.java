package com.pingan.core.im.parser;

/**
 * <pre>
 *   xmpp调用管理类
 *   usage：
 *      JidManipulator jidm = JidManipulator.Factory.create();
 *      String jid = jidm.splitJointJid("user001", UserType.Friend);
 * </pre>
 */
public interface JidManipulator {
    /**
     * create() always returns this one instance; JidManipulatorImpl keeps no fields of its own, so
     * every caller can share it.
     */
    class Factory {
        private static final JidManipulator impl = new JidManipulatorImpl();

        public static JidManipulator create() {
            return impl;
        }
    }

    /**
     * 返回JID（不带资源）
     *
     * @param jid
     * @return
     */
    String getJid(String jid);

    /**
     * 返回当前登录设备
     *
     * @param jid
     * @return
     */
    String getFromdevice(String jid);

    /**
     * 返回用户名
     *
     * @param jid
     * @return
     */
    String getUsername(String jid);

    /**
     * 返回服务器名称
     *
     * @param jid
     * @return
     */
    String getServerName(String jid);

    /**
     * 返回资源名称
     *
     * @param jid
     * @return
     */
    String getResource(String jid);

    /**
     * Selects which configured host splitJointJid puts after the "@"; the server name used for
     * Friend is also the fallback.
     */
    enum UserType {
        Friend(), Group(), PublicAccount(), Meeting();
    }

    /**
     * 根据用户类型返回组合后的JID（不带资源）（此处的自己用户，不用带用户后面的设备）
     * @param username
     * @return
     */
    String splitJointJid(String username, UserType userType);


    /**
     * 根据用户类型返回组合后的JID（带资源设备，通常不用）
     * @param username
     * @param userType
     * @return
     */
    String splitJointFullJid(String username, UserType userType);

    /**
     * 返回组合后的JID（带资源）
     * @param jid
     * @return
     */
    String splitJointFullJid(String jid);

    /**
     * 判断是否为无资源（无设备）的用户
     * @param jid
     * @return
     */
    boolean isJid(String jid);

    /**
     * 判断是否为有资源（带设备）的用户
     * @param jid
     * @return
     */
    boolean isFullJid(String jid);

    /**
     * 判断是否为用户名
     * @param jid
     * @return
     */
    boolean isUsername(String jid);
}
