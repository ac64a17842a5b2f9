/*
 * Opens the review editor as a routed screen: ARouter fills the annotated fields from the Intent,
 * and onCreate checks them, styles the status bar and adds an EditReviewFragment configured from
 * those fields. When the user has already commented, the fragment also gets a BookReviewModel
 * built from the saved item and the current user's shared profile.
 */
package com.draletro.reader.books.rate.review;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.utilcode.util.BarUtils;
import com.draletro.reader.books.R;
import com.draletro.reader.books.lighthouse.basic.BaseSwipeBackActivity;
import com.draletro.reader.books.lighthouse.basic.database.book.UserReviewItem;
import com.draletro.reader.books.lighthouse.basic.model.AnalyticsParams;
import com.draletro.reader.books.lighthouse.basic.model.BookReviewModel;
import com.draletro.reader.books.lighthouse.basic.util.ThrowableUtils;

import app.click.DispatchClickListener2;
import review.EditReviewFragment;
import app.signals.SharedState;

/**
 *
 * 评论页面活动界面的路由跳转
 */
@Route(path = "/book/rate")
public class BookReviewActivity extends BaseSwipeBackActivity {
    public static final int DEFAULT_FLAG = 0x0000_0000;
    
    @Autowired(name = "router_source")
    public String routerSource;


    @Autowired(name = "fileId")
    public String fileId;


    @Autowired(name = "bookId")
    public String bookId;

    @Autowired(name = "book_rating")
    public float bookRating;


    @Autowired(name = "book_with_user")
    public UserReviewItem bookWithUser;

    @Autowired(name = "analytic_params")
    public AnalyticsParams analyticsParams;

    public ImageView backImageView;
    public TextView titleTextView;
    public Fragment fragment = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Passing null instead of the saved bundle means fragments from a previous instance are
        // not restored, so the add below always leaves a single editor fragment.
        super.onCreate(null);

        // A failed injection is only logged; the fields keep their defaults, and the check below
        // then finishes the screen.
        try {
            com.alibaba.android.arouter.launcher.ARouter.getInstance().inject(this);
        } catch (Throwable t) {
            ThrowableUtils.printThrowable(t);
        }

        // The review item is required, along with either a bookId or a fileId.
        boolean paramsValid = (bookWithUser != null && (!TextUtils.isEmpty(bookId) || !TextUtils.isEmpty(fileId)));
        if (!paramsValid) {
            finish();
            return;
        }

        BarUtils.setStatusBarColor(this, Color.WHITE);
        BarUtils.setStatusBarLightMode(this, true);
        setContentView(R.layout.activity_book_review);

        backImageView = findViewById(R.id.back_imageView);
        backImageView.setOnClickListener(new DispatchClickListener2(this));

        titleTextView = findViewById(R.id.textView_title);

        backImageView.setVisibility(View.VISIBLE);
        titleTextView.setVisibility(View.VISIBLE);

        // Swipe-back is turned off for this screen, so it is left through the back button.
        swipeBackHelper.swipeBackLayout.setEnableGesture(false);
        fragment = new EditReviewFragment();
        // bookId takes priority over fileId; editing is true only when a bookId was supplied.
        final String notNullBookId = !TextUtils.isEmpty(bookId) ? bookId : fileId;
        boolean isBook = !TextUtils.isEmpty(bookId);

        EditReviewFragment editReviewFragment = (EditReviewFragment)fragment;
        editReviewFragment.entryPoint = routerSource;
        editReviewFragment.editing = isBook;
        editReviewFragment.reviewSource = notNullBookId;
        editReviewFragment.initialRating = bookRating;
        editReviewFragment.reviewItem = bookWithUser;
        editReviewFragment.analyticsParams = analyticsParams;
        BookReviewModel bookReviewModel = null;
        // An existing comment is rebuilt into a review model. A null comment or reviewId becomes
        // "", a null score becomes "0", and the timestamp is the current time. Without a comment,
        // review stays null.
        if (bookWithUser.commented) {
            String content = bookWithUser.comment != null ? bookWithUser.comment : "";
            String userId = SharedState.getDefault().getUserId();
            String userName = SharedState.getDefault().getName();
            String photoId = SharedState.getDefault().getAvatarId();
            String reviewId = bookWithUser.reviewId != null ? bookWithUser.reviewId : "";
            String score = bookWithUser.score != null ? bookWithUser.score : "0";
            bookReviewModel = new BookReviewModel(reviewId, content, score, System.currentTimeMillis(),
                    0, 0, userId, userName, photoId, true, false, 0);
        }
        editReviewFragment.review = bookReviewModel;
        FragmentManager fm = getSupportFragmentManager();
        androidx.fragment.app.FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.fragment_container, fragment);
        ft.commit();
    }
}
