/*
 * Process-wide access point for offline push data: cached JSON files through OfflinePushStorage,
 * behavior and push-record rows through database DAOs, and the Retrofit push API. Reads lock on
 * the storage object, which is also the monitor of the storage's synchronized save methods, so
 * reads and writes through it do not interleave. getInstance creates the single instance lazily,
 * and the trailing public fields hold delivery state for callers.
 */
package app.offlinepush;

import android.text.TextUtils;

import app.book.BookItemDao;
import app.net.ApiClient;
import app.offline.OfflinePushRecordDao;
import app.offline.OfflinePushRecordItem;
import app.offline.UserBehaviorDao;
import app.offline.UserBehaviorItem;
import app.push.PushUiData;
import com.blankj.utilcode.util.FileIOUtils;
import com.google.gson.Gson;
import com.draletro.reader.books.lighthouse.basic.LightHouseApp;
import com.draletro.reader.books.lighthouse.basic.database.AppDatabase;
import com.draletro.reader.books.lighthouse.basic.model.OfflineBookItem;
import com.draletro.reader.books.lighthouse.basic.model.OfflinePushConfigModel;

import java.util.List;

public class OfflinePushRepository {

    public final OfflinePushApi pushApi;

    public final OfflinePushRecordDao pushRecordDao;
    public final UserBehaviorDao behaviorDao;

    public final OfflinePushChannel pushChannel;
    public final BookItemDao cacheDao;
    public static volatile OfflinePushRepository instance;

    /**
     * Requires LightHouseApp.instance to be set already, because both the database lookups and the
     * storage constructor use it.
     */
    public OfflinePushRepository() {
        LightHouseApp appContext = LightHouseApp.instance;
        pushApi = ApiClient.getInstance()
                .getRetrofit()
                .create(OfflinePushApi.class);
        storage = new OfflinePushStorage();
        AppDatabase.Companion database = AppDatabase.Companion;
        behaviorDao = database.getInstance(appContext).userBehaviorDao();
        pushRecordDao = database.getInstance(appContext).offlinePushRecordDao();
        cacheDao = database.getInstance(appContext).bookItemDao();

        // Creates the shared preferences channel only if no instance exists yet, with a second
        // check inside the lock.
        if (OfflinePushChannel.instance == null) {
            synchronized (OfflinePushChannel.class) {
                if (OfflinePushChannel.instance == null) {
                    OfflinePushChannel.instance = new OfflinePushChannel();
                }
            }
        }
        pushChannel = OfflinePushChannel.instance;
    }

    public final OfflinePushStorage storage;

    public List<OfflineBookItem> getCachedBooks() {
        List<OfflineBookItem> data = null;
        synchronized (storage) {
            // Returns null when the storage directory is unavailable. Otherwise a missing,
            // unreadable or empty books file falls back to loadBooks, because the finally block
            // runs after a caught failure too.
            if (storage.isReady) {
                try {
                    final String str = FileIOUtils.readFile2String(storage.booksPath);
                    final Gson gson = new Gson();
                    data = gson.fromJson(str, new OfflineBookListType(storage).getType());
                } catch (Throwable t) {
                    t.printStackTrace();
                } finally {
                    if (data == null || data.isEmpty()) {
                        data = storage.loadBooks();
                    }
                }
            }
        }
        return data;
    }


    public OfflinePushConfigModel getCachedConfig() {
        // Returns null when storage is not ready or when the config file cannot be read or parsed.
        synchronized (storage) {
            if (storage.isReady) {
                try {
                    String model = FileIOUtils.readFile2String(storage.configPath);
                    Gson gson = new Gson();
                    return gson.fromJson(model, OfflinePushConfigModel.class);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    public OfflinePushRecordItem findPushRecord(int type, long timestamp) {
        return pushRecordDao.findByTypeAndTime(type, timestamp);
    }

    /**
     * An empty or null name gives null. requireFirst passes 1 as the second DAO argument, the same
     * flag recordBehavior stores for a name's first occurrence.
     */
    public UserBehaviorItem findBehavior(String behaviorName, boolean requireFirst) {
        if (TextUtils.isEmpty(behaviorName)) {
            return null;
        }
        if (requireFirst)
            return behaviorDao.findBehavior(behaviorName, 1);
        return behaviorDao.findBehavior(behaviorName);
    }

    public void recordBehavior(String behaviorName) {
        // A new record gets flag 1 only when no flag-1 row exists for the name yet, so every later
        // record of that name is stored with 0.
        int isFirst = 1;
        final UserBehaviorItem remoteBehavior = behaviorDao.findBehavior(behaviorName, isFirst);
        if (remoteBehavior != null) {
            isFirst = 0;
        }
        final UserBehaviorItem localBehavior = new UserBehaviorItem(behaviorName, System.currentTimeMillis(), isFirst);
        behaviorDao.insertOrUpdate(localBehavior);
    }

    public static OfflinePushRepository getInstance() {
        if (instance == null) {
            synchronized (OfflinePushRepository.class) {
                if (instance == null) {
                    instance = new OfflinePushRepository();
                }
            }
        }
        return instance;
    }

    /**
     * Delivery state kept on the singleton for callers; nothing in this class reads or writes
     * these fields.
     */
    public PushUiData deliveryTask = null;
    public int retryCount = 0;
    public List<OfflinePushConfigModel.PushConfigItem> pushItems;
    public List<OfflinePushConfigModel.OnTimeMessageBean> timedMessages;
}
