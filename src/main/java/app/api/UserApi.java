/*
 * Declares one Retrofit call for shelf recommendations; it returns a Call, so nothing is sent
 * until it is executed or enqueued.
 */
package app.api;

import com.draletro.reader.books.lighthouse.basic.model.RecommendBooksModel;
import com.draletro.reader.books.lighthouse.basic.net.HttpResponse;

import retrofit2.Call;
import retrofit2.http.GET;

/**
 * Shelf recommendations, reached through the gateway client.
 */
public interface UserApi {

    @GET("app/api/shelf/recommend")
    Call<HttpResponse<RecommendBooksModel>> recommendBooks();
}
