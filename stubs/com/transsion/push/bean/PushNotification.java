// Stand-in for the Transsion push SDK (no registry serves it): a notification style of a type.
package com.transsion.push.bean;

public class PushNotification {
    private final int type;
    private final int styleId;

    public PushNotification(int type, int styleId) {
        this.type = type;
        this.styleId = styleId;
    }

    public int getType() {
        return type;
    }

    public int getStyleId() {
        return styleId;
    }
}
