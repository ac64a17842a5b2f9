package app.util2;

import com.draletro.reader.books.lighthouse.basic.LightHouseApp;

import analytics.AnalyticsEvent;

/**
 * Analytics events sent from several screens: web downloads, failed search calls and clicks on
 * offline pushes.
 */
public final class EventReporter {

    /**
     * result is "1" when the download starts and "0" when it is refused or fails, with the reason.
     */
    public static void reportDownload(String dataType, String dataId, String source, String reason, String result,
                                      String blockTitle, String blockId, String sessionId) {
        AnalyticsEvent event = new AnalyticsEvent(LightHouseApp.instance);
        event.eventType = "O";
        event.eventName = "f_O_download";
        event.dataType = dataType;
        event.dataId = dataId;
        event.param = source;
        event.reason = reason;
        event.result = result;
        event.blockTitle = blockTitle;
        event.blockId = blockId;
        event.sessionId = sessionId;
        event.send();
    }

    /**
     * A search list call that failed, with its result code and path.
     */
    public static void reportFailure(String result, String path) {
        AnalyticsEvent event = new AnalyticsEvent(LightHouseApp.instance);
        event.eventType = "O";
        event.eventName = "f_O_searchFail";
        event.result = result;
        event.param = path;
        event.send();
    }

    public static void reportOffpushClick(String blockTitle, String blockId) {
        AnalyticsEvent event = new AnalyticsEvent(LightHouseApp.instance);
        event.eventType = "O";
        event.eventName = "f_O_offpushClick";
        event.blockTitle = blockTitle;
        event.blockId = blockId;
        event.send();
    }
}
