// Small working replacement of DataFixerUpper's DynamicOps: how codecs build and read one data format (JSON, NBT, ...).
package com.mojang.serialization;

import java.util.List;
import java.util.Map;

/**
 * The few primitives every codec is built on. The get methods fail with a message naming what was
 * wanted and the input, e.g. "Not a number: "abc"".
 */
public interface DynamicOps<T> {

    /** The "no value" element (JSON null, NBT end tag). An optional field holding it counts as absent. */
    T empty();

    T createString(String value);

    /** The boxed type says the kind wanted: Integer, Long, Float or Double. */
    T createNumeric(Number value);

    T createBoolean(boolean value);

    T createList(List<T> items);

    /** Keys in the map's iteration order. */
    T createMap(Map<String, T> entries);

    DataResult<String> getStringValue(T input);

    DataResult<Number> getNumberValue(T input);

    DataResult<Boolean> getBooleanValue(T input);

    DataResult<List<T>> getList(T input);

    /** Keys in the input's order; the map is only read. */
    DataResult<Map<String, T>> getMap(T input);
}
