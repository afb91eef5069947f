package com.samsung.android.sdk;

/**
 * Stand-in for the Samsung device SDK (a device feature that no registry serves): the checked
 * exception initialize() may throw on a device without the SDK. The stand-in device has it, so
 * nothing throws this.
 */
public class SsdkUnsupportedException extends Exception {
}
