package com.draletro.reader.basic.model

/**
 * 根据网络环境使用不同的预下载章节项数量的配置
 *
 * @param wifi 非流量网络环境下的预下载章节项数量
 * @param mobile 流量网络环境下的预下载章节项数量
 */
data class ChapterPreloadConfig(val wifi: Int, val mobile: Int)
