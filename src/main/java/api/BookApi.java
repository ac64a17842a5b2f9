/*
 * Declares the book-store endpoints as Retrofit service methods, with paths relative to the
 * client's base URL and every argument sent as a query parameter. Methods returning LiveData send
 * their request as soon as they are called and deliver one HttpResponse. Methods returning Call
 * send nothing until the caller executes or enqueues the call.
 */
package api;

import androidx.lifecycle.LiveData;

import com.draletro.reader.basic.model.AuthorBooksResponseBody;
import com.draletro.reader.basic.model.BookDetailWithChapterModel;
import com.draletro.reader.basic.model.BookListBody;
import com.draletro.reader.basic.model.ChapterListBody;
import com.draletro.reader.basic.model.ExploreModule;
import com.draletro.reader.basic.model.TextChapterContentModel;
import com.draletro.reader.books.lighthouse.basic.model.CategoryItem;
import com.draletro.reader.books.lighthouse.basic.model.EldaRioBookModel;
import com.draletro.reader.books.lighthouse.basic.model.UserReviewStatusModel;
import com.draletro.reader.books.lighthouse.basic.net.HttpResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Book store calls: explore modules, categories, book lists, book detail, chapters and
 * recommendations. LiveData results are adapted by ApiCallAdapterFactory.
 */
public interface BookApi {

    @GET("app/api/explore/modules")
    LiveData<HttpResponse<List<ExploreModule>>> getExploreModules();

    /**
     * imageSizeBucket is sent under the name imageSize.
     */
    @GET("app/api/category/list")
    LiveData<HttpResponse<List<CategoryItem>>> getCategories(@Query("imageSize") int imageSizeBucket);

    /**
     * Every filter is sent on each call; a null authorType is left out of the query, as Retrofit
     * omits null query values.
     */
    @GET("app/api/category/books")
    LiveData<HttpResponse<BookListBody>> getCategoryBooks(@Query("categoryId") long categoryId,
                                                          @Query("sortType") int sortType,
                                                          @Query("lengthType") int lengthType,
                                                          @Query("authorType") String authorType,
                                                          @Query("statusType") int statusType,
                                                          @Query("updateType") int updateType,
                                                          @Query("page") int page,
                                                          @Query("size") int size);

    /**
     * page and size page through the subject's list; subjectId is a string, unlike categoryId.
     */
    @GET("app/api/subject/books")
    LiveData<HttpResponse<BookListBody>> getSubjectBooks(@Query("subjectId") String subjectId,
                                                         @Query("page") int page,
                                                         @Query("size") int size);

    /**
     * Same path and parameters as ChapterApi.getAuthorBooks, which returns a Call instead of
     * LiveData.
     */
    @GET("app/api/author/books")
    LiveData<HttpResponse<AuthorBooksResponseBody>> getAuthorBooks(@Query("userId") String userId,
                                                                   @Query("authorName") String authorName,
                                                                   @Query("bookId") String bookId,
                                                                   @Query("size") int size);

    /**
     * requestChapterRealtime is sent under the name requestChapter as "true" or "false". Returning
     * a Call lets the caller choose a synchronous or a queued request.
     */
    @GET("app/api/book/detail")
    Call<HttpResponse<BookDetailWithChapterModel>> fetchBookDetail(@Query("bookId") String bookId,
                                                                   @Query("realBookId") String realBookId,
                                                                   @Query("requestChapter") boolean requestChapterRealtime,
                                                                   @Query("chapterRealtime") int chapterRealtime);

    /**
     * since is sent as a plain number in the query.
     */
    @GET("app/api/book/chapters")
    Call<HttpResponse<ChapterListBody>> fetchChapterList(@Query("bookId") String bookId, @Query("since") long since);

    /**
     * Fetches the text of one chapter by its id.
     */
    @GET("app/api/book/chapter")
    Call<HttpResponse<TextChapterContentModel>> getChapterContent(@Query("chapterId") String chapterId);

    /**
     * Both ids are sent; a null one is left out of the query.
     */
    @GET("app/api/book/recommend")
    LiveData<HttpResponse<EldaRioBookModel>> fetchRecommendBooks(@Query("bookId") String bookId,
                                                                 @Query("realBookId") String realBookId);

    /**
     * Fetches the review state of one user for one book.
     */
    @GET("app/api/review/user")
    LiveData<HttpResponse<UserReviewStatusModel>> fetchUserReview(@Query("userId") String userId,
                                                                  @Query("bookId") String bookId);
}
