/*
 * Carries the non-null url and title strings used by WebShareJsonModel.
 */
package com.draletro.reader.books.lighthouse.basic.model

data class WebShareParamModel(val url: String, val title: String)
