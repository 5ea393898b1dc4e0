// Stand-in for the maker's AI library (com.garnolor.ai): reads a vector from text.
package com.garnolor.ai.algorithms.commons.data.vectorization;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.math.BigDecimal;
import java.util.List;

/**
 * Reads the JSON array text written by {@link ListToStringCreator}. Whole numbers are read as Integer (Long when
 * they do not fit), decimals as BigDecimal.
 */
public class ListFromStringParser {

    private final ObjectMapper mapper = new ObjectMapper()
            .enable(DeserializationFeature.USE_BIG_DECIMAL_FOR_FLOATS);

    /**
     * Parses the list; a null or blank text gives null.
     */
    public List<Object> parseListFromString(String text) {
        if (text == null || text.isBlank()) {
            return null;
        }
        try {
            return mapper.readerForListOf(Object.class).readValue(text);
        } catch (JsonProcessingException e) {
            throw new IllegalArgumentException("Not a vector: " + text, e);
        }
    }

    /**
     * Class of the list's elements: the class of the first non-null element, BigDecimal when integers and
     * decimals are mixed, String for an empty list.
     */
    public Class<?> parseClassFromString(String text) {
        List<Object> list = parseListFromString(text);
        Class<?> result = null;
        if (list != null) {
            for (Object item : list) {
                if (item == null) {
                    continue;
                }
                if (result == null) {
                    result = item.getClass();
                } else if (result != item.getClass() && item instanceof Number && Number.class.isAssignableFrom(result)) {
                    result = BigDecimal.class;
                }
            }
        }
        return result == null ? String.class : result;
    }
}
