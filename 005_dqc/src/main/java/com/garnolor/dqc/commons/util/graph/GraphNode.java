package com.garnolor.dqc.commons.util.graph;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Node of a {@link Graph}: holds user data and the directed edges to its kids.
 * Nodes are created by {@link Graph#createNode(Object)}.
 *
 * @param <T> type of the node data
 */
public class GraphNode<T> {

    private final T data;
    /**
     * GraphNode does not override equals, so this set compares nodes by identity and keeps kids in
     * the order they were added.
     */
    private final Set<GraphNode<T>> kids = new LinkedHashSet<GraphNode<T>>();
    private int parentCount = 0;

    /** Working value of the graph algorithms in {@link Graph} */
    int indicator;

    GraphNode(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }

    /**
     * Adds an edge from this node to the kid; an edge that already exists is not added again.
     */
    public void addKid(GraphNode<T> kid) {
        // Counting only a new edge keeps parentCount equal to the number of distinct parents. A
        // self-edge counts the node as its own parent.
        if (kids.add(kid)) {
            kid.parentCount++;
        }
    }

    public Collection<GraphNode<T>> getKids() {
        return Collections.unmodifiableSet(kids);
    }

    /**
     * @return number of nodes that have this node as a kid
     */
    public int getParentCount() {
        return parentCount;
    }

    @Override
    public String toString() {
        return String.valueOf(data);
    }
}
