/*
 * Drives the app's repositories end to end against the backend rule shared from StartTest. It
 * fetches the explore feed, searches for a book and loads its detail, then syncs and downloads a
 * chapter on a worker thread. Finally it logs in, posts a review and reads it back. Each LiveData
 * answer is pulled synchronously by await, which observes the data and pumps the Robolectric main
 * looper until a value arrives. The token is stored before the user info is published, and the
 * login comes before the review post that needs it.
 */
package com.draletro.reader.books;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import app.preferences.UserPreferences;
import app.readhistory.ChapterEntry;
import app.repository.BookRepository;
import app.repository.BookReviewApi;
import app.repository.ExploreModuleRepo;
import app.repository.RemoteConfigManager2;
import app.signals.SharedState;
import com.draletro.reader.basic.model.ExploreModule;
import com.draletro.reader.books.lighthouse.basic.model.BookReviewListModel;
import com.draletro.reader.books.lighthouse.basic.model.UserInfoModel;
import com.draletro.reader.books.lighthouse.basic.net.HttpResponse;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The app's repositories read from and post to the backend stand-in through ApiClient. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTest.App.class)
public class BackendTest {

    /**
     * Shares StartTest.BACKEND as a class rule, so it wraps the whole class once rather than each
     * test.
     */
    @ClassRule
    public static final TestRule BACKEND = StartTest.BACKEND;

    @Test
    public void repositoriesFetchAndPostThroughTheBackend() throws Exception {
        // await returns the response itself; getData unwraps the module list, which must hold 7
        // modules with "Featured" at index 0.
        List<ExploreModule> modules = await(ExploreModuleRepo.fetchExploreModules()).getData();
        assertEquals("Featured", modules.get(0).getName());
        assertEquals(7, modules.size());

        BookRepository books = BookRepository.getInstance();
        // Book 103, the first hit for "parrot", is the id the detail, chapter and content checks
        // below all use.
        assertEquals("103", await(books.chapterApi.searchBooks("parrot", 1, 10)).getData().getBookList().get(0).bookId);
        // fetchBookDetailRemote answers directly rather than through LiveData, so it needs no
        // await.
        assertEquals("The Silent Witness of Lagos", books.fetchBookDetailRemote("103", false).getData().getName());

        // The chapter store is Room, which the app reaches from worker threads only.
        ExecutorService worker = Executors.newSingleThreadExecutor();
        // The cast unboxes the Future's Integer so that assertEquals compares two ints rather than
        // an int and an Object; book 103 must sync 3 chapters.
        assertEquals(3, (int) worker.submit(() -> books.syncChapterList("103")).get());
        // Submitted to the same single-thread executor, this read can only start after the sync
        // above has finished.
        ChapterEntry first = worker.submit(() -> books.getLocalChapters("103").get(0)).get();
        // The temporary file is the target path that fetchChapterContent writes the chapter text
        // into.
        File text = File.createTempFile("chapter", ".txt");
        assertTrue(worker.submit(() -> books.fetchChapterContent("103", text.getPath(), first)).get());
        // The downloaded bytes are decoded as UTF-8 and must contain a phrase from chapter one's
        // text.
        assertTrue(new String(Files.readAllBytes(text.toPath()), "UTF-8").contains("Inspector Bello had retired"));

        UserInfoModel user = await(RemoteConfigManager2.remoteConfigService.login("google-token-ama", 1, 1)).getData();
        UserPreferences.INSTANCE.setToken(user.getToken()); // the key first, as LoginActivity saves them
        SharedState.getDefault().updateUserInfo(user);
        // A result of 0 is what this call answers when the post succeeds.
        assertEquals(0, await(BookReviewApi.reviewService.submitReview("101", 4, "Worth every lantern.")).getResult());
        BookReviewListModel reviews = await(BookReviewApi.getBookReviews("101", 1, 10, 2)).getData();
        // Book 101 must now report 2 reviews in total, and the one just posted is listed first.
        assertEquals(2, reviews.getTotal());
        assertEquals("Worth every lantern.", reviews.getReviews().get(0).getContent());
    }

    /** Runs the main looper until the request's answer reaches the LiveData. */
    private static <T> HttpResponse<T> await(LiveData<HttpResponse<T>> data) throws InterruptedException {
        // The observer does nothing; it only makes the LiveData active, because a LiveData may
        // start its work only once it has an observer.
        Observer<HttpResponse<T>> observer = value -> { };
        data.observeForever(observer);
        // The loop runs for at most 500 rounds of a 10 ms sleep plus a looper idle, about five
        // seconds. On timeout it returns null, so the caller's getData then throws.
        for (int i = 0; i < 500 && data.getValue() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Removing the observer keeps repeated await calls from piling observers onto long-lived
        // LiveData.
        data.removeObserver(observer);
        return data.getValue();
    }
}
