/*
 * Writes a Bookmark2 as a flat JSON object with snake_case keys, passing the book and chapter ids
 * through IdFormatter.format and the other fields through unchanged.
 */
package com.draletro.reader.basic.gson.typeadapter;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import app.readhistory.Bookmark2;

import util.IdFormatter;

import java.lang.reflect.Type;

public final class BookmarkSerializer implements JsonSerializer {
    @Override
    public JsonElement serialize(Object o, Type typeOfSrc, JsonSerializationContext context) {
        // A value of any other type fails here with ClassCastException.
        Bookmark2 src = (Bookmark2) o;
        JsonObject obj = new JsonObject();
        obj.addProperty("mark_id", src.markId);
        obj.addProperty("book_id", IdFormatter.format(src.bookId));
        obj.addProperty("chapter_id", IdFormatter.format(src.chapterId));
        obj.addProperty("chapter_index", src.chapterIndex);
        obj.addProperty("char_offset", src.charOffset);
        obj.addProperty("content", src.content);
        obj.addProperty("add_time", src.addTime);
        obj.addProperty("book_mark_type", src.markType);
        // The version field is emitted under the sync_status key.
        obj.addProperty("sync_status", src.version);
        return obj;
    }
}
