/*
 * Checked exception from Graph's topological ordering, carrying the data of one node that could
 * not be ordered.
 */
package com.garnolor.dqc.commons.util.graph;

/**
 * Exception signalling data circular dependency.
 */
public class GraphCycleException extends Exception {

    private final Object data;
    private static final long serialVersionUID = 1L;
    
    public Object getData() {
        return data;
    }

    public GraphCycleException(Object data) {
        this.data = data;
    }
}
