/*
 * Stand-in for the maker's metadata platform client (metadata connection), which cannot be had.
 */
package com.garnolor.one.client;

/**
 * The id of a node.
 */
public interface IdWithHcn {

    String getId();
}
