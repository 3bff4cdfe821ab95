package com.teltetia.util;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Builds a JSON request body field by field; with a root name the fields are wrapped in an object
 * under that name, e.g. {"mobile_device": {...}}.
 */
public class JsonBuilder {
    /**
     * A key put twice keeps only its last value.
     */
    private final JsonObject fields = new JsonObject();
    private final String root;

    public JsonBuilder() {
        this(null);
    }

    public JsonBuilder(String root) {
        this.root = root;
    }

    public JsonBuilder put(String key, String value) {
        // A null value is stored as a JSON null, not left out.
        fields.addProperty(key, value);
        return this;
    }

    public JsonBuilder put(String key, Number value) {
        fields.addProperty(key, value);
        return this;
    }

    public JsonBuilder put(String key, Boolean value) {
        fields.addProperty(key, value);
        return this;
    }

    public JsonBuilder put(String key, JsonElement value) {
        fields.add(key, value);
        return this;
    }

    public JsonObject getJsonObject() {
        // Without a root the builder's own object is returned, so later puts change it too.
        if (root == null) return fields;
        // A new wrapper on each call, holding the same fields object.
        JsonObject wrapped = new JsonObject();
        wrapped.add(root, fields);
        return wrapped;
    }

    /**
     * Same result as getJsonObject.
     */
    public JsonObject toJson() {
        return getJsonObject();
    }
}
