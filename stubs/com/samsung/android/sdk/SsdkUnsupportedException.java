package com.samsung.android.sdk;

/**
 * Stand-in for the Samsung device SDK (a device feature that no registry serves): the checked
 * exception initialize() throws on a device without the SDK.
 */
public class SsdkUnsupportedException extends Exception {
}
