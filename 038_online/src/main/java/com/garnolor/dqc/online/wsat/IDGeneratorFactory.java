package com.garnolor.dqc.online.wsat;

import java.util.HashMap;
import java.util.Map;

/**
 * Factory for ID generators.
 */
public class IDGeneratorFactory {

    /**
     * Map of ID generators, one for each prefix.
     */
    private static final Map idGenerators = new HashMap();

    /**
     * Creates a new instance of this class (private -> there will be no instances of this class) because this class is only
     * used as a factory
     */
    private IDGeneratorFactory() {
    }

    /**
     * Returns an ID generator for specified prefix.
     * @param name prefix
     * @return ID generator
     */
    public static IDGenerator getIDGenerator(String name) {
        // The shared HashMap is read and written under its own lock, so all threads asking
        // for a prefix get the same generator.
        synchronized (idGenerators) {
            IDGenerator idGen = (IDGenerator)idGenerators.get(name);
            if (idGen == null) {
                idGen = new IDGenerator(name);
                // Each prefix keeps its generator for the life of the class, so its numbering
                // continues across calls.
                idGenerators.put(name, idGen);
            }
            return idGen;
        }
    }

}
