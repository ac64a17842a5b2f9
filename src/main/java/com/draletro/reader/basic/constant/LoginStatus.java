/*
 * Login outcomes, each carrying a fixed integer code from 0 to 3 read through getCode.
 */
package com.draletro.reader.basic.constant;

public enum LoginStatus {

    SUCCESS(0),
    FAILED(1),
    CANCEL(2),
    LOGOUT(3);

    private final int code;

    LoginStatus(int code) {
        this.code = code;
    }

    public final int getCode() {
        return this.code;
    }
}
