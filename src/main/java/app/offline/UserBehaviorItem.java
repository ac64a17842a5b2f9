package app.offline;

import com.google.android.gms.internal.ads.xa_2;

import format.IntFormatHelper;
import text.BuilderFactory;

public final class UserBehaviorItem {
    public String behaviorName;
    public final long time;
    public final int first;

    public UserBehaviorItem(String behaviorName, long time, int first) {
        xa_2.g(behaviorName, "behaviorName");
        this.behaviorName = behaviorName;
        this.time = time;
        this.first = first;
    }

    /**
     * The name, time and first must all match; behaviorName is compared through the shared helper,
     * not with ==.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof UserBehaviorItem)) {
            return false;
        }
        UserBehaviorItem other = (UserBehaviorItem) o;
        if (!xa_2.c(behaviorName, other.behaviorName)) {
            return false;
        }
        if (time != other.time) {
            return false;
        }
        return first == other.first;
    }

    @Override
    public int hashCode() {
        // Same hashing pattern as equals: the long time is folded by XOR of its halves, for
        // example 0x1_00000002 gives 3.
        int i = behaviorName.hashCode() * 31;
        long time = this.time;
        return (i + (int) (time ^ time >>> 32)) * 31 + first;
    }

    @Override
    public String toString() {
        return IntFormatHelper.appendIntAndChar(BuilderFactory.newBuilder("UserBehaviorItem(behaviorName=").append(behaviorName).append(", time=").append(time)
                .append(", first="), first, ')');
    }
}
