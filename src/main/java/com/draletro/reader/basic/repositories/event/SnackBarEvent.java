/*
 * Three snack-bar event constants with no fields or behavior.
 */
package com.draletro.reader.basic.repositories.event;

public enum SnackBarEvent {
    BOOK_START_DOWNLOAD,
    BOOK_END_DOWNLOAD,
    BOOK_EXIST,
}
