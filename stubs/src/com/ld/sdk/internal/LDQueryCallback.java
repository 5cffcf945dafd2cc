package com.ld.sdk.internal;

/**
 * Stand-in for the core SDK's query callback type: the answer, or the error that stopped it.
 */
public interface LDQueryCallback<T> {
    void done(T result, LDException e);
}
