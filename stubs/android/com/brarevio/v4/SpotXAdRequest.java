/*
 * Stand-in for the video ad SDK's ad request (com.brarevio.v4, a SpotX-like SDK no registry serves):
 * the channel id and the custom parameters sent with it.
 */
package com.brarevio.v4;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class SpotXAdRequest {

    public String channel;
    private final Map<String, Object> custom = new LinkedHashMap<>();

    public void putCustom(String key, Object value) {
        custom.put(key, value);
    }

    /** The custom parameters as JSON; collections become arrays. */
    public JSONObject getCustomJSON() throws JSONException {
        return new JSONObject(custom);
    }
}
