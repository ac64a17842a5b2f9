/*
 * Turns a JSON object into a ReadHistoryEntry by passing the whole object to its constructor;
 * arrays, primitives and JSON null yield null.
 */
package com.draletro.reader.basic.gson.typeadapter;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import app.readhistory.ReadHistoryEntry;

import java.lang.reflect.Type;

public final class ShelfItemDeserializer implements JsonDeserializer {
    @Override
    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        if (!(json instanceof JsonObject)) {
            return null;
        }
        return new ReadHistoryEntry((JsonObject) json);
    }
}
