package com.ld.sdk.internal;

/**
 * Stand-in for the core SDK's callback type: a result, or the error that stopped it.
 */
public interface LDCallback<T> {
    void done(T result, LDException e);
}
