/*
 * Shows the books of one ranking or subject, opened through the /subject/books route. onCreate
 * resolves a BookSubject from a parcelable extra or from separate extras, and closes the screen if
 * it is missing, has an empty id or has type NONE. It then picks the layout and status bar style
 * by type and wires a paged list with exposure tracking and a retry view. loadBooks requests pages
 * of 18 and sends the mapped result, observed under this activity's lifecycle, to
 * ResultDispatcher. Subject, page and paging flags live in SubjectViewModel, so books already
 * loaded are shown again instead of being fetched.
 */
package com.draletro.reader.books.subject

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.booklist.BookListAdapter
import app.booklist.ListBookAdapter
import app.booklist.RankingBookAdapter
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.BarUtils
import com.draletro.reader.basic.constant.SubjectType
import com.draletro.reader.basic.model.BookSubject
import com.draletro.reader.basic.offline.reward.ResultDispatcher
import com.draletro.reader.basic.utils.ExposureScrollListener
import com.draletro.reader.basic.widget.LoadingStateView
import com.draletro.reader.books.R
import com.draletro.reader.books.categorybook.BookListResponseMapper
import app.repository.BookRepository
import app.ref.DensityUtils

@Route(path = "/subject/books")
class SubjectBooksActivity : AppCompatActivity() {
    /**
     * Assigned in onCreate only after the subject is valid.
     */
    lateinit var loadingView: LoadingStateView

    internal val viewModel: SubjectViewModel by lazy { ViewModelProvider(this).get(SubjectViewModel::class.java) }
    /**
     * Created on first use, which onCreate reaches only after the subject check, since it reads
     * subject with !!. Ranking subjects get RankingBookAdapter and the rest get ListBookAdapter,
     * both with the same click listener.
     */
    val booksAdapter: BookListAdapter<RecyclerView.ViewHolder> by lazy {
        val click = BooksAdapterClickListener(this)

        when(viewModel.subject!!.subjectType) {
            SubjectType.RANKING -> {
                RankingBookAdapter(this, null, this, false ,click )
            }
            else -> {
                ListBookAdapter(this, click)
            }
        }
    }

