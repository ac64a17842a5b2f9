/*
 * Lets the user rate a book and write a review, or shows an existing review read-only, and sends
 * page, rating and back-press analytics chosen by entry point. onViewCreated binds the views, then
 * reads entryPoint, review and analyticsParams once, so values assigned later do not change the
 * layout extras or the page event. refreshSubmitState and setupRatingView hold the screen's state
 * logic. The text watcher and UserReviewObserver call back into them, so both must allow repeated
 * calls. Back presses go through a callback that closes the keyboard, leaves the page, or asks for
 * confirmation through DiscardReviewDialog.
 */
package review;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.blankj.utilcode.util.KeyboardUtils;

import analytics.AnalyticsEvent;
import app.click.ClickListener;
import app.click.DispatchClickListener2;
import androidx.core.content.ContextCompat;
import router.Router;
import app.scheduler.ActionRunnable;
import app.sync.AppEvents;

import com.draletro.reader.basic.constant.HomeTab;
import com.draletro.reader.basic.offline.reward.ResultDispatcher;
import com.draletro.reader.books.R;
import com.draletro.reader.books.lighthouse.basic.BaseFragment;
import com.draletro.reader.books.lighthouse.basic.LightHouseApp;
import com.draletro.reader.books.lighthouse.basic.database.book.UserReviewItem;
import com.draletro.reader.books.lighthouse.basic.model.AnalyticsParams;
import com.draletro.reader.books.lighthouse.basic.model.BookReviewModel;
import com.draletro.reader.books.rate.review.BookReviewActivity;

import java.util.Locale;

public class EditReviewFragment extends BaseFragment {
    public static final int DEFAULT_INDEX = 0;
    public TextView endText;
    public TextView ratingTitle;
    public AppCompatRatingBar ratingBar;
    public AppCompatEditText reviewInput;
    public AppCompatTextView ratingText;
    public TextView wordLimit;
    public AppCompatButton submitButton;
    public AppCompatTextView backToShelf;

    /**
     * Used only when review is non-null: true loads the saved review into the editable input, and
     * false shows it read-only.
     */
    public boolean editing;
    /**
     * Holds the user's existing review. Null means a new review, which changes the submit rules,
     * the layout mode and the page event's paramType.
     */
    public BookReviewModel review;
    /**
     * Rating preset for a new review. It is applied only when above 0, so 0 leaves the bar as the
     * layout set it.
     */
    public float initialRating;
    /**
     * Gives bookId to the rating and return events (an empty string when null) and the commented
     * flag to the readingEnd return event. UserReviewObserver replaces it.
     */
    public UserReviewItem reviewItem;
    /**
     * Picks the layout extras, event names and back behaviour. Unknown values and null fall to the
     * else branches.
     */
    public String entryPoint;
    /**
     * Sent as pageId in the page-view event and in the readingEnd return event.
     */
    public String reviewSource;

    public boolean dirty = false;
    /**
     * Source of pageType, blockTitle and blockId for every event. When it is null, those fields
     * stay null.
     */
    public AnalyticsParams analyticsParams;
    public String tabName;

