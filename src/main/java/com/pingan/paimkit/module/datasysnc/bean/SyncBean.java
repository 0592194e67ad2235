/*
 * Holds eleven long values, k1 to k10 and cv, each with a plain getter and setter that store and
 * return it unchanged. Gson fills the fields by their names through the implicit no-argument
 * constructor, so a key missing from the server's answer leaves its field at 0.
 */
package com.pingan.paimkit.module.datasysnc.bean;

import java.io.Serializable;

/**
 * The server's data versions after login (its "mapOfv"): k1 to k10 and cv, read by Gson under these
 * names.
 */
public class SyncBean implements Serializable {

    /**
     * Renaming any of these fields breaks the match with the server's key, and that value then
     * stays 0. With no serialVersionUID declared, adding, removing or renaming a field also
     * changes the class's serialized identity.
     */
    private long k1;
    private long k2;
    private long k3;
    private long k4;
    private long k5;
    private long k6;
    private long k7;
    private long k8;
    private long k9;
    private long k10;
    private long cv;

    public long getK1() {
        return k1;
    }

    public void setK1(long k1) {
        this.k1 = k1;
    }

    public long getK2() {
        return k2;
    }

    public void setK2(long k2) {
        this.k2 = k2;
    }

    public long getK3() {
        return k3;
    }

    public void setK3(long k3) {
        this.k3 = k3;
    }

    public long getK4() {
        return k4;
    }

    public void setK4(long k4) {
        this.k4 = k4;
    }

    public long getK5() {
        return k5;
    }

    public void setK5(long k5) {
        this.k5 = k5;
    }

    public long getK6() {
        return k6;
    }

    public void setK6(long k6) {
        this.k6 = k6;
    }

    public long getK7() {
        return k7;
    }

    public void setK7(long k7) {
        this.k7 = k7;
    }

    public long getK8() {
        return k8;
    }

    public void setK8(long k8) {
        this.k8 = k8;
    }

    public long getK9() {
        return k9;
    }

    public void setK9(long k9) {
        this.k9 = k9;
    }

    public long getK10() {
        return k10;
    }

    public void setK10(long k10) {
        this.k10 = k10;
    }

    public long getCv() {
        return cv;
    }

    public void setCv(long cv) {
        this.cv = cv;
    }
}
