/*
 * Dialog fragment that shows the dialog_loading layout and takes its cancel behaviour from its
 * arguments. onCreate reads lr_cancelable for setCancelable, and onCreateDialog reads
 * outside_cancelable for touches outside the dialog. Both default to false, so without arguments
 * the dialog can't be cancelled. On dismissal it reports to its parent fragment if that implements
 * DismissCallback, and otherwise to its activity.
 */
package com.draletro.reader.basic.widget;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.draletro.reader.books.R;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 加载弹框
 */
public class LoadingDialogFragment extends androidx.fragment.app.DialogFragment {
    public Map<Integer, View> viewCache = new LinkedHashMap();

    public LoadingDialogFragment() {
    }

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        boolean outsideCancelable = false;
        Bundle args = this.getArguments();
        if (args != null) {
            outsideCancelable = args.getBoolean("outside_cancelable", false);
        }

        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(outsideCancelable);
        return dialog;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean cancelable = false;
        // setStyle has to run here, before the dialog is built in onCreateDialog.
        setStyle(2, 0);
        Bundle args = this.getArguments();
        if (args != null) {
            cancelable = args.getBoolean("lr_cancelable", false);
        }

        setCancelable(cancelable);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view itself.
        return inflater.inflate(R.layout.dialog_loading, group, false);
    }

    public void onDestroyView() {
        super.onDestroyView();
        this.viewCache.clear();
    }

    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        Fragment parent = this.getParentFragment();
        // Only one receiver is notified; the parent fragment takes precedence over the activity.
        if (parent instanceof LoadingDialogFragment.DismissCallback) {
            ((LoadingDialogFragment.DismissCallback)parent).onDismissed();
        } else {
            FragmentActivity activity = this.getActivity();
            if (activity instanceof LoadingDialogFragment.DismissCallback) {
                ((LoadingDialogFragment.DismissCallback)activity).onDismissed();
            }
        }

    }

    /**
     * Implemented by a hosting fragment or activity that needs to know when the loading dialog has
     * gone away.
     */
    public interface DismissCallback {
        void onDismissed();
    }
}
