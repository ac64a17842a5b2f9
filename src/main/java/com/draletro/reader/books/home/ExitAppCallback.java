/*
 * Turns the home screen's back press into a two-press exit. The first press shows a short snackbar
 * with the exit text; a quick second press sends the task to the background instead of closing the
 * activity. The press time is kept in the view model's lastBackPressTime. The last snackbar is
 * tracked through SnackbarStyle.snackbarRef, so a new message replaces the old one instead of
 * stacking.
 */
package com.draletro.reader.books.home;

import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.Snackbar;
import com.draletro.reader.books.R;

import java.lang.ref.WeakReference;
import java.util.Objects;

import snackbar.SnackbarStyle;

public final class ExitAppCallback extends androidx.activity.OnBackPressedCallback {
    public final HomeActivity activity;

    @Override
    public void handleOnBackPressed() {
        HomeActivity activity = this.activity;
        HomeViewModel viewModel = activity.getViewModel();
        // Throws NullPointerException at once if the activity has no view model, before any timing
        // state is touched.
        Objects.requireNonNull(viewModel);
        long elapsedRealtime = SystemClock.elapsedRealtime();
        boolean withinInterval;
        // A press more than 2500 ms after the stored time records it and shows the exit text. A
        // press within 2500 ms resets the stored time to 0 and moves the task back. E.g. presses
        // at 10 000 ms and 11 000 ms: the first shows the text, the second moves the task back.
        if (elapsedRealtime - viewModel.lastBackPressTime > 2500L) {
            viewModel.lastBackPressTime = elapsedRealtime;
            withinInterval = false;
        } else {
            viewModel.lastBackPressTime = 0L;
            withinInterval = true;
        }
        if (!withinInterval) {
            HomeActivity homeActivity = this.activity;
            View view = homeActivity.contentView;
            String text = homeActivity.getString(R.string.exit_app_text);
            int textColor = SnackbarStyle.textColor;
            int backgroundColor = SnackbarStyle.backgroundColor;
            // With no content view the press still counts, because the stored time was updated
            // above; only the snackbar is skipped.
            if (view != null) {
                // Walk up to a CoordinatorLayout or the content FrameLayout that can host the snackbar
                View current = view;
                ViewGroup host = null;
                // A CoordinatorLayout or the content FrameLayout ends the climb at once. Any other
                // FrameLayout is kept as a fallback while climbing continues. The walk stops at
                // the root, where the parent is no longer a View.
                while (true) {
                    if (current instanceof CoordinatorLayout) {
                        host = (ViewGroup) current;
                        break;
                    }
                    if (current instanceof FrameLayout) {
                        if (current.getId() == android.R.id.content) {
                            host = (ViewGroup) current;
                            break;
                        }
                        host = (ViewGroup) current;
                    }
                    ViewParent parent = current.getParent();
                    if (parent instanceof View) {
                        current = (View) parent;
                    } else {
                        current = null;
                    }
                    if (current == null) {
                        break;
                    }
                }
                // No suitable ancestor was found, so no message is shown.
                if (host == null) {
                    return;
                }
                // Dismissing the earlier snackbar keeps repeated first presses from queueing
                // several messages; the weak reference lets a finished snackbar be collected.
                Snackbar previous = SnackbarStyle.snackbarRef != null ? SnackbarStyle.snackbarRef.get() : null;
                if (previous != null) {
                    previous.dismiss();
                }
                // -1 is Snackbar.LENGTH_SHORT. The snackbar is made from the content view itself;
                // host only decides whether one is shown at all.
                Snackbar snackbar = Snackbar.make(view, text, -1);
                SnackbarStyle.snackbarRef = new WeakReference<>(snackbar);
                View snackbarView = snackbar.getView();
                // Colours come from SnackbarStyle, so every snackbar shown this way has the same
                // look.
                if (snackbarView != null) {
                    snackbarView.setBackgroundColor(backgroundColor);
                    ((TextView) snackbarView.findViewById(R.id.snackbar_text)).setTextColor(textColor);
                }
                snackbar.show();
            }
        } else {
            try {
                // false means the task moves only if this activity is its root; if the call throws
                // anything, the activity is finished instead.
                this.activity.moveTaskToBack(false);
            } catch (Throwable e) {
                this.activity.finish();
            }
        }
    }

    public ExitAppCallback(HomeActivity homeActivity) {
        // true registers the callback already enabled, so it intercepts back from the moment it is
        // added.
        super(true);
        this.activity = homeActivity;
    }
}
