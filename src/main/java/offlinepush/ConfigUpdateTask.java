/*
 * Keeps the offline push configuration current in two stages. First, on the "9000004" config
 * channel only, it copies the bundled ol_push/config.json asset into the storage's config file
 * once, and records the copy with a flag in the built-in preferences. Then, when a network is
 * connected and isOneDayElapsed accepts the time under "config_update_time", it fetches push rules
 * for the current user and saves them. The time is stamped only when that save succeeds.
 */
package offlinepush;

import android.content.Context;

import com.blankj.utilcode.util.FileIOUtils;
import com.draletro.reader.books.lighthouse.basic.model.OfflinePushConfigModel;
import com.draletro.reader.books.lighthouse.basic.net.HttpResponse;
import com.draletro.reader.books.lighthouse.basic.net.NetworkUtil;

import app.device.AppInfo;
import app.offlinepush.OfflinePushRepository;
import app.offlinepush.OfflinePushStorage;
import app.preferences.UserPreferences;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import app.storage.BuildInDataStore;
import app.util2.JsonUtil;
import retrofit2.Response;

public class ConfigUpdateTask extends BaseOfflinePush {

  public ConfigUpdateTask(Context context) {
    super(context);
  }

  @Override public void execute() {
    OfflinePushRepository repository = OfflinePushRepository.getInstance();
    // Copy the bundled config once for this channel
    if ("9000004".equals(AppInfo.getInstance().configChannel)
        && !BuildInDataStore.getInstance().preferences.getBoolean("offline_push_config_copied", false)) {
      String configJson = JsonUtil.readAssetString("ol_push/config.json", "UTF-8");
      OfflinePushStorage storage = repository.storage;
      // Locks the storage object, so this raw file write cannot interleave with any other writer
      // that synchronizes on the same storage.
      synchronized (storage) {
        FileIOUtils.writeFileFromString(storage.configPath, configJson);
      }
      BuildInDataStore.getInstance().preferences.edit()
          .putBoolean("offline_push_config_copied", true).apply();
    }
    if (!NetworkUtil.isAnyNetworkConnected(context)) {
      return;
    }
    long bookUpdateTimeCache =
        OfflinePushRepository.getInstance().pushChannel.getLong("config_update_time", 0L);
    boolean shouldUpdate = isOneDayElapsed(bookUpdateTimeCache);
    if (!shouldUpdate) {
      return;
    }
    OfflinePushRepository configRepository = OfflinePushRepository.getInstance();
    long userId = Long.parseLong(UserPreferences.INSTANCE.getUserId());
    // A user id of zero or less skips the request and leaves the timestamp untouched, so the fetch
    // is attempted again on the next run.
    if (userId > 0L) {
      try {
        Response response = configRepository.pushApi.fetchPushRules(userId).execute();
        if (response != null && response.isSuccessful()) {
          HttpResponse body = (HttpResponse) response.body();
          if (body != null && body.getResult() == 0) {
            OfflinePushConfigModel data = (OfflinePushConfigModel) body.getData();
            if (data != null) {
              configRepository.storage.saveConfig(data);
              long currentTimeMillis = System.currentTimeMillis();
              configRepository.pushChannel.putLong("config_update_time", currentTimeMillis);
            }
          }
        }
      } catch (Throwable e) {
        e.printStackTrace();
        FirebaseCrashlytics.getInstance().recordException(e);
      }
    }
  }
}
