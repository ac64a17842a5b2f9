/*
 * Handles taps on category grid items. A tapped category with no subcategories opens its book list
 * through the router, carrying the category and analytics parameters. A category with
 * subcategories pushes a new CategoriesFragment for its id into the same container, on the back
 * stack. After either branch, and even when the activity check fails, a click analytics event is
 * sent. Whether it is a top-level or subcategory event depends on the hosting fragment's view
 * model categoryId.
 */
package com.draletro.reader.books.category

import android.os.Bundle
import android.view.View
import analytics.AnalyticsEvent
import app.booklist.ItemClickCallback
import com.draletro.reader.books.R
import com.draletro.reader.books.lighthouse.basic.LightHouseApp
import com.draletro.reader.books.lighthouse.basic.model.AnalyticsParams
import com.draletro.reader.books.lighthouse.basic.model.CategoryItem
import com.draletro.reader.books.lighthouse.basic.util.DoubleClickUtils
import router.Router

class CategoriesAdapterClickListener(
    private val fragment: CategoriesFragment
) : ItemClickCallback<CategoryItem> {
    override fun onItemClick(itemView: View, pos: Int, category: CategoryItem) {
        // Rapid repeated taps return here, so they skip both navigation and analytics.
        if (DoubleClickUtils.isFastClick()) {
            return
        }
        val activity = fragment.activity
        if (activity != null && !activity.isFinishing) {
            // A null or empty subcategory list both count as a leaf category.
            val hasSubCategory = !category.subBookCategories.isNullOrEmpty()
            if (!hasSubCategory) {
                val selectedCategoryName = fragment.categoryViewModel.selectedCategory?.categoryName
                // For example, a selected parent "Fantasy" and a tapped "Epic" give
                // "Fantasy-Epic". With no selected name the result is "Epic-no".
                val fromPName = if (selectedCategoryName.isNullOrEmpty()) {
                    "${category.categoryName}-no"
                } else {
                    "${selectedCategoryName}-${category.categoryName}"
                }
                val pm = AnalyticsParams(null, null, "category", fromPName)
                Router.getInstance()
                    .build("/category/books")
                    .withParcelable("category", category)
                    .withParcelable("analytic_params", pm)
                    .navigation()
            } else {
                val subFragment = CategoriesFragment()
                subFragment.arguments = Bundle().apply {
                    // The new fragment copies this id into its own view model's categoryId in
                    // onCreate, which marks it as a subcategory level.
                    putInt("category", category.id)
                }
                val manager = fragment.activity?.supportFragmentManager
                if (manager != null) {
                    // Adding to the back stack lets Back return to the parent level.
                    manager.beginTransaction()
                        .setCustomAnimations(R.anim.expend_in, R.anim.shrink_out)
                        .replace(R.id.fcv_categories, subFragment)
                        .setCustomAnimations(R.anim.expend_in, R.anim.shrink_out)
                        .addToBackStack(null)
                        .commit()
                }
            }
        }

        // A top-level fragment has either no arguments (null) or no "category" key (0). Only a
        // non-zero id means this level was opened from a parent category.
        val selectedCategoryId = fragment.categoryViewModel.categoryId
        if (selectedCategoryId != null && selectedCategoryId != 0) {
            // 来自二级category
            AnalyticsEvent(LightHouseApp.instance).apply {
                this.eventName = "f_C_category_subcategory"
                this.eventType = "C"
                this.pageName = "category"
                this.pageId = fragment.categoryViewModel.selectedCategory?.categoryName?:""
                this.uiName = "subcategory"
                // Missing names become empty strings, so the id still keeps its "-" separator.
                this.dataId = "${fragment.categoryViewModel.selectedCategory?.categoryName?:""}-${category.categoryName?:""}"
            }.send()
        } else {
            // 非来自二级接口的，是一级category
            AnalyticsEvent(LightHouseApp.instance).apply {
                this.eventName = "f_C_categoryList_category"
                this.eventType = "C"
                this.pageName = "categoryList"
                this.uiName = "category"
                this.dataId = category.categoryName
            }.send()
        }
    }
}
