/*
 * A modal confirmation dialog that shows a message with OK and Cancel buttons. Its texts arrive as
 * a parcelable ConfirmConfig in the arguments under "confirm_config", which onCreate reads and
 * requires. onCreateView inflates the layout, and onViewCreated fills in the texts and wires both
 * buttons. The choice is delivered to a ConfirmListener that getConfirmListener resolves from the
 * parent fragment or else from the host activity.
 */
package com.draletro.reader.basic.app;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import kotlin.jvm.internal.Intrinsics;
import com.draletro.reader.books.R;

import java.util.LinkedHashMap;
import java.util.Map;

import app.click.ClickListener;
import app.click.DispatchClickListener;
import hashing.HashCodeHelper;
import strings.StringBuilderTail;

public final class ConfirmDialog extends DialogFragment {

    /**
     * Cleared in onDestroyView so that cached views do not outlive the view hierarchy they belong
     * to.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    public static final int DEFAULT_VALUE = 0;
    /**
     * Assigned in onCreate; onViewCreated reads it and throws if it is still unset.
     */
    public ConfirmConfig confirmConfig;

    /**
     * Immutable holder for the three texts; it is parcelable so that it can travel in the
     * fragment's arguments bundle and survive recreation.
     */
    public static final class ConfirmConfig implements Parcelable {
        public static final Parcelable.Creator<ConfirmConfig> CREATOR = new ConfirmConfigCreator();

        public final String confirmMessage;
        public final String okText;
        public final String cancelText;

        public ConfirmConfig(final String confirmMessage, final String okText, final String cancelText) {
            Intrinsics.checkNotNullParameter(confirmMessage, "confirmMessage");
            Intrinsics.checkNotNullParameter(okText, "okText");
            Intrinsics.checkNotNullParameter(cancelText, "cancelText");
            this.confirmMessage = confirmMessage;
            this.okText = okText;
            this.cancelText = cancelText;
        }

        /**
         * Compares the message, the OK text and the cancel text in turn, stopping at the first
         * difference.
         */
        @Override
        public boolean equals(final Object o) {
            if (this == o) {
                return true;
            } else if (!(o instanceof ConfirmConfig)) {
                return false;
            } else {
                final ConfirmConfig other = (ConfirmConfig)o;
                if (!Intrinsics.areEqual(this.confirmMessage, other.confirmMessage)) {
                    return false;
                } else if (!Intrinsics.areEqual(this.okText, other.okText)) {
                    return false;
                } else {
                    return Intrinsics.areEqual(this.cancelText, other.cancelText);
                }
            }
        }

        @Override
        public int hashCode() {
            // Built from the same three fields that equals compares.
            return this.cancelText.hashCode() + HashCodeHelper.combine(this.okText, this.confirmMessage.hashCode() * 31, 31);
        }

        @Override
        public String toString() {
            return StringBuilderTail.appendAndBuild(new StringBuilder("ConfirmConfig(confirmMessage=").append(this.confirmMessage).append(", okText=").append(this.okText).append(", cancelText="), this.cancelText, ')');
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            Intrinsics.checkNotNullParameter(out, "out");
            // The write order of message, OK text and cancel text must match the read order in
            // createFromParcel, or the texts would land in the wrong fields.
            out.writeString(this.confirmMessage);
            out.writeString(this.okText);
            out.writeString(this.cancelText);
        }

        public static final class ConfirmConfigCreator implements Parcelable.Creator<ConfirmConfig> {
            @Override
            public ConfirmConfig createFromParcel(Parcel parcel) {
                // The arguments are evaluated left to right, so the three reads come back in write
                // order; a null string fails the constructor's null checks.
                return new ConfirmConfig(
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString()
                );
            }

            @Override
            public ConfirmConfig[] newArray(int size) {
                return new ConfirmConfig[size];
            }
        }
    }

    /**
     * Implemented by the parent fragment or the host activity, which getConfirmListener looks up
     * in that order.
     */
    public interface ConfirmListener {
        void onConfirm();
        void onCancel();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.viewCache.clear();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // The single variable cancelTv is reused for the message view, then the cancel button,
        // then the OK button.
        TextView cancelTv = (TextView)view.findViewById(R.id.tv_msg);
        ConfirmConfig config = this.confirmConfig;
        // onCreate sets the config before the view exists, so this throws only if that order is
        // broken.
        if (config == null) {
            Intrinsics.throwUninitializedPropertyAccessException("config");
        }

        cancelTv.setText(config.confirmMessage);
        cancelTv = (TextView)view.findViewById(R.id.btn_cancel);
        config = this.confirmConfig;
        if (config == null) {
            Intrinsics.throwUninitializedPropertyAccessException("config");
        }

        cancelTv.setText(config.cancelText);
        // Cancel and OK get different listener types, which call onCancel and onConfirm.
        cancelTv.setOnClickListener(new DispatchClickListener(this));
        cancelTv = (TextView)view.findViewById(R.id.btn_ok);
        config = this.confirmConfig;
        if (config == null) {
            Intrinsics.throwUninitializedPropertyAccessException("config");
        }

        cancelTv.setText(config.okText);
        cancelTv.setOnClickListener(new ClickListener(this));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        if (window != null) {
            // A colour value of 0 is fully transparent, so only the inflated layout's own
            // background is visible.
            window.setBackgroundDrawable(new ColorDrawable(0));
        }

        return dialog;
    }

    /**
     * The parent fragment wins when both it and the activity implement ConfirmListener; if neither
     * does, the ClassCastException names the context.
     */
    public final ConfirmListener getConfirmListener() {
        Fragment parentFragment = this.getParentFragment();
        if (parentFragment instanceof ConfirmListener) {
            return (ConfirmListener)parentFragment;
        } else {
            FragmentActivity activity = this.getActivity();
            if (!(activity instanceof ConfirmListener)) {
                throw new ClassCastException(this.getContext() + " must implement ConfirmListener");
            } else {
                return (ConfirmListener)activity;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = this.getArguments();
        ConfirmConfig config;
        if (arguments != null) {
            // The stored parcelable is cast to ConfirmConfig, so a value of another type under
            // this key fails here.
            Parcelable parcelable = arguments.getParcelable("confirm_config");
            config = (ConfirmConfig)parcelable;
        } else {
            config = null;
        }

        if (config == null) {
            // Missing arguments and a missing key both end here, so a dialog can never run without
            // its texts.
            throw new ClassCastException("Must pass confirm config");
        } else {
            this.confirmConfig = config;
            // Style 1 is DialogFragment.STYLE_NO_TITLE, so the dialog has no title bar.
            this.setStyle(1, android.R.style.Theme_Material_Dialog);
            // Back presses and outside touches do not dismiss the dialog; the user must choose one
            // of the two buttons.
            this.setCancelable(false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.dialog_confirm, container, false);
    }

    /**
     * The framework needs this public no-argument constructor to recreate the fragment, so the
     * config must travel in the arguments rather than through a constructor.
     */
    public ConfirmDialog() {
    }
}