    public EditReviewFragment() {

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_edit_review, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 评论标题
        endText = view.findViewById(R.id.end_textView);
        ratingTitle = view.findViewById(R.id.textView_rating_title);
        // 评分区域
        ratingBar = view.findViewById(R.id.rating_bar);
        ratingBar.setOnRatingBarChangeListener(new RatingChangeListener(this));
        // 评论区域
        reviewInput = view.findViewById(R.id.editText_rating);
        // Every edit reruns refreshSubmitState through the watcher, so the counter and the button
        // follow the text.
        reviewInput.addTextChangedListener(new ReviewTextWatcher(this));
        ratingText = view.findViewById(R.id.textView_rating);
        // Lets the read-only review text scroll when it is longer than its view.
        ratingText.setMovementMethod(ScrollingMovementMethod.getInstance());
        wordLimit = view.findViewById(R.id.textView_word_limit);
        submitButton = view.findViewById(R.id.button_submit);
        submitButton.setOnClickListener(new ClickListener(this));
        backToShelf = view.findViewById(R.id.back_to_shelf_view);
        backToShelf.setOnClickListener(new DispatchClickListener2(this));
        // Only the readingEnd entry shows the end text and the back-to-shelf shortcut.
        if ("readingEnd".equals(entryPoint)){
            endText.setVisibility(View.VISIBLE);
            backToShelf.setVisibility(View.VISIBLE);
        }else {
            endText.setVisibility(View.GONE);
            backToShelf.setVisibility(View.GONE);
        }
        // In editing mode, setupRatingView's setText fires the watcher, which refreshes the submit
        // state again using the prefilled content.
        refreshSubmitState();
        setupRatingView();

        AppEvents.loginStatusEvent.observe(getViewLifecycleOwner(), new ResultDispatcher(this));

        String pageName = null;
        String eventName = null;
        String paramType = null;

        // reading and readingComList share one event. Only readingEnd sets paramType, which is
        // rated when a review was supplied. givenReviews gets its own event, and anything else,
        // including null, counts as the native rate page.
        if ("reading".equals(entryPoint) || "readingComList".equals(entryPoint)){
            eventName = "f_P_readingRate";
            pageName = "readingRate";
        }else if ("readingEnd".equals(entryPoint)){
            eventName = "f_P_readingEnd";
            pageName = "readingEnd";
            paramType = review == null ? "notRated" : "rated";
        }else if ("givenReviews".equals(entryPoint)){
            eventName = "f_P_mineRate";
            pageName = "mineRate";
        }else {
            eventName = "f_P_nativeRate";
            pageName = "nativeRate";
        }

        AnalyticsEvent event = new AnalyticsEvent();
        event.eventName = eventName;
        event.eventType = "P";
        event.pageName = pageName;
        event.paramType = paramType;
        event.pageType = analyticsParams == null ? null : analyticsParams.getPdt();
        // The page view uses reviewSource as pageId, while sendRatingEvent uses the book id.
        event.pageId = reviewSource;
        event.blockTitle = analyticsParams == null ? null : analyticsParams.getBlockTitle();
        event.blockId = analyticsParams == null ? null : analyticsParams.getBlockId();
        event.send();
    }

    /**
     * Reports a rating attempt with its result, reason and time. Unlike the page view,
     * givenReviews is not told apart here and takes the native branch. The readingEnd default for
     * pageName survives only on the readingEnd branch, which also switches uiName to rate.
     */
    public final void sendRatingEvent(String result, String reason, long time) {
        String pageName = "readingEnd";
        String eventName = null;
        String uiName = "rateSuc";

        if ("reading".equals(entryPoint) || "readingComList".equals(entryPoint)){
            eventName = "f_O_readingRate_rateSuc";
            pageName = "readingRate";
        }else if ("readingEnd".equals(entryPoint)){
            eventName = "f_O_readingEnd_rate";
            uiName = "rate";
        }else {
            eventName = "f_O_nativeRate_rateSuc";
            pageName = "nativeRate";
        }

        AnalyticsEvent event = new AnalyticsEvent();
        event.eventName = eventName;
        event.eventType = "O";
        event.pageName = pageName;
        event.pageType = analyticsParams == null ? null : analyticsParams.getPdt();
        event.pageId = reviewItem == null ? "" : reviewItem.bookId;
        event.uiName = uiName;
        event.blockTitle = analyticsParams == null ? null : analyticsParams.getBlockTitle();
        event.blockId = analyticsParams == null ? null : analyticsParams.getBlockId();
        event.result = result;
        event.reason = reason;
        event.time = time;
        event.send();
    }

