/*
 * Builds one analytics event from public fields and sends it from send(). First, send() resolves
 * the many alias fields into one set of main names. It then checks that an event type and an event
 * name exist. Next it packs them, with app, device, referrer and network details, into a Bundle.
 * The Bundle is logged to Firebase Analytics on the calling thread and then copied as JSON into an
 * EventStore on PushRegistry.executor. Events whose name is in PushRegistry.events also get a
 * ReportTask on that executor. send() rewrites the object's own fields while it resolves them, so
 * afterwards the main fields hold the resolved values.
 */
package analytics;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.transsion.athena.data.EventItem;
import com.transsion.athena.data.cache.EventStore;
import com.draletro.reader.books.lighthouse.basic.LightHouseApp;
import com.draletro.reader.books.lighthouse.basic.ReferrerState;
import com.draletro.reader.books.lighthouse.basic.net.NetworkUtil;

import app.device.AppInfo;
import app.preferences.DeviceIdentity;
import app.preferences.UserPreferences;
import app.push.PushRegistry;
import app.push.ReportTask;
import app.signals.SharedState;

import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsEvent {
    /**
     * The main fields, which send() turns into Bundle keys (for example pageName becomes "pn" and
     * dataId becomes "did"). Their string values are cut to 100 characters by truncate().
     */
    public String blockId;
    public String blockTitle;
    public String dataId;
    public String dataType;
    public String eventName;
    public String eventType;
    public String pageId;
    public String pageName;
    public String pageType;
    public String param;
    public String paramType;
    public String position;
    public String reason;
    public String result;
    public String sessionId;
    /**
     * Sent as a long under "time" only when greater than 0, so the default 0 leaves the key out.
     * It is not used as the EventStore timestamp.
     */
    public long time;
    public String uiName;
    // The same fields under the other names some callers set; send() reads them when the main
    // field is empty.
    public String name;
    public String type;
    public String category;
    public String page;
    public String action;
    public String contentType;
    public String contentId;
    public String elementName;
    public String fileName;
    public String bookId;
    public String source;
    public String historyKey;
    public String itemName;
    /**
     * Set by callers that give the event name in pageName: module is then the page name.
     */
    public String module;
    // The form the search result list sets: eventId is the event name, action the event type,
    // element the ui name, dt/did the data type/id, keyword the page id, product the param.
    public String eventId;
    public String element;
    public String dt;
    public String did;
    public String keyword;
    public String product;
    // The search page's chips set the data id here.
    public String data;
    public String bookType;
    public String pdt;
    public String index;
    // The web download events: psid is the session id, referrer the page the download came from.
    public String psid;
    public String referrer;
    public String from;
    public String chapterId;
    // The share screen's names: seat the event type, logFrom the page name, sceneId the page id,
    // role/tab the block title/id, tag the position.
    public String seat;
    public String logFrom;
    public String sceneId;
    public String role;
    public String tab;
    public String tag;

    public AnalyticsEvent() {
    }

    /**
     * The context is not kept; send() reads the application's static context instead.
     */
    public AnalyticsEvent(Context context) {
    }

    public void send() {
        // When neither name field is set but module is, the event name is in pageName. It moves to
        // eventName and module moves into pageName. This runs before the fallbacks below, so in
        // this case pageName wins over eventId.
        if (eventName == null && name == null && module != null) {
            eventName = pageName;
            pageName = module;
        }
        // A set element marks the search-result form, whose action is the event type. So action is
        // read as that fallback first and only then replaced by element, which the uiName fallback
        // below picks up. Swapping these two lines would make the element the event type.
        if (element != null) {
            eventType = eventType != null ? eventType : action;
            action = element;
        }
        // Each fallback fills a main field only while it is still null, and earlier lines win, so
        // the order sets the precedence. For example, eventType takes eventType, then action
        // (element form), then seat, type and category. An empty string in a main field is not
        // null, so it blocks its fallbacks and is then rejected or dropped below.
        eventType = eventType != null ? eventType : seat;
        pageName = pageName != null ? pageName : logFrom;
        pageId = pageId != null ? pageId : sceneId;
        blockTitle = blockTitle != null ? blockTitle : role;
        blockId = blockId != null ? blockId : tab;
        position = position != null ? position : tag;
        eventName = eventName != null ? eventName : name != null ? name : eventId;
        paramType = paramType != null ? paramType : bookType;
        pageType = pageType != null ? pageType : pdt;
        dataType = dataType != null ? dataType : dt;
        // Precedence for dataId is dataId, did, data, then contentId, bookId and itemName further
        // down.
        dataId = dataId != null ? dataId : did != null ? did : data;
        pageId = pageId != null ? pageId : keyword;
        param = param != null ? param : product;
        position = position != null ? position : index;
        sessionId = sessionId != null ? sessionId : psid;
        param = param != null ? param : referrer;
        eventType = eventType != null ? eventType : type != null ? type : category;
        pageName = pageName != null ? pageName : page;
        // By now action holds element whenever the search form set one, so uiName prefers element
        // over the original action.
        uiName = uiName != null ? uiName : action != null ? action : elementName;
        dataType = dataType != null ? dataType : contentType != null ? contentType : fileName;
        dataId = dataId != null ? dataId : contentId != null ? contentId : bookId != null ? bookId : itemName;
        blockTitle = blockTitle != null ? blockTitle : from;
        blockId = blockId != null ? blockId : chapterId;
        blockTitle = blockTitle != null ? blockTitle : source;
        blockId = blockId != null ? blockId : historyKey;
        // Firebase and the AppsFlyer id lookup use this static application context, not any
        // Context given to the constructor.
        Context context = LightHouseApp.appContext;
        Bundle params = new Bundle();
        // Type and name are required after all fallbacks. An empty value throws
        // IllegalArgumentException before anything is logged, but the field rewrites above stay on
        // the object.
        if (!TextUtils.isEmpty(eventType)) {
            params.putString("etype", truncate(eventType));
        } else {
            throw new IllegalArgumentException("Event type must not be empty.");
        }
        if (!TextUtils.isEmpty(eventName)) {
            params.putString("event_name", truncate(eventName));
        } else {
            throw new IllegalArgumentException("Event name must not be empty.");
        }

        // This local shadows the category field, which served only as an event-type fallback
        // above. An empty app category is sent as "app".
        String category = AppInfo.getInstance().category;
        if (TextUtils.isEmpty(category)) {
            category = "app";
        }
        params.putString("lsource", truncate(category));
        params.putString("guid", truncate(SharedState.getDefault().getUserId()));
        // The advertising id is put as it is, without truncate().
        params.putString("uuid", DeviceIdentity.INSTANCE.getGaid());
        params.putString("appsflyer_id", truncate(AppsFlyerLib.getInstance().getAppsFlyerUID(context)));
        params.putString("source", truncate(AppInfo.getInstance().source));
        params.putString("apk_source", truncate(AppInfo.getInstance().configChannel));

        // The referrer's utm source is added only when present, and it is not truncated.
        String utmSourceReceived = ReferrerState.utmSource;
        if (!TextUtils.isEmpty(utmSourceReceived)) {
            params.putString("share_id", utmSourceReceived);
        }

        // ntype is put even when the network name is null or empty.
        params.putString("ntype", NetworkUtil.networkName);
        // Each optional field is added, cut to 100 characters, only when non-empty. A missing
        // value therefore leaves its key out of the Bundle instead of sending an empty string.
        if (!TextUtils.isEmpty(pageName)) {
            params.putString("pn", truncate(pageName));
        }
        if (!TextUtils.isEmpty(pageType)) {
            params.putString("pdt", truncate(pageType));
        }
        if (!TextUtils.isEmpty(pageId)) {
            params.putString("pdid", truncate(pageId));
        }
        if (!TextUtils.isEmpty(uiName)) {
            params.putString("uiname", truncate(uiName));
        }
        if (!TextUtils.isEmpty(dataType)) {
            params.putString("dt", truncate(dataType));
        }
        if (!TextUtils.isEmpty(dataId)) {
            params.putString("did", truncate(dataId));
        }
        if (!TextUtils.isEmpty(sessionId)) {
            params.putString("psid", truncate(sessionId));
        }
        if (!TextUtils.isEmpty(blockTitle)) {
            params.putString("blocktitle", truncate(blockTitle));
        }
        if (!TextUtils.isEmpty(blockId)) {
            params.putString("blockid", truncate(blockId));
        }
        if (!TextUtils.isEmpty(position)) {
            params.putString("pos", truncate(position));
        }
        if (!TextUtils.isEmpty(result)) {
            params.putString("result", truncate(result));
        }
        if (time > 0) {
            params.putLong("time", time);
        }
        if (!TextUtils.isEmpty(param)) {
            params.putString("param", truncate(param));
        }

        // The A/B test code from preferences follows the same rule: it is added only when
        // non-empty.
        String abTest = UserPreferences.INSTANCE.getAbTestCode();
        if (!TextUtils.isEmpty(abTest)) {
            params.putString("abtest", truncate(abTest));
        }
        if (!TextUtils.isEmpty(null)) {
            params.putString("alg", truncate(null));
        }
        if (!TextUtils.isEmpty(reason)) {
            params.putString("reason", truncate(reason));
        }
        if (!TextUtils.isEmpty(paramType)) {
            params.putString("ptype", truncate(paramType));
        }

        // An empty carrier name is sent as "no", so the carrier key is put on every event that
        // gets this far.
        String carrier = NetworkUtil.simOperatorName;
        if (TextUtils.isEmpty(carrier)) {
            carrier = "no";
        }
        params.putString("carrier", carrier);

        // Firebase gets the cut name both as the event name and, through "event_name", inside the
        // parameters.
        FirebaseAnalytics.getInstance(context).logEvent(truncate(eventName), params);
        // params is not changed after this line, so the queued task reads the finished Bundle.
        PushRegistry.executor.execute(() -> storeInAthena(params)); // the database write stays off the caller's (often the main) thread

        // Events on the report list are additionally handed to a background task.
        String name = eventName;
        // The list lookup uses the full resolved name, not the 100-character cut. For example, a
        // 120-character name is logged to Firebase as its first 100 characters, but it must match
        // a list entry in full.
        if (!TextUtils.isEmpty(name) && PushRegistry.events.contains(name)) {
            PushRegistry.executor.execute(new ReportTask(name));
        }
    }

    /** The process's Athena event store, opened on the first event (on PushRegistry.executor). */
    public static EventStore athenaStore;

    /**
     * Keeps the event's parameters, as JSON, in the Athena event store (athena.db), from which the
     * Athena SDK uploads them.
     */
    private static synchronized void storeInAthena(Bundle params) {
        // The method is synchronized on the class, so concurrent tasks create a single store here
        // and insert one event at a time.
        if (athenaStore == null) {
            athenaStore = new EventStore();
        }
        JSONObject json = new JSONObject();
        try {
            // Each Bundle value goes in under its own key, so "time" stays a number and the rest
            // stay strings. On a JSONException the keys added so far are kept and the event is
            // still stored.
            for (String key : params.keySet()) {
                json.put(key, params.get(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        EventItem item = new EventItem();
        // The stored time is when this task runs on the executor, not the event's time field.
        item.time = System.currentTimeMillis();
        item.data = json.toString();
        athenaStore.insertEvent(item);
    }

    /**
     * Same as send(); the name some callers use.
     */
    public void report() {
        send();
    }

    /**
     * log() and logEvent() are further aliases. Like send(), they throw IllegalArgumentException
     * when no event type or name resolves.
     */
    public void log() {
        send();
    }

    public void logEvent() {
        send();
    }

    // Chainable setters for callers that build the event in one expression.
    public AnalyticsEvent setEventName(String eventName) { this.eventName = eventName; return this; }
    /**
     * There are no setters for position, param, time or the alias fields; callers assign those
     * directly.
     */
    public AnalyticsEvent setEventType(String eventType) { this.eventType = eventType; return this; }
    public AnalyticsEvent setPageName(String pageName) { this.pageName = pageName; return this; }
    public AnalyticsEvent setPageType(String pageType) { this.pageType = pageType; return this; }
    public AnalyticsEvent setPageId(String pageId) { this.pageId = pageId; return this; }
    public AnalyticsEvent setUiName(String uiName) { this.uiName = uiName; return this; }
    public AnalyticsEvent setDataType(String dataType) { this.dataType = dataType; return this; }
    public AnalyticsEvent setDataId(String dataId) { this.dataId = dataId; return this; }
    public AnalyticsEvent setSessionId(String sessionId) { this.sessionId = sessionId; return this; }
    public AnalyticsEvent setBlockTitle(String blockTitle) { this.blockTitle = blockTitle; return this; }
    public AnalyticsEvent setBlockId(String blockId) { this.blockId = blockId; return this; }
    public AnalyticsEvent setResult(String result) { this.result = result; return this; }
    public AnalyticsEvent setReason(String reason) { this.reason = reason; return this; }
    public AnalyticsEvent setParamType(String paramType) { this.paramType = paramType; return this; }

    /**
     * Returns null and empty strings unchanged and keeps the first 100 characters of longer ones.
     * For example, a 130-character title becomes its first 100 characters, while one of exactly
     * 100 is returned as it is.
     */
    public final String truncate(String attr) {
        if (TextUtils.isEmpty(attr)) {
            return attr;
        } else if (attr.length() > 100) {
            return attr.substring(0, 100);
        } else {
            return attr;
        }
    }
}
