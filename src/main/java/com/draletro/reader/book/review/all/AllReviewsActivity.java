/*
 * Screen that lists every review of one book. onCreate reads the intent extras, builds an
 * AllReviewsDataController, and closes the screen when the passed review or its bookId is missing.
 * It then sets up the back button, title, sort slider, review list with paging on scroll, and rate
 * button, and starts the first page load. Loaded pages reach ReviewListObserver, which writes
 * straight into this activity's public views and adapter. Like taps go through LikeClickListener.
 * A review posted from another screen comes back through onActivityResult and is put at the top of
 * the list.
 */
package com.draletro.reader.book.review.all;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.utilcode.util.BarUtils;
import com.draletro.reader.basic.base.BaseActivity;
import com.draletro.reader.basic.widget.Slider;
import com.draletro.reader.books.R;
import com.draletro.reader.books.lighthouse.basic.database.book.UserReviewItem;
import com.draletro.reader.books.lighthouse.basic.model.AnalyticsParams;
import com.draletro.reader.books.lighthouse.basic.model.BookReviewModel;

import app.click.ClickListener;
import app.click.DispatchClickListener;
import app.scheduler.CallbackAdapter;
import app.sync.AppEvents;
import com.draletro.reader.basic.offline.reward.ResultDispatcher;

