package app.deeplink

import android.net.Uri
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import app.book.Book
import app.repository.ShelfManager
import com.draletro.reader.basic.offline.reward.RouteNavigator
import com.draletro.reader.books.lighthouse.basic.model.AnalyticsParams
import com.draletro.reader.books.lighthouse.basic.util.BookFileUtils
import router.Router
import com.google.firebase.crashlytics.FirebaseCrashlytics

/**
 * Deep link navigation handler.
 * Parses a deep link URI and routes to the appropriate activity.
 */
object DeepLinkHandler {

    /**
     * Navigate to the page specified by the deep link path.
     * @param uri The deep link URI string (decoded before parsing)
     */
    fun navigate(uri: String) {
        try {
            val parsed = Uri.parse(Uri.decode(uri))
            val path = parsed.path

            when(path){
                "/bookDetail","/detail/activity","bookDetail" -> {
                    openBookDetail(parsed)
                }
                "/readBook","readBook" -> {
                    openReadBook(parsed)
                }
                else -> {
                    // Generic router navigation with query params as string extras
                    val bundle = Bundle()
                    for (param in parsed.queryParameterNames) {
                        bundle.putString(param, parsed.getQueryParameter(param))
                    }
                    Router.getInstance()
                        .build(parsed)
                        .with(bundle)
                        .navigation()
                }
            }
        } catch (t: Throwable) {
            try {
                FirebaseCrashlytics.getInstance().recordException(
                    IllegalArgumentException("Navigate uri failed. uri: $uri", t)
                )
            } catch (_: Throwable) {
                // Silently ignore reporting errors
            }
        }
    }

    /**
     * Open book detail activity.
     * Query params: bookId, blockTitle, blockId, bookSource
     */
    fun openBookDetail(uri: Uri) {
        val bookId = uri.getQueryParameter("bookId") ?: return
        val blockTitle = uri.getQueryParameter("blockTitle")
        var blockId = uri.getQueryParameter("blockId")
        if (!blockId.isNullOrEmpty()) {
            blockId = "${blockId}_${bookId}"
        }
        val bookSource = uri.getQueryParameter("bookSource")?.toIntOrNull() ?: 1
        when(bookSource){
            1,3 -> {
                navigateToDetail(bookId, bookSource, AnalyticsParams(null, null, blockTitle, blockId))
            }
            else -> {
                Router.getInstance().build("/thirddetail/activity")
                    .withString("bookId", bookId)
                    .withInt("bookSource", bookSource)
                    .withParcelable("analytic_params", AnalyticsParams(null, null, blockTitle, blockId)).navigation()
            }
        }

    }

    /**
     * Open read book activity.
     * If bookId is available, navigate directly.
     * Otherwise, look up by fileId and check file type.
     */
    fun openReadBook(uri: Uri) {
        val bookId = uri.getQueryParameter("bookId")
        val fileId = uri.getQueryParameter("fileId")

        if (bookId.isNullOrEmpty() && fileId.isNullOrEmpty()) return

        val blockTitle = uri.getQueryParameter("blockTitle")
        var blockId = uri.getQueryParameter("blockId")
        if (!blockId.isNullOrEmpty() && !bookId.isNullOrEmpty()) {
            blockId = "${blockId}_${bookId}"
        }

        val bookSource = uri.getQueryParameter("bookSource")?.toIntOrNull() ?: 1

        if (!bookId.isNullOrEmpty() && (bookSource == 1 || bookSource == 3)) {
            // Navigate directly by bookId
            navigateToReader(
                bookId,
                bookSource,
                "deep_link",
                AnalyticsParams(null, null, blockTitle, blockId)
            )
        } else if (!fileId.isNullOrEmpty()) {
            // Look up book by fileId, then navigate based on file type
            val liveData = ShelfManager.INSTANCE.observeBook(fileId)
            liveData.observeForever(BookLoadObserver(liveData, blockTitle, blockId))
        }
    }

    /**
     * Observes a single book lookup result.
     * Unregisters itself after first callback and navigates to the correct reader.
     */
    private class BookLoadObserver(
        private val data: LiveData<Book?>,
        private val blockTitle: String?,
        private var blockId: String?,
    ) : Observer<Book?> {
        override fun onChanged(value: Book?) {
            data.removeObserver(this)
            val book = value ?: return
            val params = AnalyticsParams(null, null, blockTitle, blockId)
            val bookPath = book.localPath
            val router = when {
                BookFileUtils.isEpub(bookPath) ->
                    Router.getInstance().build("/readepub/activity")

                BookFileUtils.isPdf(bookPath) ->
                    Router.getInstance().build("/readpdf/activity")

                else -> return
            }
            RouteNavigator.navigate(
                router.withString("fileId", book.fileId),
                "router_source",
                "deep_link",
                "analytic_params",
                params
            )
        }
    }

    /**
     * Navigate to book detail activity.
     */
    fun navigateToDetail(bookId: String, bookSource: Int, params: AnalyticsParams) {
        Router.getInstance().build("/detail/activity")
            .withInt("bookSource", bookSource)
            .withString("bookId", bookId)
            .withParcelable("analytic_params", params).navigation()
    }

    /**
     * Navigate to text reader activity.
     */
    fun navigateToReader(
        bookId: String,
        bookSource: Int,
        routerSource: String,
        params: AnalyticsParams
    ) {
        RouteNavigator.navigate(
            Router.getInstance().build("/read/txtactivity")
                .withString("bookId", bookId)
                .withInt("bookSource", bookSource),
            "router_source",
            routerSource,
            "analytic_params",
            params
        )
    }
}
