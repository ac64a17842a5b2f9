package app.refs;

import android.content.Context;

import androidx.appcompat.widget.AppHelpers;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Small shared helpers: dp to pixels, and running a backend call whose answer is not needed.
 */
public final class AthenaCore {
    private static AthenaCore instance;

    /** The Athena event upload settings. */
    public final config.ConfigManager configManager = new config.ConfigManager();

    private AthenaCore() {
    }

    public static synchronized AthenaCore getInstance() {
        if (instance == null) {
            instance = new AthenaCore();
        }
        return instance;
    }

    /** dp in pixels of the context's display. */
    public static float dpToPx(int dp, Context context) {
        return AppHelpers.dpToPxFloat(dp, context);
    }

    /** Runs the call on the calling thread. */
    public static <T> Response<T> execute(Call<T> call) throws IOException {
        return call.execute();
    }

    /** Sends the call in the background; its answer and failure are ignored. */
    public static <T> void enqueue(Call<T> call) {
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
            }
        });
    }
}
