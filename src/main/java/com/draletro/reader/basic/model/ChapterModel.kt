package com.draletro.reader.basic.model

import com.draletro.reader.basic.constant.ChapterStatus

/**
 * 章节数据项
 *
 * @param chapterId 章节的唯一标识
 * @param name 章节名称
 * @param updateTime 章节更新时间戳
 * @param createTime 章节创建时间戳
 * @param status 章节状态
 */
data class ChapterModel(
    val bookId: String,
    val chapterId: String,
    val content: String,
    val createTime: Long,
    val index: Int,
    val name: String,
    val status: ChapterStatus,
    val updateTime: Long,
)
