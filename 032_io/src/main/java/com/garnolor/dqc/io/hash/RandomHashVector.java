/*
 * Hashes bytes as a weighted sum: a random start plus each unsigned byte times a random weight,
 * with the weights reused cyclically, taken modulo the modulus. The stream form is modulo, start,
 * weight count and the weights, read back by the stream constructor; the protected constructors
 * let a subclass keep the fields and format under its own type tag.
 */
package com.garnolor.dqc.io.hash;

import com.garnolor.dqc.commons.serialize.Serialize;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;

public class RandomHashVector extends RandomHash {
    
    protected final int modulo;
    protected final int start;
    protected final int[] vector;
    
    public RandomHashVector(int modulo, int width, Random rnd) {
        this(TYPE_VECTOR, modulo, width, rnd);
    }

    protected RandomHashVector(int type, int modulo, int width, Random rnd) {
        super(type);
        this.modulo = modulo;
        // Start lies in 0..modulo. Weights lie in 1..modulo, so no byte is ignored.
        // rnd.nextInt(modulo) needs modulo > 0, so a zero modulo gets weight 1 instead.
        this.start = rnd.nextInt(modulo+1);
        // Width is clamped to 1..64 weights, so a width of 0 still gives one weight.
        vector = new int[Math.max(1, Math.min(64, width))];
        for(int i=0; i<vector.length; i++) vector[i] = modulo > 0 ? 1 + rnd.nextInt(modulo) : 1;
    }
    
    public RandomHashVector(InputStream is) throws IOException {
        this(TYPE_VECTOR, is);
    }

    protected RandomHashVector(int type, InputStream is) throws IOException {
        super(type);
        modulo = (int) Serialize.deserializeLong(is);
        start = (int) Serialize.deserializeLong(is);
        vector = new int[(int) Serialize.deserializeLong(is)];
        for(int i=0; i<vector.length; i++) vector[i] = (int) Serialize.deserializeLong(is);
    }
    
    @Override
    public int compute(byte[] b) {
        // A zero modulus returns -1 instead of dividing by zero.
        if(modulo == 0) return -1;
        long out = start;
        int j = 0;
        for(int i=0; i<b.length; i++) {
            out += (b[i] & 0xff) * vector[j++];
            // Weights repeat every vector.length bytes. Example with modulo 10, start 3, weights
            // {2,5} and bytes {1,2,3}: 3 + 2 + 10 + 6 = 21, giving 1.
            if(j >= vector.length) j = 0;
        }
        // Clearing the sign bit keeps the result non-negative if the sum wraps.
        return (int) ((out & Long.MAX_VALUE) % modulo);
    }

    @Override
    public void saveImpl(OutputStream os) throws IOException {
        Serialize.serializeLong(modulo, os);
        Serialize.serializeLong(start, os);
        Serialize.serializeLong(vector.length, os);
        for(int i=0; i<vector.length; i++) Serialize.serializeLong(vector[i], os);
    }
}
