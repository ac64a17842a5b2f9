/*
 * Hosts the user's review pages in a ViewPager2 with a linked TabLayout. It sets a white status
 * bar with dark icons and pushes the back button and the title below it. Swiping between pages is
 * disabled, so only the tabs change pages, and the tabs are shown only when SharedState reports
 * the user as verified. Activity results are forwarded to every fragment held by this activity's
 * fragment manager before the activity handles them itself.
 */
package com.draletro.reader.books.user.reviews

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager2.widget.ViewPager2
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.BarUtils
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.draletro.reader.basic.base.BaseActivity
import com.draletro.reader.books.R
import app.click.ClickListener
import app.review.ReviewTabFormatter
import app.signals.SharedState
import pager.ReviewViewModelBase

@Route(path = "/user/reviews")
class BookReviewsActivity : BaseActivity() {
    companion object {
        const val DEFAULT_VALUE = 0
        const val DEFAULT_TAB_INDEX = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        BarUtils.setStatusBarColor(this, Color.WHITE)
        BarUtils.setStatusBarLightMode(this, true)

        setContentView(R.layout.activity_book_reviews)

        // The status bar height in pixels becomes the top margin of both the back button and the
        // title, so a 72px bar moves each of them down by 72px.
        val statusBarHeight = BarUtils.getStatusBarHeight() // 状态栏高度
        val ivBack = findViewById<ImageView>(R.id.iv_back)
        // The cast requires the button's parent to be a ConstraintLayout; any other parent throws
        // ClassCastException.
        val ivBackLayoutParams = ivBack.layoutParams as ConstraintLayout.LayoutParams
        ivBackLayoutParams.topMargin = statusBarHeight
        ivBack.layoutParams = ivBackLayoutParams
        ivBack.setOnClickListener(ClickListener(this))

        val tvTitle = findViewById<TextView>(R.id.tv_title)
        val tvTitleLayoutParams = tvTitle.layoutParams as ConstraintLayout.LayoutParams
        tvTitleLayoutParams.topMargin = statusBarHeight
        tvTitle.layoutParams = tvTitleLayoutParams

        // ViewPager2Adapter
        val vp2Reviews = findViewById<ViewPager2>(R.id.vp2_reviews)
        val adapter = ReviewViewModelBase(this)
        vp2Reviews.adapter = adapter

        // 禁用左右滑动
        vp2Reviews.isUserInputEnabled = false

        // TabLayout
        val tabLayout = findViewById<TabLayout>(R.id.reviews_tab)
        // attach() needs the ViewPager2 to already have its adapter, which is why the adapter is
        // assigned above; the mediator then creates one tab per adapter page and labels it through
        // ReviewTabFormatter.
        val tabLayoutMediator = TabLayoutMediator(tabLayout, vp2Reviews, ReviewTabFormatter(tabLayout, adapter))
        tabLayoutMediator.attach()

        tabLayout.visibility = if (SharedState.getDefault().isVerified()) View.VISIBLE else View.GONE
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // 将结果分发给 Fragment
        for (fragment in supportFragmentManager.fragments) {
            fragment.onActivityResult(requestCode, resultCode, data)
        }

        super.onActivityResult(requestCode, resultCode, data)
    }
}
