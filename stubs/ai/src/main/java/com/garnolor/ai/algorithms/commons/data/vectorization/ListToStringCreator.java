// Stand-in for the maker's AI library (com.garnolor.ai): writes a vector as text.
package com.garnolor.ai.algorithms.commons.data.vectorization;

import com.garnolor.ai.algorithms.commons.number.NumberConversionStrategies;
import com.garnolor.ai.algorithms.commons.number.NumberConversionStrategy;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Writes a list as a JSON array, e.g. {@code [1, 0, 0]} or {@code ["a", "b"]}. Numbers are first converted to the
 * element class; {@link ListFromStringParser} reads the text back.
 */
public final class ListToStringCreator {

    private static final ObjectMapper MAPPER = new ObjectMapper();

    private ListToStringCreator() {
    }

    public static String createStringFromList(List<?> list, Class<?> elementClass) {
        if (list == null) {
            return null;
        }
        List<Object> converted = new ArrayList<>(list.size());
        NumberConversionStrategy<?> strategy = elementClass != null && Number.class.isAssignableFrom(elementClass)
                ? NumberConversionStrategies.createStrategy(elementClass) : null;
        for (Object item : list) {
            if (item instanceof Number && strategy != null) {
                converted.add(strategy.convert((Number) item));
            } else if (item == null || item instanceof Number || item instanceof Boolean || item instanceof String) {
                converted.add(item);
            } else {
                converted.add(item.toString());
            }
        }
        try {
            return MAPPER.writeValueAsString(converted);
        } catch (JsonProcessingException e) {
            throw new IllegalArgumentException("Cannot write list " + list, e);
        }
    }
}
