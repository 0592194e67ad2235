/*
 * Stand-in for the object-storage (IOBS) SDK: the storage hosts of a region, tried in order.
 */
package com.pingan.iobs.http;

public class Zone {
    /** Host names, each optionally with ":port". */
    public final String[] hosts;

    public Zone(String... hosts) {
        this.hosts = hosts;
    }
}
