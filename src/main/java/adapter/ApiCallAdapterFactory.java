/*
 * Lets Retrofit service methods return LiveData. get accepts only LiveData return types and
 * returns null for any other, so Retrofit moves on to its other factories. The adapter it builds
 * enqueues the call at once and posts one HttpResponse into a new MutableLiveData: either the
 * parsed body or one built from the failure.
 */
package adapter;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.draletro.reader.books.lighthouse.basic.net.HttpResponse;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Adapts service methods declared as LiveData&lt;HttpResponse&lt;T&gt;&gt;. The request is sent when the
 * method is called, and the LiveData receives the body, or a failed or excepted HttpResponse.
 * Other return types are left to Retrofit's default adapters.
 */
public final class ApiCallAdapterFactory extends CallAdapter.Factory {

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        if (getRawType(returnType) != LiveData.class) {
            return null;
        }
        // The return type must be parameterized. For LiveData<HttpResponse<List<ExploreModule>>>
        // the body type is HttpResponse<List<ExploreModule>>, which responseType hands to the
        // converter.
        final Type bodyType = getParameterUpperBound(0, (ParameterizedType) returnType);
        return new CallAdapter<HttpResponse<Object>, LiveData<HttpResponse<Object>>>() {
            @Override
            public Type responseType() {
                return bodyType;
            }

            @Override
            public LiveData<HttpResponse<Object>> adapt(Call<HttpResponse<Object>> call) {
                // Each adapt call gets its own LiveData, so each service method call makes its own
                // request.
                final MutableLiveData<HttpResponse<Object>> result = new MutableLiveData<>();
                call.enqueue(new Callback<HttpResponse<Object>>() {
                    @Override
                    public void onResponse(Call<HttpResponse<Object>> call, Response<HttpResponse<Object>> response) {
                        HttpResponse<Object> body = response.body();
                        // A non-2xx status or an empty body becomes requestFailed with the HTTP
                        // reason phrase, so observers never receive null.
                        if (!response.isSuccessful() || body == null) {
                            body = HttpResponse.requestFailed(response.message());
                        }
                        // postValue may be called from any thread and delivers the value on the
                        // main thread.
                        result.postValue(body);
                    }

                    @Override
                    public void onFailure(Call<HttpResponse<Object>> call, Throwable t) {
                        // Network errors and converter exceptions end here.
                        result.postValue(HttpResponse.excepted(t));
                    }
                });
                return result;
            }
        };
    }
}
