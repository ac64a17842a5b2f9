/*
 * Wraps a single nullable string id in a data class.
 */
package com.draletro.reader.basic.model

data class FileIdCreateModel(
    val id: String?,
)
