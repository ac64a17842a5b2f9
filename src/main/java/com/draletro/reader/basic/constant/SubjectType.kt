/*
 * Tells a ranking from a subject, with NONE for neither.
 */
package com.draletro.reader.basic.constant

enum class SubjectType {
    NONE,
    RANKING,
    SUBJECT;

    companion object
}
