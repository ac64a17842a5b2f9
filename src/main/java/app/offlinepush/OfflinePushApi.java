package app.offlinepush;

import com.draletro.reader.books.lighthouse.basic.model.OfflineBookItem;
import com.draletro.reader.books.lighthouse.basic.model.OfflinePushConfigModel;
import com.draletro.reader.books.lighthouse.basic.net.HttpResponse;

import java.util.List;

import retrofit2.Call;
import webapi.Endpoint;
import webapi.FormEncoded;
import webapi.FormField;

/**
 * Retrofit calls for the push rules and the content pool, each wrapped in HttpResponse.
 */
public interface OfflinePushApi {

    /**
     * firstLaunchTime is sent form-encoded as a field.
     */
    @FormEncoded
    @Endpoint("app/api/message/message-rule")
    Call<HttpResponse<OfflinePushConfigModel>> fetchPushRules(
            @FormField("firstLaunchTime") long firstLaunchTime);

    @Endpoint("app/api/message/content-pool")
    Call<HttpResponse<List<OfflineBookItem>>> fetchContentPool();
}
