/*
 * Stand-in for the maker's metadata platform client (GraphQL query builder), which cannot be had.
 */
package com.garnolor.one.client.gql;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An input object value, {@code {name: value, ...}}, in the order the values were added.
 */
public class GQLObjectValue implements GQLValue {

    private final Map<String, Object> values = new LinkedHashMap<>();

    /**
     * @param value a plain value (written by {@link GQLValue#toGraphQL(Object)}) or a GQL value
     */
    public GQLObjectValue addValue(String name, Object value) {
        values.put(name, value);
        return this;
    }

    @Override
    public String getAsString() {
        StringBuilder sb = new StringBuilder("{");
        for (Map.Entry<String, Object> e : values.entrySet()) {
            if (sb.length() > 1) {
                sb.append(", ");
            }
            sb.append(e.getKey()).append(": ").append(GQLValue.toGraphQL(e.getValue()));
        }
        return sb.append('}').toString();
    }
}
