package com.draletro.reader.books;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import app.bookreview.ReviewDetailDialog;
import app.repository.RemoteConfigManager2;
import app.signals.SharedState;
import app.preferences.UserPreferences;
import backend.BackendServer;
import com.alibaba.android.arouter.launcher.ARouter;
import com.draletro.reader.book.review.all.AllReviewsActivity;
import com.draletro.reader.books.lighthouse.basic.database.book.UserReviewItem;
import com.draletro.reader.books.lighthouse.basic.model.BookReviewModel;
import com.draletro.reader.books.lighthouse.basic.model.UserInfoModel;
import com.draletro.reader.books.lighthouse.basic.util.DoubleClickUtils;
import com.draletro.reader.books.lighthouse.search.SearchActivity;
import com.draletro.reader.books.rate.review.BookReviewActivity;
import com.draletro.reader.books.user.reviews.BookReviewsActivity;
import com.draletro.reader.books.user.reviews.given.GivenReviewsFragment;
import com.draletro.reader.detail.third.ThirdBookDetailActivity;
import com.draletro.reader.detail.txt.TXTBookDetailActivity;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Book detail pages, rating, all reviews, review detail and my reviews on the backend stand-in's
 * books (103 has a review with a reply; the user 1001 wrote it).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTest.App.class, qualifiers = "w360dp-h640dp-xhdpi")
public class DetailTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        StartTest.backend = BackendServer.start(0);
    }

    @AfterClass
    public static void stopBackend() {
        StartTest.backend.stop();
    }

    @Before
    public void forgetLastClick() {
        // the click throttle is static, the clock restarts with each test
        DoubleClickUtils.lastClickTime = SystemClock.elapsedRealtime() - 1000;
    }

    @Test
    public void txtDetailShowsTheBookAndItsReviewsAndAddsItToTheShelf() throws Exception {
        TXTBookDetailActivity detail = launch(TXTBookDetailActivity.class, new Intent().putExtra("bookId", "103").putExtra("bookSource", 1));
        waitFor(() -> detail.bookAdapter.bookDetail != null && detail.bookAdapter.reviews != null);
        assertEquals("The Silent Witness of Lagos", detail.bookAdapter.bookDetail.getName());
        assertEquals("1", detail.bookAdapter.reviews.get(0).getReviewId());
        detail.getAddShelfButton().performClick();
        // the page's own shelf entry, read from the database for the current user
        waitFor(() -> detail.getDetailViewModel().currentShelfItem != null);
        assertFalse(detail.getAddShelfButton().isEnabled());
    }

    @Test
    public void thirdDetailSearchesTheBookWhileItIsNotDownloaded() throws Exception {
        ThirdBookDetailActivity detail = launch(ThirdBookDetailActivity.class, new Intent().putExtra("bookId", "101").putExtra("bookSource", 2));
        waitFor(() -> detail.bookAdapter.bookDetail != null);
        detail.findViewById(R.id.btn_search).performClick();
        assertEquals(SearchActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void aReviewIsRefusedWhenShortAndPostedWhenLongEnough() throws Exception {
        signIn();
        UserReviewItem item = new UserReviewItem("", "104", "Book", "Author", "", false, false, "", "0", false);
        BookReviewActivity rate = launch(BookReviewActivity.class, new Intent().putExtra("bookId", "104")
                .putExtra("book_with_user", item).putExtra("book_rating", 4f).putExtra("router_source", "nativeDetail"));
        review.EditReviewFragment edit = (review.EditReviewFragment) rate.fragment;
        edit.reviewInput.setText("Too short.");
        assertFalse(edit.submitButton.isEnabled());
        edit.reviewInput.setText("A slow start, then a chase through the market I could not put down.");
        assertTrue(edit.submitButton.isEnabled());
        edit.submitButton.performClick();
        waitFor(() -> edit.review != null);
        AllReviewsActivity all = launch(AllReviewsActivity.class, new Intent().putExtra("bookId", "104").putExtra("book_review", item));
        waitFor(() -> all.reviewAdapter.getItemCount() > 0);
    }

    @Test
    public void myReviewsListTheGivenReviews() throws Exception {
        signIn();
        BookReviewsActivity mine = launch(BookReviewsActivity.class, new Intent());
        waitFor(() -> mine.getSupportFragmentManager().findFragmentByTag("f0") instanceof GivenReviewsFragment);
        GivenReviewsFragment given = (GivenReviewsFragment) mine.getSupportFragmentManager().findFragmentByTag("f0");
        waitFor(() -> given.adapter != null && given.adapter.reviews.size() == 1);
        assertEquals("103", given.adapter.reviews.get(0).getBookId());
    }

    private static void signIn() throws Exception {
        LiveData<com.draletro.reader.books.lighthouse.basic.net.HttpResponse<UserInfoModel>> login =
                RemoteConfigManager2.remoteConfigService.login("google-token-ama", 1, 1);
        login.observeForever(value -> { });
        waitFor(() -> login.getValue() != null);
        SharedState.getDefault().updateUserInfo(login.getValue().getData());
        UserPreferences.INSTANCE.setToken(login.getValue().getData().getToken());
    }

    private static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    private static Intent next() throws Exception {
        settle(300);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void waitFor(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            settle(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static void settle(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }
}
