/*
 * Routes clicks from many screens through one View.OnClickListener: each constructor stores a
 * target object together with an integer type code, and onClick switches on that code, casts the
 * target back to its class and runs the matching action. Most branches first ask
 * DoubleClickUtils.isFastClick whether to drop a rapid repeat tap, then dismiss or finish the
 * target, navigate through Router, call the review service and observe its result against the
 * target's lifecycle owner, or send an AnalyticsEvent. The reply and review-submission branches
 * check network and login state before posting and set a flag on their target so a second new post
 * cannot start while one is pending. The type and target fields are fixed at construction, so the
 * cast in each branch matches the class its constructor accepted.
 */
package app.click;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import kotlin.jvm.internal.Intrinsics;
import com.draletro.reader.basic.app.ConfirmDialog;
import com.draletro.reader.basic.constant.HomeTab;
import com.draletro.reader.basic.model.ExploreModule;
import com.draletro.reader.basic.model.ListBook;
import com.draletro.reader.basic.model.SearchParamsModel;
import com.draletro.reader.book.review.all.AllReviewsActivity;
import com.draletro.reader.books.R;
import com.draletro.reader.books.SettingActivity;
import com.draletro.reader.books.categorybook.CategoryBooksActivity;
import com.draletro.reader.books.explore.viewholder.HorizontalListViewHolder;
import com.draletro.reader.books.history.HistoryAdapter;
import com.draletro.reader.books.history.ReadHistoryActivity;
import com.draletro.reader.books.home.HomeActivity;
import com.draletro.reader.books.lighthouse.basic.LightHouseApp;
import com.draletro.reader.books.lighthouse.basic.database.book.UserReviewItem;
import com.draletro.reader.books.lighthouse.basic.model.AnalyticsParams;
import com.draletro.reader.books.lighthouse.basic.model.BookReviewModel;
import com.draletro.reader.books.lighthouse.basic.net.NetworkUtil;
import com.draletro.reader.books.lighthouse.basic.util.DoubleClickUtils;
import com.draletro.reader.books.shelf.AddBookDialog;
import com.draletro.reader.books.shelf.recommend.ShelfRecommendViewHolder;
import com.draletro.reader.books.subject.SubjectBooksActivity;
import com.draletro.reader.books.user.reviews.BookReviewsActivity;
import com.draletro.reader.books.user.reviews.given.ReviewEditMenuDialog;
import com.draletro.reader.books.user.reviews.given.ReviewListView;
import com.draletro.reader.detail.common.BookDetailActivity;
import com.draletro.reader.detail.txt.TXTBookDetailActivity;
import com.draletro.reader.read.txt.AddShelfPromoteDialogFragment;
import com.draletro.reader.read.txt.ReaderViewModel;
import com.draletro.reader.read.txt.bookmarks.BookmarkListAdapter.BookmarkViewHolder;
import com.draletro.reader.read.txt.bookmarks.BookmarksFragment;
import com.draletro.reader.read.txt.chapters.ChapterListAdapter.ChapterViewHolder;
import com.draletro.reader.read.txt.chapters.ChaptersFragment;
import com.draletro.reader.read.txt.outline.OutlineContentView;
import com.draletro.reader.read.txt.outline.OutlineFragment;
import com.draletro.reader.read.txt.synopsis.SynopsisDialog;
import com.draletro.reader.read.txt.viewholder.PageViewHolder;

import app.readhistory.Bookmark2;
import app.readhistory.ChapterEntry;

import app.repository.BookReviewApi;
import app.scheduler.CallbackAdapter;
import app.signals.SharedState;
import app.bookreview.ReplyPostCallback;
import app.bookreview.ReviewDetailDialog;
import app.bookreview.ReviewDetailState;
import app.eldario.EldaRioDialog;
import app.mine.MineFragment;
import review.EditReviewFragment;
import review.SubmitCallback;
import explore.callback.ExploreCallback;
import explore.callback.ExploreCallbackExt;
import analytics.AnalyticsEvent;
import router.Router;

import java.util.Objects;

import kotlin.Unit;

import kotlin.jvm.functions.Function3;

/**
 * Click listener shared by many screens; {@code type} selects which action runs on {@code target}.
 */
public final class ClickListener implements View.OnClickListener {
    /**
     * Branch selector read by onClick; each constructor assigns the code that matches its
     * parameter class, and any value outside 0 to 22 falls through to the default PageViewHolder
     * branch.
     */
    public final int type;
    /**
     * Object the chosen branch acts on, kept as Object so one class can serve every screen;
     * onClick casts it back, and a mismatch with type would raise ClassCastException at click
     * time.
     */
    public final Object target;

