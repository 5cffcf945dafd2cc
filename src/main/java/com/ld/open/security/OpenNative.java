/*
 * Static wrapper around three native string functions named for request-body encryption, request
 * signing and response decryption. Each public operation first asks NativeLibLoader to load the
 * library. It then replaces null string arguments with empty strings and passes the test flag and
 * timestamp through unchanged, so the native side never receives a null string.
 */
package com.ld.open.security;

import android.content.Context;

public final class OpenNative {
    private static final String LIBRARY_NAME = "ld-open";

    /**
     * Has only static members and is not meant to be instantiated.
     */
    private OpenNative() {
    }

    public static void ensureLoaded(Context context) throws Exception {
        NativeLibLoader.load(context, LIBRARY_NAME);
    }

    /**
     * Reports the loader's state without loading anything.
     */
    public static boolean isLoaded() {
        return NativeLibLoader.isLoaded();
    }

    public static String encryptApiBody(Context context, boolean test, long timestamp, String body) throws Exception {
        ensureLoaded(context);
        return nativeEncryptApiBody(test, timestamp, body == null ? "" : body);
    }

    public static String signApiRequest(Context context, boolean test, long timestamp, String nonce,
                                        String signData) throws Exception {
        ensureLoaded(context);
        return nativeSignApiRequest(test, timestamp, nonce == null ? "" : nonce, signData == null ? "" : signData);
    }

    public static String decryptApiResponse(Context context, boolean test, long timestamp, String body)
            throws Exception {
        ensureLoaded(context);
        return nativeDecryptApiResponse(test, timestamp, body == null ? "" : body);
    }

    private static native String nativeEncryptApiBody(boolean test, long timestamp, String body);

    private static native String nativeSignApiRequest(boolean test, long timestamp, String nonce, String signData);

    private static native String nativeDecryptApiResponse(boolean test, long timestamp, String body);

}
