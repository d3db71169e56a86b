/*
 * Lets Gson read and write every enum type as its lowercased toString text. create builds a map
 * from each constant's lowercased text to the constant once per enum type, and the returned
 * adapter uses that map for reading.
 */
package ch.evtario.mobile.android.service;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;

public class LowercaseEnumTypeAdapterFactory implements TypeAdapterFactory {
    @Override
    public final <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        Class<? super T> rawType = type.getRawType();
        if (!rawType.isEnum()) {
            // Returning null tells Gson this factory does not handle the type, so Gson tries other
            // adapters.
            return null;
        }
        final HashMap enumsByName = new HashMap();
        for (Object constant : rawType.getEnumConstants()) {
            // Locale.US keeps lowercasing independent of the device locale; a constant "PENDING"
            // is stored as "pending".
            enumsByName.put(constant.toString().toLowerCase(Locale.US), constant);
        }
        return new TypeAdapter<T>() {
            @Override
            public final T read(JsonReader reader) throws IOException {
                if (reader.peek() == JsonToken.NULL) {
                    reader.nextNull();
                    return null;
                }
                // The incoming string is looked up as is, so "pending" matches while "PENDING" or
                // an unknown value reads as null.
                return (T)enumsByName.get(reader.nextString());
            }

            @Override
            public final void write(JsonWriter writer, T value) throws IOException {
                if (value == null) {
                    writer.nullValue();
                } else {
                    LowercaseEnumTypeAdapterFactory.this.getClass();
                    // Writes the same lowercased text that the map was built from.
                    writer.value(value.toString().toLowerCase(Locale.US));
                }
            }
        };
    }
}
