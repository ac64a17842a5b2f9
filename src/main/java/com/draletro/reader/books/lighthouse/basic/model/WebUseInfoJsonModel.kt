/*
 * Pairs a message id and result string with optional UserInfoModel parameters.
 */
package com.draletro.reader.books.lighthouse.basic.model

data class WebUseInfoJsonModel(val id: String,
                            val result: String,
                            val params: UserInfoModel?)
