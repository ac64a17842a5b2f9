/*
 * At class initialization, exposes the ReadService shared in AppServices, creating it first if
 * that field is still null.
 */
package app.repository;

import app.api.ReadService;
import app.util2.AppServices;

public final class PrefsHolder {

    public static final PrefsHolder NONE = null;
    public static final ReadService prefsService;

    static {
        // Lazily create the shared service once, guarded by its class lock.
        Class<ReadService> serviceClass = ReadService.class;
        if (AppServices.readService == null) {
            synchronized (serviceClass) {
                // Checked again inside the lock, so a thread that waited for it does not create a
                // second service.
                if (AppServices.readService == null) {
                    AppServices.readService = AppServices.createService(ReadService.class);
                }
            }
        }
        prefsService = AppServices.readService;
    }
}
