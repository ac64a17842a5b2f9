/*
 * Checks application startup under Robolectric with the backend unreachable. The class rule starts
 * a BackendServer on a free port and stops it at once, leaving StartTest.backend pointing at a
 * port that refuses calls. The first test opens the splash and categories screens, waits until the
 * hot-search, category and recommendation caches are filled from bundled data, and compares their
 * contents. The second test stores a deferred link and checks that fetchLinkData hands it over,
 * resetting the app's static fields afterwards.
 */
package com.draletro.reader.books;

import static com.draletro.reader.books.StartTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.google.android.gms.internal.ads.DeferredLinkData;

import com.draletro.reader.basic.datasource.CategoriesCacheDataSource;
import com.draletro.reader.basic.model.ListBook;
import com.draletro.reader.books.category.CategoriesActivity;
import com.draletro.reader.books.lighthouse.basic.LightHouseApp;
import com.draletro.reader.books.lighthouse.basic.model.CategoryItem;
import com.draletro.reader.books.lighthouse.basic.model.HotSearchItem;
import com.draletro.reader.books.splash.SplashActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import app.repository.BookDataHub;
import app.repository.ShelfManager;
import backend.BackendServer;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = StartTest.App.class)
public class AppStartTest {

    /** The backend stand-in started and stopped again: its port refuses every call, as an unreachable backend does. */
    @ClassRule
    public static final TestRule NO_BACKEND = new ExternalResource() {
        @Override
        protected void before() throws Exception {
            // Port 0 lets the server take any free port.
            StartTest.backend = BackendServer.start(0);
            // Stopping right after start leaves the address set but refusing connections.
            StartTest.backend.stop();
        }
    };

    /** Its strings, and on a first start without the backend its bundled hot words, categories and recommendations in the caches the screens read. */
    @Test
    public void applicationFromTheManifestStartsWithItsResources() throws Exception {
        // The app's static instance is the running test application.
        assertSame(RuntimeEnvironment.getApplication(), LightHouseApp.instance);
        assertEquals("Light Reader", LightHouseApp.instance.getString(R.string.app_name));

        Robolectric.buildActivity(SplashActivity.class).setup();
        Robolectric.buildActivity(CategoriesActivity.class).setup();
        // All three caches must be filled before comparison; they fill off the main thread after
        // the two activities start.
        waitFor(() -> BookDataHub.localSource.loadHotSearch() != null
                && new CategoriesCacheDataSource().compute().isSuccessful()
                && ShelfManager.recommendBooksCache.getValue() != null);
        // The bundled hot words come back in this order.
        assertEquals("[lantern, mystery, love]", BookDataHub.localSource.loadHotSearch().getKeyRankDataInfos().stream()
                .map(HotSearchItem::getKeyword).collect(Collectors.toList()).toString());
        assertEquals("[Romance, Fantasy, Mystery, Adventure]", ((List<CategoryItem>) new CategoriesCacheDataSource().compute().getData())
                .stream().map(CategoryItem::getCategoryName).collect(Collectors.toList()).toString());
        // Recommended book ids are compared as a list, so order matters.
        assertEquals("[103, 102, 107]", ShelfManager.recommendBooksCache.getValue().getBooks().stream()
                .map(ListBook::getBookId).collect(Collectors.toList()).toString());
    }

    /** A deferred link that arrived before it was asked for is handed over when it is asked for. */
    @Test
    public void aDeferredLinkStoredBeforeItIsAskedForIsHandedOver() {
        // The deferred link carries bookId 103.
        DeferredLinkData linkData = new DeferredLinkData(Collections.singletonMap("bookId", "103"));
        LightHouseApp.pendingLinkData = linkData;
        List<DeferredLinkData> handed = new ArrayList<>();
        try {
            // The callback adds each handed link to the list; the assertion checks that exactly
            // the stored link arrived before fetchLinkData returned.
            LightHouseApp.fetchLinkData(LightHouseApp.instance, handed::add);
            assertEquals(Collections.singletonList(linkData), handed);
        } finally {
            // Both static fields are cleared in finally so other tests do not see this state, even
            // when the assertion fails.
            LightHouseApp.pendingLinkData = null;
            LightHouseApp.currentUser = null;
        }
    }
}
