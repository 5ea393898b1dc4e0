/*
 * Estimates the size of an Object[] as the sum of each element measured by the counter at the same
 * index, plus ObjectSize.arraySize for the array itself; an array longer than the counter list
 * throws ArrayIndexOutOfBoundsException.
 */
package com.garnolor.dqc.commons.serialize;

import com.garnolor.dqc.commons.util.ArrayUtil;
import com.garnolor.dqc.commons.util.ObjectSize;

public class VectorObjectSizeCounter implements IObjectSizeCounter {
    private final IObjectSizeCounter[] oscs;

    public VectorObjectSizeCounter(IObjectSizeCounter[] oscs) {
        this.oscs = ArrayUtil.cloneArray(oscs);
    }

    @Override
    public long getObjectSize(Object obj) {
        long sz = 0;
        Object[] arr = (Object[]) obj;
        for (int i = 0; i < arr.length; i++) {
            sz += oscs[i].getObjectSize(arr[i]);
        }
        return sz + ObjectSize.arraySize(arr.length, null);
    }
}
