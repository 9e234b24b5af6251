// Small working replacement of DataFixerUpper's JsonOps: DynamicOps over Gson's JsonElement.
package com.mojang.serialization;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.List;
import java.util.Map;

public final class JsonOps implements DynamicOps<JsonElement> {
    public static final JsonOps INSTANCE = new JsonOps();

    private JsonOps() {
    }

    public JsonElement empty() {
        return JsonNull.INSTANCE;
    }

    public JsonElement createString(String value) {
        return new JsonPrimitive(value);
    }

    public JsonElement createNumeric(Number value) {
        return new JsonPrimitive(value);
    }

    public JsonElement createBoolean(boolean value) {
        return new JsonPrimitive(value);
    }

    public JsonElement createList(List<JsonElement> items) {
        JsonArray a = new JsonArray();
        items.forEach(a::add);
        return a;
    }

    public JsonElement createMap(Map<String, JsonElement> entries) {
        JsonObject o = new JsonObject();
        entries.forEach(o::add);
        return o;
    }

    public DataResult<String> getStringValue(JsonElement e) {
        return e instanceof JsonPrimitive p && p.isString() ? DataResult.success(p.getAsString()) : DataResult.error(() -> "Not a string: " + e);
    }

    /**
     * Only numeric primitives are read here, while DataFixerUpper's JsonOps also reads true and
     * false as 1 and 0.
     */
    public DataResult<Number> getNumberValue(JsonElement e) {
        return e instanceof JsonPrimitive p && p.isNumber() ? DataResult.success(p.getAsNumber()) : DataResult.error(() -> "Not a number: " + e);
    }

    /**
     * Numbers are refused here, while DataFixerUpper's JsonOps reads a number as true when its
     * byte value is nonzero.
     */
    public DataResult<Boolean> getBooleanValue(JsonElement e) {
        return e instanceof JsonPrimitive p && p.isBoolean() ? DataResult.success(p.getAsBoolean()) : DataResult.error(() -> "Not a boolean: " + e);
    }

    public DataResult<List<JsonElement>> getList(JsonElement e) {
        return e instanceof JsonArray a ? DataResult.success(a.asList()) : DataResult.error(() -> "Not a list: " + e);
    }

    public DataResult<Map<String, JsonElement>> getMap(JsonElement e) {
        return e instanceof JsonObject o ? DataResult.success(o.asMap()) : DataResult.error(() -> "Not a map: " + e);
    }
}
