/*
 * Retrofit endpoints for offline push. fetchPushRules sends the first launch time as a form field
 * and gets push rules back. fetchContentPool is a POST without a body that returns the pool of
 * books to push.
 */
package app.offlinepush;

import com.draletro.reader.books.lighthouse.basic.model.OfflineBookItem;
import com.draletro.reader.books.lighthouse.basic.model.OfflinePushConfigModel;
import com.draletro.reader.books.lighthouse.basic.net.HttpResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface OfflinePushApi {

    @FormUrlEncoded
    @POST("app/api/message/message-rule")
    Call<HttpResponse<OfflinePushConfigModel>> fetchPushRules(
            @Field("firstLaunchTime") long firstLaunchTime);

    @POST("app/api/message/content-pool")
    Call<HttpResponse<List<OfflineBookItem>>> fetchContentPool();
}
