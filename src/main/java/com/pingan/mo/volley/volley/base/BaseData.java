/*
 * Serializes this object with Gson, which skips static, transient and null fields, and parses the
 * result into a JSONObject. getMap then flattens that object to string values.
 */
package com.pingan.mo.volley.volley.base;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据基类：字段（含私有字段，不含静态字段和空值）转为请求用的JSON或表单参数
 */
public class BaseData implements Serializable {

    public JSONObject toJson() {
        try {
            return new JSONObject(new Gson().toJson(this));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public HashMap<String, String> getMap() {
        JSONObject json = toJson();
        HashMap<String, String> map = new HashMap<String, String>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // Each value becomes its string form: an int 200 gives "200", and a nested object
            // gives its JSON text.
            map.put(key, json.opt(key).toString());
        }
        return map;
    }
}
