/*
 * Builds the app's single Retrofit instance and picks the server base URLs it and the web pages
 * use. The constructor first asks `getDebugBaseUrl` for a debug override and, if none, maps
 * `AppInfo.debugMode` to a dev, pre-release or production host. It then assembles an OkHttp client
 * with fixed timeouts and a chain of interceptors, and wraps it in Retrofit with a Gson converter
 * and a custom call adapter. `getInstance` creates this once under a lock, and `getRetrofit` hands
 * out the stored Retrofit; the static URL helpers can be called without an instance.
 */
package app.net;

import android.text.TextUtils;

import adapter.ApiCallAdapterFactory;
import app.device.AppInfo;
import app.preferences.UserPreferences;
import app.util2.JsonUtil;
import com.google.gson.Gson;
import com.draletro.reader.books.DebugActivity;
import com.draletro.reader.books.lighthouse.basic.net.AbTestInterceptor;
import com.draletro.reader.books.lighthouse.basic.net.BaseUrlInterceptor;
import com.draletro.reader.books.lighthouse.basic.net.HeaderInterceptor;
import com.draletro.reader.books.lighthouse.basic.net.SearchResultInterceptor;
import com.draletro.reader.books.lighthouse.basic.net.UnauthorizedInterceptor;
import converter.GsonConverterFactory;
import network2.TimeoutInterceptor;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public class ApiClient {

    public static ApiClient instance = null;
    public static final Gson gson = JsonUtil.getGson();
    public Retrofit retrofit;

    public ApiClient() {
        // An empty result means no debug override applies, and the host is chosen from debugMode
        // instead.
        String baseUrl = getDebugBaseUrl(false);
        if (TextUtils.isEmpty(baseUrl)) {
            int debugMode = AppInfo.getInstance().debugMode;
            // case 2 follows default but is still matched by value: debugMode 2 gives the
            // pre-release host, 0 or 3 the dev host, and any other value such as 1 the production
            // host.
            switch (debugMode) {
                case 0:
                case 3:
                    baseUrl = "https://devapp.service.example/";
                    break;
                default:
                    baseUrl = "https://app.service.example/";
                    break;
                case 2:
                    baseUrl = "https://preapp.service.example/";
                    break;
            }
        }

        if (retrofit == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            TimeUnit unit = TimeUnit.MILLISECONDS;
            // 5 second timeouts
            builder.connectTimeout(5000L, unit);
            // Connect, read and write each get their own 5000 ms limit rather than one overall
            // call limit.
            builder.readTimeout(5000L, unit);
            builder.writeTimeout(5000L, unit);

            // OkHttp runs application interceptors in the order they are added, so this order
            // decides which interceptor sees a request first and a response last.
            builder.addInterceptor(new BaseUrlInterceptor());
            builder.addInterceptor(new HeaderInterceptor());
            builder.addInterceptor(new UnauthorizedInterceptor());
            builder.addInterceptor(new SearchResultInterceptor());
            builder.addInterceptor(new AbTestInterceptor());
            builder.addInterceptor(new TimeoutInterceptor());

            OkHttpClient client = builder.build();

            Gson converterGson = gson;
            Objects.requireNonNull(converterGson, "gson == null");
            // Built-in converters are placed before this Gson factory in the final list, so they
            // take precedence for the types they handle. ApiCallAdapterFactory is asked before the
            // default adapters. baseUrl must end in /.
            retrofit = new Retrofit.Builder()
                    .addConverterFactory(new GsonConverterFactory(converterGson))
                    .addCallAdapterFactory(new ApiCallAdapterFactory())
                    .client(client)
                    .baseUrl(baseUrl)
                    .build();
        }
    }

    /**
     * Returns "" on non-debug builds. On debug builds it reads a field named by `h5` from a
     * freshly created DebugActivity by reflection, and only when that field holds a non-empty
     * string does it return the matching stored preference URL.
     */
    public static String getDebugBaseUrl(boolean h5) {
        String baseUrl = "";

        if (!AppInfo.getInstance().debug) {
            return baseUrl;
        }

        String name = (h5) ? "KEY_DEBUG_ENV_URL_H5" : "KEY_DEBUG_ENV_URL";
        Exception error = null;
        try {
            int defaultIndex = DebugActivity.defaultIndex;
            Constructor<DebugActivity> defaultCons = DebugActivity.class.getDeclaredConstructor();
            defaultCons.setAccessible(true);
            DebugActivity instance = defaultCons.newInstance();
            Field setting = DebugActivity.class.getDeclaredField(name);
            setting.setAccessible(true);
            // setAccessible is needed because the constructor and field may be private; the value
            // read here only decides whether the stored preference is used.
            String debugBaseUrl = (String) setting.get(instance);
            if (!TextUtils.isEmpty(debugBaseUrl)) {
                if (h5) {
                    baseUrl = UserPreferences.INSTANCE.getDebugEnvUrlH5();
                } else {
                    baseUrl = UserPreferences.INSTANCE.getDebugEnvUrl();
                }
            }
        } catch (IllegalAccessException e) {
            error = e;
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            error = e;
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            error = e;
            e.printStackTrace();
        } catch (Exception e) {
            error = e;
            e.printStackTrace();
        }
        if (error != null) {
            error.printStackTrace();
        }

        return baseUrl;
    }

    /**
     * Same selection as the API host but for the web host: an override from getDebugBaseUrl(true)
     * wins, otherwise 2 gives pre-release, 0 or 3 dev, and anything else production.
     */
    public static String getH5BaseUrl() {
        String baseUrl = getDebugBaseUrl(true);
        if (!TextUtils.isEmpty(baseUrl)) {
            return baseUrl;
        }

        int debugMode = AppInfo.getInstance().debugMode;
        switch (debugMode) {
            case 0:
            case 3:
                baseUrl = "https://devweb.service.example/";
                break;
            default:
                baseUrl = "https://web.service.example/";
                break;
            case 2:
                baseUrl = "https://preweb.service.example/";
                break;
        }
        return baseUrl;
    }

    /**
     * synchronized so concurrent first calls cannot create two clients; the first caller pays for
     * building the OkHttp and Retrofit objects.
     */
    public static synchronized ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    /**
     * Throws rather than returning null, so callers fail at the point of use if the field was
     * never set.
     */
    public Retrofit getRetrofit() {
        if (retrofit == null)
            throw new IllegalArgumentException("Retrofit has not init!!!");
        return retrofit;
    }

    public Retrofit getRetrofitGateWay() {
        return getRetrofit();
    }

    /**
     * This mapping differs from the API hosts: only 1 gives production and 2 pre-release, while
     * every other value, including 0 and 3, gives the dev portal.
     */
    public static String getCreatorUrl() {
        int debugMode = AppInfo.getInstance().debugMode;
        switch (debugMode) {
            case 1:
                return "https://portal.studio.example";
            case 2:
                return "https://preportal.studio.example";
        }
        return "https://devportal.studio.example";
    }
}
