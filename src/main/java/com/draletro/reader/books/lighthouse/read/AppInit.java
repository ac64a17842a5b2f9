/*
 * Sets up the EPUB engine's shared singletons when the application starts. initEPubEngine hands
 * the Application to EngineHolder and AppComponents and installs a font-size provider along with
 * anonymous AppConfig, FontRegistry and FontLoader objects. Only onHighPriorityInit calls it, and
 * all four hooks return false.
 */
package com.draletro.reader.books.lighthouse.read;

import android.app.Application;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import app.reader.font.AppConfig;
import font.FontLoader;
import font.FontRegistry;
import font.FontSizeProvider;

import com.draletro.reader.books.lighthouse.basic.BaseInit;

import components.AppComponents;
import engine.EngineHolder;

/**
 * Used ePub-engine componemnts
 */
public class AppInit implements BaseInit {

    private void initEPubEngine(Application application) {

        EngineHolder.getInstance().application = application;
        // The engine's files are opened in the application's process.
        AppComponents.getInstance().fileOpener = application;

        AppComponents.getInstance().fontSizeProvider = new FontSizeProvider() {
            @Override
            public float getFontSize() {
                DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
                // Gives 12 scaled pixels from the system-wide display metrics, rounded by adding
                // 0.5 and truncating: a scaledDensity of 2.75 gives 33.5, which is returned as 33.
                return (int) (metrics.scaledDensity * 12f + 0.5f);
            }
        };
        // These anonymous objects override nothing, so each keeps its type's own behavior.
        AppComponents.getInstance().appConfig = new AppConfig() {

        };
        AppComponents.getInstance().fontRegistry = new FontRegistry() {

        };
        AppComponents.getInstance().fontLoader = new FontLoader() {

        };
    }

    /**
     * The reader settings the EPUB engine lays its pages out with.
     */
    public interface ReaderSettings {
        float getTextSize();
    }

    /**
     * The reader the engine's fonts are chosen for.
     */
    public interface ReaderDelegate {
    }

    @Override
    public boolean onHighPriorityInit(Application application) {
        // Engine setup happens in this hook only; the other process hooks do no work.
        initEPubEngine(application);
        return false;
    }

    @Override
    public boolean onOtherProcessInitBefore(Application application) {
        return false;
    }

    @Override
    public boolean onOtherProcessInit(Application application) {
        return false;
    }

    @Override
    public boolean onLowPriorityInit(Application application) {
        return false;
    }
}
