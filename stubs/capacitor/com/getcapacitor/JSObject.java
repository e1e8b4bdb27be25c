// Stand-in for Capacitor's Android runtime (com.getcapacitor): the JSON object passed between the
// web app and a plugin.
package com.getcapacitor;

import org.json.JSONException;
import org.json.JSONObject;

public class JSObject extends JSONObject {
    public JSObject() {}

    public JSObject(String json) throws JSONException {
        super(json);
    }

    @Override
    public JSObject put(String key, boolean value) {
        try {
            super.put(key, value);
        } catch (JSONException ignored) {
            // Only a null key fails, and callers never pass one.
        }
        return this;
    }
}
