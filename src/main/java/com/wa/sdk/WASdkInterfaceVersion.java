/*
 * Holds the interface build string that WAConstants.TAG appends to its prefix.
 */
package com.wa.sdk;

/**
 * SDK interface version
 */
public class WASdkInterfaceVersion {
    private WASdkInterfaceVersion() {

    }

    public static final String BUILD = "3.5.1";
}
