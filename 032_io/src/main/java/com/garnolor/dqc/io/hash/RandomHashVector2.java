/*
 * Mixes each byte with the low eight bits of the running sum before weighting it, so equal bytes
 * contribute differently depending on what came before.
 */
package com.garnolor.dqc.io.hash;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

public class RandomHashVector2 extends RandomHashVector {

    public RandomHashVector2(int modulo, int width, Random rnd) {
        super(TYPE_VECTOR2, modulo, width, rnd);
    }

    public RandomHashVector2(InputStream is) throws IOException {
        super(TYPE_VECTOR2, is);
    }
    
    @Override
    public int compute(byte[] b) {
        if(modulo == 0) return -1;
        long out = start;
        int j = 0;
        for(int i=0; i<b.length; i++) {
            // Example with start 3, one weight 2 and bytes {1,1}: (1^3)*2 = 4 gives 7, then
            // (1^7)*2 = 12 gives 19.
            out += (((b[i] ^ out) & 0xff)) * vector[j++];
            if(j >= vector.length) j = 0;
        }
        return (int) ((out & Long.MAX_VALUE) % modulo);
    }
}
