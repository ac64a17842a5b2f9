/*
 * Declares two Retrofit calls. The update check returns LiveData and is sent when called; the push
 * client id report is sent as a form field and is run by the caller.
 */
package app.api;

import androidx.lifecycle.LiveData;

import com.draletro.reader.basic.model.UpdateModel;
import com.draletro.reader.books.lighthouse.basic.net.HttpResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * App update check and the push client id report.
 */
public interface BookService {

    @GET("app/api/app/update")
    LiveData<HttpResponse<UpdateModel>> update();

    @FormUrlEncoded
    @POST("app/api/push/client-id")
    Call<HttpResponse<Object>> reportClientId(@Field("clientId") String clientId);
}