    /**
     * Runs on the main thread for each click; each case reads only its own target, so branches
     * share no state beyond the two locals declared before the switch.
     */
    @Override
    public final void onClick(View view) {
        // Fallback for analytics blockId in the review branches; nothing reassigns it, so blockId
        // becomes null whenever the target has no analytics params.
        String transaction = null;
        // Default analytics page name, kept only by the reply branch when the review source is
        // givenCom; the other sources overwrite it before the event is built.
        String pageName = "givenReviews";
        switch (this.type) {
            // Confirm button of ConfirmDialog: closes the dialog first, then notifies the confirm
            // listener, so the listener runs with the dialog already dismissed.
            case 0: {
                ConfirmDialog activity19 = (ConfirmDialog) this.target;
                int login = ConfirmDialog.DEFAULT_VALUE;
                // Fails fast with a Kotlin null-parameter error if the target is null, before any
                // dialog call.
                Intrinsics.checkNotNullParameter(activity19, "this$0");
                // A tap that comes too soon after the previous one is ignored, so the listener
                // cannot fire twice from a double tap.
                if (!DoubleClickUtils.isFastClick()) {
                    activity19.dismiss();
                    activity19.getConfirmListener().onConfirm();
                }
                return;
            }

            // Back action for AllReviewsActivity; finishing is skipped for fast repeat taps.
            case 1: {
                AllReviewsActivity activity18 = (AllReviewsActivity) this.target;
                int initialValue = AllReviewsActivity.INITIAL_VALUE;
                Objects.requireNonNull(activity18);
                if (!DoubleClickUtils.isFastClick()) {
                    activity18.finish();
                }
                return;
            }

            // Post button of the review detail dialog: sends the typed reply as a reply to the
            // shown review, then logs a post event.
            case 2: {
                ReviewDetailDialog reviewDetailDialog = (ReviewDetailDialog) this.target;
                // The keyboard is hidden before the fast-click check, so even a dropped repeat tap
                // still closes it.
                KeyboardUtils.hideSoftInput(reviewDetailDialog.replyEditText);
                if (!DoubleClickUtils.isFastClick()) {
                    Editable replyText = reviewDetailDialog.replyEditText.getText();
                    // A null Editable ends the branch silently with no toast and no analytics
                    // event.
                    if (replyText != null) {
                        // Order of guards: no network shows a toast, no logged-in user opens the
                        // login screen, and only otherwise is the reply posted and logged.
                        if (!NetworkUtil.isAnyNetworkConnected(LightHouseApp.instance)) {
                            ToastUtils.showShort("Network unavailable, please try again");
                        } else if (!SharedState.getDefault().hasValue()) {
                            String routerSource = reviewDetailDialog.controller.source;
                            Intrinsics.checkNotNullParameter(routerSource, "routerSource");
                            Router.getInstance()
                                .build("/login/activity").withString("router_source", routerSource).navigation();
                        } else {
                            String reviewText = replyText.toString();
                            ReviewDetailState detailState = reviewDetailDialog.controller;
                            LifecycleOwner lifecycleOwner = reviewDetailDialog.getViewLifecycleOwner();
                            // The submitting flag stops a second postReply while one is pending;
                            // ReplyPostCallback receives the same state object and the start time
                            // taken from elapsedRealtime, which is monotonic and unaffected by
                            // wall-clock changes.
                            if (!detailState.submitting) {
                                detailState.submitting = true;
                                long startTime = SystemClock.elapsedRealtime();
                                BookReviewApi reviewApi = BookReviewApi.INSTANCE;
                                String reviewId = detailState.reviewModel.getReviewId();
                                Intrinsics.checkNotNullParameter(reviewId, "reviewId");
                                Intrinsics.checkNotNullParameter(reviewText, "content");
                                // The reply text is sent exactly as typed, without trimming; the
                                // request result is delivered to ReplyPostCallback only while the
                                // dialog's view lifecycle is active.
                                reviewApi.reviewService.postReply(reviewId, reviewText)
                                    .observe(lifecycleOwner, new ReplyPostCallback(detailState, startTime, reviewText));
                            }

                            // The analytics event below is sent even when a reply was already
                            // submitting and no new request started.
                            ReviewDetailState controller = reviewDetailDialog.controller;
                            String eventId;
                            // Maps the review source to event id and page name, for example source
                            // receivedCom gives f_C_receivedReviews_post on page receivedReviews;
                            // any unknown or null source falls to the nativeDetailCom pair.
                            if ("readingCom".equals(controller.source)) {
                                eventId = "f_C_readingCom_post";
                                pageName = "readingCom";
                            } else if ("receivedCom".equals(controller.source)) {
                                eventId = "f_C_receivedReviews_post";
                                pageName = "receivedReviews";
                            } else if ("givenCom".equals(controller.source)) {
                                eventId = "f_C_givenReviews_post";
                            } else {
                                eventId = "f_C_nativeDetailCom_post";
                                pageName = "nativeDetailCom";
                            }

                            AnalyticsEvent event = new AnalyticsEvent(LightHouseApp.instance);
                            event.eventName = eventId;
                            event.eventType = "C";
                            event.pageName = pageName;
                            // Page type, block title and block id are each read through a null
                            // check, so a missing analytics params object leaves those event
                            // fields null.
                            AnalyticsParams params = controller.analyticsParams;
                            event.pageType = params == null ? null : params.getPdt();
                            event.pageId = controller.bookId;
                            event.uiName = "post";
                            AnalyticsParams params1 = controller.analyticsParams;
                            event.blockTitle = params1 == null ? null : params1.getBlockTitle();
                            AnalyticsParams params2 = controller.analyticsParams;
                            event.blockId = params2 != null ? params2.getBlockId() : transaction;
                            event.send();
                        }
                    }
                }
                return;
            }

            // Hidden action on the settings screen: counts taps on the target and acts on the
            // fifth. The pre-increment means taps one to four only raise tapCount, and tap five
            // resets it to 0 so the sequence can start again.
            case 3: {
                SettingActivity activity17 = (SettingActivity) this.target;
                if (++activity17.tapCount == 5) {
                    activity17.tapCount = 0;
                    // The version view is disabled so further taps cannot start another token
                    // request while this one runs.
                    activity17.versionView.setEnabled(false);
                    com.google.android.gms.tasks.Task<com.google.firebase.installations.InstallationTokenResult> tokenTask =
                        com.google.firebase.installations.FirebaseInstallations.getInstance(com.google.firebase.FirebaseApp.getInstance()).getToken(false);
                    CallbackAdapter callback = new CallbackAdapter(activity17);
                    // CallbackAdapter receives the completed task on the main thread, so it may
                    // touch the activity's views directly.
                    tokenTask.addOnCompleteListener(com.google.android.gms.tasks.TaskExecutors.MAIN_THREAD, callback);
                }
                return;
            }

            // Back action for CategoryBooksActivity, ignored for fast repeat taps.
            case 4: {
                CategoryBooksActivity activity16 = (CategoryBooksActivity) this.target;
                int startPage = CategoryBooksActivity.START_PAGE;
                Intrinsics.checkNotNullParameter(activity16, "this$0");
                if (!DoubleClickUtils.isFastClick()) {
                    activity16.finish();
                }
                return;
            }

            // Click on a horizontal book list in the explore feed: reports the book at the
            // holder's selected position to the explore callback.
            case 5: {
                HorizontalListViewHolder horizontalListViewHolder = (HorizontalListViewHolder) this.target;
                HorizontalListViewHolder.Companion holder = HorizontalListViewHolder.Companion;
                Intrinsics.checkNotNullParameter(horizontalListViewHolder, "this$0");
                // Nothing happens when no book exists at the selected position or the holder has
                // no module bound, and also when no click listener is set.
                ListBook book = horizontalListViewHolder.adapter.getBook(horizontalListViewHolder.selectedPosition);
                if (book != null && horizontalListViewHolder.module != null) {
                    ExploreCallbackExt<ListBook> exploreCallbackExt = horizontalListViewHolder.clickListener;
                    if (exploreCallbackExt != null) {
                        // The holder's adapter position identifies the row in the outer list,
                        // while selectedPosition identifies the book within this row; both go to
                        // onBookClick.
                        int position = horizontalListViewHolder.getBindingAdapterPosition();
                        ExploreModule module = horizontalListViewHolder.module;
                        Intrinsics.checkNotNull(module);
                        ExploreCallback.DefaultImpls.onBookClick(exploreCallbackExt, position, module,
                            horizontalListViewHolder.selectedPosition, book, null, 16, null);
                    }
                }
                return;
            }

            // Edit toggle on the reading history screen; each tap flips editToggle and the new
            // value picks the branch.
            case 6: {
                ReadHistoryActivity readHistoryActivity = (ReadHistoryActivity) this.target;
                int defaultPosition = ReadHistoryActivity.DEFAULT_POSITION;
                Intrinsics.checkNotNullParameter(readHistoryActivity, "this$0");
                readHistoryActivity.editToggle = !readHistoryActivity.editToggle;
                if (readHistoryActivity.editToggle) {
                    // The lateinit-style checks throw UninitializedPropertyAccessException if a
                    // view field has not been assigned yet, so this branch needs the activity's
                    // views set up first.
                    RelativeLayout s40 =
                        readHistoryActivity.bottomView;
                    if (s40 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("bottomView");
                        throw null;
                    }

                    // Value 0 is View.VISIBLE; the bottom bar with the remove action appears while
                    // editing.
                    s40.setVisibility(0);
                    TextView txtView = readHistoryActivity.editTv;
                    if (txtView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("editTv");
                        throw null;
                    }

                    // The edit label now reads cancel, so the next tap on the same view leaves
                    // edit mode.
                    txtView.setText((CharSequence) readHistoryActivity.getString(R.string.cancel));
                    HistoryAdapter historyAdapter = readHistoryActivity.getBooksAdapter();
                    historyAdapter.selectionMode = true;
                    // The whole list is rebound so every row redraws in selection mode.
                    historyAdapter.notifyDataSetChanged();
                    txtView = readHistoryActivity.removeTv;
                    if (txtView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("removeTv");
                        throw null;
                    }

                    // On entering edit mode the remove button is dimmed to half opacity and
                    // disabled.
                    txtView.setAlpha(0.5F);
                    txtView = readHistoryActivity.removeTv;
                    if (txtView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("removeTv");
                        throw null;
                    }

                    txtView.setEnabled(false);
                } else {
                    // Leaving edit mode delegates undoing these view and adapter changes to the
                    // activity.
                    readHistoryActivity.resetEditMode();
                }

                return;
            }

            // Explore tab on the home screen: records the tab event before switching tabs, and
            // ignores fast repeat taps.
            case 7: {
                HomeActivity activity14 = (HomeActivity) this.target;
                int initialIndex = HomeActivity.INITIAL_INDEX;
                Intrinsics.checkNotNullParameter(activity14, "this$0");
                if (!DoubleClickUtils.isFastClick()) {
                    activity14.getViewModel().trackTabEvent(HomeTab.EXPLORE);
                    activity14.showExploreTab();
                }
                return;
            }

            // Submit button of the review editor. It validates, posts a new review or updates an
            // existing one, and then sends a submit analytics event whatever the validation
            // result.
            case 8: {
                EditReviewFragment editReviewFragment = (EditReviewFragment) this.target;
                int defaultIndex = EditReviewFragment.DEFAULT_INDEX;
                Objects.requireNonNull(editReviewFragment);
                if (!DoubleClickUtils.isFastClick()) {
                    KeyboardUtils.hideSoftInput(editReviewFragment.reviewInput);
                    String message;
                    // Guards run in order and the first failure shows its toast and stops the
                    // request: network, book id, rating, text length, then login.
                    if (!NetworkUtil.isAnyNetworkConnected(LightHouseApp.instance)) {
                        message = "Please check your connection";
                        ToastUtils.showShort(message);
                    } else {
                        UserReviewItem reviewItem = editReviewFragment.reviewItem;
                        String bookId;
                        // Without a review item the book id is empty, and the isEmpty check below
                        // then skips the request with no toast; a null bookId on the item is
                        // treated the same way.
                        if (reviewItem == null) {
                            bookId = "";
                        } else {
                            bookId = reviewItem.bookId;
                        }

                        if (!TextUtils.isEmpty(bookId)) {
                            // The current star rating is stored into initialRating before testing
                            // it, so even a rejected tap overwrites the saved value; a rating of
                            // zero or below is refused.
                            if ((editReviewFragment.initialRating = editReviewFragment.ratingBar.getRating()) <= 0.0F) {
                                message = "Rating is mandatory";
                                ToastUtils.showShort(message);
                            } else {
                                Editable reviewText = editReviewFragment.reviewInput.getText();
                                // Length rules use the trimmed text: 0 characters is blank, 1 to
                                // 29 is too short, 30 to 800 is accepted, and 801 or more is too
                                // long. For example, 29 letters padded with spaces still fails the
                                // 30 minimum.
                                String trimmedText = reviewText == null ? "" : reviewText.toString().trim();
                                int length = trimmedText.length();
                                if (length <= 0) {
                                    message = "No blank reviews";
                                    ToastUtils.showShort(message);
                                } else if (length < 30) {
                                    message = "Min of 30 characters";
                                    ToastUtils.showShort(message);
                                } else if (length <= 800) {
                                    if (!SharedState.getDefault().hasValue()) {
                                        Router.getInstance().build("/login/activity")
                                            .withString("router_source", "").navigation();
                                    } else {
                                        // Collapse runs of line breaks into a single newline
                                        String content = trimmedText.replaceAll("(\\r\\n|\\r|\\n)+", "\n");
                                        // The normalized text is kept in tabName, and the update
                                        // path reads it back from there.
                                        editReviewFragment.tabName = content;
                                        BookReviewModel review = editReviewFragment.review;
                                        if (review == null) {
                                            // The float rating is truncated toward zero by the int
                                            // cast, so 3.5 stars is sent as 3.
                                            int rating = (int) editReviewFragment.initialRating;
                                            // The dirty flag blocks a second submitReview while
                                            // one is pending; the update path below has no such
                                            // guard.
                                            if (!editReviewFragment.dirty) {
                                                editReviewFragment.dirty = true;
                                                long startTime = SystemClock.elapsedRealtime();
                                                BookReviewApi reviewApi = BookReviewApi.INSTANCE;
                                                Intrinsics.checkNotNullParameter(bookId, "bookId");
                                                Intrinsics.checkNotNullParameter(content, "reviewContent");
                                                // SubmitCallback receives mode 0 for a new review
                                                // and 1 for an update, with the start time taken
                                                // from elapsedRealtime.
                                                reviewApi.reviewService.submitReview(bookId, rating, content)
                                                    .observe(editReviewFragment.getViewLifecycleOwner(),
                                                        new SubmitCallback(editReviewFragment, startTime, 0));
                                            }
                                        } else {
                                            // An existing review is updated by its id with the
                                            // same book id, truncated rating and normalized text.
                                            String reviewId = review.getReviewId();
                                            int rating = (int) editReviewFragment.initialRating;
                                            String savedContent = editReviewFragment.tabName;
                                            long startTime = SystemClock.elapsedRealtime();
                                            BookReviewApi reviewApi = BookReviewApi.INSTANCE;
                                            Intrinsics.checkNotNullParameter(bookId, "bookId");
                                            Intrinsics.checkNotNullParameter(reviewId, "reviewId");
                                            Intrinsics.checkNotNullParameter(savedContent, "reviewContent");
                                            reviewApi.reviewService.updateReview(bookId, reviewId, rating, savedContent)
                                                .observe(editReviewFragment.getViewLifecycleOwner(),
                                                    new SubmitCallback(editReviewFragment, startTime, 1));
                                        }
                                    }
                                } else {
                                    message = "Max of 800 characters";
                                    ToastUtils.showShort(message);
                                }
                            }
                        }
                    }

                    // Maps the entry point to event id and page, for example reading or
                    // readingComList gives f_C_readingRate_submit on readingRate, and any unknown
                    // entry point gives nativeRate.
                    String eventId;
                    String eventPage = "readingEnd";
                    String paramType;
                    if (!"reading".equals(editReviewFragment.entryPoint)
                            && !"readingComList".equals(editReviewFragment.entryPoint)) {
                        if ("readingEnd".equals(editReviewFragment.entryPoint)) {
                            // Only the readingEnd entry point sets paramType, rated when an
                            // existing review is loaded and notRated when not.
                            paramType = editReviewFragment.review == null ? "notRated" : "rated";
                            eventId = "f_C_readingEnd_submit";
                        } else {
                            if ("givenReviews".equals(editReviewFragment.entryPoint)) {
                                eventId = "f_C_mineRate_submit";
                                eventPage = "mineRate";
                            } else {
                                eventId = "f_C_nativeRate_submit";
                                eventPage = "nativeRate";
                            }
                            paramType = null;
                        }
                    } else {
                        eventId = "f_C_readingRate_submit";
                        eventPage = "readingRate";
                        paramType = null;
                    }

                    AnalyticsEvent event = new AnalyticsEvent();
                    event.eventName = eventId;
                    event.eventType = "C";
                    event.pageName = eventPage;
                    event.paramType = paramType;
                    AnalyticsParams params = editReviewFragment.analyticsParams;
                    event.pageType = params == null ? null : params.getPdt();
                    // The event's page id comes from reviewSource rather than the book id.
                    event.pageId = editReviewFragment.reviewSource;
                    event.uiName = "submit";
                    AnalyticsParams params1 = editReviewFragment.analyticsParams;
                    event.blockTitle = params1 == null ? null : params1.getBlockTitle();
                    AnalyticsParams params2 = editReviewFragment.analyticsParams;
                    event.blockId = params2 != null ? params2.getBlockId() : transaction;
                    event.send();
                }
                return;
            }

            // Search button in the add-book dialog: logs the tap, opens the search screen with the
            // dialog's current text, then closes the dialog.
            case 9: {
                AddBookDialog activity13 = (AddBookDialog) this.target;
                int defaultFlag = AddBookDialog.DEFAULT_FLAG;
                Objects.requireNonNull(activity13);
                if (!DoubleClickUtils.isFastClick()) {
                    AnalyticsEvent event = new AnalyticsEvent();
                    event.eventType = "C";
                    event.eventName = "f_C_bookshelfAdd_search";
                    event.pageName = "bookshelfAdd";
                    event.uiName = "search";
                    event.send();
                    SearchParamsModel searchParamsModel = new SearchParamsModel();
                    // The search key comes from the dialog's listener, so it reflects whatever
                    // text it holds at the moment of the tap.
                    searchParamsModel.setSearchKey(activity13.listener.getSearchText());
                    searchParamsModel.setNextAction("enter_search_model");
                    // The search screen receives the next action twice, as the action string and
                    // inside the serialized params model.
                    Router.getInstance().build("/search/activity")
                        .withString("action", searchParamsModel.getNextAction())
                        .withSerializable("maps", searchParamsModel).navigation();
                    activity13.dismiss();
                }

                return;
            }

            // More button of the shelf recommendation row; forwards straight to its listener with
            // no fast-click filter.
            case 10: {
                ShelfRecommendViewHolder activity12 = (ShelfRecommendViewHolder) this.target;
                int defaultValue = ShelfRecommendViewHolder.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(activity12, "this$0");
                activity12.listener.onMoreClicked();
                return;
            }

            // Back action for SubjectBooksActivity; it finishes on every tap because it has no
            // fast-click filter.
            case 11: {
                SubjectBooksActivity subjectBooksActivity = (SubjectBooksActivity) this.target;
                int defaultValue = SubjectBooksActivity.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(subjectBooksActivity, "this$0");
                subjectBooksActivity.finish();
                return;
            }

            // Share entry on the mine screen: logs the share with signText as the parameter, then
            // opens a VIEW intent carrying a URL-encoded share message.
            case 12: {
                MineFragment mineFragment = (MineFragment) this.target;
                String signText = mineFragment.signText;
                AnalyticsEvent event = new AnalyticsEvent(LightHouseApp.instance);
                event.eventType = "C";
                event.eventName = "f_C_mine_share";
                event.pageName = "mine";
                event.uiName = "share";
                event.paramType = signText;
                event.send();
                // getContext returns null once the fragment is detached; in that case the event is
                // still sent but nothing is opened.
                Context context = mineFragment.getContext();
                if (context != null) {
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setData(Uri.parse("whatsapp://send?text="
                        + Uri.encode("Hey! I found books that I had been searching for, on Story Nook. Try search for books you love too: https://play.google.com/store/apps/details?id=com.example.storynook&referrer=utm_source%3Dshare")));
                    // resolveActivity checks that some installed app handles the send URI before
                    // starting it, which avoids ActivityNotFoundException; otherwise a toast asks
                    // the user to install the messaging app.
                    if (intent.resolveActivity(context.getPackageManager()) != null) {
                        mineFragment.startActivity(intent);
                    } else {
                        ToastUtils.showShort("Unable to share, install WhatsApp first");
                    }
                }
                return;
            }

            // Back action for BookReviewsActivity, ignored for fast repeat taps.
            case 13: {
                BookReviewsActivity bookReviewsActivity = (BookReviewsActivity) this.target;
                int defaultValue = BookReviewsActivity.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(bookReviewsActivity, "this$0");
                if (!DoubleClickUtils.isFastClick()) {
                    bookReviewsActivity.finish();
                }

                return;
            }

            // Menu action in the review edit menu: closes the menu, then puts the review list into
            // its loading state if a listener is attached.
            case 14: {
                ReviewEditMenuDialog activity8 = (ReviewEditMenuDialog) this.target;
                int defaultStyle = ReviewEditMenuDialog.DEFAULT_STYLE;
                Intrinsics.checkNotNullParameter(activity8, "this$0");
                if (!DoubleClickUtils.isFastClick()) {
                    activity8.dismiss();
                    ReviewListView reviewListView = activity8.getListener();
                    if (reviewListView != null) {
                        reviewListView.showLoading();
                    }
                }
                return;
            }

            // Back action for BookDetailActivity; it goes through onBackPressed, so any back
            // handling of the activity applies, with no fast-click filter.
            case 15: {
                BookDetailActivity bookDetailActivity = (BookDetailActivity) this.target;
                int defaultValue = BookDetailActivity.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(bookDetailActivity, "this$0");
                bookDetailActivity.onBackPressed();
                return;
            }

            // Asks the TXT book detail screen to refresh its state with a false argument, ignoring
            // fast repeat taps.
            case 16: {
                TXTBookDetailActivity txtBookDetailActivity = (TXTBookDetailActivity) this.target;
                int noFlags = TXTBookDetailActivity.NO_FLAGS;
                Intrinsics.checkNotNullParameter(txtBookDetailActivity, "this$0");
                if (!DoubleClickUtils.isFastClick()) {
                    txtBookDetailActivity.refreshState(false);
                }
                return;
            }

            // Closes the dialog and then finishes the activity hosting it; getActivity is null
            // when the dialog is already detached, and then only the dismiss happens.
            case 17: {
                EldaRioDialog activity2 = (EldaRioDialog) this.target;
                int initialValue = EldaRioDialog.INITIAL_VALUE;
                Intrinsics.checkNotNullParameter(activity2, "this$0");
                if (!DoubleClickUtils.isFastClick()) {
                    activity2.dismiss();
                    Activity hostActivity = activity2.getActivity();
                    if (hostActivity != null) {
                        hostActivity.finish();
                    }
                }
                return;
            }

            // Same dismiss-then-finish sequence as the previous case, for the add-to-shelf
            // promotion dialog.
            case 18: {
                AddShelfPromoteDialogFragment promoteDialog = (AddShelfPromoteDialogFragment) this.target;
                int defaultId = AddShelfPromoteDialogFragment.DEFAULT_ID;
                Intrinsics.checkNotNullParameter(promoteDialog, "this$0");
                if (!DoubleClickUtils.isFastClick()) {
                    promoteDialog.dismiss();
                    Activity hostActivity = promoteDialog.getActivity();
                    if (hostActivity != null) {
                        hostActivity.finish();
                    }
                }
                return;
            }

            // Row click in the bookmark list: passes the view, the adapter position and the bound
            // bookmark to the row callback, and does nothing when no bookmark is bound.
            case 19: {
                BookmarkViewHolder bookmarkViewHolder = (BookmarkViewHolder) this.target;
                int viewType = BookmarkViewHolder.viewType;
                Intrinsics.checkNotNullParameter(bookmarkViewHolder, "this$0");
                Bookmark2 bookmark = bookmarkViewHolder.bookmark;
                if (bookmark != null) {
                    Function3<View, Integer, Bookmark2, Unit> clickCallback =
                        bookmarkViewHolder.clickCallback;
                    Intrinsics.checkNotNullExpressionValue(view, "view");
                    // getBindingAdapterPosition can be RecyclerView.NO_POSITION, which is -1,
                    // while the row is being rebound, so the callback may receive -1.
                    clickCallback.invoke(view, bookmarkViewHolder.getBindingAdapterPosition(), bookmark);
                }
                return;
            }

            // Row click in the chapter list, mirroring the bookmark row: it calls back only when a
            // chapter is bound.
            case 20: {
                ChapterViewHolder chapterViewHolder = (ChapterViewHolder) this.target;
                int viewType = ChapterViewHolder.viewType;
                Intrinsics.checkNotNullParameter(chapterViewHolder, "this$0");
                ChapterEntry chapter = chapterViewHolder.chapter;
                if (chapter != null) {
                    Function3<View, Integer, ChapterEntry, Unit> clickCallback =
                        chapterViewHolder.clickCallback;
                    Intrinsics.checkNotNullExpressionValue(view, "view");
                    clickCallback.invoke(view, chapterViewHolder.getBindingAdapterPosition(), chapter);
                }
                return;
            }

            // Bookmarks tab in the reader outline: switches from chapters to bookmarks inside the
            // fragment's child container and logs a page view. A tap while bookmarks is already
            // current does nothing.
            case 21: {
                OutlineFragment outlineFragment = (OutlineFragment) this.target;
                int defaultTab =
                    OutlineFragment.DEFAULT_TAB;
                Intrinsics.checkNotNullParameter(outlineFragment, "this$0");
                if (!DoubleClickUtils.isFastClick() && !Intrinsics.areEqual(outlineFragment.currentTab, "BookmarksFragment")) {
                    // currentTab is updated before the views change, so a repeat tap during this
                    // work already finds the tab current.
                    outlineFragment.currentTab = "BookmarksFragment";
                    OutlineContentView contentView = outlineFragment.contentView;
                    TextView chaptersButton;
                    // The content view may be absent, so both tab buttons are updated only when
                    // present; chapters is deselected and bookmarks selected.
                    if (contentView != null) {
                        chaptersButton = contentView.getChaptersButton();
                    } else {
                        chaptersButton = null;
                    }

                    if (chaptersButton != null) {
                        chaptersButton.setSelected(false);
                    }

                    OutlineContentView contentView1 = outlineFragment.contentView;
                    TextView bookmarksButton;
                    if (contentView1 != null) {
                        bookmarksButton = contentView1.getBookmarksButton();
                    } else {
                        bookmarksButton = null;
                    }

                    if (bookmarksButton != null) {
                        bookmarksButton.setSelected(true);
                    }

                    FragmentManager fragmentManagement = outlineFragment.getChildFragmentManager();
                    androidx.fragment.app.FragmentTransaction fragmentTransaction = fragmentManagement.beginTransaction();
                    // The bookmarks fragment is created once and reused, so later switches only
                    // show it again.
                    if (outlineFragment.bookmarksFragment == null) {
                        outlineFragment.bookmarksFragment = new BookmarksFragment();
                    }

                    ChaptersFragment chaptersFragment = outlineFragment.chaptersFragment;
                    if (chaptersFragment != null) {
                        // Chapters is hidden rather than removed, keeping its fragment and state
                        // for the next switch back.
                        fragmentTransaction.hide(chaptersFragment);
                    }

                    Fragment bookmarks = outlineFragment.bookmarksFragment;
                    Intrinsics.checkNotNull(bookmarks);
                    // The first switch adds the bookmarks fragment to the container under the tag
                    // BookmarksFragment, and later switches only show it; adding it a second time
                    // would fail.
                    if (!bookmarks.isAdded()) {
                        BookmarksFragment bookmarksFragment = outlineFragment.bookmarksFragment;
                        Intrinsics.checkNotNull(bookmarksFragment);
                        fragmentTransaction.add(R.id.lr_fragment_container, bookmarksFragment, "BookmarksFragment");
                    } else {
                        BookmarksFragment bookmarksFragment = outlineFragment.bookmarksFragment;
                        Intrinsics.checkNotNull(bookmarksFragment);
                        fragmentTransaction.show(bookmarksFragment);
                    }

                    // commit schedules the transaction to run asynchronously rather than applying
                    // it immediately.
                    fragmentTransaction.commit();
                    ReaderViewModel viewModel = outlineFragment.getViewModel();
                    // The reader view model must be non-null here; requireNonNull throws before
                    // any event field is set.
                    Objects.requireNonNull(viewModel);
                    // Event type P marks a page view of the bookmark page; session id, block title
                    // and block id come from the view model's analytics params and stay null
                    // without them.
                    AnalyticsEvent event = new AnalyticsEvent();
                    event.eventName = "f_P_readingBookmark";
                    event.eventType = "P";
                    event.pageName = "readingBookmark";
                    event.pageId = viewModel.bookId;
                    event.pageType = viewModel.getSourceName();
                    AnalyticsParams params = viewModel.analyticsParams;
                    event.sessionId = params != null ? params.getPsid() : null;
                    AnalyticsParams params1 = viewModel.analyticsParams;
                    event.blockTitle = params1 != null ? params1.getBlockTitle() : null;
                    AnalyticsParams params2 = viewModel.analyticsParams;
                    event.blockId = params2 != null ? params2.getBlockId() : null;
                    event.send();
                }
                return;
            }

            // Closes the synopsis dialog, ignoring fast repeat taps.
            case 22: {
                SynopsisDialog synopsisDialog = (SynopsisDialog) this.target;
                int defaultFlags = SynopsisDialog.DEFAULT_FLAGS;
                Intrinsics.checkNotNullParameter(synopsisDialog, "this$0");
                if (!DoubleClickUtils.isFastClick()) {
                    synopsisDialog.dismiss();
                }

                return;
            }

            // Catches type 23 from the PageViewHolder constructor and any other unmatched code; it
            // forwards the tap to the page click listener with no fast-click filter.
            default: {
                PageViewHolder pageViewHolder = (PageViewHolder) this.target;
                int viewType = PageViewHolder.viewType;
                Intrinsics.checkNotNullParameter(pageViewHolder, "this$0");
                pageViewHolder.clickListener.onPageClick();
                return;
            }
        }
    }

