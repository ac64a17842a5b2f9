// Stand-in for the Transsion Athena SDK's event database (no registry serves it): events, event-id
// configs and app-id configs in one SQLite file. Failures come out as GaException. Called members only.
package com.transsion.athena.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.LongSparseArray;
import android.util.SparseArray;

import com.transsion.athena.config.data.model.AppIdConfig;
import com.transsion.athena.config.data.model.TidConfigBean;
import com.transsion.ga.GaException;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

public class EventDatabase extends SQLiteOpenHelper {
    public enum TableType {
        EVENTS("events"), TID_CONFIG("tid_config"), APPID_CONFIG("appid_config");

        final String table;

        TableType(String table) {
            this.table = table;
        }
    }

    public EventDatabase(Context context, String name) {
        super(context, name, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY AUTOINCREMENT, app_id INTEGER, tid INTEGER,"
                + " type INTEGER, event INTEGER, time INTEGER, data TEXT, upload_time INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE tid_config (tid INTEGER PRIMARY KEY, app_id INTEGER, json TEXT)");
        db.execSQL("CREATE TABLE appid_config (app_id INTEGER PRIMARY KEY, json TEXT, delete_flag INTEGER DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private interface Work<T> {
        T run(SQLiteDatabase db) throws Exception;
    }

    private <T> T work(Work<T> work) {
        try {
            return work.run(getWritableDatabase());
        } catch (Exception e) {
            throw new GaException("athena db", e);
        }
    }

    private static String placeholders(int n) {
        return TextUtils.join(",", java.util.Collections.nCopies(Math.max(n, 1), "?"));
    }

    private static String[] appIdArgs(List<?> appIds) {
        String[] args = new String[appIds.size()];
        for (int i = 0; i < args.length; i++) {
            Object o = appIds.get(i);
            args[i] = String.valueOf(o instanceof AppIdData ? ((AppIdData) o).appId : o);
        }
        return args;
    }

    private static String[] concat(String[] a, String[] b) {
        String[] out = new String[a.length + b.length];
        System.arraycopy(a, 0, out, 0, a.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }

    private static String[] jsonArgs(String json) throws JSONException {
        JSONArray array = TextUtils.isEmpty(json) ? new JSONArray() : new JSONArray(json);
        String[] args = new String[array.length()];
        for (int i = 0; i < args.length; i++) {
            args[i] = array.getString(i);
        }
        return args;
    }

    private static EventItem item(Cursor c) {
        EventItem item = new EventItem();
        item.appId = c.getLong(c.getColumnIndexOrThrow("app_id"));
        item.tid = c.getLong(c.getColumnIndexOrThrow("tid"));
        item.type = c.getInt(c.getColumnIndexOrThrow("type"));
        item.time = c.getLong(c.getColumnIndexOrThrow("time"));
        item.data = c.getString(c.getColumnIndexOrThrow("data"));
        return item;
    }

    public void close(boolean force) {
        if (force) {
            close();
        }
    }

    public int insertEvent(TableType type, EventItem item, int event) {
        return work(db -> {
            ContentValues values = new ContentValues();
            values.put("app_id", item.appId);
            values.put("tid", item.tid);
            values.put("type", item.type);
            values.put("event", event);
            values.put("time", item.time);
            values.put("data", item.data);
            return db.insert(type.table, null, values) == -1 ? 0 : 1;
        });
    }

    /** Inserts the events in one transaction; the callback gets the count per app id. */
    public int insertEvents(TableType type, ArrayList<EventItem> items, DataCallback<LongSparseArray<Integer>> callback) {
        int count = work(db -> {
            LongSparseArray<Integer> perApp = new LongSparseArray<>();
            int n = 0;
            db.beginTransaction();
            try {
                for (EventItem item : items) {
                    int event = (item.getType() == 1 || item.getType() == 2) ? 1 : 0;
                    if (insertEvent(type, item, event) == 1) {
                        n++;
                        perApp.put(item.appId, perApp.get(item.appId, 0) + 1);
                    }
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            if (callback != null) {
                callback.onData(perApp);
            }
            return n;
        });
        return count;
    }

    /** Hands the oldest count events to the callback as a JSON array of their data; returns how many. */
    public int queryEvents(TableType type, int count, DataCallback<String> callback) {
        return work(db -> {
            JSONArray array = new JSONArray();
            try (Cursor c = db.query(type.table, null, null, null, null, null, "time", String.valueOf(count))) {
                while (c.moveToNext()) {
                    array.put(item(c).data);
                }
            }
            if (callback != null) {
                callback.onData(array.toString());
            }
            return array.length();
        });
    }

    public int countEvents(TableType type, long startTime, long endTime, String jsonEventIds) {
        return work(db -> {
            String[] tids = jsonArgs(jsonEventIds);
            String where = "time >= ? AND time <= ?" + (tids.length > 0 ? " AND tid IN (" + placeholders(tids.length) + ")" : "");
            try (Cursor c = db.rawQuery("SELECT COUNT(*) FROM " + type.table + " WHERE " + where,
                    concat(new String[]{String.valueOf(startTime), String.valueOf(endTime)}, tids))) {
                return c.moveToFirst() ? c.getInt(0) : 0;
            }
        });
    }

    public QueryResult queryEventPage(TableType type, long startTime, long endTime, String jsonEventIds, int page, int pageSize) {
        return work(db -> {
            String[] tids = jsonArgs(jsonEventIds);
            String where = "time >= ? AND time <= ?" + (tids.length > 0 ? " AND tid IN (" + placeholders(tids.length) + ")" : "");
            String[] args = concat(new String[]{String.valueOf(startTime), String.valueOf(endTime)}, tids);
            QueryResult result = new QueryResult();
            result.total = countEvents(type, startTime, endTime, jsonEventIds);
            try (Cursor c = db.query(type.table, null, where, args, null, null, "time",
                    Math.max(page, 0) * pageSize + "," + pageSize)) {
                while (c.moveToNext()) {
                    result.events.add(item(c));
                }
            }
            return result;
        });
    }

    /** Groups up to maxEventCount not yet uploaded events of the given types by app id. */
    public void queryEventsForApps(TableType type, List<AppIdData> apps, long maxEventCount, String eventTypes,
                                   DataCallback<SparseArray<EventInfo>> callback) {
        work(db -> {
            String[] appArgs = appIdArgs(apps);
            String[] typeArgs = TextUtils.isEmpty(eventTypes) ? new String[0] : eventTypes.split(",");
            String where = "upload_time = 0 AND app_id IN (" + placeholders(appArgs.length) + ")"
                    + (typeArgs.length > 0 ? " AND type IN (" + placeholders(typeArgs.length) + ")" : "");
            SparseArray<EventInfo> infos = new SparseArray<>();
            try (Cursor c = db.query(type.table, null, where, concat(appArgs, typeArgs), null, null, "time",
                    String.valueOf(maxEventCount))) {
                while (c.moveToNext()) {
                    EventItem item = item(c);
                    EventInfo info = infos.get((int) item.appId);
                    if (info == null) {
                        info = new EventInfo();
                        info.appId = item.appId;
                        infos.put((int) item.appId, info);
                    }
                    long id = c.getLong(c.getColumnIndexOrThrow("_id"));
                    info.ids = info.ids.isEmpty() ? String.valueOf(id) : info.ids + "," + id;
                    info.events.put(item.data);
                }
            }
            callback.onData(infos);
            return null;
        });
    }

    public void updateEvents(TableType type, String ids, long time) {
        work(db -> {
            String[] idArgs = ids.split(",");
            ContentValues values = new ContentValues();
            values.put("upload_time", time);
            return db.update(type.table, values, "_id IN (" + placeholders(idArgs.length) + ")", idArgs);
        });
    }

    public void deleteEventsForApps(TableType type, List<AppIdData> apps, String eventIds) {
        work(db -> {
            String[] appArgs = appIdArgs(apps);
            String[] idArgs = eventIds.split(",");
            return db.delete(type.table, "app_id IN (" + placeholders(appArgs.length) + ") AND _id IN ("
                    + placeholders(idArgs.length) + ")", concat(appArgs, idArgs));
        });
    }

    /** Deletes the oldest count events. */
    public void deleteEvents(TableType type, int count) {
        work(db -> db.delete(type.table, "_id IN (SELECT _id FROM " + type.table + " ORDER BY time LIMIT ?)",
                new String[]{String.valueOf(count)}));
    }

    /** Deletes the events of the given app ids; the callback gets how many went. */
    public void cleanupEvents(TableType type, List<Long> appIds, DataCallback<String> callback) {
        work(db -> {
            String[] args = appIdArgs(appIds);
            int n = args.length == 0 ? 0 : db.delete(type.table, "app_id IN (" + placeholders(args.length) + ")", args);
            if (callback != null) {
                callback.onData(String.valueOf(n));
            }
            return n;
        });
    }

    public void clear() {
        work(db -> {
            for (TableType t : TableType.values()) {
                db.delete(t.table, null, null);
            }
            return null;
        });
    }

    public void saveTidConfig(TableType type, TidConfigBean config) {
        work(db -> {
            ContentValues values = new ContentValues();
            values.put("tid", config.tid);
            values.put("app_id", config.appId);
            values.put("json", config.json);
            return db.insertWithOnConflict(type.table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        });
    }

    public void saveAppIdConfig(TableType type, AppIdConfig config, boolean deleteFlag) {
        work(db -> {
            ContentValues values = new ContentValues();
            values.put("app_id", config.appId);
            values.put("json", config.json);
            values.put("delete_flag", deleteFlag ? 1 : 0);
            return db.insertWithOnConflict(type.table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        });
    }

    public void saveAppId(TableType type, AppIdData data) {
        work(db -> {
            ContentValues values = new ContentValues();
            values.put("app_id", data.appId);
            values.put("delete_flag", data.deleteFlag);
            if (db.update(type.table, values, "app_id = ?", new String[]{String.valueOf(data.appId)}) == 0) {
                db.insert(type.table, null, values);
            }
            return null;
        });
    }

    public void saveAppIds(TableType type, List<AppIdData> list) {
        for (AppIdData data : list) {
            saveAppId(type, data);
        }
    }

    public void saveAppIdsWithFlag(TableType type, List<AppIdData> list, int deleteFlag) {
        for (AppIdData data : list) {
            data.deleteFlag = deleteFlag;
            saveAppId(type, data);
        }
    }

    public List<AppIdData> loadAppIds(TableType type) {
        return work(db -> {
            List<AppIdData> list = new ArrayList<>();
            try (Cursor c = db.query(type.table, new String[]{"app_id", "delete_flag"}, null, null, null, null, null)) {
                while (c.moveToNext()) {
                    list.add(new AppIdData(c.getLong(0), c.getInt(1)));
                }
            }
            return list;
        });
    }

    public void loadAppIdConfigs(DataCallback<SparseArray<AppIdConfig>> callback) {
        work(db -> {
            SparseArray<AppIdConfig> configs = new SparseArray<>();
            try (Cursor c = db.query(TableType.APPID_CONFIG.table, new String[]{"app_id", "json"}, "json IS NOT NULL",
                    null, null, null, null)) {
                while (c.moveToNext()) {
                    AppIdConfig config = new AppIdConfig();
                    config.appId = c.getInt(0);
                    config.json = c.getString(1);
                    configs.put(config.appId, config);
                }
            }
            callback.onData(configs);
            return null;
        });
    }
}
