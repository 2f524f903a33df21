/*
 * Gson TypeAdapterFactory that handles only String targets. Reading maps JSON null to an empty
 * string, turns booleans into text, and reads strings and numbers as text; writing a null String
 * outputs an empty JSON string. Every other type is left to Gson's other adapters.
 */
package com.sylalin.http;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

// null字符串读写为""
public class NullStringToEmptyAdapterFactory<T> implements TypeAdapterFactory {

    @Override
    @SuppressWarnings("unchecked")
    public <A> TypeAdapter<A> create(Gson gson, TypeToken<A> type) {
        // Returning null makes Gson look for another adapter for any non-String type.
        if (type.getRawType() != String.class) {
            return null;
        }
        return (TypeAdapter<A>) new StringNullAdapter();
    }

    public static class StringNullAdapter extends TypeAdapter<String> {
        @Override
        public String read(JsonReader reader) throws IOException {
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull();
                return "";
            }
            // Accepts a boolean where a String is expected, so true becomes "true". A number falls
            // through to nextString, which JsonReader also returns as text, e.g. 12.5 becomes
            // "12.5".
            if (reader.peek() == JsonToken.BOOLEAN) {
                return Boolean.toString(reader.nextBoolean());
            }
            return reader.nextString();
        }

        @Override
        public void write(JsonWriter writer, String value) throws IOException {
            writer.value(value == null ? "" : value);
        }
    }
}
