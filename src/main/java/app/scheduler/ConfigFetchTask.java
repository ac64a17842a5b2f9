/*
 * Refreshes the remote config, fetches user configs with a blocking Retrofit call, saves them and
 * refreshes the config again so the saved values take effect; every type runs this same default
 * branch.
 */
package app.scheduler;

import com.draletro.reader.basic.model.UserConfigs;
import com.draletro.reader.books.lighthouse.basic.net.HttpResponse;

import app.repository.RemoteConfigManager2;

import retrofit2.Response;

public final class ConfigFetchTask implements Runnable {
    public static final ConfigFetchTask CONFIG_FETCH_AND_SAVE = new ConfigFetchTask(1);
    public final int type;

    @Override
    public final void run() {
        // Type 1 refreshes the config, then fetches user configs synchronously.
        switch (type) {
            default:
                RemoteConfigManager2 manager = RemoteConfigManager2.INSTANCE;
                try {
                    manager.refreshConfig(false);
                    // execute() is Retrofit's synchronous call, so run() blocks until the response
                    // arrives.
                    Response response = RemoteConfigManager2.remoteConfigService.getUserConfigs().execute();

                    if (response.isSuccessful()) {
                        HttpResponse body = (HttpResponse) response.body();
                        if (body != null) {
                            UserConfigs userConfigs = (UserConfigs) body.getData();
                            if (userConfigs != null) {
                                RemoteConfigManager2.configDataSource.saveConfig(userConfigs);
                                // The second refresh runs only after a non-null config has been
                                // saved.
                                manager.refreshConfig(true);
                            }
                        }
                    }
                } catch (Throwable ignored) {
                }
        }
    }

    public ConfigFetchTask(int i) {
        this.type = i;
    }
}
