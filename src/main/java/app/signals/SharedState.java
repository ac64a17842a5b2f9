package app.signals;

import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;

import androidx.sqlite.db.SupportSQLiteProgram;
import androidx.sqlite.db.SupportSQLiteQuery;

import app.callbacks.SignalCallback;
import app.inject.Provider;
import app.layout.EPubLayoutListener;
import app.logging.ErrorUtils;
import app.network.NetworkBoundResource;
import app.preferences.UserPreferences;
import app.registry.BookSelectListener;
import app.registry.SignalConfig;
import app.results.ErrorResult;
import app.tasks.CompleteRegistrar;
import app.tasks.PendingTask;

import com.google.android.gms.ads.mediation.customevent.CustomEventAdapter;
import com.google.android.gms.ads.nonagon.signalgeneration.g_2;
import com.google.android.gms.ads.nonagon.signalgeneration.i_2;
import com.google.android.gms.ads.nonagon.signalgeneration.w_2;
import com.google.android.gms.internal.ads.do_;
import com.google.android.gms.internal.ads.g40;
import com.google.android.gms.internal.ads.ik;
import com.google.android.gms.internal.ads.tj1;
import com.google.android.gms.internal.ads.w40;
import com.google.android.gms.internal.ads.y00;
import com.google.android.gms.internal.firebase_auth_api.f4_2;
import com.google.android.gms.internal.firebase_auth_api.j4_2;
import com.google.android.gms.internal.firebase_auth_api.m1_2;
import com.google.android.gms.internal.firebase_auth_api.m4_2;
import com.google.android.gms.internal.firebase_auth_api.n4_2;
import com.google.android.gms.internal.firebase_auth_api.q1_2;
import com.google.android.gms.internal.measurement.z0_2;
import com.google.android.gms.measurement.internal.AppMeasurementDynamiteService;
import com.google.android.gms.measurement.internal.b6_2;
import com.google.android.gms.measurement.internal.h4_2;
import com.google.android.gms.measurement.internal.x2_2;
import com.google.android.gms.measurement.internal.z5_2;
import com.google.android.gms.tasks.c_2;
import com.google.firebase.messaging.FirebaseMessaging;
import com.draletro.reader.books.lighthouse.basic.model.UserInfoModel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.lang.ref.ReferenceQueue;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import galois.GaloisField;
import galois.GaloisPoly;

import org.json.JSONException;
import org.json.JSONObject;

public class SharedState implements SupportSQLiteQuery, Provider, SignalCallback, tj1, CompleteRegistrar {
    public static SharedState defaultInstance;
    public static SharedState cachedInstance;
    public Object primary, secondary;

