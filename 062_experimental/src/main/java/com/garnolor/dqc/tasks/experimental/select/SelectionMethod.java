/*
 * Maps each configurable selection method to the shared SelectionRuntime prototype that Selection
 * clones, and forwards that prototype's order sensitivity. MAXCARD and MINCARD map to the
 * cardinality prototypes.
 */
package com.garnolor.dqc.tasks.experimental.select;

public enum SelectionMethod {
    ALL(SelectionRuntime.ALL),
    
    MAX(SelectionRuntime.MAX),
    
    MIN(SelectionRuntime.MIN),
    
    MEDIAN(SelectionRuntime.MEDIAN),
    
    PROPORTIONAL(SelectionRuntime.PROPORTIONAL),
    
    MAXCARD(SelectionRuntime.MAXCARDINALITY),
    
    MINCARD(SelectionRuntime.MINCARDINALITY)
    ;
    
    private final SelectionRuntime prototype;

    SelectionMethod(SelectionRuntime prototype) {
        this.prototype = prototype;
    }
    
    public SelectionRuntime getPrototype() {
        return prototype;
    }
    
    public boolean isOrderSensitive() {
        return prototype.isOrderSensitive();
    }
}
