/*
 * Holds one local file row: name, type, extension, a collator-comparable sort key and a
 * modification date with its age group. The constructor derives the sort key. updateDate must be
 * called separately to fill dateText and dateGroup, and compareTo orders items by sort key under a
 * US-locale collator.
 */
package app.local;

import java.io.File;
import java.text.Collator;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;


public class LocalBookItem implements Comparable {
    public static long ONE_WEEK_MS = 7L * 86400000L;
    /**
     * Thirty days is 2,592,000,000 ms, which is held in a long because it exceeds the int range.
     */
    public static long ONE_MONTH_MS = 86400000L * 30L;
    public String dateText;
    public Collator collator = Collator.getInstance(Locale.US);
    public String displayName = "";
    public int dateGroup;
    public String extension = "";
    public File file = null;
    public int order;
    public String path;
    public String sortKey;
    public String tip = "";
    public long m_time;
    public int type;

    // Stores the timestamp, its display text and the age group used for list sections
    public void updateDate(long time){
        this.m_time = time;
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM dd, yyyy", Locale.ENGLISH);
            this.dateText = simpleDateFormat.format(time);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Group 0 means the same calendar day in the default time zone; otherwise age decides. For
        // example, a file saved 20 hours ago but yesterday gets 1, and one saved 10 days ago gets
        // 2.
        long currentTimeMillis = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        Calendar c2 = Calendar.getInstance();
        calendar.setTimeInMillis(this.m_time);
        c2.setTimeInMillis(currentTimeMillis);
        int year = calendar.get(1);
        int month = calendar.get(2);
        int day = calendar.get(5);
        int year2 = c2.get(1);
        int month2 = c2.get(2);
        int day2 = c2.get(5);
        if (year == year2 && month == month2 && day == day2) {
            this.dateGroup = 0;
        } else if (currentTimeMillis - this.m_time < ONE_WEEK_MS) {
            this.dateGroup = 1;
        } else if (currentTimeMillis - this.m_time < ONE_MONTH_MS) {
            this.dateGroup = 2;
        } else {
            this.dateGroup = 3;
        }
    }
    public LocalBookItem(String dpName, int type, String path, String extension) {
        this.type = type;
        this.displayName = dpName;
        String sortKey2 = "";
        // A null or blank name keeps the sort key empty; otherwise each character is mapped
        // through toSortKey and appended in order.
        if (!(this.displayName == null || this.displayName.trim().length() == 0)) {
            int i = 0;
            while (i < this.displayName.length()) {
                sortKey2 = new StringBuilder(sortKey2).append(EPubLayoutListener.toSortKey(this.displayName.substring(i, i + 1))).toString();
                i++;
            }
        }
        this.sortKey = sortKey2;
        // The path argument is stored only in tip; the path field is not set here.
        this.tip = path;
        this.extension = extension;
    }

    public String toString() {
        return this.displayName;
    }

    public int compareTo(Object obj) {
        LocalBookItem other = (LocalBookItem) obj;
        // Only this item's name is checked; the comparison itself uses both sort keys.
        if (this.displayName == null) {
            throw new IllegalArgumentException();
        }
        return this.collator.compare(this.sortKey, other.sortKey);
    }
}