    /**
     * A width of 14 or 6 selects those container pairs. Any other value gives "0" and "", the same
     * signed-out values resetState writes.
     */
    public SharedState(int width) {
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

    public SharedState(Provider value, Provider type) {
        primary = value;
        secondary = type;
    }

    public SharedState(GaloisField field) {
        primary = field;
        secondary = new ArrayList<>();
        ((List) secondary).add(new GaloisPoly(field, new int[] { 1 }));
    }

    /**
     * Takes an exclusive lock on a file in the app's files directory. channel.lock() blocks until
     * the lock is granted. Returns null on any failure, after releasing whatever was already
     * acquired. The caller owns the result and must call release2.
     */
    public static SharedState lockFile(Context context, String fileName) {
        FileChannel channel = null;
        FileLock lock = null;
        boolean error = true;
        try {
            File file = new File(context.getFilesDir(), fileName);
            channel = new RandomAccessFile(file, "rw").getChannel();
            lock = channel.lock();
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

    /**
     * Lazily creates one shared instance; the synchronized modifier keeps concurrent first calls
     * from creating two.
     */
    public static synchronized SharedState getDefault() {
        if (defaultInstance == null) {
            defaultInstance = new SharedState(0);
        }
        return defaultInstance;
    }

    public static SharedState getOrCreate(Context context, String name) {
        // Reuses the cached instance only when its name matches. The reference check also covers
        // two null names, and the equals branch is reached only with a non-null cached name. A
        // different name replaces the cached instance.
        if (cachedInstance == null || (cachedInstance.getSql() != name && (cachedInstance.getSql() == null || !cachedInstance.getSql().equals(name)))) {
            cachedInstance = new SharedState(context, name, true);
        }

        return cachedInstance;
    }

    @Override
    public void bindTo(SupportSQLiteProgram statement) {
        if (secondary == null) {
            return;
        }
        // SQLite parameter indices are 1-based, so element i binds to index i + 1.
        for (int i = 0, size = ((Object[]) secondary).length; i < size; i++) {
            Object arg = ((Object[]) secondary)[i];
            int index = i + 1;
            if (arg == null) {
                statement.bindNull(index);
            } else if (arg instanceof byte[]) {
                statement.bindBlob(index, (byte[]) arg);
            } else if (arg instanceof Float) {
                statement.bindDouble(index, ((Float) arg).doubleValue());
            } else if (arg instanceof Double) {
                statement.bindDouble(index, ((Double) arg).doubleValue());
            } else if (arg instanceof Long) {
                statement.bindLong(index, ((Long) arg).longValue());
            } else if (arg instanceof Integer) {
                statement.bindLong(index, (long) ((Integer) arg).intValue());
            } else if (arg instanceof Short) {
                statement.bindLong(index, (long) ((Short) arg).shortValue());
            } else if (arg instanceof Byte) {
                statement.bindLong(index, (long) ((Byte) arg).byteValue());
            } else if (arg instanceof String) {
                statement.bindString(index, (String) arg);
            } else if (arg instanceof Boolean) {
                statement.bindLong(index, ((Boolean) arg).booleanValue() ? 1 : 0);
            } else {
                throw new IllegalArgumentException("Cannot bind " + arg + " at index " + index + " Supported types: null, byte[], float, double, long, int, short, byte, string");
            }
        }
    }

    // Returns the generator polynomial of the given degree, extending the cached list as needed.
    public GaloisPoly buildGenerator(int degree) {
        // Slot d of the cache holds the generator of degree d, the product of (x + alpha^(i +
        // generatorBase)) for i = 0..d-1. Slot 0 is the constant 1 seeded by the GaloisField
        // constructor, so the list is never empty and degree must be at least 0.
        List<GaloisPoly> cache = (List<GaloisPoly>) secondary;
        if (degree >= cache.size()) {
            GaloisPoly last = cache.get(cache.size() - 1);
            // Each step multiplies the previous generator by one more linear factor. Asking for
            // degree 5 with only slots 0..2 cached builds and appends slots 3, 4 and 5 in order.
            for (int d = cache.size(); d <= degree; d++) {
                GaloisField field = (GaloisField) primary;
                GaloisPoly next = new GaloisPoly(field, new int[] { 1, field.expTable[d - 1 + field.generatorBase] });
                if (!last.field.equals(field)) {
                    throw new IllegalArgumentException("GenericGFPolys do not have same GenericGF field");
                }
                if (!last.isZero() && !next.isZero()) {
                    int[] left = last.coefficients;
                    int[] right = next.coefficients;
                    // A product of polynomials with a and b coefficients has a + b - 1
                    // coefficients; for example, degree 2 (3 coefficients) times degree 1 (2
                    // coefficients) gives 4.
                    int[] product = new int[left.length + right.length - 1];
                    for (int i = 0; i < left.length; i++) {
                        for (int j = 0; j < right.length; j++) {
                            // Partial products are summed with XOR, which is the field's addition.
                            product[i + j] ^= last.field.multiply(left[i], right[j]);
                        }
                    }
                    last = new GaloisPoly(last.field, product);
                } else {
                    last = last.field.zero;
                }
                cache.add(last);
            }
        }
        return cache.get(degree);
    }

    // Writes the error correction codewords into the last ecBytes slots of toEncode.
    public void encode(int[] toEncode, int ecBytes) {
        // toEncode holds the data in its first dataBytes slots, and its last ecBytes slots are
        // overwritten. With length 26 and ecBytes 10, slots 0..15 are data and slots 16..25
        // receive the codewords.
        if (ecBytes == 0) {
            throw new IllegalArgumentException("No error correction bytes");
        }
        int dataBytes = toEncode.length - ecBytes;
        if (dataBytes <= 0) {
            throw new IllegalArgumentException("No data bytes provided");
        }
        GaloisPoly generator = buildGenerator(ecBytes);
        int[] infoCoefficients = new int[dataBytes];
        System.arraycopy(toEncode, 0, infoCoefficients, 0, dataBytes);
        // Shifting the data by x^ecBytes leaves room for the remainder. The remainder of dividing
        // by the degree-ecBytes generator has degree below ecBytes.
        GaloisPoly info = new GaloisPoly((GaloisField) primary, infoCoefficients).multiplyByMonomial(ecBytes, 1);
        if (!info.field.equals(generator.field)) {
            throw new IllegalArgumentException("GenericGFPolys do not have same GenericGF field");
        }
        if (generator.isZero()) {
            throw new IllegalArgumentException("Divide by 0");
        }
        GaloisPoly quotient = info.field.zero;
        int leadingTerm = generator.getCoefficient(generator.getDegree());
        GaloisField field = info.field;
        if (leadingTerm == 0) {
            throw new ArithmeticException();
        }
        // The nonzero elements form a group of size - 1 elements, so alpha^(size - 1 - log a) is
        // the inverse of a. This lets each division step multiply instead of divide.
        int inverseLeadingTerm = field.expTable[field.size - field.logTable[leadingTerm] - 1];
        GaloisPoly remainder = info;
        // Each pass cancels the current leading term of the remainder, so its degree strictly
        // drops until it is below the generator's.
        while (remainder.getDegree() >= generator.getDegree() && !remainder.isZero()) {
            int degreeDifference = remainder.getDegree() - generator.getDegree();
            int scale = info.field.multiply(remainder.getCoefficient(remainder.getDegree()), inverseLeadingTerm);
            GaloisPoly term = generator.multiplyByMonomial(degreeDifference, scale);
            GaloisField termField = info.field;
            if (degreeDifference < 0) {
                throw new IllegalArgumentException();
            }
            GaloisPoly monomial;
            if (scale == 0) {
                monomial = termField.zero;
            } else {
                int[] monomialCoefficients = new int[degreeDifference + 1];
                monomialCoefficients[0] = scale;
                monomial = new GaloisPoly(termField, monomialCoefficients);
            }
            quotient = quotient.addOrSubtract(monomial);
            remainder = remainder.addOrSubtract(term);
        }
        int[] coefficients = remainder.coefficients;
        // The remainder drops leading zero coefficients. If it has 8 coefficients with ecBytes 10,
        // slots 16 and 17 are zeroed and the 8 values land in slots 18..25.
        int numZeroCoefficients = ecBytes - coefficients.length;
        for (int i = 0; i < numZeroCoefficients; i++) {
            toEncode[dataBytes + i] = 0;
        }
        System.arraycopy(coefficients, 0, toEncode, dataBytes + numZeroCoefficients, coefficients.length);
    }

    @Override
    public String getSql() {
        return (String) primary;
    }

    @Override
    public int getArgCount() {
        return secondary == null ? 0 : ((Object[]) secondary).length;
    }

    public boolean isVerified() {
        return UserPreferences.INSTANCE.isCreator() == 1;
    }

    /**
     * "0" is the user id resetState stores when signed out, so it counts as no user, as do null
     * and empty.
     */
    public boolean hasValue() {
        String id = getUserId();
        return !TextUtils.isEmpty(id) && !"0".equals(id);
    }

    @Override
    public Object get() {
        // Builds a new listener on every call from the two providers' current values.
        return new BookSelectListener((Context) ((Provider) primary).get(), (SignalConfig) ((Provider) secondary).get());
    }

    @Override
    public void onComplete(c_2 task) {
        ((ErrorResult) secondary).pending.remove((PendingTask) primary);
    }

    @Override
    public void onSuccess(Object object) {
        g_2 queryInfo = (g_2) object;
        // When this flag is off, the client is told and no request JSON is parsed or cached.
        if (!((Boolean) ik.d.c.a(do_.L4)).booleanValue()) {
            try {
                ((g40) primary).s("QueryInfo generation has been disabled.");
            } catch (RemoteException e) {
                int length = String.valueOf(e).length();
                StringBuilder sb = new StringBuilder(length + 39);
                ErrorUtils.log(6);
            }
            return;
        }
        try {
            if (queryInfo != null) {
                String requestBody = queryInfo.b;
                JSONObject requestJson;
                try {
                    requestJson = new JSONObject(queryInfo.b);
                } catch (JSONException e3) {
                    ErrorUtils.log(5);
                    g40 callback = (g40) primary;
                    String errorText = String.valueOf(e3);
                    callback.s(new StringBuilder(errorText.length() + 33).append("Internal error for request JSON: ").append(errorText).toString());
                    w_2.I4((w_2) secondary, "sgf", "sgf_reason", "request_invalid");
                    return;
                }
                String requestId = requestJson.optString("request_id", "");
                // A request without an id is rejected before anything is cached or returned to the
                // client.
                if (TextUtils.isEmpty(requestId)) {
                    ErrorUtils.log(5);
                    ((g40) primary).s("Internal error: request ID is empty in request JSON.");
                    w_2.I4((w_2) secondary, "sgf", "sgf_reason", "rid_missing");
                    return;
                }
                if (((Boolean) ik.d.c.a(do_.E4)).booleanValue()) {
                    i_2 requestCache = ((w_2) secondary).C;
                    // Entries are stored with the current time alongside the request body, under
                    // the cache's own lock.
                    synchronized (requestCache) {
                        requestCache.c.put(requestId, new Pair(EPubLayoutListener.instance.clock.currentTimeMillis(), requestBody));
                        requestCache.a();
                    }
                }
                ((g40) primary).j1(queryInfo.a, queryInfo.b, queryInfo.c);
                w_2.I4((w_2) secondary, "sgs", "rid", requestId);
            } else {
                ((g40) primary).j1(null, null, null);
                // A null result still reaches the client, as three nulls, and is recorded with
                // request id "-1".
                w_2.I4((w_2) secondary, "sgs", "rid", "-1");
            }
        } catch (RemoteException e4) {
            ErrorUtils.log(6);
        }
    }

    @Override
    public void onFailure(Throwable e) {
        String message = e.getMessage();
        w40 runtime = EPubLayoutListener.instance.adsRuntime;
        y00.d(runtime.e, runtime.f).b(e, "SignalGeneratorImpl.generateSignals");
        w_2.I4((w_2) secondary, "sgf", "sgf_reason", message);
        try {
            // String.valueOf turns a null message into the text "null", so the message text is
            // never empty here.
            String messageText = String.valueOf(message);
            ((g40) primary).s(messageText.length() != 0 ? "Internal error. ".concat(messageText) : new String("Internal error. "));
        } catch (RemoteException e3) {
            ErrorUtils.log(6);
        }
    }

    /**
     * Releases the lock before closing the channel it belongs to.
     */
    public void release2() {
        try {
            ((FileLock) secondary).release();
            ((FileChannel) primary).close();
        } catch (IOException e) {
        }
    }

    /**
     * Clears the in-memory fields and every stored profile field. Creator status goes back to 1
     * while the creator flag goes to 0. The token is cleared as well.
     */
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
        preferences.setToken("");
    }

    /**
     * A null model leaves everything unchanged. The token is not written here, so the stored
     * session key survives a profile update.
     */
    public void updateUserInfo(UserInfoModel model) {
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

    public void cancelPendingTimeout() {
        ((b6_2) secondary).h();
        // primary stays null when built by the b6_2 constructor, so removal happens only when a
        // callback was supplied.
        if (((z5_2) primary) != null) {
            ((b6_2) secondary).t.removeCallbacks(((z5_2) primary));
        }
        if (((h4_2) ((b6_2) secondary).r).x.r(null, x2_2.r0)) {
            ((h4_2) ((b6_2) secondary).r).o().H.b(false);
        }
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

    public SharedState(ErrorResult errorResult, PendingTask pendingTask) {
        secondary = errorResult;
        primary = pendingTask;
    }

    public SharedState(FirebaseMessaging firebaseMessaging, c_2 taskSource) {
        primary = firebaseMessaging;
        secondary = taskSource;
    }

    /**
     * Both the keyset name and the key URI end in instanceId, so each id gets its own keyset. If
     * setup throws, the manager stays null and the crypto methods return null.
     */
    public SharedState(Context context, String instanceId, boolean attemptAutoGeneration) {
        primary = instanceId;
        n4_2 manager = null;
        try {
            f4_2.a();
            m4_2 builder = new m4_2();
            builder.a(context, "GenericIdpKeyset", String.format("com.google.firebase.auth.api.crypto.%s", instanceId));
            builder.b(j4_2.a);
            String keyUri = String.format("android-keystore://firebear_master_key_id.%s", instanceId);
            if (!keyUri.startsWith("android-keystore://")) {
                throw new IllegalArgumentException("key URI must start with android-keystore://");
            }
            builder.b = keyUri;
            manager = builder.c();
        } catch (GeneralSecurityException | IOException e) {
            String valueOf = String.valueOf(e.getMessage());
            if (valueOf.length() != 0) {
                "Exception encountered during crypto setup:\n".concat(valueOf);
            }
        }
        secondary = manager;
    }

    /**
     * Returns null when crypto setup failed or the key cannot be written. Base64 flag 8 is
     * URL_SAFE.
     */
    public String getPublicKeyBase64() {
        if (((n4_2) secondary) == null) {
            return null;
        }
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        m1_2 writer = new m1_2(byteArrayOutputStream);
        try {
            synchronized (((n4_2) secondary)) {
                n4_2 manager = (n4_2) secondary;
                m1_2 keysetHandle;
                synchronized (manager) {
                    keysetHandle = manager.b.b();
                }
                keysetHandle.o().n(writer);
            }
        } catch (GeneralSecurityException | IOException e) {
            String valueOf = String.valueOf(e.getMessage());
            if (valueOf.length() != 0) {
                "Exception encountered when attempting to get Public Key:\n".concat(valueOf);
            }
            return null;
        }

        return Base64.encodeToString(byteArrayOutputStream.toByteArray(), 8);
    }

    /**
     * Expects URL-safe Base64 input (flag 8) and decrypts it with null associated data. The
     * plaintext is read as UTF-8. Returns null if setup failed or decryption throws.
     */
    public String decrypt(String str) {
        n4_2 manager = (n4_2) secondary;
        if (manager == null) {
            return null;
        }
        try {
            synchronized (manager) {
                n4_2 current = (n4_2) secondary;
                m1_2 keysetHandle;
                synchronized (current) {
                    keysetHandle = current.b.b();
                }
                q1_2 cipher = keysetHandle.p(q1_2.class);
                return new String(cipher.a(Base64.decode(str, 8), null), "UTF-8");
            }
        } catch (GeneralSecurityException | UnsupportedEncodingException e) {
            String valueOf = String.valueOf(e.getMessage());
            if (valueOf.length() != 0) {
                "Exception encountered while decrypting bytes:\n".concat(valueOf);
            }
            return null;
        }
    }

    public SharedState(w_2 signalGenerator, g40 client) {
        secondary = signalGenerator;
        primary = client;
    }

    public SharedState(CustomEventAdapter adapter, NetworkBoundResource listener) {
        primary = adapter;
        secondary = listener;
    }

    public SharedState(AppMeasurementDynamiteService appMeasurementDynamiteService, z0_2 callback) {
        this.secondary = appMeasurementDynamiteService;
        this.primary = callback;
    }

    public SharedState(b6_2 measurementService) {
        secondary = measurementService;
    }
}
