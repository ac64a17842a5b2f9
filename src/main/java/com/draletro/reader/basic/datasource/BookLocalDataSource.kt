/*
 * Stores book details, a first chapter and recommendation lists locally, and reads details back. A
 * detail goes to a `<bookId>.detail` file in the book's directory when the book is on the shelf,
 * and otherwise to a size-capped disk LRU cache keyed by bookId. getBookDetail checks the shelf
 * again to pick the side, so a book that joins or leaves the shelf after saving is looked up on
 * the other side. saveBookDetailWithChapter reuses saveBookDetail, then writes the chapter text to
 * a file named by chapterId and records the chapter in the book database.
 */
package com.draletro.reader.basic.datasource

import android.text.TextUtils
import app.repository.ShelfManager
import app.bookcache.BookDatabaseManager
import app.readhistory.ChapterEntry
import app.storage.CachePathsKt.getBookTextFile
import app.storage.CachePathsKt.getCacheFile
import app.util.getGlideManager
import app.util2.JsonUtil
import com.bumptech.glide.disklrucache.DiskLruCache
import com.blankj.utilcode.util.FileIOUtils
import com.draletro.reader.basic.model.BookDetailModel
import com.draletro.reader.basic.model.BookDetailWithChapterModel
import com.draletro.reader.books.lighthouse.basic.LightHouseApp
import com.draletro.reader.books.lighthouse.basic.model.EldaRioBookModel
import com.draletro.reader.books.lighthouse.basic.net.HttpResponse
import com.draletro.reader.books.lighthouse.basic.util.BookCoverUtils
import java.io.File

class BookLocalDataSource {

    /**
     * Opened once, on first use, with version 1, one value per key and a 10 MiB cap. It stays null
     * when the cache path is null or empty or opening throws, and every caller then skips the
     * cache.
     */
    private val bookDetailsCache by lazy {
        var cache: DiskLruCache? = null
        val cacheDirectory = getCacheFile("book_details")
        if (!cacheDirectory.isNullOrEmpty()) {
            try {
                cache = DiskLruCache.open(File(cacheDirectory), 1, 1, 10 * 1024 * 1024L)
            } catch (e: Throwable) {}
        }
        cache
    }

    /**
     * Returns false for a null detail, an empty bookId, empty JSON, a failed file write or a
     * failed cache edit. In the cache case it also returns false when the cache could not be
     * opened.
     */
    fun saveBookDetail(bookDetail: BookDetailModel?, isShelf: Boolean): Boolean {
        var isSaveSuccess = false

        bookDetail?.let { detail ->
            if (detail.bookId.isEmpty()) {
                return false
            }

            val detailText = JsonUtil.getInstance().toJson(detail)
            if (detailText.isNullOrEmpty()) {
                return false
            }

            // Shelf books keep their detail in the book directory, others go to the disk cache
            if (isShelf || ShelfManager.INSTANCE.getShelfItem(detail.bookId) != null) {
                isSaveSuccess = writeDetailFile(detail.bookId, detailText)
            } else {
                bookDetailsCache?.run {
                    var editor: DiskLruCache.Editor? = null
                    try {
                        // If edit yields null, the !! below throws and the catch leaves the result
                        // false. abort discards a half-written entry, so the key keeps its old
                        // value.
                        editor = edit(detail.bookId)
                        editor!!.set(0, detailText)
                        editor!!.commit()
                        isSaveSuccess = true
                    } catch (e: Throwable) {
                        editor?.abort()
                    }
                }
            }
        }

        return isSaveSuccess
    }

    fun saveBookDetailWithChapter(bookDetail: BookDetailWithChapterModel?, isShelf: Boolean) {
        if (bookDetail == null) {
            return
        }

        // The chapter is detached before serializing, so its text is not stored inside the detail
        // JSON. It is reattached at the end, so the caller's object comes back unchanged.
        val cacheChapter = bookDetail.firstChapter
        bookDetail.firstChapter = null
        saveBookDetail(bookDetail, isShelf)
        if (cacheChapter == null) {
            return
        }

        var content = cacheChapter.content.trim()
        val chapterName = cacheChapter.name
        // Make sure the cached text begins with the chapter title
        if (content.isNotEmpty() && !content.startsWith("$chapterName\n") && !content.startsWith("$chapterName\r\n")) {
            // With name "Chapter 1" and trimmed content "Hello", the stored text becomes "Chapter
            // 1\nHello". Content that already starts with the title line is kept as it is.
            content = "$chapterName\n$content"
        }

        val bookId = cacheChapter.bookId
        val chapterId = cacheChapter.chapterId
        if (content.isNotEmpty() && bookId.isNotEmpty() && chapterId.isNotEmpty()) {
            val directory = getBookDirectory(bookId)
            val cacheFile = File("$directory${File.separator}$chapterId")
            // Comparing canonical paths keeps a chapterId such as "../x" from writing outside the
            // book directory. The chapter is registered in the database only after the file write
            // succeeds.
            if (!directory.isNullOrEmpty() && isInsideDirectory(File("$directory"), cacheFile)
                && FileIOUtils.writeFileFromString(cacheFile, content, false)) {
                val entry = ChapterEntry(cacheChapter.index, chapterId,
                    cacheChapter.name, cacheChapter.status)
                BookDatabaseManager.getInstance().saveChapter(bookId, entry)
            }
        }

        bookDetail.firstChapter = cacheChapter
    }

