/*
 * Declares Retrofit service methods for rankings, search, hot words, author books, update
 * frequency and uploads, with paths relative to the base URL. LiveData methods start their request
 * when called, through ApiCallAdapterFactory. Call methods wait for execute or enqueue.
 */
package api;

import androidx.lifecycle.LiveData;

import com.draletro.reader.basic.model.AuthorBooksResponseBody;
import com.draletro.reader.basic.model.BookListBody;
import com.draletro.reader.basic.model.FileIdCreateModel;
import com.draletro.reader.basic.model.SearchResultList;
import com.draletro.reader.basic.model.TXTBookUpdateFreq;
import com.draletro.reader.books.lighthouse.basic.model.HotSearchModel;
import com.draletro.reader.books.lighthouse.basic.model.UploadBookInfoBean;
import com.draletro.reader.books.lighthouse.basic.net.HttpResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Rankings, search, hot words, author books, update frequency and uploads of book file info.
 */
public interface ChapterApi {

    @GET("app/api/ranking/books")
    LiveData<HttpResponse<BookListBody>> fetchRankingBooks(@Query("rankingType") String rankingType,
                                                           @Query("page") int page,
                                                           @Query("size") int size);

    /**
     * Same endpoint as BookApi.getAuthorBooks, but as a Call for callers that run the request
     * themselves.
     */
    @GET("app/api/author/books")
    Call<HttpResponse<AuthorBooksResponseBody>> getAuthorBooks(@Query("userId") String userId,
                                                               @Query("authorName") String authorName,
                                                               @Query("bookId") String bookId,
                                                               @Query("size") int size);

    @GET("app/api/book/update-freq")
    Call<HttpResponse<TXTBookUpdateFreq>> getBookUpdateFreq(@Query("bookId") String bookId);

    /**
     * The client's converter serializes the bean as the request body; the payload of the answer
     * has no specific type.
     */
    @POST("app/api/book/upload")
    Call<HttpResponse<Object>> uploadBookInfo(@Body UploadBookInfoBean bean);

    /**
     * pageIndex and pageSize go out under the names page and size.
     */
    @GET("app/api/v2/search/list")
    LiveData<HttpResponse<SearchResultList>> searchBooks(@Query("keyword") String keyword,
                                                         @Query("page") int pageIndex,
                                                         @Query("size") int pageSize);

    /** Registers a book file found on a web page and answers its file id. */
    @POST("app/api/file/gen")
    LiveData<HttpResponse<FileIdCreateModel>> addGen(@Query("pageUrl") String pageUrl, @Query("source") String source,
                                                   @Query("title") String title, @Query("fileUrl") String fileUrl);

    /**
     * Takes no parameters and starts its request when called.
     */
    @GET("app/api/search/hot")
    LiveData<HttpResponse<HotSearchModel>> loadHotSearch();
}