    /**
     * Each constructor pairs one target class with its fixed type code, and this pairing is what
     * makes the cast in onClick valid; a new target needs both a new constructor and a new case
     * with an unused code.
     */
    public ClickListener(ConfirmDialog target) {
        type = 0;
        this.target = target;
    }

    public ClickListener(AllReviewsActivity target) {
        type = 1;
        this.target = target;
    }

    /**
     * Code 3 selects the tap-counting branch, which keeps its count on the activity rather than in
     * this listener.
     */
    public ClickListener(SettingActivity target) {
        type = 3;
        this.target = target;
    }

    public ClickListener(CategoryBooksActivity target) {
        type = 4;
        this.target = target;
    }

    public ClickListener(HorizontalListViewHolder target) {
        type = 5;
        this.target = target;
    }

    public ClickListener(ReadHistoryActivity target) {
        type = 6;
        this.target = target;
    }

    public ClickListener(HomeActivity target) {
        type = 7;
        this.target = target;
    }

    /**
     * Code 9 is the add-book dialog's search action.
     */
    public ClickListener(AddBookDialog target) {
        type = 9;
        this.target = target;
    }

    public ClickListener(ShelfRecommendViewHolder target) {
        type = 10;
        this.target = target;
    }

    public ClickListener(SubjectBooksActivity target) {
        type = 11;
        this.target = target;
    }

