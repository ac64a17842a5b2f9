package engine;

import android.app.Application;

/**
 * The application the EPUB engine runs in.
 */
public final class EngineHolder {
    public static final EngineHolder INSTANCE = new EngineHolder();

    public static EngineHolder getInstance() {
        return INSTANCE;
    }

    public volatile Application application;
}
