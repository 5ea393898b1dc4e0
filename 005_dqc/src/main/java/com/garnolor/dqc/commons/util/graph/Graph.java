/*
 * Holds a directed graph of GraphNode objects in a hash set and runs two analyses over it: a
 * topological order built by repeatedly taking nodes whose parents are all placed, and a
 * depth-first search that reports edges pointing back into the current search path. Both analyses
 * keep their working state in each node's indicator field and overwrite it on every call.
 */
package com.garnolor.dqc.commons.util.graph;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Graph structure.
 * Directed, unweighted.
 */
public class Graph<T> {

    private Set<GraphNode<T>> nodes;

    public Graph() {
        nodes = new HashSet<GraphNode<T>>();
    }

    public void clear() {
        nodes.clear();
    }

    public GraphNode<T> createNode(T data) {
        GraphNode<T> node = new GraphNode<T>(data);
        nodes.add(node);
        return node;
    }

    /**
     * Compute topological ordering of nodes. Nodes without parents are the first in order.
     * @return List of nodes in topological ordering.
     * @throws GraphCycleException if graph has a cycle.
     */
    public List<T> computeTopologicalOrder() throws GraphCycleException {
        List<GraphNode<T>> order = computeTopOrd();
        List<T> ret = new ArrayList<T>();
        for (GraphNode<T> graphNode : order) {
            ret.add(graphNode.getData());
        }
        return ret;
    }

    /**
     * Compute edges closing cycles in the graph.
     * @return edges closing cycles, empty if graph has no cycle.
     */
    public Collection<Edge<T>> computeCycles() {
        // Every indicator is reset first, because computeTopOrd leaves parent counts in the same
        // field.
        for (GraphNode<T> graphNode : nodes) {
            graphNode.indicator = 0;
        }
        Collection<Edge<T>> ret = new ArrayList<Edge<T>>();
        for (GraphNode<T> graphNode : nodes) {
            if (graphNode.indicator == 0)
                cycleDetectDFS(graphNode, ret);
        }
        return ret;
    }

    // indicator: 0 = unvisited, 1 = in progress, 2 = finished
    private static <T> void cycleDetectDFS(GraphNode<T> node, Collection<Edge<T>> out) {
        node.indicator = 1;
        for (GraphNode<T> kid: node.getKids()) {
            if (kid.indicator == 0) {
                cycleDetectDFS(kid, out);
            } else if (kid.indicator == 1) {
                // An edge to a node still in progress closes a cycle; e.g. with A->B and B->A,
                // starting at A, B sees A at 1 and the edge B->A is reported. Which edge is
                // reported depends on hash set iteration order.
                out.add(new Edge<T>(node.getData(), kid.getData()));
            }
        }
        node.indicator = 2;
    }

    private List<GraphNode<T>> computeTopOrd() throws GraphCycleException {

        Set<GraphNode<T>> ready = new HashSet<GraphNode<T>>();
        Set<GraphNode<T>> todo = new HashSet<GraphNode<T>>();

        for (GraphNode<T> node : nodes) {
            // The indicator starts at the value of getParentCount and counts down as parents are
            // placed; e.g. A->B, A->C, B->C gives 0, 1, 2 and the order A, B, C.
            int ind = node.getParentCount();
            node.indicator = ind;
            if (ind == 0) {
                ready.add(node);
            } else {
                todo.add(node);
            }
        }

        List<GraphNode<T>> order = new ArrayList<GraphNode<T>>();
        while (!ready.isEmpty()) {

            // Any ready node may come next, so the order among independent nodes follows hash set
            // iteration.
            GraphNode<T> node = ready.iterator().next();
            ready.remove(node);
            order.add(node);

            for (GraphNode<T> kid : node.getKids()) {
                if (--kid.indicator == 0) {
                    todo.remove(kid);
                    ready.add(kid);
                }
            }
        }

        // Nodes still waiting on parents lie on a cycle or below one; the exception carries the
        // data of one of them.
        if (!todo.isEmpty()) {
            throw new GraphCycleException(todo.iterator().next().getData());
        }
        return order;
    }

    public Collection<GraphNode<T>> getNodes() {
        return Collections.unmodifiableCollection(nodes);
    }

    public static class Edge<T> {
        public final T from;
        public final T to;

        private Edge(T from, T to) {
            this.from = from;
            this.to = to;
        }
    }
}
