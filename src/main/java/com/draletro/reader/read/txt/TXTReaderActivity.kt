/*
 * Full-screen activity that hosts the text reader. onCreate loads the intent into ReaderViewModel
 * and finishes at once when the read id is empty. Otherwise it sets up an immersive, always-on
 * window with the saved brightness. For the "covert_to_online_read" action it shows a
 * LoadingFragment and hands the mapped book lookup to ResultDispatcher. In every other case it
 * installs the reader and outline fragments. Key and back presses check the outline drawer first,
 * and request code 1 results deliver a book review back to the reader fragment.
 */
package com.draletro.reader.read.txt

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.core.view.GravityCompat
import androidx.fragment.app.commit
import androidx.lifecycle.Transformations
import com.alibaba.android.arouter.facade.annotation.Route
import com.draletro.reader.basic.offline.reward.ResultDispatcher
import com.draletro.reader.books.R
import com.draletro.reader.books.lighthouse.basic.model.BookReviewModel
import com.draletro.reader.books.lighthouse.basic.util.ScreenBrightnessUtils
import com.draletro.reader.read.txt.outline.OutlineFragment
import loading.LoadingFragment
import app.executor.ExecutorHolder
import app.preferences.ThemeManager
import app.repository.BookRepository
import app.repository.ShelfManager
import app.readhistory.ReadHistoryEntry
import app.scheduler.ActionRunnable

@Route(path = "/read/txtactivity")
class TXTReaderActivity : AppCompatActivity() {


    /**
     * Because the fragments use activityViewModels, they share this same instance.
     */
    val viewModel by viewModels<ReaderViewModel>()

    /**
     * Created on first access, which is setContentView or isDrawerOpen.
     */
    val rootView by lazy {
        ReaderRootView(this, null)
    }

    /**
     * Both stay null until addFragments runs, so callers reach them with ?.
     */
    @JvmField var readerFragment: ReaderFragment? = null
    @JvmField var outlineFragment: OutlineFragment? = null

    /**
     * Both fragments are replaced in one transaction, and each gets the current bookId;
     * onNewIntent calls this again to rebuild them for the new book.
     */
    fun addFragments() {
        supportFragmentManager.commit {
            readerFragment = ReaderFragment().also {
                it.arguments = bundleOf("bookId" to viewModel.bookId)
            }
            replace(R.id.content_container, readerFragment!!)
            outlineFragment = OutlineFragment().also {
                it.arguments = bundleOf("bookId" to viewModel.bookId)
            }
            replace(R.id.drawer_container, outlineFragment!!)
        }

    }

    fun isDrawerOpen(): Boolean = rootView.isDrawerOpen(GravityCompat.START)


    @Suppress("DEPRECATION")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The intent must be read first; with an empty read id the activity finishes before any
        // window or content setup.
        viewModel.readIntent(intent)
        if (viewModel.isReadIdEmpty) {
            finish()
            return
        }

        window.apply {
            addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            // From API 23 LIGHT_STATUS_BAR is added as well, for dark status bar icons.
            decorView.systemUiVisibility =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            or View.SYSTEM_UI_FLAG_IMMERSIVE
                            or View.SYSTEM_UI_FLAG_FULLSCREEN
                            or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
                } else {
                    (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            or View.SYSTEM_UI_FLAG_IMMERSIVE
                            or View.SYSTEM_UI_FLAG_FULLSCREEN)
                }
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            statusBarColor = Color.TRANSPARENT

            // The stored brightness is applied only when the theme does not follow the system
            // brightness.
            if (!ThemeManager.isSystemBrightness()) {
                ScreenBrightnessUtils.setBrightness(this, ThemeManager.getBrightness())
            }
        }
        setContentView(rootView)

        if ("covert_to_online_read" == viewModel.action) {
            // In this branch addFragments is not called, so readerFragment and outlineFragment
            // stay null.
            supportFragmentManager.commit {
                replace(R.id.content_container, LoadingFragment())
            }
            // The book LiveData for fileId is mapped through BookIdMapper with the view model, and
            // each result goes to ResultDispatcher.
            Transformations.map(BookRepository.getInstance().getBook(viewModel.fileId), BookIdMapper<Any, Any>(viewModel) as androidx.arch.core.util.Function<ReadHistoryEntry, ReadHistoryEntry?>)
                .observe(this, ResultDispatcher(this))

        } else {
            addFragments()
        }

    }


    override fun onDestroy() {
        super.onDestroy()
        // The shelf is released, and an ActionRunnable over the repository runs on the background
        // executor.
        ShelfManager.release()
        ExecutorHolder.executor.execute(ActionRunnable(BookRepository.getInstance()))
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        var used = false
        // Keys go to the reader only while the drawer is closed; an unhandled key, or a missing
        // fragment, falls back to super.
        if (!isDrawerOpen()) {
            used = readerFragment?.onKeyDown(keyCode, event) ?: false
        }
        return used || super.onKeyDown(keyCode, event)
    }


    override fun onBackPressed() {
        if (isDrawerOpen()) {
            rootView.closeDrawer(GravityCompat.START, true)
        } else {
            super.onBackPressed()
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // setIntent makes getIntent return the new intent before it is read into the view model.
        setIntent(intent)
        viewModel.readIntent(getIntent())
        if (viewModel.isReadIdEmpty) {
            finish()
            return
        }

        addFragments()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Request code 1 always shows the content again; only RESULT_OK with a "book_review" extra
        // updates the review.
        if (1 == requestCode) {

            readerFragment?.showContent()
            if (RESULT_OK == resultCode && data != null) {
                val bookReview = data.getParcelableExtra<BookReviewModel>("book_review") ?: return
                readerFragment?.run {
                    updateBookReview(bookReview)
                }
            }

        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

}
