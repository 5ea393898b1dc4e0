/*
 * Stand-in for the maker's metadata platform client (GraphQL query builder), which cannot be had.
 */
package com.garnolor.one.client.gql;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A field of a selection: its arguments and, for object fields, its own selection.
 */
public class GQLField {

    private final String name;
    private final Map<String, Object> arguments = new LinkedHashMap<>();
    private GQLSelectionSet selection;

    GQLField(String name) {
        this.name = name;
    }

    /**
     * @param value a plain value (written by {@link GQLValue#toGraphQL(Object)}) or a GQL value
     */
    public GQLField addArgument(String name, Object value) {
        arguments.put(name, value);
        return this;
    }

    /**
     * @return the field's selection, created on the first call
     */
    public GQLSelectionSet createSelection() {
        if (selection == null) {
            selection = new GQLSelectionSet();
        }
        return selection;
    }

    void write(StringBuilder sb, String indent) {
        sb.append(indent).append(name);
        if (!arguments.isEmpty()) {
            sb.append('(');
            boolean first = true;
            for (Map.Entry<String, Object> e : arguments.entrySet()) {
                if (!first) {
                    sb.append(", ");
                }
                first = false;
                sb.append(e.getKey()).append(": ").append(GQLValue.toGraphQL(e.getValue()));
            }
            sb.append(')');
        }
        if (selection != null) {
            sb.append(' ');
            selection.write(sb, indent);
        }
        sb.append('\n');
    }
}
