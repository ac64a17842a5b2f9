/*
 * Writes a ReadHistoryItem as JSON and converts the string ids back to numbers: book_id strictly,
 * cover_id and chapter_id leniently with a zero fallback; every other field is copied as is.
 */
package com.draletro.reader.basic.gson.typeadapter;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import app.readhistory.ReadHistoryItem;

import java.lang.reflect.Type;

public final class ReadHistorySerializer implements JsonSerializer {
    @Override
    public JsonElement serialize(Object o, Type typeOfSrc, JsonSerializationContext context) {
        ReadHistoryItem src = (ReadHistoryItem) o;
        JsonObject obj = new JsonObject();
        // parseLong throws NumberFormatException for text that is not a decimal long, including
        // the empty string ReadHistoryDeserializer stores for a missing book_id.
        obj.addProperty("book_id", Long.parseLong(src.bookId));
        obj.addProperty("book_name", src.bookName);
        obj.addProperty("author_name", src.authorName);

        // toLongOrNull returns null for unparsable text, so "abc" or "" is written as 0 and "123"
        // as 123.
        Long coverId = kotlin.text.StringsKt.toLongOrNull(src.coverId);
        obj.addProperty("cover_id", coverId != null ? coverId.longValue() : 0L);

        obj.addProperty("source", src.source);
        obj.addProperty("read_time", src.readTime);

        Long chapterId = kotlin.text.StringsKt.toLongOrNull(src.chapterId);
        obj.addProperty("chapter_id", chapterId != null ? chapterId.longValue() : 0L);

        obj.addProperty("chapter_index", src.chapterIndex);
        obj.addProperty("char_offset", src.charOffset);
        obj.addProperty("read_percent", src.readPercent);
        obj.addProperty("sync_status", src.syncStatus);
        return obj;
    }
}
