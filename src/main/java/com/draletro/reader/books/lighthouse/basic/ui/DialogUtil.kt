/*
 * Builds ButtonDialog instances from a Context and closes them. Title and description start hidden
 * and are shown only when given as an Int string resource id or a String. The positive and
 * negative actions go to the dialog's right and left buttons. Two wrappers preset some of
 * createDialog's arguments, and dismissSafely closes a dialog only while it is showing.
 */
package com.draletro.reader.books.lighthouse.basic.ui

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.TextView
import com.draletro.reader.books.R

/**
 * The defaults give a NO/YES pair whose handlers just dismiss the dialog.
 */
fun Context.createDialog(
    title: Any? = null,
    desc: Any? = null,
    negative: ButtonAction? = ButtonAction("NO") { buttonDialogStyle, _ ->
        buttonDialogStyle.dismiss()
    },
    positive: ButtonAction? = ButtonAction("YES") { buttonDialogStyle, _ ->
        buttonDialogStyle.dismiss()
    },
    style: Int? = null
): ButtonDialog {
    return ButtonDialog(this).apply {
        // The title is hidden first, so a null title, or one that is neither Int nor String (a
        // CharSequence, for example), leaves it hidden.
        findViewById<TextView>(R.id.dialog_title).visibility = View.GONE
        title?.let {
            // An Int goes through setText(Int) and is resolved as a string resource id, not
            // printed as a number.
            when (it) {
                is Int -> {
                    findViewById<TextView>(R.id.dialog_title).apply {
                        visibility = View.VISIBLE
                        setText(it)
                    }
                }

                is String -> {
                    findViewById<TextView>(R.id.dialog_title).apply {
                        visibility = View.VISIBLE
                        text = it
                    }
                }
            }
        }

        findViewById<TextView>(R.id.dialog_desc).visibility = View.GONE
        desc?.let {
            when (it) {
                is Int -> {
                    findViewById<TextView>(R.id.dialog_desc).apply {
                        visibility = View.VISIBLE
                        setText(it)
                    }
                }

                is String -> {
                    findViewById<TextView>(R.id.dialog_desc).apply {
                        visibility = View.VISIBLE
                        text = it
                    }
                }
            }
        }



        // Positive maps to the right button and negative to the left.
        setRightButton(positive)
        setLeftButton(negative)
    }
}

/**
 * Relies on every default, so the dialog gets the NO and YES buttons.
 */
fun Context.createSimpleDialog(
    title: Any? = null,
    desc: Any? = null
) = createDialog(title, desc)

/**
 * Both actions must be passed here, though either may be null.
 */
fun Context.createDialogWithNegative(
    title: Any? = null,
    desc: Any? = null,
    negative: ButtonAction?,
    positive: ButtonAction?
) = createDialog(title, desc, negative, positive)

fun dismissSafely(dialog: Dialog?) {
    // The dismiss exception is caught and dropped, so callers never see it.
    try {
        if (dialog != null) {
            if (dialog.isShowing) {
                dialog.dismiss()
            }
        }
    } catch (exception: Exception) {
        // dismissing may fail, e.g. when the window is already gone; ignored
    }
}
