package com.draletro.reader.books.lighthouse.basic.util;

import android.net.Uri;

/**
 * Links that open a book in the app: the app's own scheme (lightreader://app, handled by
 * SchemeActivity and DeepLinkHandler) with the book detail path.
 */
public final class BookShareUtils {

    private BookShareUtils() {
    }

    public static String buildBookShareUri(String bookId) {
        return new Uri.Builder().scheme("lightreader").authority("app").path("/bookDetail")
                .appendQueryParameter("bookId", bookId).build().toString();
    }
}
