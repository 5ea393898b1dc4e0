/*
 * Stand-in for the maker's metadata platform client (GraphQL query builder), which cannot be had.
 */
package com.garnolor.one.client.gql;

/**
 * Sort direction of a GraphQL ordering argument.
 */
public enum GQLSortDirection {
    ASC,
    DESC
}
