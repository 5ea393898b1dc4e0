/*
 * Stand-in for the maker's metadata platform client (GraphQL query builder), which cannot be had.
 */
package com.garnolor.one.client.gql;

/**
 * A GraphQL query or mutation document with one top-level selection.
 */
public class GQLQuery {

    private final String operation;
    private final GQLSelectionSet selection = new GQLSelectionSet();

    /**
     * Creates a query.
     */
    public GQLQuery() {
        this("query");
    }

    /**
     * @param operation "query" or "mutation"
     */
    public GQLQuery(String operation) {
        this.operation = operation;
    }

    public GQLField addField(String name) {
        return selection.addField(name);
    }

    /**
     * @return the document text
     */
    public String getAsString() {
        StringBuilder sb = new StringBuilder(operation).append(' ');
        selection.write(sb, "");
        return sb.toString();
    }
}
