/*
 * Shows a non-cancellable, frameless rate-us dialog whose star bar acts only after a hint
 * animation, then routes the chosen rating. Ratings of 4 or less reveal email and feedback fields
 * and a submit button; submitting reports an analytics click, marks rating done, sends the text
 * with the rating and dismisses. Higher ratings send the rating with empty text, open the app's
 * store page and dismiss. The animation views and animator are public fields shared with the
 * listener classes and are released in onDestroyView.
 */
package wc;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import com.blankj.utilcode.util.ToastUtils;
import com.draletro.reader.books.R;
import com.draletro.reader.books.lighthouse.basic.net.NetworkUtil;

import analytics.AnalyticsEvent;

import feedback.FeedbackRepository;

import app.update.MarketUtils;

import app.preferences.ThemeManager;

import app.task.DispatchTask;

public class RateUsDialogFragment extends DialogFragment {

    public RateUsViewModel viewModel;

    /**
     * Set by RateUsAnimationListener when the hint ends. Until then every rating change is
     * ignored, so progress set by the animator triggers nothing.
     */
    public boolean animationFinished = false;

    public RatingBar ratingBar = null;
    public View animationView = null;
    /**
     * Never assigned in this class; onDestroyView cancels it only when something has set it.
     */
    public ValueAnimator starAnimator = null;

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();
        if (null != window) {
            // Fully transparent window background, so only the inflated layout's own background is
            // visible.
            window.setBackgroundDrawable(new ColorDrawable(0x00000000));
        }
        return dialog;
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);

        viewModel = new ViewModelProvider(this).get(RateUsViewModel.class);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(STYLE_NO_FRAME, android.R.style.Theme_Material_Dialog);
        // Back presses and outside touches cannot close the dialog; it closes only through the
        // close icon, submit or the high-rating path.
        setCancelable(false);
    }

    @Nullable
    @Override
    public final View onCreateView(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState
    ) {
        return inflater.inflate(R.layout.dialog_rate_us_feedback, container, false);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();

        if (null != animationView) {
            animationView.clearAnimation();
        }
        if (null != starAnimator) {
            starAnimator.cancel();
        }
        // Nulling these stops the delayed end task and the update listener, which both check them,
        // from touching views that no longer exist.
        animationView = null;
        ratingBar = null;
    }

    @Override
    public final void onViewCreated(@NonNull final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final TextView titleView = view.findViewById(R.id.tv_rate_us);
        ratingBar = view.findViewById(R.id.ratingbar_rate_us_stars);
        animationView = view.findViewById(R.id.iv_rate_us_anim);

        // The task is posted to the rating bar's queue rather than run during view creation, and
        // it receives this fragment.
        ratingBar.post(new DispatchTask(this));
        ((RatingBar) view.findViewById(R.id.ratingbar_rate_us_stars)).setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, final float rating, boolean fromUser) {
                if (animationFinished) {
                    // For example, 3.5 or 4 stars takes the feedback path, and 4.5 takes the store
                    // path.
                    if (rating <= 4) {
                        final EditText emailMobileInput = view.findViewById(R.id.et_rate_us_email_mobile);
                        final EditText feedbackInput = view.findViewById(R.id.et_rate_us_feedback);

                        emailMobileInput.setVisibility(View.VISIBLE);
                        feedbackInput.setVisibility(View.VISIBLE);
                        titleView.setText(getResources().getString(R.string.rate_us_dialog_feedback));

                        final TextView submitView = view.findViewById(R.id.tv_rate_us_submit);

                        submitView.setVisibility(View.VISIBLE);
                        // The listener captures this rating; a later rating change replaces it
                        // with a listener holding the new value.
                        submitView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                AnalyticsEvent event = new AnalyticsEvent();
                                event.eventType = "C";
                                event.eventName = "f_C_bookshelfRate_submit";
                                event.pageName = "bookshelfRate";
                                event.uiName = "submit";
                                event.report();

                                ToastUtils.showShort(getResources().getString(R.string.rate_us_submit_success));
                                ThemeManager.INSTANCE.setRateUsDone(true);
                                submitRating(RateUsDialogFragment.this, emailMobileInput.getText().toString(), feedbackInput.getText().toString(), rating);
                                dismiss();
                            }
                        });
                    } else {
                        titleView.setText(getResources().getString(R.string.rate_us_dialog_normal));
                        view.findViewById(R.id.et_rate_us_email_mobile).setVisibility(View.GONE);
                        view.findViewById(R.id.et_rate_us_feedback).setVisibility(View.GONE);
                        view.findViewById(R.id.tv_rate_us_submit).setVisibility(View.GONE);
                        ThemeManager.INSTANCE.setRateUsDone(true);
                        submitRating(RateUsDialogFragment.this, "", "", rating);

                        Context context = getContext();
                        if (context != null) {
                            // If the Play Store package is installed, the store app is opened for
                            // this package and a missing activity is ignored; otherwise a view
                            // intent for the store's web page is started.
                            if (MarketUtils.isAppInstalled(context, "com.android.vending")) {
                                String packageName = context.getPackageName();

                                try {
                                    MarketUtils.openMarket(context, packageName, "com.android.vending");
                                } catch (ActivityNotFoundException ignored) {
                                }
                            } else {
                                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())));
                            }
                            // Set whenever a context exists, even if opening the store failed
                            // above.
                            ThemeManager.INSTANCE.setMarketOpened(true);
                        }
                        dismiss();
                    }
                }
            }
        });
        view.findViewById(R.id.iv_rate_us_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    public static void submitRating(RateUsDialogFragment fragment, String emailMobile, String feedback, float rating) {
        String clientId = NetworkUtil.clientId;
        // A null client id is sent as an empty string.
        FeedbackRepository.api.submitFeedback(emailMobile, feedback, clientId == null ? "" : clientId, rating);
    }
}
