package app.ui.callbacks;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.store.EventContext;
import kotlin.jvm.functions.Function1;

/**
 * Events kept in an SQLite database: table events(context_id), each pointing at a row of
 * contexts(_id, name).
 */
public class EventStore {
    /**
     * Work run against the store's database.
     */
    public interface DatabaseFunction {
        Object apply(Object o);
    }

    public final SQLiteDatabase database;

    public EventStore(SQLiteDatabase database) {
        this.database = database;
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

    /**
     * The row id of the context, or null when the store has none for it.
     */
    public Long getContextId(SQLiteDatabase db, EventContext context) {
        return withCursor(db.rawQuery("SELECT _id FROM contexts WHERE name = ?", new String[]{context.name}),
                cursor -> cursor.moveToNext() ? cursor.getLong(0) : null);
    }

    /**
     * Runs function on the cursor and closes the cursor afterwards.
     */
    public static <T> T withCursor(Cursor cursor, Function1<Cursor, T> function) {
        try {
            return function.invoke(cursor);
        } finally {
            cursor.close();
        }
    }
}