    /**
     * Updates the counter and enables submit only for a positive rating with 30 to 800 trimmed
     * characters. For an existing review, the score or the raw text must also differ from the
     * saved one.
     */
    public final void refreshSubmitState() {
        Context context = getContext();
        // Returns early while the fragment is detached, because the colour lookup needs a context.
        if (context == null) return;

        float rate = ratingBar.getRating();
        Editable editable = reviewInput.getText();
        // Spaces at either end do not count toward the limits. For example, 29 trimmed characters
        // keep submit disabled, 30 enable it, and 801 disable it again and switch the counter to
        // the over-limit colour.
        int length = editable == null ? 0 : editable.toString().trim().length();
        int maxWord = 800;
        wordLimit.setText(String.format(Locale.getDefault(), "%d/%d", length, maxWord));
        wordLimit.setTextColor(ContextCompat.getColor(context, length > maxWord ? R.color.color_eb1551 : R.color.color_3d121217));
        if (review != null) {
            // Content is compared untrimmed, so adding only trailing spaces counts as a change
            // while the counted length stays the same.
            String input = editable == null ? "" : editable.toString();
            float score = savedScore();
            String content = review.getContent();
            boolean changed = score != rate || !content.equals(input);
            // Example: saved score 4 with unchanged text of 40 characters. Moving the rating to 5
            // enables submit, and moving it back to 4 disables it again.
            if (!changed || rate <= 0 || length < 30 || length > maxWord) {
                submitButton.setAlpha(.5f);
                submitButton.setEnabled(false);
            } else {
                submitButton.setAlpha(1);
                submitButton.setEnabled(true);
            }
        } else if (rate <= 0 || length < 30 || length > maxWord) {
            submitButton.setAlpha(.5f);
            submitButton.setEnabled(false);
        } else {
            submitButton.setAlpha(1);
            submitButton.setEnabled(true);
        }
    }

    /**
     * The saved review's score: 0 when it is missing, 5 when it can't be parsed.
     */
    private float savedScore() {
        float score = 0f;
        String scoreText = review.getScore();
        if (!TextUtils.isEmpty(scoreText)) {
            // Set before parsing so that a parse failure keeps this value.
            score = 5f;
            try {
                score = Float.parseFloat(scoreText);
            } catch (Throwable ignored) {
            }
        }
        return score;
    }

