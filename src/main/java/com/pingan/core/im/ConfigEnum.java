/*
 * Declares seven named constants in a fixed order, with no fields or behavior.
 */
package com.pingan.core.im;

public enum ConfigEnum {
    PRD,UAT,STG,STG2,STG3,STG4,MLS
}