    /**
     * Preloads a cover bitmap for each book through Glide, with size argument 100 and the memory
     * cache skipped, then writes the whole model as JSON. A failed preload is ignored for that
     * book. Null books return false before anything is written, and any other throw also yields
     * false.
     */
    fun cacheEldaRio(fileId: String, data: EldaRioBookModel): Boolean {
        try {
            if (TextUtils.isEmpty(fileId)) {
                return false
            }

            data.books?.run {
                for (book in this) {
                    try {
                        val url = BookCoverUtils.getBookCoverUrl(book.bookId, 100, book.coverId.toString())
                        LightHouseApp.getInstance().getGlideManager()?.asBitmap()?.skipMemoryCache(true)
                            ?.load(url)?.preload()
                    } catch (e: Throwable) {}
                }
            } ?: return false

            val recommendText = JsonUtil.getInstance().toJson(data)
            val filePath = getCacheFile("read_recommend${File.separator}$fileId.json")
            FileIOUtils.writeFileFromString(filePath, recommendText)
            return true
        } catch (e: Throwable) {}
        return false
    }

    /**
     * What cacheEldaRio stored for fileId, read in the background; null when there is none.
     */
    fun loadEldaRio(fileId: String): androidx.lifecycle.LiveData<EldaRioBookModel> {
        return object : app.repository.AsyncLiveData<EldaRioBookModel>() {
            override fun compute(): EldaRioBookModel? {
                return try {
                    val text = FileIOUtils.readFile2String(getCacheFile("read_recommend${File.separator}$fileId.json"))
                    if (text.isNullOrEmpty()) null else JsonUtil.getInstance().fromJson(text, EldaRioBookModel::class.java)
                } catch (e: Throwable) {
                    null
                }
            }
        }
    }

    /**
     * A read error, such as a missing .detail file, becomes an excepted response. Empty text or
     * JSON that parses to null becomes requestFailed, and JSON that throws while parsing becomes
     * excepted.
     */
    fun getBookDetail(bookId: String): HttpResponse<BookDetailWithChapterModel> {
        val shelfItem = ShelfManager.INSTANCE.getShelfItem(bookId)

        val detailText = try {
            if (shelfItem == null) {
                readDetailCache(bookId)
            } else {
                val bookDirectory = getBookDirectory(bookId)
                if (bookDirectory.isNullOrEmpty()) {
                    null
                } else {
                    File(bookDirectory + File.separator + bookId + ".detail").readText()
                }
            }
        } catch (e: Throwable) {
            return HttpResponse.excepted(e)
        }

        return try {
            if (detailText.isNullOrEmpty()) {
                HttpResponse.requestFailed<BookDetailWithChapterModel>("There is no detail cache from $bookId")
            } else {
                val detail = JsonUtil.getInstance().fromJson(detailText, BookDetailWithChapterModel::class.java)
                if (detail == null) {
                    HttpResponse.requestFailed<BookDetailWithChapterModel>("There is no detail cache from $bookId")
                } else {
                    HttpResponse.success<BookDetailWithChapterModel>(detail)
                }
            }
        } catch (e: Throwable) {
            HttpResponse.excepted<BookDetailWithChapterModel>(e)
        }
    }

    /**
     * Returns the stored string for bookId, or null when the cache is unavailable or has no entry.
     */
    fun readDetailCache(bookId: String): String? {
        var detailCache: String? = null

        bookDetailsCache?.get(bookId)?.apply {
            detailCache = getString(0)
        }
        return detailCache
    }

    /**
     * Overwrites any previous detail file. Returns false when the directory cannot be made or the
     * write throws.
     */
    fun writeDetailFile(bookId: String, detail: String): Boolean {
        return try {
            val directory = getBookDirectory(bookId)
            if (directory.isNullOrEmpty()) {
                false
            } else {
                val detailFile = File(directory + File.separator + bookId + ".detail")
                detailFile.bufferedWriter().use { writer ->
                    writer.write(detail)
                }
                true
            }
        } catch (e: Throwable) {
            false
        }
    }

    /**
     * The file must sit strictly below the directory. With base /a/b, /a/b/c passes, while /a/bc
     * and /a/b itself fail, because the separator is appended before the prefix check.
     */
    private fun isInsideDirectory(directory: File, file: File): Boolean {
        return try {
            val basePath = directory.canonicalPath
            val filePath = file.canonicalPath
            filePath.startsWith(basePath + File.separator) && filePath != basePath
        } catch (e: Throwable) {
            false
        }
    }

    /**
     * Creates the directory if it is missing. Returns null when getBookTextFile gives null or
     * creation fails.
     */
    fun getBookDirectory(bookId: String): String? {
        val directory = getBookTextFile(bookId)
        return if (directory == null) {
            null
        } else {
            val file = File(directory)
            if (file.exists() || file.mkdirs()) {
                directory
            } else {
                null
            }
        }
    }
}
