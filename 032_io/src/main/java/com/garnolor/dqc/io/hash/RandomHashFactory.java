/*
 * Creates RandomHash instances seeded from a SecureRandom, either of a requested type or rotating
 * through three types on successive two-argument calls.
 */
package com.garnolor.dqc.io.hash;

import java.security.SecureRandom;
import java.util.Random;

public class RandomHashFactory {
    
    private static final int[] TYPE_CYCLE = new int[] { RandomHash.TYPE_VECTOR2, RandomHash.TYPE_VECTOR, RandomHash.TYPE_MODPRIME };

    private final Random rnd = new SecureRandom();
    
    /**
     * Index into TYPE_CYCLE for the next two-argument call; it wraps to 0, so calls yield VECTOR2,
     * VECTOR, MODPRIME, VECTOR2 and so on.
     */
    private int nextTypeIdx = 0;
    
    public RandomHash createRandomHash(int modulo, int width) {
        RandomHash out = createRandomHash(modulo, width, TYPE_CYCLE[nextTypeIdx]);
        if(++nextTypeIdx >= TYPE_CYCLE.length) nextTypeIdx = 0;
        return out;
    }
    
    public RandomHash createRandomHash(int modulo, int width, int type) {
        switch(type) {
        case RandomHash.TYPE_VECTOR: return new RandomHashVector(modulo, width, rnd);
        // Width is not used by the modprime hash.
        case RandomHash.TYPE_MODPRIME: return new RandomHashModprime(modulo, rnd);
        case RandomHash.TYPE_VECTOR2: return new RandomHashVector2(modulo, width, rnd);
        default: throw new IllegalStateException("unknown RandomHash type "+type);
        }
    }

}
