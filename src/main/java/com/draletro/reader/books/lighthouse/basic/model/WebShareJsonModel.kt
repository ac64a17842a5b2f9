/*
 * Bundles an id and callback string with required WebShareParamModel parameters.
 */
package com.draletro.reader.books.lighthouse.basic.model

data class WebShareJsonModel(val id: String,
                          val callback: String,
                          val params: WebShareParamModel)