@Route(path = "/bookreview/all")
public class AllReviewsActivity extends BaseActivity
        implements AllReviewsDataController.ReviewCallback
{
    public static final int DEFAULT_VALUE = 0;
    /**
     * Review count shown in the title until the first response reports a total.
     */
    public static final int INITIAL_VALUE = 0;
    /**
     * Created in onCreate only when the intent carries a review with a bookId; otherwise the
     * activity finishes and this stays unset.
     */
    public AllReviewsDataController dataController;
    public AppCompatTextView titleView;
    /**
     * Built in onCreate. ReviewListObserver, LikeResultCallback and ScrollLoadListener all read it
     * from here.
     */
    public BookReviewAdapter reviewAdapter = null;
    public AppCompatButton rateButton;
    /**
     * Both error layouts are inflated lazily from ViewStubs by ReviewListObserver on the first
     * error of each kind, and are null until then.
     */
    public LinearLayout netErrorLayout;
    public LinearLayout serverErrorLayout;
    public Group loadingGroup;
    public RecyclerView reviewsList;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 returns the newly posted review as a BookReviewModel. A blank or
        // non-numeric score leaves rank at 0.
        if (1 == requestCode && RESULT_OK == resultCode && data != null) {
            BookReviewModel model = data.getParcelableExtra("book_review");
            if (null != model) {
                String postRank = model.getScore();
                float rank = 0;
                if (!TextUtils.isEmpty(postRank)) {
                    try {
                        rank = Float.parseFloat(postRank);
                    } catch (Throwable ignore) {
                    }
                }
                // Stored on the controller so getBookType and the rate-button rule see the new
                // rating.
                dataController.userRating = rank;
                // The rate button shows only when the book was found on the shelf and there is no
                // positive rating. A score of "4.5" therefore hides it, and "0" shows it.
                if (dataController.userReview != null && !(dataController.userRating > 0)) {
                    rateButton.setVisibility(View.VISIBLE);
                } else {
                    rateButton.setVisibility(View.GONE);
                }
                if (reviewAdapter != null) {
                    // Putting the new review at index 0 also matters for ReviewListObserver, which
                    // skips any loaded review whose id equals the first item's id.
                    reviewAdapter.reviews.add(0, model);
                    reviewAdapter.notifyItemRangeInserted(0, 1);
                }
                // Passes the posted review on to whichever screen opened this one.
                setResult(resultCode, data);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 初始化数据控制器
        boolean initLabel = true;
        Intent intent = getIntent();
        if (intent != null) {
            UserReviewItem bookReview = intent.getParcelableExtra("book_review");
            String fileId = intent.getStringExtra("fileId");
            String bookId = intent.getStringExtra("bookId");
            String authorId = intent.getStringExtra("author_id");
            float userRating = intent.getFloatExtra("user_rating", 0);
            AnalyticsParams analyticsParams = intent.getParcelableExtra("analytic_params");
            // This checks the bookId inside the review object, but the controller receives the
            // separate "bookId" extra; if that extra is null, loadReviews never fetches.
            if (bookReview == null || TextUtils.isEmpty(bookReview.bookId)) {
                initLabel = false;
                finish();
            } else {
                String routerSource = intent.getStringExtra("router_source");
                dataController = new AllReviewsDataController(this, bookReview, bookId, fileId, authorId, userRating, analyticsParams, routerSource, this);
            }
        } else {
            initLabel = false;
            finish();
        }
        // Returns before setContentView so that no views are touched on a screen that is already
        // finishing.
        if (!initLabel) { return; }
        // -1 is opaque white as an ARGB int; light mode gives dark status-bar icons on it.
        BarUtils.setStatusBarColor(this, -1);
        BarUtils.setStatusBarLightMode(this, true);
        setContentView(R.layout.activity_all_reviews);

        // 返回按钮
        AppCompatImageView backImageView = findViewById(R.id.back_image_view);
        ConstraintLayout.LayoutParams lp1 = (ConstraintLayout.LayoutParams) backImageView.getLayoutParams();
        // Both the back button and the title are pushed down by the status-bar height.
        lp1.topMargin = BarUtils.getStatusBarHeight();
        backImageView.setLayoutParams(lp1);
        backImageView.setOnClickListener(new ClickListener(this));
        loadingGroup = findViewById(R.id.loading_group);
        // 标题栏
        titleView = findViewById(R.id.title_text_view);
        ConstraintLayout.LayoutParams lp2 = (ConstraintLayout.LayoutParams) titleView.getLayoutParams();
        lp2.topMargin = BarUtils.getStatusBarHeight();
        titleView.setLayoutParams(lp2);
        titleView.setText(getString(R.string.all_reviews_format, AllReviewsActivity.INITIAL_VALUE));
        // 滑动选择器
        Slider slider = findViewById(R.id.sort_slider);
        slider.setCurrentPosition(1);
        slider.setListener(new CallbackAdapter(this));
        // 评论列表
        reviewsList = findViewById(R.id.reviews_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        reviewsList.setLayoutManager(layoutManager);
        reviewAdapter = new BookReviewAdapter(this, dataController.authorId);
        reviewAdapter.actionListener = new LikeClickListener(this);
        reviewsList.setAdapter(reviewAdapter);
        // Requests the next page when the list nears its end; see ScrollLoadListener.
        reviewsList.addOnScrollListener(new ScrollLoadListener(this, layoutManager));
        // 评分按钮
        rateButton = findViewById(R.id.rate_button);
        // Same visibility rule as in onActivityResult: visible only for a shelf book without a
        // positive rating.
        if (dataController.userReview != null && !(dataController.userRating > 0)) {
            rateButton.setVisibility(View.VISIBLE);
        } else {
            rateButton.setVisibility(View.GONE);
        }
        rateButton.setOnClickListener(new DispatchClickListener(this));
        // 初始加载评论
        if (dataController != null) {
            // First page load; the controller starts at page 1 with sortType 3.
            dataController.loadReviews(this);
        }
        AppEvents.loginStatusEvent.observe(this, new ResultDispatcher(this));
    }

    /**
     * Makes part of an error message a retry link. The span runs from length-10 to length-1, so it
     * covers the nine characters before the last one; a 30-char string links chars 20..28. The
     * string must be at least 10 chars long, or the negative start makes setSpan throw.
     */
    public final void setLinkText(TextView textView, int reference) {
        SpannableString spannableString =
                new SpannableString(getResources().getString(reference));
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // Retries the page that failed; the page number only moves forward after a
                // successful full page.
                if (dataController != null) {
                    dataController.loadReviews(AllReviewsActivity.this);
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // Keeps the link colour but drops the underline.
                ds.setUnderlineText(false);
            }
        };
        spannableString.setSpan(clickableSpan,
                spannableString.length() - 10, spannableString.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is needed for the span to receive taps; the transparent highlight
        // hides the press background.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setHighlightColor(Color.TRANSPARENT);
        textView.setText(spannableString);
    }
}
