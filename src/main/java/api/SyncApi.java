/*
 * Pairs a GET and a POST on each sync path: the GET fetches the server's copy, and the POST pushes
 * local changes in a request body serialized by the converter. Every method returns a Call, so
 * nothing is sent until the caller runs it.
 */
package api;

import app.readhistory.Bookmark2;
import app.readhistory.ReadHistoryEntry;
import app.readhistory.ReadHistoryItem;

import com.draletro.reader.basic.model.BookSyncResponseBody;
import com.draletro.reader.basic.model.BookmarkSyncRequestBody;
import com.draletro.reader.basic.model.BookmarkSyncResponseBody;
import com.draletro.reader.basic.model.ReadHistorySyncRequestBody;
import com.draletro.reader.basic.model.ShelvesSyncRequestBody;
import com.draletro.reader.books.lighthouse.basic.net.HttpResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Cloud sync of the signed-in user's read history, shelf and bookmarks.
 */
public interface SyncApi {

    @GET("app/api/sync/history")
    Call<HttpResponse<List<ReadHistoryItem>>> getReadHistory();

    @POST("app/api/sync/history")
    Call<HttpResponse<BookSyncResponseBody>> pushReadHistory(@Body ReadHistorySyncRequestBody body);

    @GET("app/api/sync/shelves")
    Call<HttpResponse<List<ReadHistoryEntry>>> getShelves();

    @POST("app/api/sync/shelves")
    Call<HttpResponse<BookSyncResponseBody>> syncShelves(@Body ShelvesSyncRequestBody body);

    /**
     * Bookmarks are fetched per book; a null bookId is left out of the query.
     */
    @GET("app/api/sync/bookmarks")
    Call<HttpResponse<List<Bookmark2>>> getBookmarks(@Query("bookId") String bookId);

    @POST("app/api/sync/bookmarks")
    Call<HttpResponse<BookmarkSyncResponseBody>> syncBookmarks(@Body BookmarkSyncRequestBody body);
}
