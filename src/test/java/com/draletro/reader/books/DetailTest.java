/*
 * Runs the book detail, rating, review list and my-reviews screens under Robolectric against the
 * shared backend rule, which must hold the seeded books, reviews and login tokens. Each test
 * launches an activity and polls with waitFor or settle until its network data shows. signIn logs
 * a token in and stores it before the user info. launch builds and fully sets up an activity from
 * an explicit intent, and next settles and then returns the next activity started. openMenu opens
 * the row menu of the first given review. forgetLastClick runs before every test, so the static
 * click throttle starts fresh.
 */
package com.draletro.reader.books;

import static com.draletro.reader.books.StartTest.settle;
import static com.draletro.reader.books.StartTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;

import app.book.Book;
import app.bookreview.ReviewDetailDialog;
import app.executor.ExecutorHolder;
import app.repository.ShelfManager;
import app.repository.RemoteConfigManager2;
import app.signals.SharedState;
import app.preferences.UserPreferences;
import com.draletro.reader.basic.app.ConfirmDialog;
import com.draletro.reader.basic.constant.BookFileSource;
import app.readhistory.ReadHistoryEntry;
import com.draletro.reader.basic.text.SafeShelfBookStateListener;
import com.draletro.reader.basic.text.TextDownloadManager;
import com.draletro.reader.book.review.all.AllReviewsActivity;
import com.draletro.reader.books.lighthouse.basic.database.book.UserReviewItem;
import com.draletro.reader.books.lighthouse.basic.model.BookReviewModel;
import com.draletro.reader.books.lighthouse.basic.model.UserInfoModel;
import com.draletro.reader.books.lighthouse.basic.util.DoubleClickUtils;
import com.draletro.reader.books.lighthouse.read.epub.EPubReaderActivity;
import com.draletro.reader.books.lighthouse.search.SearchActivity;
import com.draletro.reader.books.rate.review.BookReviewActivity;
import com.draletro.reader.books.user.reviews.BookReviewsActivity;
import com.draletro.reader.books.user.reviews.given.GivenReviewsAdapter;
import com.draletro.reader.books.user.reviews.given.GivenReviewsFragment;
import com.draletro.reader.books.user.reviews.given.ReviewEditMenuDialog;
import com.draletro.reader.books.user.reviews.received.ReceivedReviewsFragment;
import com.draletro.reader.detail.third.ThirdBookDetailActivity;
import com.draletro.reader.detail.txt.TXTBookDetailActivity;

import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;

import java.util.ArrayList;
import java.util.List;

import org.junit.ClassRule;
import org.junit.Before;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * Book detail pages, rating, all reviews, review detail and my reviews on the backend stand-in's
 * books (103, by the author 2003, has a review with a reply, written by the user 1001, and a
 * later one by 1002, who also reviewed 101).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTest.App.class, qualifiers = "w360dp-h640dp-xhdpi")
public class DetailTest {

    @ClassRule
    public static final TestRule BACKEND = StartTest.BACKEND;

    /**
     * The last click time is placed a second before the current clock, so the test's first click
     * is not taken as a repeat.
     */
    @Before
    public void forgetLastClick() {
        // the click throttle is static, the clock restarts with each test
        DoubleClickUtils.lastClickTime = SystemClock.elapsedRealtime() - 1000;
    }

    @Test
    public void txtDetailShowsTheBookAndItsReviewsAndAddsItToTheShelf() throws Exception {
        // The switch is set before the detail screen is launched.
        RemoteConfigManager2.userConfigs.setOfflineReading(1); // the remote switch that offers offline reading
        TXTBookDetailActivity detail = launch(TXTBookDetailActivity.class, new Intent().putExtra("bookId", "103").putExtra("bookSource", 1));
        // The detail and its reviews load separately, so both must be non-null before either is
        // read.
        waitFor(() -> detail.bookAdapter.bookDetail != null && detail.bookAdapter.reviews != null);
        assertEquals("The Silent Witness of Lagos", detail.bookAdapter.bookDetail.getName());
        assertEquals("1", detail.bookAdapter.reviews.get(0).getReviewId());
        // offline download: the book goes on the shelf and its chapters are downloaded; the end is told once
        List<Integer> finished = new ArrayList<>();
        // Only queued entries whose status has the 0x10000 bit are recorded, and after the
        // download exactly one may have been recorded.
        TextDownloadManager.getInstance().stateListeners.add(new SafeShelfBookStateListener(detail, new TextDownloadManager.DownloadStateListener() {
            public void onTaskQueued(ReadHistoryEntry entry) { if ((entry.status & 0x10000) != 0) finished.add(entry.status); }
            public void onTaskRemoved(ReadHistoryEntry entry) {}
            public void onTaskUpdated(ReadHistoryEntry entry, boolean requestCache) {}
        }));
        detail.getOfflineButton().performClick();
        // The button text switching to the downloaded string marks the end of the download; the
        // add-to-shelf button must then be disabled.
        waitFor(() -> detail.getString(R.string.downloaded_offline).equals(detail.getOfflineButton().getText().toString()));
        assertFalse(detail.getAddShelfButton().isEnabled());
        // This extra settle gives any repeated end callback time to arrive before the count is
        // checked.
        settle(500);
        assertEquals(1, finished.size());
    }

