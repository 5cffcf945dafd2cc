package com.ld.sdk.internal;

/**
 * Stand-in for the core SDK's one-argument callback type.
 */
public interface LDCallback1<T> {
    void done(T result);
}
