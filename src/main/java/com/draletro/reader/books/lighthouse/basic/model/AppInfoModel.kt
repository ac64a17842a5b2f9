package com.draletro.reader.books.lighthouse.basic.model

/**
 * The app version a page asks for through the JS bridge's getAppInfo.
 */
data class AppInfoModel(val versionName: String, val versionCode: Int)
