package com.qq.e.comm.util;

/** Stand-in for the gdt ad network's error: a code and a message. */
public class AdError {
    public static final int NO_POS_ID = 4001;

    private final int code;
    private final String msg;

    public AdError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getErrorCode() {
        return code;
    }

    public String getErrorMsg() {
        return msg;
    }
}
