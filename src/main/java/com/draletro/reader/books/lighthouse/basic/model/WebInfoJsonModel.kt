/*
 * Holds only an id and a callback string, with no parameters.
 */
package com.draletro.reader.books.lighthouse.basic.model

data class WebInfoJsonModel(val id: String, val callback: String)
