/*
 * Shows a bottom sheet of recommended books, and closes the host activity if the user presses back
 * within two seconds of the sheet's creation. The host must set listener before the view is built,
 * because the book list is read from listener.getModel() only once, in onViewCreated. Clicks on a
 * book go through RecommendListenerAdapter into ListBookAdapter. Items scrolled into view are
 * reported through ExposureScrollListener under the tag "read_recommend". The two buttons get
 * their own click handlers built from this fragment.
 */
package app.eldario

import android.app.Dialog
import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.draletro.reader.basic.model.ListBook
import com.draletro.reader.basic.utils.ExposureScrollListener
import com.draletro.reader.books.R
import com.draletro.reader.books.lighthouse.basic.model.EldaRioBookModel
import app.booklist.ListBookAdapter
import com.draletro.reader.books.history.SpacingItemDecoration
import app.click.ClickListener
import app.click.DispatchClickListener2

class EldaRioDialog : BottomSheetDialogFragment() {

    companion object {
        const val INITIAL_VALUE = 0
    }

    /**
     * Taken when the fragment object is constructed, not when it is shown, so time spent before
     * showing counts toward the two-second window.
     */
    val createdAt = SystemClock.elapsedRealtime()

    @JvmField var listener: RecommendListener? = null


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val behavior = object : BottomSheetDialog(requireContext(), theme) {

            override fun onBackPressed() {
                super.onBackPressed()
                // For example, createdAt 10000 ms and back at 11500 ms gives 1500 < 2000, so the
                // activity finishes. Back at 12500 ms only closes the sheet.
                val backPressedAt = SystemClock.elapsedRealtime()
                // Going back right after the sheet appeared also closes the host activity
                if (backPressedAt - createdAt < 2000) {
                    activity?.finish()
                }
            }
        }
        // A zero peek height, with skipCollapsed and isHideable, leaves no collapsed stop, so
        // dragging down hides the sheet.
        behavior.behavior.peekHeight = INITIAL_VALUE
        behavior.behavior.skipCollapsed = true
        behavior.behavior.isHideable = true
        // 3 is BottomSheetBehavior.STATE_EXPANDED, so the sheet opens fully expanded.
        behavior.behavior.state = 3
        return behavior
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View =
            inflater.inflate(R.layout.dialog_read_recommend, container, false)
        return view
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        try {
            // If the parent is missing or is not a ViewGroup, the cast throws and is ignored, and
            // the sheet keeps its default background.
            val bottomSheet = view.parent as ViewGroup
            bottomSheet.setBackgroundResource(R.drawable.gradient_bg_ffffff_radius_8_top)
        } catch (t: Throwable) {
            //ignore
        }

        val rv_books = view.findViewById<RecyclerView>(R.id.rv_books)
        rv_books.layoutManager = LinearLayoutManager(view.context)
        rv_books.addItemDecoration(SpacingItemDecoration())

        val adapter = ListBookAdapter(view.context, RecommendListenerAdapter(this))
        rv_books.adapter = adapter
        // When listener or its model is null, the list stays empty, and a model set later is not
        // picked up.
        listener?.getModel()?.let {
            adapter.setBooks(it.books)
        }

        val exposureScrollListener =
            ExposureScrollListener(RecommendItemMapper(adapter, this), "read_recommend")
        exposureScrollListener.attach(rv_books)

        view.findViewById<TextView>(R.id.btn_back).setOnClickListener(ClickListener(this))
        view.findViewById<TextView>(R.id.btn_continue).setOnClickListener(DispatchClickListener2(this))
    }


    /**
     * Implemented by the host to supply the model whose books fill the list. onBookClicked and
     * onBookExposed receive an item's index together with its book.
     */
    interface RecommendListener {
        fun getModel(): EldaRioBookModel?

        fun onBookClicked(index: Int, book: ListBook)

        fun onBookExposed(index: Int, book: ListBook)
    }
}
