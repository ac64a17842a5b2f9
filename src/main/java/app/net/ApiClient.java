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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import http.HttpUtils;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import retrofit2.BuiltInConverters;
import retrofit2.CallAdapter;
import retrofit2.CompletableFutureCallAdapterFactory;
import retrofit2.DefaultCallAdapterFactory;
import retrofit2.OptionalConverterFactory;
import retrofit2.Platform;
import retrofit2.Retrofit;

/**
 * A process-wide client reached through getInstance. The Retrofit instance is built once, in the
 * constructor.
 */
public class ApiClient {

    public static ApiClient instance = null;
    public static final Gson gson = JsonUtil.getGson();
    public Retrofit retrofit;

    public ApiClient() {
        // A debug override wins. An empty result falls back to the host chosen by debugMode.
        String baseUrl = getDebugBaseUrl(false);
        if (TextUtils.isEmpty(baseUrl)) {
            int debugMode = AppInfo.getInstance().debugMode;
            // Modes 0 and 3 use the dev host and mode 2 uses the pre host. Every other mode,
            // including 1, uses production, even though default is written before case 2.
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

        // The field has no initializer, so this block always runs during construction.
        if (retrofit == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            TimeUnit unit = TimeUnit.MILLISECONDS;
            // 5 second timeouts
            builder.s = HttpUtils.checkDuration("timeout", 5000L, unit);
            builder.t = HttpUtils.checkDuration("timeout", 5000L, unit);
            builder.u = HttpUtils.checkDuration("timeout", 5000L, unit);

            builder.a(new BaseUrlInterceptor());
            builder.a(new HeaderInterceptor());
            builder.a(new UnauthorizedInterceptor());
            builder.a(new SearchResultInterceptor());
            builder.a(new AbTestInterceptor());
            builder.a(new TimeoutInterceptor());

            OkHttpClient client = new OkHttpClient(builder);

            // Assembles the Retrofit instance from the builder's settings
            Retrofit.Builder builder1 = new Retrofit.Builder();
            Gson converterGson = gson;
            Objects.requireNonNull(converterGson, "gson == null");
            GsonConverterFactory converterFactory = new GsonConverterFactory(converterGson);
            // Built-in converters are placed before this Gson factory in the final list, so they
            // take precedence for the types they handle.
            builder1.d.add(converterFactory);
            ApiCallAdapterFactory callAdapterFactory = new ApiCallAdapterFactory();
            builder1.e.add(callAdapterFactory);
            builder1.b = client;
            Objects.requireNonNull(baseUrl, "baseUrl == null");
            HttpUrl httpUrl = HttpUrl.j(baseUrl);
            List<String> pathSegments = httpUrl.f;
            if (!"".equals(pathSegments.get(pathSegments.size() - 1))) {
                throw new IllegalArgumentException("baseUrl must end in /: " + httpUrl);
            }
            builder1.c = httpUrl;
            Call.Factory builderCallFactory = builder1.b;
            // The client is always set a few lines above, so the fresh OkHttpClient fallback is
            // not reached here.
            Call.Factory callFactory = builderCallFactory == null ? new OkHttpClient() : builderCallFactory;
            Executor executor = builder1.a.a();
            ArrayList callAdapterFactories = new ArrayList<>(builder1.e);
            Platform platform = builder1.a;
            DefaultCallAdapterFactory defaultCallAdapterFactory = new DefaultCallAdapterFactory(executor);
            // ApiCallAdapterFactory comes first in the list, so it is asked before the default
            // adapters.
            callAdapterFactories.addAll(platform.a
                    ? Arrays.asList(new CallAdapter.Factory[]{CompletableFutureCallAdapterFactory.a, defaultCallAdapterFactory})
                    : Collections.singletonList(defaultCallAdapterFactory));
            // The capacity is the custom factories, plus one for the built-ins, plus one more when
            // the optional converter is added.
            ArrayList converterFactories = new ArrayList<>(builder1.d.size() + 1 + (builder1.a.a ? 1 : 0));
            converterFactories.add(new BuiltInConverters());
            converterFactories.addAll(builder1.d);
            converterFactories.addAll(builder1.a.a ? Collections.singletonList(OptionalConverterFactory.a) : Collections.emptyList());
            retrofit = new Retrofit(callFactory, builder1.c, Collections.unmodifiableList(converterFactories),
                    Collections.unmodifiableList(callAdapterFactories), executor, false);
        }
    }

    /**
     * Returns "" when the app is not in debug or when any reflection step fails, and callers then
     * use their mode default.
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
            // The field read from DebugActivity only gates the lookup. The URL actually returned
            // comes from UserPreferences.
            DebugActivity instance = defaultCons.newInstance();
            Field setting = DebugActivity.class.getDeclaredField(name);
            setting.setAccessible(true);
            String debugBaseUrl = (String) setting.get(instance);
            if (!TextUtils.isEmpty(debugBaseUrl)) {
                if (h5) {
                    baseUrl = UserPreferences.INSTANCE.getDebugEnvUrlH52();
                } else {
                    baseUrl = UserPreferences.INSTANCE.getDebugEnvUrl2();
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
     * Synchronized, so concurrent first calls create exactly one instance.
     */
    public static synchronized ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    public Retrofit getRetrofit() {
        if (retrofit == null)
            throw new IllegalArgumentException("Retrofit has not init!!!");
        return retrofit;
    }

    /**
     * No debug override applies here. Mode 1 maps to production, mode 2 to pre, and every other
     * mode, including 0 and 3, to dev.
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
