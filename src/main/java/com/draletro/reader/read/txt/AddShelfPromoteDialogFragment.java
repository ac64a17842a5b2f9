/*
 * Dialog that inflates the dialog_add_shelf_promote layout and wires its two buttons to outside
 * listener classes. tv_yes gets a DispatchClickListener and tv_no gets a ClickListener, and each
 * is given this fragment, so the button actions live in those classes.
 */
package com.draletro.reader.read.txt;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.draletro.reader.books.R;

import app.click.ClickListener;
import app.click.DispatchClickListener;

public final class AddShelfPromoteDialogFragment extends DialogFragment {
    /** Markers read by the click listeners that act for this dialog. */
    public static final int DEFAULT_ID = 0;
    public static final int DEFAULT_VALUE = 0;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // attachToRoot is false because the dialog framework attaches the returned view itself.
        return layoutInflater.inflate(R.layout.dialog_add_shelf_promote, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Listeners are set in onViewCreated, after inflation, because only then can findViewById
        // reach the buttons.
        view.findViewById(R.id.tv_yes).setOnClickListener(new DispatchClickListener(this));
        view.findViewById(R.id.tv_no).setOnClickListener(new ClickListener(this));
    }
}
