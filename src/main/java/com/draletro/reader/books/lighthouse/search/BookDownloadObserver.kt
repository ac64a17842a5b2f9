/*
 * Handles the response to a file-id request made from the third-party book web view. On success it
 * either reports an already-shelved book and posts a snackbar, or configures a
 * CheckedDownloadHelper with the book id, file name and the activity's search context and starts
 * its download-condition check. On failure it only reports the download with the response message.
 * The pdt and pdid values are read from the shared Ref holders each time a response arrives, so
 * later writes to those refs are picked up.
 */
package com.draletro.reader.books.lighthouse.search

import app.util2.EventReporter
import android.text.TextUtils
import androidx.lifecycle.Observer
import com.google.android.gms.internal.ads.BookDownloadProgress
import com.draletro.reader.basic.constant.BookFileSource
import com.draletro.reader.basic.model.FileIdCreateModel
import com.draletro.reader.basic.repositories.event.SnackBarEvent
import com.draletro.reader.books.lighthouse.basic.download.CheckedDownloadHelper
import com.draletro.reader.books.lighthouse.basic.download.StartDownloadCallback
import com.draletro.reader.books.lighthouse.basic.net.HttpResponse
import com.draletro.reader.books.lighthouse.basic.util.BookUtils
import app.sync.AppEvents
import kotlin.jvm.internal.Ref
import app.repository.ShelfManager
import java.util.Objects

/**
 * pdtRef and pdidRef must hold a String or null, or the casts in onChanged throw.
 */
class BookDownloadObserver(
    val activity: ThirdBookWebViewActivity,
    val fileName: String,
    val sourceId: Long,
    val pdtRef: Ref.ObjectRef<*>,
    val pdidRef: Ref.ObjectRef<*>,
    val downloadUrl: String
) : Observer<Any> {

    override fun onChanged(data: Any?) {
        // Every value is expected to be an HttpResponse; null or any other type makes this cast
        // throw.
        val resource = data as HttpResponse<*>
        if (resource.isSuccessful) {
            val model = resource.data as FileIdCreateModel
            // A null id becomes an empty string. The shelf lookup still runs with it, but it fails
            // the isEmpty check below, so no download starts.
            val bookId = model.id ?: ""
            val bookTitle = activity.title
            val pdt = pdtRef.element as String?
            val pdid = pdidRef.element as String?
            val source = BookFileSource.UNKNOWN
            // The book is already on the shelf
            if (ShelfManager.INSTANCE.findBookItem(bookId) != null) {
                // The status argument is "0" here and in the failure branch, and "1" on the path
                // that sets up a download.
                EventReporter.reportDownload(pdt,pdid,BookUtils.getSourceName(bookTitle),"Existed book","0",activity.searchParams?.blockTitle,activity.searchParams?.blockId,activity.searchParams?.psid)
                AppEvents.INSTANCE.postSnackBar(SnackBarEvent.BOOK_EXIST)
            } else if (!activity.isFinishing) {
                val downloadHelper = CheckedDownloadHelper()
                val keywordTask = KeywordSaveTask(bookId)
                val blockId = activity.searchParams?.blockId
                val lastUrl = activity.lastUrl
                val blockTitle = activity.searchParams?.blockTitle
                val psid = activity.searchParams?.psid
                downloadHelper.author = ""
                downloadHelper.bookName = "" // the book takes the file's name, as the helper does for an empty name
                downloadHelper.bookId = bookId
                try {
                    downloadHelper.fileSource = source
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                downloadHelper.keywordTask = keywordTask
                downloadHelper.sourceId = sourceId.toString()
                downloadHelper.fileName = fileName
                downloadHelper.coverUrl = ""
                downloadHelper.listener = BookDownloadProgress(bookId)
                downloadHelper.blockId = blockId
                downloadHelper.blockTitle = blockTitle
                downloadHelper.lastUrl = lastUrl
                downloadHelper.psid = psid
                downloadHelper.lastRemark = activity.lastTitle
                downloadHelper.lastSource = activity.lastSource
                // All four strings must be non-empty; for example, an empty page title leaves the
                // helper configured but never started.
                if (!TextUtils.isEmpty(downloadHelper.fileName) && !TextUtils.isEmpty(downloadHelper.bookId)
                    && !TextUtils.isEmpty(bookTitle) && !TextUtils.isEmpty(fileName)
                ) {
                    if (!activity.isFinishing) {
                        val listener = downloadHelper.listener
                        // The StartDownloadCallback is given the same helper and the listener read
                        // back from it.
                        downloadHelper.checkDownloadConditions(
                            activity, bookTitle, fileName,
                            StartDownloadCallback(
                                downloadHelper, activity, bookTitle, fileName, listener
                            )
                        )
                    }
                } else {
                    Objects.toString(source)
                    Objects.toString(keywordTask)
                }
                // This runs whether or not the condition check above was started, so a "1" report
                // does not by itself mean a download began.
                EventReporter.reportDownload(pdt,pdid, BookUtils.getSourceName(bookTitle),null,"1",activity.searchParams?.blockTitle,activity.searchParams?.blockId,activity.searchParams?.psid)
            }
        } else {
            val pdt = pdtRef.element as String?
            val pdid = pdidRef.element as String?
            EventReporter.reportDownload(pdt,pdid, BookUtils.getSourceName(downloadUrl),resource.message,"0",activity.searchParams?.blockTitle,activity.searchParams?.blockId,activity.searchParams?.psid)
        }
    }
}