    @Test
    public void thirdDetailSearchesTheBookWhileItIsNotDownloaded() throws Exception {
        // Book 101 is opened with no downloaded file, so the search button leads to
        // SearchActivity.
        ThirdBookDetailActivity detail = launch(ThirdBookDetailActivity.class, new Intent().putExtra("bookId", "101").putExtra("bookSource", 2));
        waitFor(() -> detail.bookAdapter.bookDetail != null);
        detail.findViewById(R.id.btn_search).performClick();
        assertEquals(SearchActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void thirdDetailOffersReadAndRatingForADownloadedFile() throws Exception {
        // The screen is opened by fileId rather than bookId; with no file on the shelf yet, the
        // read button must be hidden.
        ThirdBookDetailActivity detail = launch(ThirdBookDetailActivity.class, new Intent().putExtra("fileId", "104").putExtra("bookSource", 2));
        View read = detail.findViewById(R.id.read_button);
        waitFor(() -> detail.bookAdapter.bookDetail != null && read.getVisibility() == View.GONE);
        // book 104's EPUB, saved on the shelf as a web download saves it, after its detail came: the file is there, so the download is COMPLETED
        File file = LocalTest.epub(new File(RuntimeEnvironment.getApplication().getFilesDir(), "Baobab.epub"));
        // The Book is built with the real file's path and length and the current time as its last
        // argument, and every other field is left empty.
        Book book = new Book("104", "104", "104", file.getPath(), "Beyond the Baobab Road", "", file.length(), BookFileSource.B_OK,
                "", null, null, null, null, null, null, null, null, null, 0L, 0L, 0f, "", 0L, System.currentTimeMillis());
        // get() blocks until the shelf insert on the app's executor has finished, so the detail
        // screen can then notice the file.
        ExecutorHolder.executor.submit(() -> ShelfManager.INSTANCE.addBookItem(book)).get();
        waitFor(() -> read.getVisibility() == View.VISIBLE);
        // Once the file is there, row 1 of the detail list must show the rating group.
        assertEquals(View.VISIBLE, ShelfTest.item(detail.findViewById(R.id.rv_detail), 1).findViewById(R.id.rate_book_view_group).getVisibility());
        read.performClick();
        assertEquals(EPubReaderActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void aReviewIsRefusedWhenShortAndPostedWhenLongEnough() throws Exception {
        signIn("google-token-ama");
        UserReviewItem item = new UserReviewItem("", "104", "Book", "Author", "", false, false, "", "0", false);
        // The rate screen receives the user's review item, a rating of 4 and a router source as
        // extras.
        BookReviewActivity rate = launch(BookReviewActivity.class, new Intent().putExtra("bookId", "104")
                .putExtra("book_with_user", item).putExtra("book_rating", 4f).putExtra("router_source", "nativeDetail"));
        // The cast exposes the edit fragment's input, submit button and posted review to the test.
        review.EditReviewFragment edit = (review.EditReviewFragment) rate.fragment;
        edit.reviewInput.setText("Too short.");
        // A short text must keep submit disabled, while the longer text below must enable it.
        assertFalse(edit.submitButton.isEnabled());
        edit.reviewInput.setText("A slow start, then a chase through the market I could not put down.");
        assertTrue(edit.submitButton.isEnabled());
        edit.submitButton.performClick();
        // edit.review is set once the post has been answered, so the result intent can be checked
        // after it.
        waitFor(() -> edit.review != null);
        // the posted review goes back to the screen that opened the rate screen
        assertEquals(Activity.RESULT_OK, shadowOf(rate).getResultCode());
        BookReviewModel posted = shadowOf(rate).getResultIntent().getParcelableExtra("book_review");
        assertEquals("A slow start, then a chase through the market I could not put down.", posted.getContent());
        // All reviews for book 104 must then list at least one review.
        AllReviewsActivity all = launch(AllReviewsActivity.class, new Intent().putExtra("bookId", "104").putExtra("book_review", item));
        waitFor(() -> all.reviewAdapter.getItemCount() > 0);
    }

    @Test
    public void allReviewsOpenATappedReviewAndSortByTheSwitch() throws Exception {
        UserReviewItem item = new UserReviewItem("", "103", "Book", "Author", "", false, false, "", "0", false);
        AllReviewsActivity all = launch(AllReviewsActivity.class, new Intent().putExtra("bookId", "103").putExtra("book_review", item));
        // The test waits for both reviews and for the first row to be laid out, since performClick
        // needs a bound view holder.
        waitFor(() -> all.reviewAdapter.getItemCount() == 2 && all.reviewsList.findViewHolderForAdapterPosition(0) != null);
        assertEquals("1", all.reviewAdapter.reviews.get(0).getReviewId()); // hottest first
        all.reviewsList.findViewHolderForAdapterPosition(0).itemView.performClick();
        settle(300);
        // The review detail dialog is added to the activity's fragment manager under a tag that
        // ends in the book id.
        assertTrue(all.getSupportFragmentManager().findFragmentByTag("book_review_detail_103") instanceof ReviewDetailDialog);
        all.findViewById(R.id.sort_slider).performClick(); // Hottest to Latest
        // After the switch, the list must reload with review "2" first.
        waitFor(() -> all.reviewAdapter.getItemCount() == 2 && "2".equals(all.reviewAdapter.reviews.get(0).getReviewId()));
    }

    @Test
    public void myReviewsListTheGivenReviews() throws Exception {
        signIn("facebook-token-tunde");
        BookReviewsActivity mine = launch(BookReviewsActivity.class, new Intent());
        // "f0" is the tag of the first page's fragment; for this user it must be the given-reviews
        // list.
        waitFor(() -> mine.getSupportFragmentManager().findFragmentByTag("f0") instanceof GivenReviewsFragment);
        GivenReviewsFragment given = (GivenReviewsFragment) mine.getSupportFragmentManager().findFragmentByTag("f0");
        waitFor(() -> given.adapter != null && given.adapter.reviews.size() == 2);
        // Two given reviews must load, with book 101's listed first.
        assertEquals("101", given.adapter.reviews.get(0).getBookId()); // the latest first
        // the row menu's Edit opens the rate screen, whose result marks the row edited
        ShelfTest.click(openMenu(given).findViewById(R.id.tv_menu_edit));
        ShadowActivity.IntentForResult rateIntent = shadowOf(mine).getNextStartedActivityForResult();
        // The Edit item must start the rate screen for a result with request code 1.
        assertEquals(1, rateIntent.requestCode);
        // The rate activity is built from the very intent the Edit item started, so it gets the
        // same extras.
        BookReviewActivity rate = Robolectric.buildActivity(BookReviewActivity.class, rateIntent.intent).setup().get();
        review.EditReviewFragment edit = (review.EditReviewFragment) rate.fragment;
        edit.reviewInput.setText("Beautiful writing. On a second reading I want the lantern even more.");
        ShelfTest.click(edit.submitButton);
        waitFor(() -> shadowOf(rate).getResultIntent() != null);
        // Robolectric does not pass results between activities built separately, so the rate
        // screen's result is handed back to the list by hand.
        shadowOf(mine).receiveResult(rateIntent.intent, shadowOf(rate).getResultCode(), shadowOf(rate).getResultIntent());
        assertEquals("Beautiful writing. On a second reading I want the lantern even more.", given.adapter.reviews.get(0).getContent());
        // After the result arrives, the first row must show the new text and an update flag of 1.
        assertEquals(1, given.adapter.reviews.get(0).getUpdateFlag());
        // Delete asks first: No keeps the review; Yes has the backend delete it and the row goes
        ShelfTest.click(openMenu(given).findViewById(R.id.tv_menu_delete));
        // The confirm dialog is a child fragment of the given-reviews fragment, looked up by its
        // tag.
        ConfirmDialog refused = (ConfirmDialog) given.getChildFragmentManager().findFragmentByTag("confirm_dialog");
        ShelfTest.click(refused.requireView().findViewById(R.id.btn_cancel));
        // A fixed settle gives a delete the time it would need, before the two reviews are checked
        // to still be there.
        settle(1000);
        assertEquals(2, given.adapter.reviews.size());
        ShelfTest.click(openMenu(given).findViewById(R.id.tv_menu_delete));
        ConfirmDialog confirm = (ConfirmDialog) given.getChildFragmentManager().findFragmentByTag("confirm_dialog");
        ShelfTest.click(confirm.requireView().findViewById(R.id.btn_ok));
        // After Yes, only book 103's review remains.
        waitFor(() -> given.adapter.reviews.size() == 1);
        assertEquals("103", given.adapter.reviews.get(0).getBookId());
        // Rotated, the screen lists the reviews again from the first page.
        ActivityController<BookReviewsActivity> rotated = Robolectric.buildActivity(BookReviewsActivity.class).setup();
        for (int turn = 0; turn < 2; turn++) {
            if (turn == 1) rotated.recreate();
            waitFor(() -> rotated.get().getSupportFragmentManager().findFragmentByTag("f0") instanceof GivenReviewsFragment);
            GivenReviewsFragment shown = (GivenReviewsFragment) rotated.get().getSupportFragmentManager().findFragmentByTag("f0");
            waitFor(() -> shown.adapter != null && shown.adapter.reviews.size() == 1);
        }
    }

    @Test
    public void anAuthorReceivesTheReviewsOfTheirBooks() throws Exception {
        // The given-reviews check above leaves one review of this user. This token signs in a user
        // whose first page must be the received reviews.
        signIn("google-token-chidi"); // a verified author, of 103 and 107
        BookReviewsActivity mine = launch(BookReviewsActivity.class, new Intent());
        waitFor(() -> mine.getSupportFragmentManager().findFragmentByTag("f0") instanceof ReceivedReviewsFragment);
        ReceivedReviewsFragment received = (ReceivedReviewsFragment) mine.getSupportFragmentManager().findFragmentByTag("f0");
        waitFor(() -> received.reviewsAdapter != null && received.reviewsAdapter.reviews.size() == 2);
        // The received list must show book 103's reviews, two of them.
        assertEquals("103", received.getViewModel().book.getBookId());
        RecyclerView list = received.getReviewsRecyclerView();
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        settle(300);
        // Here the review detail dialog is a child of the fragment, not of the activity as on the
        // all-reviews screen.
        assertTrue(received.getChildFragmentManager().findFragmentByTag("book_review_detail_103") instanceof ReviewDetailDialog);
    }

    @Test
    public void aReplyShowsInTheReviewDetail() throws Exception {
        signIn("google-token-ama");
        TXTBookDetailActivity detail = launch(TXTBookDetailActivity.class, new Intent().putExtra("bookId", "103").putExtra("bookSource", 1));
        waitFor(() -> detail.bookAdapter.bookDetail != null && detail.bookAdapter.reviews != null);
        // The adapter's listener is called directly with review 0, in place of a tap on its row.
        detail.bookAdapter.actionListener.onOpenDetail(0, detail.bookAdapter.reviews.get(0)); // a tap on the review
        settle(300);
        ReviewDetailDialog dialog = (ReviewDetailDialog) detail.getSupportFragmentManager().findFragmentByTag("book_review_detail_103");
        waitFor(() -> dialog.adapter != null && dialog.adapter.reviews.size() == 2); // the review and its reply
        dialog.replyEditText.setText("Agreed, the market chase is the best part.");
        dialog.postTextView.performClick();
        // Posting adds the reply to the dialog's list, so the count goes from 2 to 3.
        waitFor(() -> dialog.adapter.reviews.size() == 3);
        // The new reply sits at index 1, right after the review at index 0.
        assertEquals("Agreed, the market chase is the best part.", dialog.adapter.reviews.get(1).getContent());
    }

    private static void signIn(String token) throws Exception {
        LiveData<com.draletro.reader.books.lighthouse.basic.net.HttpResponse<UserInfoModel>> login =
                RemoteConfigManager2.remoteConfigService.login(token, 1, 1);
        login.observeForever(value -> { });
        // An empty observer makes the login LiveData active, and the test waits until it holds an
        // answer.
        waitFor(() -> login.getValue() != null);
        // as LoginActivity does: the key before the user id, so no request carries the id without it
        UserPreferences.INSTANCE.setToken(login.getValue().getData().getToken());
        SharedState.getDefault().updateUserInfo(login.getValue().getData());
    }

    /** Opens the menu of the first given review and returns its view. */
    private static View openMenu(GivenReviewsFragment given) throws Exception {
        // The first row must be bound before its menu view can be clicked.
        waitFor(() -> given.getRecyclerView().findViewHolderForAdapterPosition(0) != null);
        ShelfTest.click(((GivenReviewsAdapter.ReviewViewHolder) given.getRecyclerView().findViewHolderForAdapterPosition(0)).menuView);
        // The menu dialog is a child fragment of the given-reviews fragment, found by its tag.
        return ((ReviewEditMenuDialog) given.getChildFragmentManager().findFragmentByTag("review_edit_menu")).requireView();
    }

    private static <T extends Activity> T launch(Class<T> type, Intent intent) {
        // setClass makes the given intent explicit for the activity type and changes that intent;
        // setup() runs the activity to its resumed state.
        return Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    private static Intent next() throws Exception {
        // A short settle lets a click's startActivity be recorded before the next started activity
        // is read.
        settle(300);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
