/*
 * Reads a JSON object into a one-entry map holding only its first key. The value is kept as a
 * JsonArray when it is an array and as a string otherwise. Writing serializes the value with a
 * default Gson and requires the result to be a JSON object. create returns this adapter for every
 * type token, so reads always yield a Map cast to T.
 */
package core2.maz.com.core2.data.api.responsemodel;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import core2.maz.com.core2.utills.AppUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads the first entry of a JSON object into a single-entry map.
 */
public class ItemTypeElementAdapterFactory implements TypeAdapterFactory {
    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
        gson.getDelegateAdapter(this, typeToken);
        final TypeAdapter<JsonElement> elementAdapter = gson.getAdapter(JsonElement.class);

        return new TypeAdapter<T>() {
            @Override
            public void write(JsonWriter out, T value) throws IOException {
                Gson gson = new Gson();
                // getAsJsonObject throws IllegalStateException when the value serializes to
                // anything other than an object, such as a String or a list.
                JsonObject jsonElement = gson.toJsonTree(value).getAsJsonObject();
                elementAdapter.write(out, jsonElement);
            }

            @Override
            public T read(JsonReader in) throws IOException {
                JsonElement jsonElement = elementAdapter.read(in);
                Map<String, Object> tmpMap = new HashMap<>();
                // Arrays, strings and numbers fail this check and are read as null.
                if(!AppUtils.isEmpty(jsonElement) && jsonElement.isJsonObject()){
                    JsonObject asJsonArray = jsonElement.getAsJsonObject();
                        // Every entry after the first is dropped. For example, {"k":"v","z":1} is
                        // read as a map holding only k with "v". An empty object {} makes next()
                        // throw NoSuchElementException.
                        Map.Entry<String, JsonElement> stringBooleanEntry = asJsonArray.entrySet().iterator().next();
                        JsonElement value = stringBooleanEntry.getValue();
                        if(value.isJsonArray()){
                            tmpMap.put(stringBooleanEntry.getKey(),value.getAsJsonArray());
                        }else {
                            // Scalars become strings, so 1 is stored as "1". A nested object value
                            // makes getAsString throw.
                            tmpMap.put(stringBooleanEntry.getKey(), value.getAsString());
                        }
                    return (T) tmpMap;
                }else {
                    return null;
                }
            }
        }.nullSafe();
    }
}
