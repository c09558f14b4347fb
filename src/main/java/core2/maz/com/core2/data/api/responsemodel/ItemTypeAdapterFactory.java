/*
 * Converts between a JSON array of single-key objects and a flat map. Reading turns
 * [{"a":"1"},{"b":["x"]}] into a map with a holding "1" and b holding the JsonArray. Writing
 * reverses this for a HashMap and also writes a lone String as a JSON string. create builds the
 * same adapter for every type token, so the result is always a Map cast to T, whatever type is
 * requested. Both directions pass through a JsonElement tree produced by the JsonElement adapter.
 */
package core2.maz.com.core2.data.api.responsemodel;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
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
 * Reads a JSON array of single-entry objects into a map, and writes strings or maps back as JSON.
 */
public class ItemTypeAdapterFactory implements TypeAdapterFactory {
    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
        gson.getDelegateAdapter(this, typeToken);
        // Turns raw JSON to and from a tree in both directions, so the logic below works on
        // JsonElement values instead of stream tokens.
        final TypeAdapter<JsonElement> elementAdapter = gson.getAdapter(JsonElement.class);

        return new TypeAdapter<T>() {
            @Override
            public void write(JsonWriter out, T value) throws IOException {
                // Entry values are converted with a fresh default Gson, not the Gson passed to
                // create, so custom adapters registered there do not apply to them.
                Gson gson = new Gson();
                if (value instanceof String) {
                    JsonElement jsonElement = gson.toJsonTree(value);
                    elementAdapter.write(out, jsonElement);
                } else if (value instanceof HashMap){
                    JsonArray jsonElement = new JsonArray();
                    HashMap<String,Object> tmpMap = (HashMap<String,Object>)value;
                    for (Map.Entry<String,Object> entry : tmpMap.entrySet()) {
                        JsonObject jsonObject = new JsonObject();
                        jsonObject.add(entry.getKey(),gson.toJsonTree(entry.getValue()));
                        jsonElement.add(jsonObject);
                    }
                    elementAdapter.write(out, jsonElement);
                }
            }

            @Override
            public T read(JsonReader in) throws IOException {
                JsonElement jsonElement = elementAdapter.read(in);
                Map<String, Object> tmpMap = new HashMap<>();
                // Anything that fails this check, including a plain object or a string, is read as
                // null rather than an empty map.
                if(!AppUtils.isEmpty(jsonElement) && jsonElement.isJsonArray()){
                    JsonArray asJsonArray = jsonElement.getAsJsonArray();
                    for (int i=0;i<asJsonArray.size();i++){
                        // Every element must be a JSON object. A string or number element makes
                        // this cast throw ClassCastException.
                        JsonObject jsonArrayObject = (JsonObject)asJsonArray.get(i);
                        // Only the first key of each object is used, and an empty object {} makes
                        // next() throw NoSuchElementException. When the same key appears in two
                        // elements, the later one overwrites the earlier.
                        Map.Entry<String, JsonElement> stringBooleanEntry = jsonArrayObject.entrySet().iterator().next();
                        JsonElement value = stringBooleanEntry.getValue();
                        if(value.isJsonArray()){
                            tmpMap.put(stringBooleanEntry.getKey(),value.getAsJsonArray());
                        }else {
                            // Scalars are stored as strings, so true becomes "true" and 5 becomes
                            // "5". A nested object here makes getAsString throw.
                            tmpMap.put(stringBooleanEntry.getKey(), value.getAsString());
                        }
                    }
                    return (T) tmpMap;
                }else {
                    return null;
                }
            }
        }.nullSafe();
    }
}
