/*
 * Describes one explore-page section whose type decides which of the nullable banner, book,
 * category or ranking fields carries its content, and derives name, title and id labels with
 * fallbacks.
 */
package com.draletro.reader.basic.model

import com.draletro.reader.basic.constant.ExploreModuleType
import com.draletro.reader.books.lighthouse.basic.model.CategoryItem

data class ExploreModule(
    var version: Int=0,
    val type: ExploreModuleType,
    val name: String? = "",
    val blockId: String? = "",
    val banners: List<ExploreBannerModel>? = null,
    val books: List<ListBook>? = null,
    val categories: List<CategoryItem>? = null,
    val rankings: Map<String, List<ListBook>>? = null,
) {
    fun getModuleName(): String {
        // Takes a non-empty name first, then fixed titles for RANKING and HOT_GENERS, and
        // otherwise the enum constant name.
        return if (!name.isNullOrEmpty()) {
            name
        } else if (type == ExploreModuleType.RANKING) {
            "RANKINGS"
        } else if (type == ExploreModuleType.HOT_GENERS) {
            "HOT GENRES"
        } else {
            type.name
        }
    }

    fun getBlockTitle(blockInfo: Map<String, Any>? = null): String {
        // ifEmpty turns an empty blockTitle into null so the type default applies; a
        // HORIZONTAL_SCROLL module named null with no map gives "block-slide-null".
        return blockInfo?.get("blockTitle")?.toString()?.ifEmpty { null } ?: when (type) {
            ExploreModuleType.TILED_LIST -> "block-hori-$name"
            ExploreModuleType.HOT_GENERS -> "category"
            ExploreModuleType.HORIZONTAL_SCROLL -> "block-slide-$name"
            ExploreModuleType.VERTICAL_LIST -> "block-erect-$name"
            ExploreModuleType.BANNER -> "bannner"
            else -> name ?: type.name
        }
    }

    fun getBlockId(blockInfo: Map<String, Any>? = null): String? {
        // Stops at the first non-null value, so the default empty blockId is returned as it is and
        // name is never reached.
        return blockInfo?.get("blockId")?.toString()?.ifEmpty { null } ?: blockId ?: name ?: type.name
    }

    override fun toString(): String {
        // Shows only counts, with 0 for each absent collection.
        return "{" +
                "type: $type" +
                ", bannerSize: ${banners?.size ?: 0}" +
                ", categorySize: ${categories?.size ?: 0}" +
                ", rankingSize: ${rankings?.size ?: 0}" +
                ", bookSize: ${books?.size ?: 0}" +
                "}"
    }
}
