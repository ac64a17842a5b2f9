/*
 * Groups user configuration values; only preLoadChapters has a default, so every other property
 * must be passed to the constructor.
 */
package com.draletro.reader.basic.model

data class UserConfigs(
    var offlineReading: Int,
    var preLoadChapters: ChapterPreloadConfig? = null,
    val domainWhiteList: List<String>,
    var bannerAdConfig: Int,
    var interstitialAdConfig: Int,
    var nativeFrequency: Int,
    var rewardAdConfig: RewardAdConfig,
    var adBookSource: Int,
)
