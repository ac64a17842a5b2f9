/*
 * Declares Retrofit calls for reading and writing book reviews, replies and likes. Each method
 * returns LiveData, so every request is sent when the method is called. Reads use query
 * parameters; writes send form fields, except deleteReview, whose body the converter serializes.
 */
package app.api;

import androidx.lifecycle.LiveData;

import com.draletro.reader.basic.model.ReviewDeleteRequestBody;
import com.draletro.reader.books.lighthouse.basic.model.BookReviewCommitModel;
import com.draletro.reader.books.lighthouse.basic.model.BookReviewDetailModel;
import com.draletro.reader.books.lighthouse.basic.model.BookReviewListModel;
import com.draletro.reader.books.lighthouse.basic.model.BookReviewModel;
import com.draletro.reader.books.lighthouse.basic.model.BookReviewReplyModel;
import com.draletro.reader.books.lighthouse.basic.net.HttpResponse;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Book reviews, their replies and likes. Writes act for the signed-in user.
 */
public interface ReviewService {

    /**
     * Overloaded with the next method; Java tells them apart by the second parameter, an int page
     * here and a String reviewId there.
     */
    @GET("app/api/review/list")
    LiveData<HttpResponse<BookReviewListModel>> getBookReviews(@Query("bookId") String bookId,
                                                               @Query("page") int page,
                                                               @Query("size") int size,
                                                               @Query("sort") int sort);

    /**
     * Fetches the replies to one review, paged by page and size.
     */
    @GET("app/api/review/replies")
    LiveData<HttpResponse<BookReviewDetailModel>> getBookReviews(@Query("bookId") String bookId,
                                                                 @Query("reviewId") String reviewId,
                                                                 @Query("page") int page,
                                                                 @Query("size") int size);

    /**
     * Fetches the current user's own review of the book.
     */
    @GET("app/api/review/mine")
    LiveData<HttpResponse<BookReviewModel>> getBookReview(@Query("bookId") String bookId);

    @GET("app/api/review/my-reply")
    LiveData<HttpResponse<BookReviewReplyModel>> getReviewDetail(@Query("bookId") String bookId,
                                                                 @Query("reviewId") String reviewId);

    /**
     * like is sent as a string field, not as a boolean.
     */
    @FormUrlEncoded
    @POST("app/api/review/like")
    LiveData<HttpResponse<Object>> likeComment(@Field("commentId") String commentId, @Field("like") String like);

    /**
     * Answers with the committed reply model.
     */
    @FormUrlEncoded
    @POST("app/api/review/reply")
    LiveData<HttpResponse<BookReviewCommitModel>> postReply(@Field("reviewId") String reviewId,
                                                            @Field("content") String content);

    /**
     * score is sent as a whole number.
     */
    @FormUrlEncoded
    @POST("app/api/review/submit")
    LiveData<HttpResponse<BookReviewCommitModel>> submitReview(@Field("bookId") String bookId,
                                                               @Field("score") int score,
                                                               @Field("content") String content);

    /**
     * Both bookId and reviewId are needed to name the review to change.
     */
    @FormUrlEncoded
    @POST("app/api/review/update")
    LiveData<HttpResponse<BookReviewCommitModel>> updateReview(@Field("bookId") String bookId,
                                                               @Field("reviewId") String reviewId,
                                                               @Field("score") int score,
                                                               @Field("content") String content);

    @POST("app/api/review/delete")
    LiveData<HttpResponse<BookReviewCommitModel>> deleteReview(@Body ReviewDeleteRequestBody body);
}
