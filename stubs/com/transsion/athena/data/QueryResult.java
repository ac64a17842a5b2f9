// Stand-in for the Transsion Athena SDK (no registry serves it): one page of events.
package com.transsion.athena.data;

import java.util.ArrayList;
import java.util.List;

public class QueryResult {
    public final List<EventItem> events = new ArrayList<>();
    public int total;
}
