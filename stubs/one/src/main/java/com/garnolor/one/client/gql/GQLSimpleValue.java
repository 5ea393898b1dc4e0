/*
 * Stand-in for the maker's metadata platform client (GraphQL query builder), which cannot be had.
 */
package com.garnolor.one.client.gql;

/**
 * A value written as it is, e.g. an enum constant such as ASC.
 */
public class GQLSimpleValue implements GQLValue {

    private final Object value;

    public GQLSimpleValue(Object value) {
        this.value = value;
    }

    @Override
    public String getAsString() {
        return String.valueOf(value);
    }
}
