/*
 * Declares Retrofit calls for device-level reports. The form-encoded methods send each parameter
 * as a form field in the POST body. The LiveData methods start when called and deliver one
 * HttpResponse, while the device report is a Call that the caller runs.
 */
package app.api;

import androidx.lifecycle.LiveData;

import com.draletro.reader.basic.model.GoogleDDLModel;
import com.draletro.reader.books.lighthouse.basic.net.HttpResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Device-level reports: the Google deferred deep link, the device report and feedback.
 */
public interface ClientApi {

    /**
     * All thirteen fields are strings, timestamp included; a null value is left out of the form.
     */
    @FormUrlEncoded
    @POST("app/api/ddl/google")
    LiveData<HttpResponse<GoogleDDLModel>> fetchGoogleDDL(@Field("eventName") String eventName,
                                                          @Field("mediaSource") String mediaSource,
                                                          @Field("channel") String channel,
                                                          @Field("afId") String appsFlyerId,
                                                          @Field("idType") String idType,
                                                          @Field("androidId") String androidId,
                                                          @Field("gaid") String gaid,
                                                          @Field("osVersion") String osVersion,
                                                          @Field("platform") String platform,
                                                          @Field("campaign") String campaign,
                                                          @Field("adGroup") String adGroup,
                                                          @Field("adId") String adId,
                                                          @Field("timestamp") String timestamp);

    /**
     * Sends a POST with no parameters and no body.
     */
    @POST("app/api/device/report")
    Call<HttpResponse<Object>> reportDeviceSync();

    /**
     * emailMobile is sent under the name contact, and rating is sent as a decimal number.
     */
    @FormUrlEncoded
    @POST("app/api/feedback/submit")
    LiveData<HttpResponse<Object>> submitFeedback(@Field("contact") String emailMobile,
                                                  @Field("feedback") String feedback,
                                                  @Field("clientId") String clientId,
                                                  @Field("rating") float rating);
}
