package com.garnolor.dqc.commons.util.graph;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Computes strongly connected components in directed graph.
 * Uses Tarjan's Strongly Connected Components Algorithm.
 */
public class GraphScc<T> {

    /// The following data can change for each node:
    // - Node's own data assigned
    // - Node's kids nodes set changes
    private final Set<Node<T>> nodes = new HashSet<Node<T>>();
    
    // The following data exists only during processing. 
    private int index;
    private Deque<Node<T>> stack;
    private Collection<Set<T>> sccs;

    public GraphScc() {
    }
    
    /**
     * Copies the structure, so later changes to the Graph do not affect this instance.
     */
    public GraphScc(Graph<T> g) {
        Map<GraphNode<T>, Node<T>> old2new = new HashMap<GraphNode<T>, Node<T>>();
        for (GraphNode<T> n: g.getNodes()) {
            Node<T> newNode = new Node<T>(n.getData());
            nodes.add(newNode);
            old2new.put(n, newNode);
        }
        for (GraphNode<T> n: g.getNodes()) {
            Node<T> newNode = old2new.get(n);
            for (GraphNode<T> kid: n.getKids()) {
                // Nodes are keyed by data through equals and hashCode, so two nodes with equal
                // data collapse into one.
                newNode.addKid(old2new.get(kid));
            }
        }
    }
    
    public Node<T> createNode(T data) {
        Node<T> node = new Node<T>(data);
        nodes.add(node);
        return node;
    }
    
    /**
     * Finds strong connected components.
     * @return list of SCCs, i.e. sets of nodes belonging to each SCC.
     *         Only SCCs with more then 1 node or with a self-loop are returned.
     */
    public Collection<Set<T>> findCycles() {
        // State, including node index fields, is reset here, so findCycles can be called again.
        for (Node<T> n: nodes) {
            resetNode(n);
            for (Node<T> kid: n.getKids()) {
                resetNode(kid);
            }
        }
        this.index = 0;
        this.stack = new LinkedList<Node<T>>();
        this.sccs = new ArrayList<Set<T>>();
        
        for (Node<T> v: nodes) {
            if (v.index == -1) {
                strongConnect(v);
            }
        }
        
        return sccs;
    }    
    
    private static <T> void resetNode(Node<T> n) {
        n.index = -1;
        n.lowLink = -1;
        n.onStack = false;
    }
    
    /**
     * Recursion depth grows with path length, so very long chains can overflow the stack.
     */
    private void strongConnect(Node<T> v) {
        // index is the visit order; lowLink is the smallest index reachable from v through the DFS
        // subtree and back edges still on the stack.
        v.index = index;
        v.lowLink = index;
        index++;
        stack.push(v);
        v.onStack = true;
        
        for (Node<T> w: v.getKids()) {
            // not yet visited
            if (w.index == -1) {
                // recursively traverse unvisited nodes
                strongConnect(w);
                // A child's lowLink propagates up so the whole component reports the same root.
                v.lowLink = Math.min(v.lowLink, w.lowLink);
            
            // on stack, in an SCC
            } else if (w.onStack) {
                // Only nodes on the stack belong to the current component; finished components on
                // the stack are ignored.
                v.lowLink = Math.min(v.lowLink, w.index);
            }
        }
        
        // this is a root node of an SCC -> emit it
        if (v.lowLink == v.index) {
        
            Set<T> scc = new LinkedHashSet<T>();
        
            Node<T> w;
            // Pops everything above and including v, which is exactly v's component.
            do {
                w = stack.pop();
                w.onStack = false;
                scc.add(w.getData());
            } while (w != v);
            
            // only if more than 1 node or has a self-loop 
            if (scc.size() > 1 || w.getKids().contains(w))  {
                sccs.add(scc);
            }
        }
    }
    
    public static class Node<T> {
        private final List<Node<T>> kids = new ArrayList<Node<T>>();
        private T data;
        
        int index = -1;
        int lowLink = -1;
        boolean onStack = false;
        
        Node(T data) {
            this.data = data;
        }
        
        public T getData() {
            return data;
        }
        
        public void setData(T data) {
            this.data = data;
        }
        
        public List<Node<T>> getKids() {
            return kids;
        }

        public void addKid(Node<T> other) {
            kids.add(other);
        }
        
        /**
         * Hashing uses data, so data must be non-null and must not change while the node is in the
         * set.
         */
        public int hashCode() {
            return data.hashCode();
        }
        
        @SuppressWarnings("unchecked")
        public boolean equals(Object obj) {
            if (obj instanceof Node) {
                return data.equals(((Node<T>)obj).data);
            } else {
                return false;
            }
        }
        
        public String toString() {
            return String.valueOf(data);
        }
    }
}
