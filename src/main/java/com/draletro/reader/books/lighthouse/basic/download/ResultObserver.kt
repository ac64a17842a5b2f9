/*
 * Receives LiveData emissions for two separate flows through one Observer class: whether a book
 * was saved for download, and the response to a search request. Each constructor fixes kind and
 * stores its four arguments in untyped fields, and onChanged switches on kind and casts those
 * fields back to the types that constructor took. The download branch marks the shelf as changed,
 * may generate a placeholder cover, then reports success to a callback. The search branch updates
 * the results list and loading view, then reports the outcome and elapsed time to the view model.
 */
package com.draletro.reader.books.lighthouse.basic.download

import android.app.Activity
import android.text.TextUtils
import androidx.lifecycle.Observer
import app.book.Book
import com.draletro.reader.books.lighthouse.basic.download.ResultObserver as ResultCallback
import com.blankj.utilcode.util.NetworkUtils
import com.draletro.reader.basic.model.SearchResultList
import com.draletro.reader.basic.repositories.event.SnackBarEvent
import com.draletro.reader.books.R
import com.draletro.reader.books.lighthouse.basic.LightHouseApp
import com.draletro.reader.books.lighthouse.basic.net.HttpResponse
import com.draletro.reader.books.lighthouse.basic.util.BookCoverUtils
import com.draletro.reader.books.lighthouse.search.SearchResultFragment
import app.sync.AppEvents
import app.sync.FlagPostTask
import app.executor.ExecutorHolder
import app.preferences.UserPreferences
import app.repository.ShelfManager
import app.thread.isMainThread
import java.io.File
import java.util.Date
import kotlin.jvm.internal.Ref

class BookSavedCallback : Observer<Any?> {
    /**
     * kind is 0 for the download flow and 1 for search, and onChanged treats any value other than
     * 0 as search. The four fields must match the constructor that set kind, or the casts in
     * onChanged throw ClassCastException.
     */
    val kind: Int
    val owner: Any
    val primary: Any
    val secondary: Any
    val extra: Any

    constructor(
        downloadHelper: CheckedDownloadHelper,
        book: Book,
        activity: Activity,
        resultCallback: ResultCallback
    ) {
        kind = 0
        owner = downloadHelper
        primary = book
        secondary = activity
        extra = resultCallback
    }

    constructor(
        fragment: SearchResultFragment,
        result: Ref.ObjectRef<String>,
        reason: Ref.ObjectRef<String>,
        startSearchDate: Date
    ) {
        kind = 1
        owner = fragment
        primary = result
        secondary = reason
        extra = startSearchDate
    }

