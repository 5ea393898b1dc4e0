/*
 * Stand-in for the maker's metadata platform client (GraphQL query builder), which cannot be had.
 */
package com.garnolor.one.client.gql;

import java.util.ArrayList;
import java.util.List;

/**
 * The fields selected on an object, written as {@code { field ... }}.
 */
public class GQLSelectionSet {

    private final List<GQLField> fields = new ArrayList<>();

    public GQLField addField(String name) {
        GQLField field = new GQLField(name);
        fields.add(field);
        return field;
    }

    void write(StringBuilder sb, String indent) {
        sb.append("{\n");
        for (GQLField field : fields) {
            field.write(sb, indent + "  ");
        }
        sb.append(indent).append('}');
    }
}
