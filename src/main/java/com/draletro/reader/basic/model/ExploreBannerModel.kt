/*
 * Holds one explore-page banner as parsed from JSON by Gson and builds its webp image URL, picking
 * the live or test image host from the app's server setting.
 */
package com.draletro.reader.basic.model

import com.draletro.reader.books.lighthouse.basic.LightHouseApp
import com.draletro.reader.books.lighthouse.basic.util.BookCoverUtils
import com.google.gson.annotations.SerializedName
import java.util.Locale
import app.device.AppInfo

data class ExploreBannerModel(
    val title: String?,
    val subtitle: String?,
    @SerializedName("bannerImageId")  // 对应图片 id
    val bannerId: String,
    @SerializedName("bannerCoverId")
    val timeStamp: String,
    val link: String?,
) {
    fun getImageUrl(width: Int): String {
        val densityDpi = LightHouseApp.getInstance().resources.displayMetrics.density
        // Converts the pixel width to density-independent units and truncates: a width of 1080 at
        // density 2.75 gives 392.7, so 392 goes to the size bucket.
        val size = (width / densityDpi).toInt()
        // Both branches format the same path and query from bannerId, the bucketed size and
        // timeStamp, and only the host differs.
        if (AppInfo.getInstance().isLiveServer) {
            // 线上
            return String.format(
                Locale.US,
                "https://image.books.example/bookcitybannercover/%s/%d.webp?t=%s",
                this.bannerId,
                BookCoverUtils.getImageSizeBucket(size),
                this.timeStamp
            )
        } else {
            // 测试
            return String.format(
                Locale.US,
                "https://devimage.books.example/bookcitybannercover/%s/%d.webp?t=%s",
                this.bannerId,
                BookCoverUtils.getImageSizeBucket(size),
                this.timeStamp
            )
        }
    }
}
