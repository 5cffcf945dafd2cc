package com.ld.sdk.internal;

/**
 * Stand-in for the core SDK's exception: an error code with its message.
 */
public class LDException extends Exception {
    private final int code;

    public LDException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return getMessage() + " (" + code + ")";
    }
}
