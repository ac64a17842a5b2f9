// Stand-in for the Transsion Athena SDK (no registry serves it): one tracked event.
package com.transsion.athena.data;

public class EventItem {
    public long appId;
    public long tid;
    public int type;
    public long time;
    public String data;

    public int getType() {
        return type;
    }
}
