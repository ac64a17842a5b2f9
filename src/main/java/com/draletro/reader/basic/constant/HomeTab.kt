/*
 * Names the four home screen tabs; each constant's comment gives its label.
 */
package com.draletro.reader.basic.constant

enum class HomeTab {
    /**
     * 书架
     */
    SHELF,

    /**
     * 发现
     */
    EXPLORE,

    /**
     * 创作
     */
    CREATE,

    /**
     * 个人
     */
    ME;

    companion object
}
