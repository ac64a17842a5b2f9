/*
 * Empty abstract base type with no members; it cannot be instantiated directly.
 */
package com.draletro.reader.basic.model;

public abstract class AbsBookmark {
}