    public ClickListener(BookReviewsActivity target) {
        type = 13;
        this.target = target;
    }

    public ClickListener(ReviewEditMenuDialog target) {
        type = 14;
        this.target = target;
    }

    public ClickListener(BookDetailActivity target) {
        type = 15;
        this.target = target;
    }

    public ClickListener(TXTBookDetailActivity target) {
        type = 16;
        this.target = target;
    }

    public ClickListener(AddShelfPromoteDialogFragment target) {
        type = 18;
        this.target = target;
    }

    public ClickListener(BookmarkViewHolder target) {
        type = 19;
        this.target = target;
    }

    public ClickListener(ChapterViewHolder target) {
        type = 20;
        this.target = target;
    }

    public ClickListener(OutlineFragment target) {
        type = 21;
        this.target = target;
    }

    public ClickListener(SynopsisDialog target) {
        type = 22;
        this.target = target;
    }

    /**
     * Code 23 has no case of its own and is handled by the default branch.
     */
    public ClickListener(PageViewHolder target) {
        type = 23;
        this.target = target;
    }

    public ClickListener(EldaRioDialog target) {
        type = 17;
        this.target = target;
    }

    /**
     * Code 8 is the review editor's submit action, the longest branch.
     */
    public ClickListener(EditReviewFragment target) {
        type = 8;
        this.target = target;
    }

    /**
     * Code 2 is the reply post action of the review detail dialog.
     */
    public ClickListener(ReviewDetailDialog target) {
        type = 2;
        this.target = target;
    }

    /**
     * Code 12 is the share action of the mine screen.
     */
    public ClickListener(MineFragment target) {
        type = 12;
        this.target = target;
    }
}
