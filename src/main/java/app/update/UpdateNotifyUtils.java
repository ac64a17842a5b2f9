/*
 * Decides whether an update prompt should be shown. A forced update (updateType 2) always shows; a
 * recommended one (updateType 1) is throttled by `type` against a stored time of the last prompt,
 * and any other updateType never shows. When a throttled prompt is allowed, the current time is
 * stored so the next check measures from it.
 */
package app.update;

import app.device.MessageData;

import java.util.Date;

public class UpdateNotifyUtils {
    public static boolean shouldNotifyUpdate(int updateType, int type) {
        boolean shouldNofity;
        if (updateType == 2) {
            // forced update
            shouldNofity = true;
        } else if (updateType == 1) {
            // recommended update, check notify last time & condition
            String lastTimeStr = MessageData.getInstanceOf().getSetting("SettingUpdateVersionNotifyTime", "0");
            long now = new Date().getTime();
            if (type == 1) {
                // at most once a day
                shouldNofity = now - Long.valueOf(lastTimeStr) > 86400000L;
                if (shouldNofity) {
                    long newTime = System.currentTimeMillis();
                    MessageData.getInstanceOf().putSetting("SettingUpdateVersionNotifyTime", String.valueOf(newTime));
                }
            } else if (type == 2) {
                // at most once a week
                shouldNofity = now - Long.valueOf(lastTimeStr) > 604800000L;
                if (shouldNofity) {
                    long newTime = System.currentTimeMillis();
                    MessageData.getInstanceOf().putSetting("SettingUpdateVersionNotifyTime", String.valueOf(newTime));
                }
            } else {
                // Any other type shows the prompt every time and does not update the stored time.
                shouldNofity = true;
            }
        } else {
            shouldNofity = false;
        }

        return shouldNofity;
    }
}