    /**
     * Puts the page in one of three modes: a new review, editing the saved review, or read-only
     * display of it. Both editable modes show the input and post ActionRunnable to it, so it runs
     * later on the UI thread rather than inside this call.
     */
    public final void setupRatingView() {
        if (review == null) {
            if (initialRating > 0) {
                ratingBar.setRating(initialRating);
            }
            ratingText.setVisibility(View.GONE);
            reviewInput.setVisibility(View.VISIBLE);
            reviewInput.post(new ActionRunnable(this));
        } else {
            if (editing){
                float score = savedScore();
                ratingBar.setRating(score);
                String reviewContent = review.getContent();
                reviewInput.setText(reviewContent);
                // Moves the cursor to the end of the prefilled text. The setText above also fires
                // the watcher, which refreshes the submit state.
                reviewInput.setSelection(reviewContent.length());
                // 滚动隐藏，类似修改
                ratingText.setVisibility(View.GONE);
                reviewInput.setVisibility(View.VISIBLE);
                reviewInput.post(new ActionRunnable(this));
            }else {
                // 滚动可见
                ratingText.setVisibility(View.VISIBLE);
                reviewInput.setVisibility(View.GONE);
                // The input is hidden in this mode, so its focus and the keyboard are dropped too.
                reviewInput.clearFocus();
                KeyboardUtils.hideSoftInput(reviewInput);
                // 评议内容
                ratingTitle.setText(R.string.your_rating);
                float score = savedScore();
                ratingBar.setRating(score);
                // Indicator mode stops the user from changing the displayed score.
                ratingBar.setIsIndicator(true);
                ratingText.setText(review.getContent());
                // 修改选项
                submitButton.setVisibility(View.GONE);
                // INVISIBLE rather than GONE keeps the counter's space in the layout.
                wordLimit.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 切回阅读首页（书架）
     */
    public final void goToShelf() {
        // Does nothing unless the host is BookReviewActivity. Otherwise it opens the main screen
        // on the shelf tab, then closes this activity.
        FragmentActivity baseActivity = getActivity();
        if (baseActivity instanceof BookReviewActivity){
            BookReviewActivity reviewActivity = (BookReviewActivity) baseActivity;
            Router.getInstance().build("/main/activity").withSerializable("action", null)
                    .withString("tab", HomeTab.SHELF.name()).navigation();
            reviewActivity.finish();
            // Called right after finish, so these animations replace the default exit transition.
            reviewActivity.overridePendingTransition(R.anim.none, R.anim.right_out);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ComponentActivity componentActivity = getActivity();
        if (componentActivity != null) {
            // Registered with the view lifecycle owner and enabled from the start, so it handles
            // back presses only while this view exists.
            componentActivity.getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), new androidx.activity.OnBackPressedCallback(true) {
                @Override
                public void handleOnBackPressed() {
                    // pending becomes true only when an activity exists and its soft keyboard is
                    // showing.
                    boolean pending = false;
                    Activity activity = getActivity();
                    if (activity != null) {
                        pending = KeyboardUtils.isSoftInputVisible(activity);
                    }
                    if (pending) {
                        // the keyboard is open: close it instead of leaving the page
                        KeyboardUtils.hideSoftInput(activity);
                    } else if (review != null && !editing || reviewInput.length() <= 0) {
                        // readingEnd goes back to the shelf. Other entries finish the host unless
                        // it is already finishing.
                        if ("readingEnd".equals(entryPoint)) {
                            goToShelf();
                        } else {
                            if (activity != null && !activity.isFinishing()) {
                                activity.finish();
                            }
                        }
                        // Only nativeDetail and readingEnd send a return event. Other entries
                        // close without one.
                        AnalyticsEvent event = null;
                        if ("nativeDetail".equals(entryPoint)) {
                            event = new AnalyticsEvent(LightHouseApp.INSTANCE);
                            event.eventName = "f_C_nativeRate_return";
                            event.eventType = "C";
                            event.pageName = "nativeRate";
                            event.pageType = analyticsParams == null ? null : analyticsParams.getPdt();
                            event.pageId = reviewItem == null ? "" : reviewItem.bookId;
                            event.uiName = "return";
                            event.blockTitle = analyticsParams == null ? null : analyticsParams.getBlockTitle();
                            event.blockId = analyticsParams == null ? null : analyticsParams.getBlockId();
                        } else if ("readingEnd".equals(entryPoint)) {
                            event = new AnalyticsEvent(LightHouseApp.INSTANCE);
                            event.eventName = "f_C_readingEnd_return";
                            event.eventType = "C";
                            event.pageName = "readingEnd";
                            // Here the rated state comes from reviewItem.commented, not from
                            // whether review is set as in the page view.
                            event.paramType = reviewItem != null && reviewItem.commented ? "rated" : "notRated";
                            event.pageType = analyticsParams == null ? null : analyticsParams.getPdt();
                            event.pageId = reviewSource;
                            event.uiName = "return";
                            event.blockTitle = analyticsParams == null ? null : analyticsParams.getBlockTitle();
                            event.blockId = analyticsParams == null ? null : analyticsParams.getBlockId();
                        }
                        if (event != null) {
                            event.send();
                        }
                    } else {
                        // The input has text in a new or edited review, so the dialog asks first.
                        // Its listener finishes the host when onDiscard runs. The dialog is shown
                        // in the child manager, so it belongs to this fragment.
                        FragmentManager fragmentManager = getChildFragmentManager();
                        DiscardReviewListener discardListener = new DiscardReviewListener(EditReviewFragment.this);
                        DiscardReviewDialog discardDialog = new DiscardReviewDialog();
                        discardDialog.discardListener = discardListener;
                        discardDialog.show(fragmentManager, "DiscardReviewConfirmDialog");
                    }
                }
            });
        }
    }
}
