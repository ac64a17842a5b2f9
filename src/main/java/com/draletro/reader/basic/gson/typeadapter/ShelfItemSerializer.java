/*
 * Writes a ReadHistoryEntry as a flat JSON object of reading position and timestamps, with the
 * book and chapter ids passed through IdFormatter.format.
 */
package com.draletro.reader.basic.gson.typeadapter;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import app.readhistory.ReadHistoryEntry;

import util.IdFormatter;

import java.lang.reflect.Type;

public final class ShelfItemSerializer implements JsonSerializer {
    @Override
    public JsonElement serialize(Object o, Type typeOfSrc, JsonSerializationContext context) {
        // A value of any other type fails here with ClassCastException.
        ReadHistoryEntry src = (ReadHistoryEntry) o;
        JsonObject obj = new JsonObject();
        obj.addProperty("book_id", IdFormatter.format(src.bookId));
        obj.addProperty("chapter_id", IdFormatter.format(src.chapterId));
        obj.addProperty("chapter_index", src.chapterIndex);
        obj.addProperty("char_offset", src.charOffset);
        obj.addProperty("read_percent", src.readPercent);
        obj.addProperty("add_time", src.addTime);
        obj.addProperty("read_time", src.readTime);
        // The version field is emitted under the sync_status key, matching BookmarkSerializer.
        obj.addProperty("sync_status", src.version);
        return obj;
    }
}
