package components;

import android.content.Context;

import app.reader.font.AppConfig;
import engine.EngineHolder;
import font.FontLoader;
import font.FontRegistry;
import font.FontSizeProvider;
import viewsize.ViewSizeInfo;

/**
 * The components the EPUB engine reads: the size of the reading view, the reader's settings and
 * the font objects AppInit installs.
 */
public final class AppComponents {
    public static volatile AppComponents instance;
    /**
     * Display density of the application's resources; 0 before the engine has a context.
     */
    public static float density;

    public static AppComponents getInstance() {
        if (instance == null) {
            synchronized (AppComponents.class) {
                if (instance == null) {
                    instance = new AppComponents();
                }
            }
        }
        return instance;
    }

    /**
     * The application the engine was installed in, or null before AppInit ran.
     */
    public static Context getContext() {
        Context context = EngineHolder.getInstance().application;
        if (context != null && density == 0) {
            density = context.getResources().getDisplayMetrics().density;
        }
        return context;
    }

    public ViewSizeInfo viewSizeInfo;
    /**
     * An AppInit.ReaderSettings.
     */
    public Object settings;
    /**
     * An AppInit.ReaderDelegate.
     */
    public Object appInit;
    public Object fileOpener;
    public FontSizeProvider fontSizeProvider;
    public AppConfig appConfig;
    public FontRegistry fontRegistry;
    public FontLoader fontLoader;
}
