/*
 * Runs as a background task that turns one chapter's text file into screen pages. It first makes
 * sure the file is on disk, fetching it through BookRepository while holding the chapter's lock.
 * It then wraps each raw line to contentWidth, preferring a break just after a space or
 * punctuation character, and stacks the wrapped lines until contentHeight is filled. Finished
 * pages get their bookmark, index, page count and extra per-line spacing before the result is
 * posted back. A cached result is posted instead of laying the chapter out again, and a failure
 * posts a single status page.
 */
package app.reader.chapter

import android.graphics.Paint
import app.dispatch.DispatchRunnable
import app.reader.chapterlock.ChapterLockManager
import app.reader.page.ContentPage
import app.readhistory.ChapterEntry
import app.repository.BookRepository
import app.repository.ShelfManager
import app.task.DispatchTask
import app.tasks2.TaskRunnable
import com.draletro.reader.read.txt.loader.ChapterLoadStatus
import com.draletro.reader.read.txt.loader.TXTPageStatus
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.InputStreamReader
import java.lang.ref.WeakReference

/**
 * 章节分页任务：从文件读取文本，按屏幕尺寸排版生成页列表。
 */
class ChapterPaginator(
    val bookId: String,
    @JvmField
    val chapterItem: ChapterEntry,
    val chapterFilePath: String,
    val pageConfig: PageConfig,
    val contentWidth: Float,
    val contentHeight: Float,
    @JvmField
    val autoLayout: Boolean,
    val chapterDownloadLocks: ChapterLockManager,
    callback: TxtChapterLoader
) : ChapterTask() {

    /**
     * Held weakly so the task does not keep the loader alive; if the loader has been collected,
     * the cache lookup is skipped and the chapter is laid out from the file.
     */
    @JvmField
    val callbackRef: WeakReference<TxtChapterLoader> = WeakReference(callback)

    /**
     * Paint for a title line: the body text size times titleScale, in the title typeface.
     */
    val scaledPaint: Paint = Paint().apply {
        isAntiAlias = true
        isSubpixelText = true
        isDither = true
        textSize = pageConfig.textSize * pageConfig.titleScale
        typeface = pageConfig.titleTypeface
    }

    /**
     * Height of one title line, taken as font metrics bottom minus top; execute and
     * computeLineSpacing both use it.
     */
    val scaledLineHeight: Float = scaledPaint.fontMetrics.let { it.bottom - it.top }

    /**
     * Paint for body text at the plain configured size.
     */
    val textPaint: Paint = Paint().apply {
        isAntiAlias = true
        isSubpixelText = true
        isDither = true
        textSize = pageConfig.textSize
        typeface = pageConfig.textTypeface
    }

    /**
     * Height of one body line; it also serves as the gap after a paragraph's last line.
     */
    val lineHeight: Float = textPaint.fontMetrics.let { it.bottom - it.top }

    init {
        // Posts a TaskRunnable wrapping this object during construction, so creating the paginator
        // is what schedules the work.
        post(TaskRunnable(this))
    }

    /**
     * Works in two phases: make the file available, then paginate or reuse a cached result;
     * isCancelled is checked at several points and causes an early return.
     */
    override fun execute() {
        if (isCancelled()) return
        var fileReady = false
        try {
            // Takes the chapter's lock by chapterId; it is released below, before the file is
            // read.
            chapterDownloadLocks.lock2(chapterItem.chapterId)
            val chapterFile = File(chapterFilePath)
            // A file that exists but is empty counts as missing and is fetched again.
            if (chapterFile.exists() && chapterFile.length() > 0L) {
                fileReady = true
            } else {
                // The status is remembered before the fetch, so a change that fetchChapterContent
                // makes to chapterItem can be detected and a DispatchTask posted.
                val prevStatus = chapterItem.status
                fileReady = BookRepository.getInstance().fetchChapterContent(bookId, chapterFilePath, chapterItem)
                if (chapterItem.status != prevStatus) {
                    post(DispatchTask(this))
                }
                // A fetch that returns false posts a NETWORK_ERROR page unless the task was
                // cancelled meanwhile.
                if (!isCancelled() && !fileReady) {
                    emitStatusPage(TXTPageStatus.NETWORK_ERROR)
                }
            }
        } catch (e: Throwable) {
            // fileReady 保持 false
            if (!isCancelled()) {
                // An exception during the fetch is also reported as a network error, and fileReady
                // stays false, so layout is skipped.
                emitStatusPage(TXTPageStatus.NETWORK_ERROR)
            }
        }
        // Both the normal path and the catch path reach this unlock.
        chapterDownloadLocks.unlock(chapterItem.chapterId)
        if (!fileReady) return

        // Synchronizes on the shared companion array, so only one paginator at a time does the
        // cache lookup and layout.
        synchronized(EMPTY_BYTES) {
            val loader = callbackRef.get()
            // A cache lookup that throws is treated as a miss.
            val cached = loader?.let {
                (try { it.chapterCache.cache?.get(chapterItem.chapterId) } catch (_: Exception) { null }) as ChapterResult?
            }
            if (cached != null) {
                // A hit is posted with notifier code 0, whereas emitStatusPage posts failures with
                // 1.
                post(ChapterNotifier(this, cached, 0))
                return
            }

            var stream: FileInputStream? = null
            var reader: BufferedReader? = null
            try {
                val chapterId = chapterItem.chapterId
                val chapterIndex = chapterItem.chapterIndex
                val chapterTitle = chapterItem.chapterName ?: ""

                stream = FileInputStream(chapterFilePath)
                // Decodes the file as UTF-8 and reads one raw line per readLine call.
                val reader2 = BufferedReader(InputStreamReader(stream, "UTF-8"))
                reader = reader2

                var pages = ArrayList<ContentPage>()
                var currentLines = ArrayList<TxtLine>()
                var isFirstLine = true

                // pageStartOffset and charOffset count TxtLine characters across the chapter;
                // currentLineHeight is the height used on the page being built.
                var pageStartOffset = 0
                var charOffset = 0
                var currentLineHeight = 0.0f

                while (true) {
                    val rawLine = reader2.readLine() ?: break
                    if (isCancelled()) break

                    // Only the first raw line counts as a title, and only when it equals the
                    // chapter name exactly. Title text keeps its "&nbsp;" and tabs.
                    val isTitleLine = isFirstLine && rawLine == chapterTitle
                    val lineText: String
                    val heightPerLine: Float
                    if (isTitleLine) {
                        lineText = rawLine
                        heightPerLine = scaledLineHeight
                    } else {
                        lineText = rawLine.replace("&nbsp;", " ").replace("\t", "")
                        heightPerLine = lineHeight
                    }

                    // An empty raw line skips this loop, so blank lines add no TxtLine and take no
                    // height.
                    var remaining = lineText
                    while (remaining.isNotEmpty()) {
                        if (isCancelled()) break

                        val activePaint = if (isTitleLine) scaledPaint else textPaint
                        // With measureForwards true, breakText returns how many leading characters
                        // fit in contentWidth.
                        var breakCount = activePaint.breakText(remaining, true, contentWidth, null)
                        val wrappedPart = remaining.substring(0, breakCount)

                        // lastChar is the last character that fits and nextChar the first that
                        // does not; nextChar is null when the rest fits entirely.
                        val lastChar = if (wrappedPart.isEmpty()) null else wrappedPart[wrappedPart.length - 1].toString()
                        val firstNextIndex = if (breakCount in 0..remaining.lastIndex) remaining[breakCount] else null
                        val nextChar = firstNextIndex?.toString()

                        // 如果最后一个字符和下一个字符都不是标点，则寻找最近的标点作为断点
                        var splitPart = wrappedPart
                        // Example: if "Hello world again" fits only as "Hello world ag", both
                        // neighbours are letters, so the backward search finds the space at index
                        // 11 and the cut becomes "Hello world ". If the fitted part has no such
                        // character, the width-based break stands.
                        if (lastChar != null && !PUNCTUATION_REGEX.matches(lastChar) &&
                            nextChar != null && !PUNCTUATION_REGEX.matches(nextChar)) {

                            var punctIndex = -1
                            for (i in splitPart.length - 1 downTo 0) {
                                if (PUNCTUATION_REGEX.matches(splitPart[i].toString())) {
                                    punctIndex = i
                                    break
                                }
                            }

                            if (punctIndex != -1) {
                                breakCount = punctIndex + 1
                                splitPart = remaining.substring(0, breakCount)
                            }
                        }

                        // The spaces at the wrap stay at the line's end, so joined lines keep the
                        // word break; only leading spaces are trimmed. Offsets advance by the
                        // TxtLine length, not by raw file characters.
                        while (breakCount < remaining.length && remaining[breakCount] == ' ') breakCount++
                        val trimmedText = remaining.substring(0, breakCount).trimStart()
                        // remaining becomes the unplaced rest of the raw line.
                        remaining = remaining.substring(breakCount)

                        // The wrapped line that empties remaining ends its raw line, so it is
                        // marked as a paragraph end and followed by a gap of a full body line
                        // instead of lineSpacing.
                        val isNewParagraph = remaining.isEmpty()
                        val extraMargin = if (isNewParagraph) lineHeight else pageConfig.lineSpacing

                        val newLine = TxtLine(trimmedText, isNewParagraph, isTitleLine)
                        // Only the new line's own height decides the fit; its following gap is
                        // added once the line is placed.
                        val tentativeHeight = currentLineHeight + heightPerLine

                        when {
                            // Example: with contentHeight 100, lineHeight 40 and lineSpacing 5,
                            // the heights go 0, 45, 90; the third line would reach 130, so the
                            // page closes with two lines and the third line starts the next page
                            // at height 45.
                            tentativeHeight > contentHeight -> {
                                // 当前页排版溢出
                                val finishedPage = ContentPage(chapterId, chapterIndex, chapterTitle, TXTPageStatus.SUCCESS, currentLines, pageStartOffset, charOffset, true)
                                pages.add(finishedPage)
                                // The next page starts one past the end offset of the page just
                                // closed.
                                pageStartOffset = charOffset + 1
                                currentLines = ArrayList<TxtLine>().also { it.add(newLine) }
                                charOffset += newLine.length()
                                currentLineHeight = heightPerLine + extraMargin + 0.0f
                            }
                            // Example: with lineHeight 30 and lineSpacing 5, the heights go 0, 35,
                            // 70; the third line reaches exactly 100, so the page closes with
                            // three lines and the height resets to 0.
                            tentativeHeight == contentHeight -> {
                                // 当前页刚好装满
                                currentLines.add(newLine)
                                charOffset += newLine.length()
                                pages.add(ContentPage(chapterId, chapterIndex, chapterTitle, TXTPageStatus.SUCCESS, currentLines, pageStartOffset, charOffset, true))
                                pageStartOffset = charOffset + 1
                                currentLines = ArrayList<TxtLine>()
                                currentLineHeight = 0.0f
                            }
                            else -> {
                                currentLines.add(newLine)
                                currentLineHeight += heightPerLine + extraMargin
                                charOffset += newLine.length()
                            }
                        }
                    }
                    isFirstLine = false
                }

                // Lines still held after the last raw line form the final page, built with false
                // as its last argument, unlike the pages closed inside the loop.
                if (currentLines.isNotEmpty()) {
                    pages.add(ContentPage(chapterId, chapterIndex, chapterTitle, TXTPageStatus.SUCCESS, currentLines, pageStartOffset, charOffset, false))
                }

                // A task cancelled after layout posts nothing.
                if (isCancelled()) return

                val chapterResult = ChapterResult(chapterId, chapterIndex, chapterTitle, pages, ChapterLoadStatus.SUCCESS)
                val savedBookmarks = ShelfManager.INSTANCE.getBookmarks(bookId, chapterId)
                val totalPages = pages.size

                for (i in 0 until totalPages) {
                    val page = pages[i]
                    for (bookmark in savedBookmarks) {
                        // The bookmark goes to a page whose start and end offsets, both inclusive,
                        // contain its charOffset; each page keeps only the first match in list
                        // order.
                        if (bookmark.charOffset < page.startOffset) continue
                        if (bookmark.charOffset > page.endOffset) continue

                        page.contentStyle = bookmark
                        break
                    }
                    page.chapter = chapterResult
                    // startIndex is the zero-based page index and endIndex the page count, so page
                    // 2 of 5 gets 1 and 5.
                    page.startIndex = i
                    page.endIndex = totalPages
                    // progress is set to the extra spacing per line from computeLineSpacing.
                    page.progress = computeLineSpacing(page)
                }

                if (isCancelled()) return
                post(DispatchRunnable(this, chapterResult))

            } catch (e: Throwable) {
                // Any failure while reading or laying out posts an OTHER_ERROR page, without
                // checking cancellation.
                emitStatusPage(TXTPageStatus.OTHER_ERROR)
            } finally {
                // Closing the BufferedReader also closes the wrapped stream; the separate stream
                // close covers a failure before the reader was created.
                try { reader?.close() } catch (_: Throwable) {}
                try { stream?.close() } catch (_: Throwable) {}
            }
        }
    }

    /** 计算页面的行间距 */
    fun computeLineSpacing(page: ContentPage): Float {
        // Pages whose hasMore is false get no extra spacing.
        if (!page.hasMore) return 0.0f
        val lines = page.lines ?: return 0.0f
        val lineCount = lines.size
        var totalContentHeight = 0.0f
        // Sums line heights plus the gap after every line but the last. Example: with
        // contentHeight 100, lineHeight 40 and lineSpacing 5, two lines total 85, so each line
        // gets (100 - 85) / 2 = 7.5.
        lines.forEachIndexed { i, line ->
            totalContentHeight += if (line.chapterTitle) scaledLineHeight else lineHeight
            if (i != lineCount - 1) {
                totalContentHeight += if (line.paragraphEnd) lineHeight else pageConfig.lineSpacing
            }
        }
        // Spreads the unused height evenly over the lines, or returns 0 when there is no content
        // height.
        return if (totalContentHeight > 0.0f) (contentHeight - totalContentHeight) / lineCount else 0.0f
    }

    /** 发送一个错误/状态页面 */
    fun emitStatusPage(status: TXTPageStatus) {
        // Builds a single page with no lines, index 0 of 1, inside a FAILED ChapterResult, and
        // posts it with notifier code 1.
        val chapterId = chapterItem.chapterId
        val chapterIndex = chapterItem.chapterIndex
        val chapterTitle = chapterItem.chapterName ?: ""
        val statusPage = ContentPage(chapterId, chapterIndex, chapterTitle, status, null, 0, 0, false)
        statusPage.startIndex = 0
        statusPage.endIndex = 1
        val pages = arrayListOf(statusPage)
        val failedResult = ChapterResult(chapterId, chapterIndex, chapterTitle, pages, ChapterLoadStatus.FAILED)
        statusPage.chapter = failedResult
        post(ChapterNotifier(this, failedResult, 1))
    }

    companion object {
        /**
         * Serves as the lock object in execute.
         */
        val EMPTY_BYTES = ByteArray(0)
        /**
         * Matches a single character: a space, one of the listed ASCII punctuation marks including
         * backslash and brackets, or the middle dot; hyphen and apostrophe are not in the class.
         */
        val PUNCTUATION_REGEX = "[ .!@#$%\\\\^&*)(+={}\\[\\]/\",<>~·?:;|]".toRegex()
    }
}
