package com.google.android.vending.licensing;

/**
 * Stand-in for the licensing library's callback: the answer of the licence server.
 */
public interface LicenseCheckerCallback {

    void allow(int reason);

    void dontAllow(int reason);
}
