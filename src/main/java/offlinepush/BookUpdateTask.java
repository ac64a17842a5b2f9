/*
 * Refreshes the locally stored book pool from the push API when a network is connected and
 * isOneDayElapsed accepts the last sync time stored under "book_update_time" in the repository's
 * push channel.
 */
package offlinepush;

import android.content.Context;

import com.draletro.reader.books.lighthouse.basic.net.HttpResponse;
import com.draletro.reader.books.lighthouse.basic.net.NetworkUtil;

import java.util.List;

import app.offlinepush.OfflinePushRepository;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import retrofit2.Response;

public class BookUpdateTask extends BaseOfflinePush {

  public BookUpdateTask(Context context) {
    super(context);
  }

  @Override public void execute() {
    if (!NetworkUtil.isAnyNetworkConnected(context)) {
      return;
    }
    long bookUpdateTimeCache =
        OfflinePushRepository.getInstance().pushChannel.getLong("book_update_time", 0L);
    boolean shouldUpdate = isOneDayElapsed(bookUpdateTimeCache);
    if (!shouldUpdate) {
      return;
    }
    OfflinePushRepository repository = OfflinePushRepository.getInstance();
    Context context = this.context;
    try {
      // execute() runs the request synchronously on the calling thread, and any failure lands in
      // the catch below.
      Response response = repository.pushApi.fetchContentPool().execute();
      if (response != null && response.isSuccessful()) {
        HttpResponse body = (HttpResponse) response.body();
        if (body != null && body.getResult() == 0) {
          List data = (List) body.getData();
          if (data != null && !data.isEmpty()) {
            repository.storage.syncBooks(context, data);
            // The time is stamped only after a non-empty list is synced, so an error, a non-zero
            // result or an empty list keeps the old time and the next run tries again.
            long currentTimeMillis = System.currentTimeMillis();
            repository.pushChannel.putLong("book_update_time", currentTimeMillis);
          }
        }
      }
    } catch (Throwable e) {
      e.printStackTrace();
      FirebaseCrashlytics.getInstance().recordException(e);
    }
  }
}
