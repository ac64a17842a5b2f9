/*
 * Adapts values of type E to Gson in both directions through a Serializer. Reading takes the JSON
 * element's string form and passes it to the Serializer stored at construction. Writing does not
 * use that stored instance: it asks the value itself, when it implements Serializer, for its
 * serialize() result and wraps that in a JSON primitive.
 */
package com.draletro.reader.basic.gson;

import kotlin.jvm.internal.Intrinsics;
import com.google.gson.JsonParseException;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import serialization.Serializer;

import java.lang.reflect.Type;

public final class GsonEnumTypeAdapter<E> implements JsonSerializer<E>, JsonDeserializer<E> {
    public final Serializer<E> serializer;

    public GsonEnumTypeAdapter(Serializer<E> gsonEnum) {
        Intrinsics.checkNotNullParameter(gsonEnum, "gsonEnum");
        this.serializer = gsonEnum;
    }

    @Override
    public E deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        Intrinsics.checkNotNullParameter(typeOfT, "typeOfT");
        Intrinsics.checkNotNullParameter(context, "context");
        // An object or JSON null element makes getAsString throw before the serializer is reached.
        return serializer.deserialize(json.getAsString());
    }

    @Override
    public JsonElement serialize(E src, Type typeOfSrc, JsonSerializationContext context) {
        Intrinsics.checkNotNullParameter(typeOfSrc, "typeOfSrc");
        Intrinsics.checkNotNullParameter(context, "context");
        // A value that does not implement Serializer produces a null element instead.
        if (src instanceof Serializer) {
            return new JsonPrimitive(((Serializer) src).serialize());
        }
        return null;
    }
}
