// Stand-in for the Tencent MTA statistics SDK (not the real SDK), written from the app's calls,
// for local runs and tests. Nothing is sent anywhere.
package com.tencent.stat;

/** Thrown by StatService.startStatService when the service can't start; the stand-in never throws it. */
public class MtaSDkException extends Exception {
    private static final long serialVersionUID = 1L;
}
