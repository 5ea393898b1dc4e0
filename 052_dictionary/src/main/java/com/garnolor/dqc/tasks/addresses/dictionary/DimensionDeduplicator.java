package com.garnolor.dqc.tasks.addresses.dictionary;

import com.garnolor.dqc.addresses.commons.model.components.EntityComponent;

import java.util.ArrayList;
import java.util.List;

/**
 * Class which deduplicate matrix on the dimension when information in the dimension is same.
 * 
 */
public class DimensionDeduplicator {
    /** Positions */
    private final int[] positions;

    /**
     * Holds the matrix dimensions that share one component id, in ascending order.
     */
    public DimensionDeduplicator(int[] positions) {
        this.positions = positions;
    }

    /**
     * Checks if given matrix position should be accepted for search.
     * 
     * @param instance position
     * @return true if search should continue, false otherwise
     */
    public boolean accept(int[] instance) {
        // Rejects a position unless the indices on these dimensions strictly increase. For
        // example, [2,5] is accepted, while [5,2] and [3,3] are rejected, so each unordered pair
        // of distinct values is produced only once.
        int[] matrixPositions = getRealPositions(instance);
        
        int last = matrixPositions[0];
        for (int i = 1; i < matrixPositions.length; i++) {
            if (last >= matrixPositions[i]) {
                return false;
            }
            last = matrixPositions[i];
        }
        
        return true;
    }
    
    /**
     * Creates real positions from given instance.
     * 
     * @param instance instance
     * @return real positions
     */
    private int[] getRealPositions(int[] instance) {
        int[] values = new int[positions.length];
        for (int i = 0; i < positions.length; i++) {
            values[i] = instance[positions[i]];
        }
        return values;
    }
    
    /**
     * Creates arrays of deduplicators for the given matrix specification.
     * 
     * @param components components in the matrix
     * @return array of deduplicators
     */
    public static DimensionDeduplicator[] getDeduplicators(EntityComponent[] components) {
        // Groups the component indices that share an id. For ids A,B,A the result is a single
        // deduplicator over {0,2}, and an id that appears once gets no deduplicator.
        List result = new ArrayList();
        boolean[] used = new boolean[components.length];
        for (int i = 0; i < components.length; i++) {
            if (used[i]) {
                continue;
            }
            
            used[i] = true;
            int cnt = 0;
            int[] positions = new int[components.length];
            positions[cnt++] = i;
            
            EntityComponent first = components[i];
            for (int j = i + 1; j < components.length; j++) {
                // getId must not be null here, or equals throws.
                if (first.getId().equals(components[j].getId())) {
                    used[j] = true;
                    positions[cnt++] = j;
                }
            }
            
            if (cnt > 1) {
                int[] shrinkedPositions = new int[cnt];
                System.arraycopy(positions, 0, shrinkedPositions, 0, cnt);
                result.add(new DimensionDeduplicator(shrinkedPositions));
            }
        }
        
        return (DimensionDeduplicator[]) result.toArray(new DimensionDeduplicator[result.size()]);
    }
}
