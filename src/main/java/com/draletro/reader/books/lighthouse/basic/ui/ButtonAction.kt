/*
 * Pairs a button label with its click handler, which by default dismisses the dialog through
 * dismissSafely.
 */
package com.draletro.reader.books.lighthouse.basic.ui

import android.view.View

data class ButtonAction @JvmOverloads constructor(
    val text: String,
    val onClickListener: (dialog: ButtonDialog, v: View) -> Unit = { dialog, _ ->
        dismissSafely(
            dialog
        )
    }
)
