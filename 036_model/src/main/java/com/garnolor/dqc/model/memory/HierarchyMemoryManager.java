/*
 * Keeps this manager's own total and free memory. When the strategy or a caller needs more than is
 * free, it borrows the shortfall through an optional parent's allocateMemory and grows its total
 * by the borrowed amount.
 */
package com.garnolor.dqc.model.memory;

import com.garnolor.dqc.commons.memory.IManagementStrategy;

/**
 * Memory manager that may ask a parent memory manager for more memory.
 */
public class HierarchyMemoryManager extends BaseMemoryManager {

    private BaseMemoryManager parent;
    
    private long totalMemory = 0;
    private long freeMemory = 0;
    
    public HierarchyMemoryManager(String name, IManagementStrategy strategy) {
        super(name, strategy);
    }
    
    public HierarchyMemoryManager(String name, IManagementStrategy strategy, BaseMemoryManager parent) {
        this(name, strategy);
        this.parent = parent;
    }
    
    public void setMemorySize(long size) {
        // Free memory shifts by the change in the total.
        freeMemory += (size - totalMemory);
        totalMemory = size;
    }

    public void optimizeMemory() {
        freeMemory = getStrategy().optimizeMemory();
        
        // A negative result from the strategy is the deficit requested from the parent.
        if (freeMemory < 0) {
            long newMem = -freeMemory;
            if (parent != null && parent.allocateMemory(newMem)) {
                freeMemory += newMem;
                totalMemory += newMem;
            }
        }
        
    }

    public boolean allocateMemory(long size) {
        // Example: with 100 free, a request of 150 borrows 50 from the parent, leaving 0 free and
        // a total larger by 50. A request equal to the free amount also takes the parent path,
        // with newMem 0.
        if (size < freeMemory) {
            freeMemory -= size;
            
        } else {
            if (parent == null) return false;

            long newMem = size - freeMemory;
            if (parent.allocateMemory(newMem)) {
                freeMemory += newMem - size;
                totalMemory += newMem;
            } else {
                return false;
            }
        }
        return true;
    }

    public void freeMemory(long size) {
        freeMemory += size;
    }

}
