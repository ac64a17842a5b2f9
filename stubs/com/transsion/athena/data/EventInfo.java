// Stand-in for the Transsion Athena SDK (no registry serves it): the events of one app id that are
// ready to upload (their row ids, comma separated, and their data as a JSON array).
package com.transsion.athena.data;

import org.json.JSONArray;

public class EventInfo {
    public long appId;
    public String ids = "";
    public final JSONArray events = new JSONArray();
}
