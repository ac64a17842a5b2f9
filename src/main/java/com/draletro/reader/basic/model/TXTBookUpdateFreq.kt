/*
 * Plain data holder pairing a bookId string with two integer counts.
 */
package com.draletro.reader.basic.model

data class TXTBookUpdateFreq(
    val bookId: String,
    val days: Int,
    val count: Int
)
