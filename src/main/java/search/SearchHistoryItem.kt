package search

/**
 * 搜索历史记录数据类
 * 用于表示单个搜索历史记录的完整信息
 */
data class SearchHistoryItem(
    @JvmField val key: String,          // 搜索关键词
    @JvmField val searchType: Int,      // 搜索类型
    @JvmField val searchTime: Long      // 搜索时间戳
) {
    override fun equals(other: Any?): Boolean {
        // 只比较 key 来判断是否相同，忽略 searchType 和 searchTime
        return other is SearchHistoryItem && key == other.key
    }

    /**
     * Hashes only key, matching equals, so items that differ only in searchType or searchTime
     * count as the same entry in sets and maps.
     */
    override fun hashCode(): Int {
        return key.hashCode()
    }
}
