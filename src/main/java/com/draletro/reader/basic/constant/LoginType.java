/*
 * Login providers with integer type codes: 1 for Google and 2 for Facebook.
 */
package com.draletro.reader.basic.constant;

public enum LoginType {

    GOOGLE(1),
    FACEBOOK(2);

    private final int type;

    LoginType(int type) {
        this.type = type;
    }

    public final int getType() {
        return type;
    }
}
