// Stand-in for the DataFixerUpper codec library: DynamicOps, how codecs read and build data of one format T (e.g. JSON).
package com.mojang.serialization;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public interface DynamicOps<T> {

    T empty();

    T createNumeric(Number value);

    T createString(String value);

    T createBoolean(boolean value);

    T createList(List<T> elements);

    T createMap(Map<String, T> entries);

    DataResult<Number> getNumberValue(T input);

    DataResult<String> getStringValue(T input);

    DataResult<Boolean> getBooleanValue(T input);

    DataResult<List<T>> getList(T input);

    DataResult<Map<String, T>> getMap(T input);

    /**
     * A default here; in the library each format implements convertTo itself. This one tries map,
     * list, boolean, number, then string, and gives empty for anything else.
     */
    default <U> U convertTo(DynamicOps<U> outOps, T input) {
        if (input.equals(this.empty())) {
            return outOps.empty();
        }
        Optional<Map<String, T>> map = this.getMap(input).result();
        if (map.isPresent()) {
            Map<String, U> entries = new LinkedHashMap<>();
            map.get().forEach((key, value) -> entries.put(key, this.convertTo(outOps, value)));
            return outOps.createMap(entries);
        }
        Optional<List<T>> list = this.getList(input).result();
        if (list.isPresent()) {
            List<U> elements = new ArrayList<>();
            list.get().forEach(value -> elements.add(this.convertTo(outOps, value)));
            return outOps.createList(elements);
        }
        Optional<Boolean> bool = this.getBooleanValue(input).result();
        if (bool.isPresent()) {
            return outOps.createBoolean(bool.get());
        }
        Optional<Number> number = this.getNumberValue(input).result();
        if (number.isPresent()) {
            return outOps.createNumeric(number.get());
        }
        return this.getStringValue(input).result().map(outOps::createString).orElseGet(outOps::empty);
    }
}
