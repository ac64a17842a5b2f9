/*
 * Keeps a view of the signed-in user that is backed by UserPreferences, plus two generic slots
 * (primary, secondary) whose contents depend on which constructor built the object. getDefault
 * lazily creates one shared instance under the class lock and seeds primary with the stored user
 * id. updateUserInfo writes a model into the preferences, resetState writes placeholder values,
 * and the getters read the preferences back. lockFile builds an instance holding a file channel
 * and its lock, which release2 later frees.
 */
package app.signals;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.ref.ReferenceQueue;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.preferences.UserPreferences;

import com.draletro.reader.books.lighthouse.basic.model.UserInfoModel;

public class SharedState {
    public static SharedState defaultInstance;
    public static SharedState cachedInstance;
    public Object primary, secondary;
    /** The signed-in user's session token, kept next to the token preference (read from it at start). */
    public String token = UserPreferences.INSTANCE.getToken();

    public SharedState(int width) {
        // The width picks the slot contents: 14 gives an int[4] and a StringBuilder, 6 gives a
        // ConcurrentHashMap with concurrency level 10 and a ReferenceQueue, and any other value
        // gives "0" and "". For example, getDefault passes 0 and so takes the default branch.
        switch (width) {
            case 14:
                primary = new int[4];
                secondary = new StringBuilder();
                break;
            case 6:
                primary = new ConcurrentHashMap(16, 0.75f, 10);
                secondary = new ReferenceQueue();
                break;
            default:
                primary = "0";
                secondary = "";
                break;
        }
    }

    public SharedState(String value, Map map) {
        primary = value;
        secondary = map;
    }

    public SharedState(String sql, Object[] values) {
        primary = sql;
        secondary = null;
    }

    public SharedState(FileChannel channel, FileLock lock) {
        primary = channel;
        secondary = lock;
    }

    public static SharedState lockFile(Context context, String fileName) {
        FileChannel channel = null;
        FileLock lock = null;
        boolean error = true;
        try {
            File file = new File(context.getFilesDir(), fileName);
            channel = new RandomAccessFile(file, "rw").getChannel();
            // lock() blocks until this process holds an exclusive lock over the whole file.
            lock = channel.lock();
            // The flag is cleared only after both the channel and the lock exist, so a failure in
            // lock() still leads to the channel being closed below.
            error = false;
        } catch (IOException | Error | OverlappingFileLockException ignored) {
            // Do nothing.
        }
        if (error) {
            if (lock != null) {
                try {
                    lock.release();
                } catch (IOException ignored) {
                    // Do nothing.
                }
            }
            if (channel != null) {
                try {
                    channel.close();
                } catch (IOException ignored) {
                    // Do nothing.
                }
            }
            return null;
        }
        return new SharedState(channel, lock);
    }

    public static synchronized SharedState getDefault() {
        if (defaultInstance == null) {
            defaultInstance = new SharedState(0);
            // This replaces the "0" placeholder from the default branch with whatever id the
            // preferences hold at first access.
            defaultInstance.primary = defaultInstance.getUserId(); // the saved user, as a sign-in sets it
        }
        return defaultInstance;
    }

    public String getSql() {
        // The cast fails with ClassCastException if primary holds a non-String, such as the int[]
        // made for width 14.
        return (String) primary;
    }

    public boolean isVerified() {
        return UserPreferences.INSTANCE.isCreator() == 1;
    }

    public boolean hasValue() {
        String id = getUserId();
        // Both an empty id and "0" count as no user; "0" is what resetState stores.
        return !TextUtils.isEmpty(id) && !"0".equals(id);
    }

    /**
     * The lock is released before the channel closes. The casts assume an instance built by
     * lockFile, and only IOException is caught, so a wrong slot type throws.
     */
    public void release2() {
        try {
            ((FileLock) secondary).release();
            ((FileChannel) primary).close();
        } catch (IOException e) {
        }
    }

    public void resetState() {
        primary = "0";
        secondary = "";
        UserPreferences preferences = UserPreferences.INSTANCE;
        preferences.setUserId("0");
        preferences.setUserName("");
        preferences.setUserAvatar("");
        preferences.setUserGender(0);
        preferences.setUserEmail("");
        preferences.setUserIdentity("");
        preferences.setCreator(0);
        preferences.setCreatorStatus(1);
        // The in-memory token is cleared along with the preference so that getToken agrees with
        // getSessionKey afterwards.
        preferences.setToken("");
        token = "";
    }

    public void updateUserInfo(UserInfoModel model) {
        // A null model changes nothing, and a non-null model leaves the token untouched.
        if (model == null) {
            return;
        }
        UserPreferences preferences = UserPreferences.INSTANCE;
        preferences.setUserId(model.getUserId());
        preferences.setUserName(model.getName());
        preferences.setUserAvatar(model.getAvatarId());
        preferences.setUserGender(model.getGender());
        preferences.setUserEmail(model.getEmail());
        preferences.setUserIdentity(model.getIdentity());
        preferences.setCreator(model.isCreator());
        preferences.setCreatorStatus(model.getCreatorStatus());
        primary = model.getUserId();
    }

    public String getUserId() {
        return UserPreferences.INSTANCE.getUserId();
    }

    public String getSessionKey() {
        return UserPreferences.INSTANCE.getToken();
    }

    public String getAvatarId() {
        return UserPreferences.INSTANCE.getUserAvatar();
    }

    public String getEmail() {
        return UserPreferences.INSTANCE.getUserEmail();
    }

    public String getName() {
        return UserPreferences.INSTANCE.getUserName();
    }

    public int getGender() {
        return UserPreferences.INSTANCE.getUserGender();
    }

    public String getIdentity() {
        return UserPreferences.INSTANCE.getUserIdentity();
    }

    public int getCreatorStatus() {
        return UserPreferences.INSTANCE.getCreatorStatus();
    }

    /**
     * This returns the field, while getSessionKey reads the preference, so the two can differ if
     * the preference changes elsewhere.
     */
    public String getToken() {
        return token;
    }

    public String getUserName() {
        return getName();
    }

    /**
     * The result is the same as hasValue, so it depends only on the stored user id and not on the
     * token.
     */
    public boolean isLoggedIn() {
        return hasValue();
    }
}
