package com.draletro.reader.basic.model

import com.draletro.reader.basic.constant.ChapterStatus
import app.readhistory.ChapterEntry

/**
 * 章节列表的章节数据项
 *
 * @param index 章节的序号
 * @param chapterId 章节的唯一标识
 * @param name 章节名称
 * @param updateTime 章节最后更新时间的时间戳
 * @param createTime 章节创建时间的时间戳
 * @param status 章节的状态
 */
data class ChapterListItem(
    val chapterId: String,
    val createTime: Long,
    val index: Int,
    val name: String,
    val status: ChapterStatus,
    val updateTime: Long,
) {
    /**
     * 转为章节项
     */
    fun toChapterItem(): ChapterEntry {
        // Arguments are positional. createTime and updateTime are dropped, so only index,
        // chapterId, name and status carry over.
        return ChapterEntry(
            index,
            chapterId,
            name,
            status
        )
    }
}
