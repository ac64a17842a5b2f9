/*
 * Plain data holder of three integers, compared by value as a data class.
 */
package com.draletro.reader.basic.model

data class RewardAdConfig(
    val n: Int,
    val m: Int,
    val a: Int
)
