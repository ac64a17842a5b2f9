/*
 * Starts or stops a notification service from the user's banner preference, or from the cached
 * push config's notification bar flag when no preference is set.
 */
package offlinepush;

import android.content.Context;
import android.content.Intent;

import com.draletro.reader.books.lighthouse.basic.model.OfflinePushConfigModel;

import app.offlinepush.OfflinePushRepository;
import app.preferences.UserPreferences;

public class NotificationServiceTask extends BaseOfflinePush {

  public static Class<?> serviceClass;

  public NotificationServiceTask(Context context) {
    super(context);
    // The class is looked up once into a static field; if that fails it stays null, execute does
    // nothing, and a later construction tries again.
    if (serviceClass == null) {
      try {
        serviceClass = Class.forName(
            "com.draletro.reader.books.keepalive.NotificationService");
      } catch (Throwable e) {
        e.printStackTrace();
      }
    }
  }

  @Override public void execute() {
    if (serviceClass == null) {
      return;
    }
    OfflinePushConfigModel config = OfflinePushRepository.getInstance().getCachedConfig();
    if (config != null && config.getNotificationBarConfig() != null) {
      OfflinePushRepository.getInstance().retryCount =
          config.getNotificationBarConfig().getNotificationBar();
    }

    int state = UserPreferences.INSTANCE.getNotificationBanner();
    boolean isOpen = false;
    // -1 follows the config (on only when its bar value is 1), 1 forces on, and any other value
    // leaves the service off.
    if (state == -1) {
      isOpen = config != null && config.getNotificationBarConfig() != null && config.getNotificationBarConfig().getNotificationBar() == 1;
    } else if (state == 1) {
      isOpen = true;
    }
    Intent intent = new Intent(context, serviceClass);
    // Stopping first restarts an enabled service and keeps a disabled one stopped.
    context.stopService(intent);
    if (isOpen) {
      context.startService(intent);
    }
  }
}
