/*
 * Lists where a book file came from, each with an integer code used as its serialized form.
 */
package com.draletro.reader.basic.constant

import serialization.Serializer

enum class BookFileSource(val value: Int) : Serializer<BookFileSource> {
    UNKNOWN(0),

    PDF_DRIVER(1),
    B_OK(2),
    LIB_GEN(3),
    OWN(4),

    BUILD_IN(10),
    IMPORT(20);

    /**
     * Null, non-numeric or unmatched strings give UNKNOWN, e.g. "7" gives UNKNOWN and "20" gives
     * IMPORT.
     */
    override fun deserialize(s: String?): BookFileSource {
        val int = s?.toIntOrNull() ?: 0
        return values().find { it.value == int } ?: UNKNOWN
    }

    override fun serialize(): String {
        return value.toString()
    }

    companion object
}
