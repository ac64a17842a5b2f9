/*
 * Shows the current book's description in a dialog that matches the reader's look. onCreate sets a
 * titleless Material dialog style and onCreateView inflates the layout. onViewCreated wires the
 * close button, tints the content background with the reader's background colour, picks night or
 * day text colours and fills in the description. onActivityCreated then makes the window
 * background transparent and sizes it to full width.
 */
package com.draletro.reader.read.txt.synopsis

import android.content.res.ColorStateList
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import com.draletro.reader.books.R
import com.draletro.reader.read.txt.ReaderViewModel
import app.preferences.ThemeManager

class SynopsisDialog : DialogFragment() {

    /**
     * Scoped to the hosting activity, so the dialog reads the same progressStore and bookDetail
     * the reader screen uses.
     */
    private val readerViewModel: ReaderViewModel by activityViewModels()

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        dialog?.window?.apply {
            // DEFAULT_FLAGS is 0, so ColorDrawable(0) is fully transparent and only the layout's
            // own backgrounds show.
            setBackgroundDrawable(ColorDrawable(DEFAULT_FLAGS))
            // Fills the screen width while the height follows the length of the description.
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            // Allowing state loss lets a tap dismiss the dialog even after the activity has saved
            // its state, where plain dismiss would throw.
            dismissAllowingStateLoss()
        }

        val context = view.context
        val titleView = view.findViewById<TextView>(R.id.tv_title)
        val contentBgView = view.findViewById<View>(R.id.v_content_bg)
        val contentView = view.findViewById<TextView>(R.id.tv_content)
        val closeView = view.findViewById<ImageView>(R.id.iv_close)

        contentBgView.backgroundTintList = ColorStateList.valueOf(readerViewModel.progressStore.backgroundColor)
        if (ThemeManager.isNightMode()) {
            titleView.setTextColor(ContextCompat.getColor(context, R.color.color_8c8c8f))
            contentView.setTextColor(ContextCompat.getColor(context, R.color.color_cc8c8c8f))
            closeView.setImageResource(R.drawable.ic_dialog_close_night)
        } else {
            titleView.setTextColor(ContextCompat.getColor(context, R.color.color_e5121217))
            contentView.setTextColor(ContextCompat.getColor(context, R.color.color_99121217))
            closeView.setImageResource(R.drawable.ic_dialog_close)
        }

        val bookDetail = readerViewModel.bookDetail
        // If bookDetail is null the text is set to null, which a TextView shows as empty.
        contentView.text = bookDetail?.description
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Material_Dialog)
        isCancelable = true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.dialog_book_synopsis, container, false)
    }

    companion object {
        const val DEFAULT_FLAGS = 0
    }

}
