/*
 * Declares Retrofit calls for global config, sign-in, the user's profile and given reviews. Only
 * getUserConfigs returns a Call, which the caller runs; the LiveData methods send their request
 * when called.
 */
package app.api;

import androidx.lifecycle.LiveData;

import com.draletro.reader.basic.model.UserConfigs;
import com.draletro.reader.books.lighthouse.basic.model.UserBookReviewsModel;
import com.draletro.reader.books.lighthouse.basic.model.UserInfoModel;
import com.draletro.reader.books.lighthouse.basic.net.HttpResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Global config, sign-in, the user's profile and the reviews the user has given.
 */
public interface NoteService {

    @GET("app/api/config/global")
    Call<HttpResponse<UserConfigs>> getUserConfigs();

    @GET("app/api/user/creator")
    LiveData<HttpResponse<UserInfoModel>> request();

    /**
     * token, type and loginType are sent as form fields in the POST body.
     */
    @FormUrlEncoded
    @POST("app/api/user/login")
    LiveData<HttpResponse<UserInfoModel>> login(@Field("token") String token, @Field("type") int type,
                                                @Field("loginType") int loginType);

    @GET("app/api/user/info")
    LiveData<HttpResponse<UserInfoModel>> getUserInfo();

    /**
     * Pages through the reviews with page and size.
     */
    @GET("app/api/review/given")
    LiveData<HttpResponse<UserBookReviewsModel>> fetchReviews(@Query("page") int page, @Query("size") int size);
}
