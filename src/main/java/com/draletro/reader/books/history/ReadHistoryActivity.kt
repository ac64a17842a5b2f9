/*
 * Hosts the reading-history screen. It inflates the layout below the status bar, binds the list,
 * sticky header, edit and remove controls, and wires listener objects that receive this activity
 * and reach its public views and view model. The list adapter is given the view model's
 * selectedBooks object, so resetEditMode clears the selection in one place. On create it starts a
 * background task on the book repository and observes the selection, sync status and shelf-status
 * LiveData, all bound to this activity's lifecycle.
 */
package com.draletro.reader.books.history

import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.lifecycle.Transformations
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.click.ClickListener
import app.click.DispatchClickListener2
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.BarUtils
import com.draletro.reader.basic.base.BaseActivity
import com.draletro.reader.basic.offline.reward.ResultDispatcher
import com.draletro.reader.basic.utils.ExposureScrollListener
import com.draletro.reader.book.review.all.ReviewObserverDispatcher
import com.draletro.reader.books.R
import com.draletro.reader.books.lighthouse.basic.LightHouseApp
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import app.preferences.DeviceIdentity
import app.executor.ExecutorHolder
import app.ui.callbacks.EndPageRetryListener
import app.repository.BookRepository
import app.repository.ShelfStatusMapper
import app.signals.SharedState
import app.tasks2.TaskRunnable

@Route(path = "/history/activity")
class ReadHistoryActivity() : BaseActivity() {
 @JvmField var isEditMode: Boolean = false
    /** Edit mode of the history list, switched by the edit button. */
    @JvmField var editToggle: Boolean = false
    lateinit var bottomView: RelativeLayout
    lateinit var selectAllText: TextView
    lateinit var editTv: TextView // 顶部编辑按钮
    lateinit var removeTv: TextView // 底部移除按钮
    lateinit var booksRecyclerView: RecyclerView
    lateinit var noHistoryDataText: TextView
    lateinit var noDataView: LinearLayout
    lateinit var headerView: LinearLayout
    lateinit var headerViewText: TextView
    lateinit var smartRefreshLayout: SmartRefreshLayout

    var extraFlag: Boolean = false

    /** Set when every history row is selected. */
    @JvmField var isAllSelected: Boolean = false

    fun getAdapter(): HistoryAdapter = booksAdapter

    val viewModel: ReadHistoryViewModel by viewModels()

    /**
     * This is lazy so the view model is ready before the adapter is built. The adapter gets the
     * same selectedBooks object that resetEditMode clears, plus this activity twice and the cover
     * and shelf listeners.
     */
    val booksAdapter: HistoryAdapter by lazy {
        HistoryAdapter(viewModel.selectedBooks, this, this, BookCoverClickListener(this), ShelfAddListener(this))
    }

    // 统一处理 UI 重置的逻辑
    fun resetEditMode() {
        this.editTv.text  = getString(R.string.shelf_edit)
        this.bottomView.visibility = View.GONE
        booksAdapter.selectionMode = false
        booksAdapter.notifyDataSetChanged()
        booksAdapter.selectAll(false)
        viewModel.selectedBooks.clear()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        BarUtils.setStatusBarColor(this, 0)
        BarUtils.setStatusBarLightMode(this, true)

        val view = LayoutInflater.from(this).inflate(R.layout.activity_read_books_history, null, false)
        // 通过反射读取系统状态栏高度，失败时使用默认值
        val statusBarHeight = try {
            val dimenClass = Class.forName("com.android.internal.R\$dimen")
            val dimenInstance = dimenClass.newInstance()
            // The field holds a resource id. Its text form is parsed to an Int and converted to
            // pixels, and any exception along the way yields the fixed 38.
            val resId = dimenClass.getField("status_bar_height").get(dimenInstance).toString().toInt()
            LightHouseApp.instance.resources.getDimensionPixelSize(resId)
        } catch (e: Exception) {
            e.printStackTrace()
            38
        }
        // Top padding equal to the status bar height keeps content below the bar, since the bar
        // was just given color 0 and light-mode icons.
        view.setPaddingRelative(0, statusBarHeight, 0, 0)
        setContentView(view)

        editTv = findViewById(R.id.tv_edit)
        noHistoryDataText = findViewById(R.id.tv_no_history_data)
        noDataView = findViewById(R.id.layout_no_data_view)
        headerView = findViewById(R.id.sticky_header)
        headerViewText = findViewById(R.id.header_textview)
        bottomView = findViewById(R.id.bottom_view)
        selectAllText = findViewById(R.id.tv_select_all)
        smartRefreshLayout = findViewById(R.id.swipeLayout)
        removeTv = findViewById(R.id.tv_remove)

        // ActionClickListener takes a selector int: 0 here for back, and 1 below for remove.
        findViewById<View>(R.id.iv_back).setOnClickListener(ActionClickListener(this, 0))

        booksRecyclerView = findViewById(R.id.rv_read_history)
        booksRecyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        booksRecyclerView.addItemDecoration(SpacingItemDecoration())
        booksRecyclerView.adapter = booksAdapter
        booksRecyclerView.addOnScrollListener(HeaderScrollListener(this))


        ExposureScrollListener(SelectionListener(this), "history").attach(booksRecyclerView)
        editTv.setOnClickListener(ClickListener(this))
        selectAllText.setOnClickListener(DispatchClickListener2(this))
        removeTv.setOnClickListener(ActionClickListener(this, 1))


        val textContent = resources.getString(R.string.no_history)
        val keyString = "find books"
        // Only when "find books" is found in the string is that part colored and the text made
        // clickable. Otherwise the plain text shows with no click listener.
        val startIndex = textContent.indexOf(keyString)
        if (startIndex == -1) {
            this.noHistoryDataText.text = textContent
        } else {
            val ss = SpannableString(textContent)
            ss.setSpan(ForegroundColorSpan(ContextCompat.getColor(this, R.color.color_f2c279)), startIndex, startIndex + keyString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            this.noHistoryDataText.text = ss
            this.noHistoryDataText.setOnClickListener(ExploreClickListener.instance)
        }


        this.smartRefreshLayout.setOnRefreshListener(EndPageRetryListener(this))

        // Selection changes go to ReadHistoryObserver with 1, while removals in
        // RemoveConfirmListener use 0.
        viewModel.selectedBooksLiveData.observe(this, ReadHistoryObserver(this, 1))
        // The repository task runs on the shared executor, off the main thread.
        ExecutorHolder.executor.execute(TaskRunnable(BookRepository.getInstance()))
        viewModel.syncStatus.observe(this, ResultDispatcher(this))

        // The shelf-status list for this device id and user id is mapped through
        // ShelfStatusMapper. The cast forces the mapper to the Function type that map expects, and
        // the result is observed only while this activity is alive.
        Transformations.map<List<app.readhistory.ReadHistoryItem>, Any>(
            BookRepository.getInstance()
                .getShelfStatusList(DeviceIdentity.gaid, SharedState.getDefault().getUserId()),
            ShelfStatusMapper.INSTANCE as androidx.arch.core.util.Function<List<app.readhistory.ReadHistoryItem>, Any>
        ).observe(this, ReviewObserverDispatcher(this))
    }

    companion object {
        const val DEFAULT_POSITION = 0
    }
}
