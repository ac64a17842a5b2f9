/*
 * Shows a review and its replies in a bottom sheet, with a text field and a button for posting a
 * reply. onCreate must run before onViewCreated, because the view setup reads the
 * ReviewDetailState that onCreate builds from the fragment arguments. onViewCreated seeds the
 * adapter with the review, starts the first reply load and loads further pages as the list nears
 * its end. The state object later calls back into this dialog to hide the reply bar and insert
 * posted replies. onDestroyView nulls the view fields and onDestroy detaches the listener, so late
 * responses find nothing to update.
 */
package app.bookreview;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.draletro.reader.books.R;
import com.draletro.reader.books.lighthouse.basic.model.BookReviewModel;

import app.click.ClickListener;
import app.scheduler.CallbackAdapter;
import app.sync.AppEvents;
import app.task.DispatchTask;
import com.draletro.reader.book.review.all.ReviewObserverDispatcher;

@Route(path = "/bookreview/detail")
public class ReviewDetailDialog extends BottomSheetDialogFragment implements ReviewDetailState.Listener {
    public static final int DEFAULT_FLAG = 0;
    /**
     * Created in onCreate and kept while views are recreated; its listener points back at this
     * dialog until onDestroy.
     */
    public ReviewDetailState controller;

    /**
     * Null before onViewCreated and after onDestroyView; ReviewDetailState checks for null before
     * inserting a posted reply.
     */
    public BookReviewAdapter adapter = null;
    public RecyclerView reviewsRecycler;
    public Group postReplyGroup;
    public AppCompatEditText replyEditText; // To input a reply
    public AppCompatTextView postTextView; // Post reply button

    //
    // Fragment lifecycle methods start here
    //
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        controller = new ReviewDetailState(this);
        controller.readArguments(getArguments());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View dialog = inflater.inflate(R.layout.dialog_review_detail, container, false);
        // Screen height minus the system bars and the reply bar
        final Resources res = getResources();
        ViewGroup.LayoutParams params = dialog.getLayoutParams();
        final int bottomViewHeight = res.getDimensionPixelSize(R.dimen.dp_56);// For the reply text bar
        // Despite its name this holds the navigation bar height, or 0 when no navigation bar is
        // supported.
        int statusBarHeight = (BarUtils.isSupportNavBar()) ? BarUtils.getNavBarHeight() : 0;
        // Example: a 2400 px screen with an 80 px status bar, 56dp equal to 168 px at density 3,
        // and a 120 px navigation bar gives 2400 - 80 - 168 - 120 = 2032 px.
        final int dialogHeight = ScreenUtils.getScreenHeight() - BarUtils.getStatusBarHeight() - bottomViewHeight - statusBarHeight;

        // A root inflated without a container has no layout params, so new ones are created with
        // the computed height.
        if (null != params) {
            params.height = dialogHeight; // Initial height
        } else {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dialogHeight);
        }
        dialog.setLayoutParams(params);
        return dialog;
    }

    @Override
    public void onViewCreated(final @NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        reviewsRecycler = view.findViewById(R.id.reviews_recycler_view);

        replyEditText = view.findViewById(R.id.replay_edit_text);
        replyEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Has non-empty string entered?
                if ((null == charSequence) || (0 == charSequence.toString().trim().length())) {
                    // No
                    postTextView.setAlpha(0.5f);
                    postTextView.setEnabled(false);
                } else {
                    // Yes
                    postTextView.setAlpha(1f);
                    postTextView.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // The watcher above reads this field, so the field must be assigned before any text change
        // reaches it.
        postTextView = view.findViewById(R.id.post_text_view);
        // At the beginning, disable the button
        postTextView.setAlpha(0.5f);
        postTextView.setEnabled(false);
        postTextView.setOnClickListener(new ClickListener(this));

        // Init the list control's layout and adapter
        final Context context = view.getContext();
        final LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        reviewsRecycler.setLayoutManager(layoutManager);
        final BookReviewModel model = controller.reviewModel;
        // Bind adapter
        adapter = new BookReviewAdapter(context, model, controller.authorId, new CallbackAdapter(this));
        reviewsRecycler.setAdapter(adapter);

        // Add scroll listener
        reviewsRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Loads the next page once the last visible row is within three of the end: with
                // 12 items, row 9 or later triggers it. Repeated scroll events send no extra
                // requests, because loadReviews returns while a load is in progress.
                if (controller.hasMore && layoutManager.findLastVisibleItemPosition() >= (adapter.getItemCount() - 3)) {
                    controller.loadReviews(getViewLifecycleOwner());
                }
            }
        });

        postReplyGroup = view.findViewById(R.id.post_reply_group);
        // Without a review nothing is loaded and the reply bar keeps its initial state; a review
        // whose source is not 0 gets the reply bar hidden.
        if (null != model) {
            controller.loadReviews(getViewLifecycleOwner());
            final int source = model.getSource();
            if (source != 0) {
                hideReplyBar();
            }
        }
        final AppEvents appEvents = AppEvents.INSTANCE;
        // Observing with the view lifecycle owner removes this observer when the view is
        // destroyed.
        appEvents.loginStatusEvent.observe(getViewLifecycleOwner(), new ReviewObserverDispatcher(this));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        final Dialog dialog = getDialog();

        if (dialog instanceof BottomSheetDialog) {
            Window dialogWindow = dialog.getWindow();
            if (null != dialogWindow) {
                // Input method should not hide this dialog
                dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                // Transparent window background
                dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            final BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) dialog;
            BottomSheetBehavior behavior = bottomSheetDialog.getBehavior();
            // Peek height 0 together with skipCollapsed makes the sheet move between expanded and
            // hidden with no collapsed resting state; hideable lets the user drag it away.
            behavior.setPeekHeight(0);
            behavior.setHideable(true);
            behavior.setSkipCollapsed(true);

            final View bottomSheet = dialog.findViewById(R.id.design_bottom_sheet);
            if (null != bottomSheet) {
                // Cleared so the layout's own background shows instead of the sheet container's
                // default.
                bottomSheet.setBackground(null);
                // Deferred with post instead of run here, so DispatchTask runs with the behavior
                // from the sheet view's message queue after this method returns.
                bottomSheet.post(new DispatchTask(behavior));
            }
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The fragment can outlive its view, so these references are dropped; onReplyPostFinished
        // checks the adapter for null afterwards.
        reviewsRecycler = null;
        postReplyGroup = null;
        replyEditText = null;
        postTextView = null;
        adapter = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches this dialog so that a reply result arriving after destruction skips the UI
        // updates in onReplyPostFinished.
        controller.listener = null;
    }

    //
    // Custom operations start here
    //
    public final void hideReplyBar() {
        // Both bar methods dereference view fields set in onViewCreated, so they work only while
        // the view exists.
        postReplyGroup.setVisibility(View.GONE);
        // Drops the bottom padding reserved for the reply bar, so the list reaches the bottom
        // edge.
        reviewsRecycler.setPaddingRelative(0, 0, 0, 0);
    }

    public final void showReplyBar() {
        postReplyGroup.setVisibility(View.VISIBLE);
        final int bottomViewHeight = getResources().getDimensionPixelSize(R.dimen.dp_56);// For the reply text bar
        // Bottom padding matching the 56dp bar keeps the last row from sitting under the reply
        // bar.
        reviewsRecycler.setPaddingRelative(0, 0, 0, bottomViewHeight);
    }
}
