package app.preferences

import android.os.SystemClock
import com.draletro.reader.basic.utils.PreferenceDelegate

object AdRewardTimes {
    var serverTime by PreferenceDelegate("server_time", 0L, "_LightHouse_ad_config")
    var systemClockTime by PreferenceDelegate("system_clock_time", 0L, "_LightHouse_ad_config")
    var noAdDueTime by PreferenceDelegate("no_ad_due_time", 0L, "_LightHouse_ad_config")
    var lastRewardTime by PreferenceDelegate("last_reward_time", 0L, "_LightHouse_ad_config")
    var rewardVideoCount by PreferenceDelegate("reward_video_count", 0, "_LightHouse_ad_config")

    // Shifts the current elapsed realtime by the stored offset between server time and local clock time.
    fun estimateServerTime(): Long {
        // With serverTime 1,000,000 and systemClockTime 400, the offset is 999,600, so an
        // elapsedRealtime of 500 gives 1,000,100. With both at 0 it returns the raw
        // elapsedRealtime.
        val timeDiff = serverTime - systemClockTime
        return SystemClock.elapsedRealtime() + timeDiff
    }
}
