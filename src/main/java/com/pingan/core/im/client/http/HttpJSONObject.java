package com.pingan.core.im.client.http;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A JSON object for request bodies whose put methods throw no checked exception: a key or value
 * that JSON can't hold is a programming error.
 */
public class HttpJSONObject extends JSONObject {

    @Override
    public JSONObject put(String name, boolean value) {
        return put(name, (Object) value);
    }

    @Override
    public JSONObject put(String name, double value) {
        return put(name, (Object) value);
    }

    @Override
    public JSONObject put(String name, int value) {
        return put(name, (Object) value);
    }

    @Override
    public JSONObject put(String name, long value) {
        return put(name, (Object) value);
    }

    @Override
    public JSONObject put(String name, Object value) {
        try {
            return super.put(name, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public JSONObject putOpt(String name, Object value) {
        try {
            return super.putOpt(name, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
