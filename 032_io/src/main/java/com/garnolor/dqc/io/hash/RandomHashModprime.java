/*
 * Hashes bytes as a polynomial with a small random multiplier, reduces it modulo a random prime
 * near four to five times the modulus, then modulo the modulus.
 */
package com.garnolor.dqc.io.hash;

import com.garnolor.dqc.commons.serialize.Serialize;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;

public class RandomHashModprime extends RandomHash {
    
    private final int modulo;
    private final long multp;
    private final long prime;

    public RandomHashModprime(int modulo, Random rnd) {
        super(TYPE_MODPRIME);
        this.modulo = modulo;
        multp = nextPrime(rnd.nextInt(200));
        // The prime is the next prime at or above a value in modulo*4..modulo*5, e.g. 44..55 for
        // modulo 11.
        prime = nextPrime(rnd.nextInt(modulo+1) + modulo*4);
    }

    public RandomHashModprime(InputStream is) throws IOException {
        super(TYPE_MODPRIME);
        // Fields are read in the order saveImpl writes them.
        modulo = (int) Serialize.deserializeLong(is);
        multp = (int) Serialize.deserializeLong(is);
        prime = Serialize.deserializeLong(is);
    }

    @Override
    public int compute(byte[] b) {
        if(modulo == 0) return -1;
        long out = 0;
        for(int i=0; i<b.length; i++) {
            out = out * multp + (b[i] & 0xff);
        }
        out %= prime;
        // The running value can wrap past the long range, so the sign bit is cleared before the
        // last modulo. Example with multp 3, bytes {1,2} and modulo 11: 1*3+2 = 5, 5 mod prime =
        // 5, 5 mod 11 = 5.
        return (int) ((out & Long.MAX_VALUE) % modulo);
    }

    @Override
    public void saveImpl(OutputStream os) throws IOException {
        Serialize.serializeLong(modulo, os);
        Serialize.serializeLong(multp, os);
        Serialize.serializeLong(prime, os);
    }
}
