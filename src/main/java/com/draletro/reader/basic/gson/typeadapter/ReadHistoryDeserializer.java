/*
 * Rebuilds a ReadHistoryItem from a JSON object by looking up each snake_case key and substituting
 * a default for anything absent, so a sparse object still produces a complete item; any non-object
 * element yields null.
 */
package com.draletro.reader.basic.gson.typeadapter;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import app.readhistory.ReadHistoryItem;

import java.lang.reflect.Type;

public final class ReadHistoryDeserializer implements JsonDeserializer {
    @Override
    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        ReadHistoryItem result = null;
        if (json instanceof JsonObject) {
            JsonObject obj = (JsonObject) json;
            String bookId = null;
            // A key that is present with JSON null comes back as a JsonNull element, not as Java
            // null. Text fields check for it and treat it as missing.
            JsonElement bookIdEl = obj.get("book_id");
            if (bookIdEl != null && !bookIdEl.isJsonNull()) {
                bookId = bookIdEl.getAsString();
            }
            // A missing or JSON null book_id becomes the empty string; book_name, cover_id and
            // chapter_id follow the same rule below.
            String safeBookId = bookId;
            if (bookId == null) {
                safeBookId = "";
            }
            String bookName = null;
            JsonElement bookNameEl = obj.get("book_name");
            if (bookNameEl != null && !bookNameEl.isJsonNull()) {
                bookName = bookNameEl.getAsString();
            }
            String safeBookName = bookName;
            if (bookName == null) {
                safeBookName = "";
            }
            JsonElement authorNameEl = obj.get("author_name");
            // Author is the only text field kept nullable instead of being defaulted to the empty
            // string.
            String authorName = authorNameEl != null && !authorNameEl.isJsonNull() ? authorNameEl.getAsString() : null;
            JsonElement coverIdEl = obj.get("cover_id");
            String coverId = null;
            if (coverIdEl != null && !coverIdEl.isJsonNull()) {
                coverId = coverIdEl.getAsString();
            }
            String safeCoverId = coverId;
            if (coverId == null) {
                safeCoverId = "";
            }
            JsonElement sourceEl = obj.get("source");
            // Numeric keys fall back to zero only when absent; unlike the text keys they are not
            // tested for JsonNull, so an explicit null reaches getAsInt, getAsLong or getAsFloat,
            // which throw for it.
            int source = sourceEl != null ? sourceEl.getAsInt() : 0;
            JsonElement readTimeEl = obj.get("read_time");
            long readTime = readTimeEl != null ? readTimeEl.getAsLong() : 0L;
            JsonElement chapterIdEl = obj.get("chapter_id");
            String chapterId = null;
            if (chapterIdEl != null && !chapterIdEl.isJsonNull()) {
                chapterId = chapterIdEl.getAsString();
            }
            if (chapterId == null) {
                chapterId = "";
            }
            JsonElement chapterIndexEl = obj.get("chapter_index");
            int i = chapterIndexEl != null ? chapterIndexEl.getAsInt() : 0;
            JsonElement charOffsetEl = obj.get("char_offset");
            int offset = charOffsetEl != null ? charOffsetEl.getAsInt() : 0;
            JsonElement readPercentEl = obj.get("read_percent");
            float percent = readPercentEl != null ? readPercentEl.getAsFloat() : 0.0f;
            // Example: {"book_id":"42","read_percent":0.5} gives id "42", empty name, cover and
            // chapter id, null author, zero source, time, index and offset, and percent 0.5; the
            // last three constructor arguments are fixed values.
            result = new ReadHistoryItem(safeBookId, safeBookName, authorName, safeCoverId, source, readTime, chapterId, i, offset, percent, null, null, 3072);
        }
        return result;
    }
}