    override fun onChanged(t: Any?) {
        when (kind) {
            0 -> {
                val downloadHelper = owner as CheckedDownloadHelper
                val book = primary as Book
                val activity = secondary as Activity
                val resultCallback = extra as ResultCallback
                // A non-null emission means the save succeeded. The emission itself is only tested
                // for null; the book passed to the constructor is the one used afterwards.
                val aBook = t as Book?
                val any = aBook != null

                if (any) {
                    UserPreferences.shelfTabRedPoint = true
                    // LiveData.setValue may only be called on the main thread, so off that thread
                    // the change is posted to main as a task instead.
                    if (AppEvents.INSTANCE.isMainThread()){
                        AppEvents.flagEvent.setValue(true)
                    } else {
                        ExecutorHolder.postOnMain("event_bus", FlagPostTask.ON_TRUE)
                    }

                    AppEvents.INSTANCE.postSnackBar(SnackBarEvent.BOOK_START_DOWNLOAD)
                }

                // A generated cover is made only when the helper has no author. The image goes
                // under the app's external files directory in book_covers, with a .nomedia file so
                // media scanners skip it. If either directory cannot be used, the parent is null
                // and File treats the name as a relative path.
                if (TextUtils.isEmpty(downloadHelper.author)) {
                    val id = book.lastFileId
                    var saveDirPath: String? = null
                    val externalFilesDir = LightHouseApp.instance.getExternalFilesDir(null)
                    if (externalFilesDir != null && (externalFilesDir.exists() || externalFilesDir.mkdirs())) {
                        saveDirPath = externalFilesDir.absolutePath
                    }
                    val overrideDirPath =
                        if (saveDirPath != null) {
                            var overrideDirPath: String? = null
                            val overrideDir =
                                File(saveDirPath + File.separator + "book_covers")
                            if (overrideDir.exists() || overrideDir.mkdirs()) {
                                try {
                                    File(overrideDir, ".nomedia").createNewFile()
                                } catch (ignore: Throwable) {
                                }
                                overrideDirPath = overrideDir.absolutePath
                            }
                            overrideDirPath
                        } else {
                            null
                        }

                    val targetPath =
                        File(overrideDirPath, book.bookId + "_virtual.png").absolutePath

                    val path = BookCoverUtils.createVirtualCover(
                        activity,
                        targetPath,
                        book.lastFileId
                    )
                    // An empty path means no cover was produced, so the book keeps its old cover
                    // and is not saved again.
                    if (!TextUtils.isEmpty(path)) {
                        book.cover = path
                        ShelfManager.INSTANCE.saveBookItemAsync(book)
                    }
                }

                // Reports only whether a book was emitted; cover generation does not affect this
                // result.
                resultCallback.onResult(any)
                return
            }
            else -> {
                val fragment = owner as SearchResultFragment
                val result = primary as Ref.ObjectRef<String>
                val reason = secondary as Ref.ObjectRef<String>
                val startSearchDate = extra as Date
                val httpResponse = t as HttpResponse<*>?
                if (fragment.viewModel.searchResults.isEmpty() && !NetworkUtils.isConnected()) {
                    fragment.loadingView?.showNetworkError()
                    result.element = "0"
                    reason.element = httpResponse?.message ?: "Network Unavailable"
                } else if (fragment.viewModel.searchResults.isEmpty() && httpResponse?.isSuccessful != true) {
                    fragment.loadingView?.showServerError()
                    result.element = "0"
                    reason.element = httpResponse?.message ?: ""
                } else {
                    var isEmpty = false
                    if (httpResponse?.isSuccessful == true) {
                        val searchResultList = httpResponse.data as SearchResultList?
                        val aAdapter = fragment.bookAdapter
                        // keywordData must hold a value at this point, or the !! throws
                        // NullPointerException.
                        aAdapter?.keyword = fragment.viewModel.keywordData.value!!
                        val bookAdapter = fragment.bookAdapter
                        if (bookAdapter != null) {
                            val bookList = searchResultList?.bookList
                            val hasMore = fragment.viewModel.hasMore
                            if (bookList != null && !bookList.isEmpty()) {
                                bookAdapter.hasMore = hasMore
                                // New books are appended after the current items. With 10 items
                                // and 5 new books, start is 10 and the inserted range covers
                                // positions 10 to 14.
                                val start = bookAdapter.itemCount
                                bookAdapter.items.addAll(bookList)
                                bookAdapter.notifyItemRangeInserted(start, bookAdapter.itemCount - start)
                            }
                        }
                    }
                    // A null adapter gives null rather than 0, so the loading view is hidden in
                    // that case. result is set to "1" even when the list ends up empty.
                    if (fragment.bookAdapter?.getDataSize() == 0) {
                        isEmpty = true
                    }
                    if (isEmpty) {
                        fragment.loadingView?.showMessage(
                            R.drawable.detail_interface_wrong,
                            R.string.server_no_data
                        )
                    } else {
                        fragment.loadingView?.hide()
                    }

                    result.element = "1"
                }

                // Milliseconds since the search started. The report also carries result and
                // reason, and uses an empty keyword when none is set.
                val costTime = Date().time - startSearchDate.time
                fragment.viewModel.reportSearchResult(
                    fragment.viewModel.keywordData.value ?: "",
                    0,
                    result.element,
                    reason.element, costTime
                )
                return
            }
        }
    }
}
