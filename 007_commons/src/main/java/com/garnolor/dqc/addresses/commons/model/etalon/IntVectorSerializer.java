/*
 * Writes exactly len ints of an int array, each through Serialize.serializeLong, and reads the
 * same count back, narrowing each long to int. Arrays longer than len lose their tail, and shorter
 * ones fail with an index error.
 */
package com.garnolor.dqc.addresses.commons.model.etalon;

import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.serialize.Serialize;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IntVectorSerializer implements ISerializer {
    protected final int len;

    public IntVectorSerializer(int len) {
        this.len = len;
    }

    public void serialize(Object object, OutputStream output) throws IOException {
        int[] vec = (int[]) object;
        for (int i = 0; i < len; i++) {
            Serialize.serializeLong(vec[i], output);
        }
    }

    public Object deserialize(InputStream input) throws IOException {
        int[] vec = new int[this.len];
        for (int i = 0; i < len; i++) {
            vec[i] = (int) Serialize.deserializeLong(input);
        }
        return vec;
    }
}
