/*
 * Serializable pair of a version and its remark. The fixed serialVersionUID lets stored copies
 * still load after compatible edits to the class, and toString prints both fields.
 */
package com.pingan.aiinterview.upgrade.bean;

import java.io.Serializable;

public class NewVersionInfo implements Serializable {
    private static final long serialVersionUID = 1820835207636094996L;

    public String version;
    public String remark;

    @Override
    public String toString() {
        return "NewVersionInfo{" +
                "version='" + version + '\'' +
                ", remark='" + remark + '\'' +
                '}';
    }
}
