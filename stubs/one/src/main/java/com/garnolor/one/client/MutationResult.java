/*
 * Stand-in for the maker's metadata platform client (metadata connection), which cannot be had.
 */
package com.garnolor.one.client;

/**
 * The result of a mutation for one node.
 */
public class MutationResult {

    private final String id;
    private final String error;

    MutationResult(String id, String error) {
        this.id = id;
        this.error = error;
    }

    public String getId() {
        return id;
    }

    public boolean isError() {
        return error != null;
    }

    /**
     * Throws the server's error for this node.
     */
    public void throwError() throws OneClientException {
        throw new OneClientException("Mutation of node " + id + " failed: " + error);
    }
}
