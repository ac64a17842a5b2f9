/*
 * Shows one Google Mobile Ads native ad as a page in the reader, filling the views of an inflated
 * ad layout from the AdPage's NativeAd. bind recolours the media background, text and store badge
 * for night or day mode, and sizes the media area from the ad's aspect ratio. It then registers
 * each asset view with the NativeAdView and fills it. Optional assets (icon, star rating) are
 * registered or cleared on every call, so a reused holder does not keep a previous ad's state. All
 * asset views are set before setNativeAd is called.
 */
package com.draletro.reader.read.txt.viewholder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAdView
import com.draletro.reader.books.R

import app.reader.chapter.PageConfig
import app.reader.chapter.TxtPage
import listeners.PageClickListener
import app.reader.page.AdPage
import app.preferences.ThemeManager
import app.ref.DensityUtils

/**
 * Inflates item_read_advertise_layout without attaching it to parent, and hands the view,
 * pageConfig and listener to PageViewHolder.
 */
class AdPageViewHolder(
    context: Context,
    parent: ViewGroup?,
    pageConfig: PageConfig,
    pageClickListener: PageClickListener
) : PageViewHolder(
    pageConfig, LayoutInflater.from(context).inflate(R.layout.item_read_advertise_layout, parent, false),
    pageClickListener
) {

    // 广告
    private val nativeAdView: NativeAdView = itemView.findViewById(R.id.native_ad_view)

    // 图片、视频承载View
    private val mediaView: MediaView = itemView.findViewById(R.id.media_view)

    // ICON
    private val iconView: ImageView = itemView.findViewById(com.bumptech.glide.R.id.icon)

    // 标题
    private val headlineView: TextView = itemView.findViewById(R.id.headline)

    // 简介
    private val bodyView: TextView = itemView.findViewById(R.id.body)

    // 按钮
    private val ctaView: TextView = itemView.findViewById(R.id.cta)

    // Google Play 标识
    private val storeView: ImageView = itemView.findViewById(R.id.store)

    /**
     * Shown and registered only for ads whose star rating is above zero.
     */
    private val ratingBar: RatingBar = itemView.findViewById(R.id.rating_bar)

    // 上划继续
    private val swipeContinueView: TextView = itemView.findViewById(R.id.tv_swipe_continue)

    /**
     * Pages that are not AdPage return at once, leaving whatever the view already shows.
     */
    override fun bind(page: TxtPage) {
        if (page !is AdPage) return
        val context = itemView.context
        // The page background follows pageConfig, while the ad's own colours follow ThemeManager's
        // night mode below.
        itemView.setBackgroundColor(pageConfig.backgroundColor)
        // 替换素材背景色 skinable dynamic
        if (ThemeManager.isNightMode()) {
            mediaView.setBackgroundResource(R.color.color_3a3a3a)
            headlineView.setTextColor(ContextCompat.getColor(context, R.color.color_ffffff))
            bodyView.setTextColor(ContextCompat.getColor(context, R.color.color_8c8c8f))
            storeView.setImageResource(R.drawable.ic_gp_ad_night)
        } else {
            mediaView.setBackgroundResource(R.color.color_eaeaea)
            headlineView.setTextColor(ContextCompat.getColor(context, R.color.color_e5121217))
            bodyView.setTextColor(ContextCompat.getColor(context, R.color.color_e5121217))
            storeView.setImageResource(R.drawable.ic_gp_ad)
        }

        val nativeAd = page.adContent

        // Set the media view.
        nativeAdView.mediaView = mediaView
        // 动态设置图片高度
        val mediaViewLayoutParams = mediaView.layoutParams as ConstraintLayout.LayoutParams
        // Null when the ad has no media content, which falls through to the fixed-height branch.
        val imageRatio = nativeAd.mediaContent?.aspectRatio
        imageRatio?.let {
            mediaViewLayoutParams.height = 0 // 启用 ratio 必须设置高度
            // With the "h," prefix, ConstraintLayout derives height from width: a ratio of 1.5
            // gives "h,1.5:1", so a 300px-wide media view gets 200px height.
            mediaViewLayoutParams.dimensionRatio = "h,${it}:1"
        }?: run {
            // Clearing dimensionRatio here stops a ratio left by an earlier ad on this reused
            // holder from overriding the fixed height.
            mediaViewLayoutParams.height = DensityUtils.toPx(200)
            mediaViewLayoutParams.dimensionRatio = null
        }
        mediaView.layoutParams = mediaViewLayoutParams

        // Set other ad assets.
        nativeAd.icon?.let {
            nativeAdView.iconView = iconView
            iconView.visibility = View.VISIBLE
            iconView.setImageDrawable(it.drawable)
        }?: run {
            // Unregistering the hidden icon keeps the SDK from treating a gone view as an ad
            // asset.
            nativeAdView.iconView = null
            iconView.visibility = View.GONE
        }

        nativeAdView.headlineView = headlineView

        headlineView.text = nativeAd.headline

        // These assets aren't guaranteed to be in every NativeAd, so it's important to
        // check before trying to display them.
        // starRating 可选
        nativeAd.starRating?.let {
            // A rating of zero or less is handled the same as no rating.
            if (it > 0) {
                ratingBar.visibility = View.VISIBLE
                ratingBar.rating = it.toFloat()
                nativeAdView.starRatingView = ratingBar
            } else {
                ratingBar.visibility = View.GONE
                nativeAdView.starRatingView = null
            }
        }?: run {
            ratingBar.visibility = View.GONE
            nativeAdView.starRatingView = null
        }

        nativeAdView.bodyView = bodyView
        bodyView.text = nativeAd.body

        // Headline, body and call-to-action are always registered and set, even when their text is
        // null.
        nativeAdView.callToActionView = ctaView
        ctaView.text = nativeAd.callToAction

        // The badge shows only when store equals "Google Play" ignoring case; a null store
        // compares unequal and hides it.
        storeView.visibility = if ("Google Play".equals(nativeAd.store, ignoreCase = true)) {
            View.VISIBLE
        } else {
            View.GONE
        }

        // This method tells the Google Mobile Ads SDK that you have finished populating your
        // native ad view with this native ad.
        nativeAdView.setNativeAd(nativeAd)

        // 阅读模式为 1 时显示上划继续，否则不显示
        swipeContinueView.visibility = if (ThemeManager.scrollDirectionPaged == 1) {
            // Only a scrollDirectionPaged value of 1 shows the hint; every other value hides it.
            View.VISIBLE
        } else View.GONE
    }

}
