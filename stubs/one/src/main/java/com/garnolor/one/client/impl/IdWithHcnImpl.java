/*
 * Stand-in for the maker's metadata platform client (metadata connection), which cannot be had.
 */
package com.garnolor.one.client.impl;

import com.garnolor.one.client.IdWithHcn;

/**
 * A node id.
 */
public class IdWithHcnImpl implements IdWithHcn {

    private final String id;

    public IdWithHcnImpl(String id) {
        this.id = id;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String toString() {
        return id;
    }
}
