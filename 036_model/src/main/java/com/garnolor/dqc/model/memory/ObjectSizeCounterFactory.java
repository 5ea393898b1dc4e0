/*
 * Maps value classes to counters that estimate an object's size in bytes. Boxed values and dates
 * get fixed counts, while strings, big numbers, CommonNumber and byte arrays are computed from
 * their content. An array type without its own entry gets a counter built recursively from its
 * component type's counter. A non-array type without an entry yields null from the map lookup.
 */
package com.garnolor.dqc.model.memory;

import com.garnolor.dqc.commons.serialize.IObjectSizeCounter;
import com.garnolor.dqc.commons.struct.CommonNumber;
import com.garnolor.dqc.commons.util.ObjectSize;

import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Size counter for single types and arrays.
 */
public class ObjectSizeCounterFactory {

    private static final IObjectSizeCounter SC_STRING = new IObjectSizeCounter() {
        public long getObjectSize(Object obj) {
            return ObjectSize.stringSize((String)obj);
        }
    };
    private static final IObjectSizeCounter SC_INTEGER = new IObjectSizeCounter() {
        public long getObjectSize(Object obj) {
            return 16;
        }
    };
    private static final IObjectSizeCounter SC_LONG = new IObjectSizeCounter() {
        public long getObjectSize(Object obj) {
            return 16;
        }
    };
    private static final IObjectSizeCounter SC_BOOLEAN = new IObjectSizeCounter() {
        public long getObjectSize(Object obj) {
            return 16;
        }
    };
    private static final IObjectSizeCounter SC_DATE = new IObjectSizeCounter() {
        public long getObjectSize(Object obj) {
            return 24;
        }
    };
    private static final IObjectSizeCounter SC_BIGINT = new IObjectSizeCounter() {
        public long getObjectSize(Object obj) {
            // Example: a bitLength of 64 gives b = (64+3)/4 = 16. So 12 + 64 = 76 goes to
            // ObjectSize.up8, and 40 is added to the result.
            int b = (((BigInteger)obj).bitLength()+3)/4;
            return 40 + ObjectSize.up8(12 + 4 * b);
        }
    };
    private static final IObjectSizeCounter SC_BIGDEC = new IObjectSizeCounter() {
        public long getObjectSize(Object obj) {
            // Counted as 16 plus the estimate for the unscaled BigInteger value.
            return 16 + SC_BIGINT.getObjectSize(((BigDecimal)obj).unscaledValue());
        }
    };
    private static final IObjectSizeCounter SC_COMMNUM = new IObjectSizeCounter() {
        public long getObjectSize(Object obj) {
            CommonNumber cn = (CommonNumber)obj;
            // A simple CommonNumber counts as 24. Otherwise the estimate of its BigDecimal value
            // is added to the 24.
            if (cn.isSimple()) {
                return 24;
            } else {
                return 24 + SC_BIGDEC.getObjectSize(cn.bdValue());
            }
        }
    };
    private static final IObjectSizeCounter SC_BYTES = new IObjectSizeCounter() {
        public long getObjectSize(Object obj) {
            return ObjectSize.arraySize(((byte[])obj).length, byte.class);
        }
    };
    private static final Map sizeCounters = new HashMap();

    static {
        sizeCounters.put(String.class, SC_STRING);
        sizeCounters.put(Integer.class, SC_INTEGER);
        sizeCounters.put(Long.class, SC_LONG);
        sizeCounters.put(Boolean.class, SC_BOOLEAN);
        sizeCounters.put(Date.class, SC_DATE);
        sizeCounters.put(BigInteger.class, SC_BIGINT);
        sizeCounters.put(BigDecimal.class, SC_BIGDEC);
        sizeCounters.put(CommonNumber.class, SC_COMMNUM);
        // byte[] is registered directly, so the exact-match map lookup applies to it.
        sizeCounters.put(byte[].class, SC_BYTES);
    }
    /**
     * Returns the size counter for the specified type.
     *
     * @param type a class
     * @return the size counter already configured for value type
     */
    public static IObjectSizeCounter getObjectSizeCounter(Class type) {
        // Registered array types such as byte[] use their own counter. Others recurse: String[][]
        // gets an array counter wrapping an array counter wrapping SC_STRING.
        if (type.isArray() && !sizeCounters.containsKey(type)) {
            return getArraySizeCounter(getObjectSizeCounter(type.getComponentType()));
        } else {
            return (IObjectSizeCounter)sizeCounters.get(type);
        }
    }

    /**
     * Returns the size counter for arrays of given item type.
     *
     * @param compOsc the item type size counter
     * @return the size counter for arrays calling the compOsc as necessary
     */
    public static IObjectSizeCounter getArraySizeCounter(final IObjectSizeCounter compOsc) {
        // A new counter object is built on every call; nothing is cached.
        return new IObjectSizeCounter() {
            public long getObjectSize(Object o) {
                int len = Array.getLength(o);
                // The array's own size comes from ObjectSize.arraySize. Each non-null element then
                // adds its component estimate, and null elements add nothing. Example: a String[3]
                // holding one null counts the array plus two string sizes.
                int out = ObjectSize.arraySize(len, null);
                for(int i = 0; i < len; i++) {
                    Object v = Array.get(o, i);
                    if(v != null) {
                        out += compOsc.getObjectSize(v);
                    }
                }
                return out;
            }
        };
    }

}
