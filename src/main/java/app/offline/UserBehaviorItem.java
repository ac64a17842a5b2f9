/*
 * One user behavior record: a name, a time and an int flag called first. The constructor rejects a
 * null name through Kotlin's parameter check, and equality and hashing cover all three fields.
 */
package app.offline;

import kotlin.jvm.internal.Intrinsics;

import format.IntFormatHelper;

public final class UserBehaviorItem {
    public String behaviorName;
    public final long time;
    public final int first;

    public UserBehaviorItem(String behaviorName, long time, int first) {
        Intrinsics.checkNotNullParameter(behaviorName, "behaviorName");
        this.behaviorName = behaviorName;
        this.time = time;
        this.first = first;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof UserBehaviorItem)) {
            return false;
        }
        UserBehaviorItem other = (UserBehaviorItem) o;
        if (!Intrinsics.areEqual(behaviorName, other.behaviorName)) {
            return false;
        }
        if (time != other.time) {
            return false;
        }
        return first == other.first;
    }

    @Override
    public int hashCode() {
        // The name's hash is used directly, as the constructor guarantees a non-null name; the
        // long time is folded with t ^ (t >>> 32) before being mixed in with 31.
        int i = behaviorName.hashCode() * 31;
        long time = this.time;
        return (i + (int) (time ^ time >>> 32)) * 31 + first;
    }

    @Override
    public String toString() {
        return IntFormatHelper.appendIntAndChar(new StringBuilder("UserBehaviorItem(behaviorName=").append(behaviorName).append(", time=").append(time)
                .append(", first="), first, ')');
    }
}