    /**
     * Returns at once while loaded is true or no pages remain; setting loaded before the request
     * keeps scroll events from starting a second fetch of the same page.
     */
    @SuppressLint("MissingPermission")
    fun loadBooks() {
        viewModel.run {
            if (loaded || !hasMore) {
                return
            }
            loaded = true

            val subject = subject!!
            Transformations.map(
                BookRepository.getInstance().bookApi.getSubjectBooks(
                    subject.subjectId,
                    page,
                    18
                ), BookListResponseMapper(viewModel)
            ).observe(
                this@SubjectBooksActivity, ResultDispatcher(this@SubjectBooksActivity)
            )
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewModel.run {
            val intent = this@SubjectBooksActivity.intent
            // Any exception while reading extras is swallowed; a subject that is still null is
            // then handled by the check below.
            try {
                subject = intent.getParcelableExtra<BookSubject>("subject")
                if (subject == null) {
                    val subjectType = intent.getIntExtra("subject_type", -1)
                    // The int is compared with enum ordinals: a value equal to RANKING.ordinal or
                    // SUBJECT.ordinal selects that type, and the -1 default or any other value
                    // gives NONE.
                    val type = when(subjectType) {
                        SubjectType.RANKING.ordinal-> SubjectType.RANKING
                        SubjectType.SUBJECT.ordinal -> SubjectType.SUBJECT
                        else -> SubjectType.NONE
                    }
                    if (type != SubjectType.NONE) {
                        // Missing strings become empty, and an empty subject_id then fails the
                        // check below.
                        val subjectName = intent.getStringExtra("subject_name") ?: ""
                        val subjectId = intent.getStringExtra("subject_id") ?: ""
                        val blockTitle = intent.getStringExtra("blockTitle") ?: ""
                        val blockId = intent.getStringExtra("blockId") ?: ""
                        subject = BookSubject(type, subjectName, subjectId, blockTitle, blockId)

                    }
                }
            } catch (t: Throwable) {
                // Ignore.
            }

            if (subject == null || subject!!.subjectId.isEmpty() || subject!!.subjectType == SubjectType.NONE) {
                finish()
                return@onCreate
            }
            val currentSubject = subject!!
            // Ranking pages switch status bar light mode off; subject pages switch it on and pad
            // the root by the status bar height so content starts below the transparent bar.
            BarUtils.setStatusBarColor(this@SubjectBooksActivity, Color.TRANSPARENT)
            if (currentSubject.subjectType == SubjectType.RANKING) {
                BarUtils.setStatusBarLightMode(this@SubjectBooksActivity, false)
                setContentView(R.layout.activity_custom_ranking)
            } else {
                BarUtils.setStatusBarLightMode(this@SubjectBooksActivity, true)
                setContentView(LayoutInflater.from(this@SubjectBooksActivity).inflate(R.layout.activity_subject_books, null, false).apply {
                    setPaddingRelative(0, BarUtils.getStatusBarHeight(), 0, 0)
                })
            }

            // Both layouts must provide these ids, since they are looked up after either one is
            // set.
            findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
            findViewById<TextView>(R.id.tv_title).text = currentSubject.subjectName
            val rv = findViewById<RecyclerView>(R.id.rv_subject_books)
            val lm = LinearLayoutManager(this@SubjectBooksActivity, LinearLayoutManager.VERTICAL, false)
            rv.layoutManager = lm
            // Non-ranking items get 16dp sides and 10dp top and bottom, so two neighbouring items
            // sit 20dp apart.
            rv.addItemDecoration(object : RecyclerView.ItemDecoration() {
                private val verticalPadding = DensityUtils.dp(10)
                private val horizontalPadding = DensityUtils.dp(16)

                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    if (viewModel.subject!!.subjectType == SubjectType.RANKING) {
                        // 排行榜不设置间距
                        outRect.set(0, 0, 0, 0)
                    } else {
                        outRect.set(
                            horizontalPadding,
                            verticalPadding,
                            horizontalPadding,
                            verticalPadding
                        )
                    }
                }
            })
            rv.adapter = booksAdapter
            // With 18 books, the last visible index reaching 15 calls loadBooks; repeated scroll
            // events are harmless because loadBooks returns while loaded is true.
            rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    if (viewModel.hasMore) {
                        // 滑动到倒数第三本时加载更多数据
                        if (lm.findLastVisibleItemPosition() >= booksAdapter.bookCount - 3) {
                            loadBooks()
                        }
                    }
                }
            })

            // 曝光上报
            ExposureScrollListener(object :
                ExposureScrollListener.ExposureListener {
                override fun onExposure(position: Int, isVisible: Boolean) {
                    if (isVisible) {
                        // 区块书籍曝光埋点 （E）f_E_blockBook_bookcover
                        booksAdapter.getBook(position)?.let{
                            viewModel.sendExposeEvent(it)
                        }

                    }
                }
            }, currentSubject.subjectName).also { it.attach(rv) }


            loadingView = findViewById(R.id.loadingView)
            // Retry shows books already held in the view model, otherwise it shows the spinner and
            // starts a load.
            loadingView.setTryAgainListener {
                if (viewModel.hasBooks()) {
                    booksAdapter.setBooks(viewModel.books)
                    loadingView.hide()
                } else {
                    loadingView.showLoading(loadingView.gravity)
                    loadBooks()
                }
            }
            // Books kept in the view model after recreation are shown without a new request.
            if (viewModel.hasBooks()) {
                booksAdapter.setBooks(viewModel.books)
                loadingView.hide()
            } else {
                loadingView.showLoading(loadingView.gravity)
                loadBooks()
            }

            //页面埋点 f_P_blockBook
            viewModel.sendPageEvent()
        }
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
