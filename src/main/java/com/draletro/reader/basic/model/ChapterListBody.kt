package com.draletro.reader.basic.model

/**
 * 章节列表数据体
 *
 * @param bookId 书籍唯一标识
 * @param bookName 书籍名称
 * @param list 章节项列表，没有则置空
 */
data class ChapterListBody(
    val bookId: String,
    val bookName: String,
    val latestTs: Long,
    val list: List<ChapterListItem>?,
    val textSize: Int,
)
