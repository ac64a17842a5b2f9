/*
 * Value object for one offline push record: type and timestamp are fixed at construction while
 * lastPushTime and pushCount can be changed in place, and equality and hashing cover all four
 * fields.
 */
package app.offline;

import format.IntFormatHelper;

public final class OfflinePushRecordItem {
    public final int type;
    public final long timestamp;
    /**
     * Because equals and hashCode read these mutable fields, changing one changes the hash, so an
     * item must not be mutated while it sits in a hash-based collection.
     */
    public long lastPushTime;
    public int pushCount;

    public OfflinePushRecordItem(int type, long timestamp, long lastPushTime, int pushCount) {
        this.type = type;
        this.timestamp = timestamp;
        this.lastPushTime = lastPushTime;
        this.pushCount = pushCount;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof OfflinePushRecordItem)) {
            return false;
        }
        OfflinePushRecordItem other = (OfflinePushRecordItem) o;
        if (type != other.type) {
            return false;
        }
        if (timestamp != other.timestamp) {
            return false;
        }
        if (lastPushTime != other.lastPushTime) {
            return false;
        }
        return pushCount == other.pushCount;
    }

    @Override
    public int hashCode() {
        // Each long is folded to an int with x ^ (x >>> 32) and mixed in with multiplier 31; for
        // type 2, both times 0 and pushCount 1 the result is (62 * 31) * 31 + 1 = 59583.
        int i = type * 31;
        long timestamp = this.timestamp;
        long lastPushTime = this.lastPushTime;
        return ((i + (int) (timestamp ^ timestamp >>> 32)) * 31 + (int) (lastPushTime ^ lastPushTime >>> 32)) * 31 + pushCount;
    }

    @Override
    public String toString() {
        return IntFormatHelper.appendIntAndChar(new StringBuilder("OfflinePushRecordItem(type=").append(type).append(", timestamp=").append(timestamp)
                .append(", lastPushTime=").append(lastPushTime).append(", pushCount="), pushCount, ')');
    }
}
