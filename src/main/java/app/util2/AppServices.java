package app.util2;

import android.content.res.Resources;
import android.database.Cursor;

import androidx.room.util.CursorUtil;

import api.BookApi;
import api.ChapterApi;
import api.SyncApi;
import app.api.BookService;
import app.api.NoteService;
import app.api.ReadService;
import app.api.ReviewService;
import app.api.UserApi;
import app.net.ApiClient;

/**
 * The backend services, made from the shared Retrofit of ApiClient, and small helpers for cursors
 * and sizes.
 */
public final class AppServices {

    /** Shared services, each made once by its first user. */
    public static volatile NoteService noteService;
    public static volatile ReadService readService;
    public static volatile ReviewService reviewService;
    public static volatile UserApi userService;

    private AppServices() {
    }

    public static <T> T create(Class<T> service) {
        return ApiClient.getInstance().getRetrofitGateWay().create(service);
    }

    public static <T> T createService(Class<T> service) {
        return create(service);
    }

    public static BookApi getBookApi() {
        return create(BookApi.class);
    }

    public static BookApi getConfigService() {
        return create(BookApi.class);
    }

    public static SyncApi getShelfService() {
        return create(SyncApi.class);
    }

    public static ChapterApi getSyncService() {
        return create(ChapterApi.class);
    }

    public static BookService getBookService() {
        return create(BookService.class);
    }

    /** Index of the column, or -1 when the cursor has none of that name. */
    public static int getColumnIndex(Cursor cursor, String name) {
        return CursorUtil.getColumnIndex(cursor, name);
    }

    /** Index of the column; throws when the cursor has none of that name. */
    public static int getColumnIndexOrThrow(Cursor cursor, String name) {
        return CursorUtil.getColumnIndexOrThrow(cursor, name);
    }

    /** Index of the column, also found when the query quoted its name; throws when there is none. */
    public static int getColumnIndexSafe(Cursor cursor, String name) {
        return CursorUtil.getColumnIndexOrThrow(cursor, name);
    }

    public static float dpToPx(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
