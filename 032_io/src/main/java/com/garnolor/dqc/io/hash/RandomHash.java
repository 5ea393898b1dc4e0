/*
 * Hash functions that map a byte array to 0..modulo-1 from random parameters and can be written to
 * and read back from a stream. The stream form is the type tag as a long followed by the subclass
 * fields from saveImpl; load reads the tag and passes the rest of the stream to the matching
 * subclass constructor.
 */
package com.garnolor.dqc.io.hash;

import com.garnolor.dqc.commons.serialize.Serialize;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class RandomHash {
    
    public static final int TYPE_VECTOR = 0, TYPE_MODPRIME = 1, TYPE_VECTOR2 = 2;
    
    private final int type;

    public RandomHash(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
    
    public abstract int compute(byte[] b);
    
    public abstract void saveImpl(OutputStream os) throws IOException;

    public static void save(RandomHash rh, OutputStream os) throws IOException {
        Serialize.serializeLong(rh.getType(), os);
        rh.saveImpl(os);
    }
    
    /**
     * Writes the same bytes as the static save.
     */
    public void save(OutputStream os) throws IOException {
        Serialize.serializeLong(type, os);
        saveImpl(os);
    }

    public static RandomHash load(InputStream is) throws IOException {
        int type = (int) Serialize.deserializeLong(is);
        switch(type) {
        case TYPE_VECTOR: return new RandomHashVector(is);
        case TYPE_MODPRIME: return new RandomHashModprime(is);
        case TYPE_VECTOR2: return new RandomHashVector2(is);
        default: throw new IllegalStateException("unknown RandomHash type "+type);
        }
    }
    
    /**
     * Forces n odd, then steps by 2 until isPrime holds; 8 becomes 9, which fails, then 11.
     */
    protected static int nextPrime(int n) {
        n |= 1;
        while(!isPrime(n)) n += 2;
        return n;
    }
    
    private static boolean isPrime(int n) {
        if((n&1) == 0) return false;
        int d = 3, d2 = 9;
        while(d2 <= n) {
            if(n % d == 0) return false;
            // Moves d to the next odd number and keeps d2 equal to d squared: (d+2)^2 = d^2 + 4d +
            // 4, and after the first increment (d << 2) adds exactly 4d+4.
            d++; d2 += (d << 2); d++;
        }
        return true;
    }

}
