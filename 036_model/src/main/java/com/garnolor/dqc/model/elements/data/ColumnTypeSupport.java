/*
 * Keeps one support object per data type enum constant, built once in the static block, each
 * holding a serializer, an optional copier, an optional size counter and an optional equality test
 * for column values of that type. Callers get one through getSupport and then call serialize,
 * deserialize, getCopy, getMemorySize or equals on it. A null copier makes getCopy return the
 * value itself, a null size counter makes getMemorySize return 0, and a null equality test falls
 * back to Object.equals. No entry is registered for ANY.
 */
package com.garnolor.dqc.model.elements.data;

import com.garnolor.dqc.commons.serialize.IObjectSizeCounter;
import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.serialize.SerializerFactory;
import com.garnolor.dqc.commons.struct.StructElement;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.model.memory.ObjectSizeCounterFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BiPredicate;
import java.util.function.Function;

/**
 * Static information and transformation functions for a {@link ColumnType}.
 * <p/>
 * SuppressWarnings("unchecked") is used to cast un-typed (Object) serializers
 * and size counters to typed ones. The cast works because they are used
 * for exactly one type and never accept other values.
 */
public class ColumnTypeSupport {

    /**
     * Filled only in the static initializer and only read afterwards; keyed by the enum constant
     * that RuntimeDataType.toEnum returns.
     */
    private static final Map<DataTypeEnum, ColumnTypeSupport> SUPPORTS = new HashMap<>();

    /**
     * Compares BigDecimals with compareTo, so values that differ only in scale, such as 1.0 and
     * 1.00, count as equal, which BigDecimal.equals would reject.
     */
    private static final BiPredicate<Object, Object> BDCOMP = new BiPredicate<Object, Object>() {

        @Override
        public boolean test(Object x, Object y) {
            return ((BigDecimal) x).compareTo((BigDecimal) y) == 0;
        }
    };

    static {
        // Each enum constant is sent to exactly one of the three registrations; ANY is skipped, so
        // a lookup that maps to it yields null.
        for (DataTypeEnum type : DataTypeEnum.values()) {
            if (type == DataTypeEnum.STRUCT) {
                registerSupportForStruct(type);
            } else if (type == DataTypeEnum.BINARY) {
                registerSupportForBinary(type);
            } else if (type != DataTypeEnum.ANY) {
                registerSupportForScalar(type);
            }
        }
    }

    /**
     * Scalar and array types take the serializer and size counter the factories return for the
     * type's Java class. Array types get an element-by-element copy and comparison, using BDCOMP
     * on elements when the component type is BigDecimal; among non-array types only FLOAT uses
     * BDCOMP.
     */
    @SuppressWarnings("unchecked")
    private static void registerSupportForScalar(DataTypeEnum type) {
        Class<?> tc = type.getTypeClass();
        ISerializer<Object> ser = (ISerializer<Object>) SerializerFactory.getSerializer(tc);
        IObjectSizeCounter sc = ObjectSizeCounterFactory.getObjectSizeCounter(tc);

        if (type.isArray()) {
            // A null comparer here means arrayComp compares elements with Object.equals.
            BiPredicate eq = (tc.getComponentType() == BigDecimal.class) ? BDCOMP : null;
            SUPPORTS.put(type, new ColumnTypeSupport(ser, ColumnTypeSupport::arrayCopy, sc, (x, y) -> arrayComp(x, y, eq)));
        } else {
            SUPPORTS.put(type, new ColumnTypeSupport(ser, null, sc, type == DataTypeEnum.FLOAT ? BDCOMP : null));
        }
    }

    /**
     * STRUCT values are copied with StructElement.copy, have no size counter so getMemorySize
     * reports 0 for them, and are compared with their own equals.
     */
    @SuppressWarnings("unchecked")
    private static void registerSupportForStruct(DataTypeEnum type) {
        Class<?> tc = type.getTypeClass();
        ISerializer<Object> ser = (ISerializer<Object>) SerializerFactory.getSerializer(tc);
        IObjectSizeCounter sc = null;
        Function<Object, Object> cp = element -> ((StructElement) element).copy();
        SUPPORTS.put(type, new ColumnTypeSupport(ser, cp, sc, null));
    }

    /**
     * byte[] needs an explicit copy and Arrays.equals, because Object.equals on arrays compares
     * identity.
     */
    @SuppressWarnings("unchecked")
    private static void registerSupportForBinary(DataTypeEnum type) {
        Class<?> tc = type.getTypeClass();
        ISerializer<Object> ser = (ISerializer<Object>) SerializerFactory.getSerializer(tc);
        IObjectSizeCounter sc = ObjectSizeCounterFactory.getObjectSizeCounter(tc);
        SUPPORTS.put(type, new ColumnTypeSupport(ser, ColumnTypeSupport::byteArrayCopy, sc, ColumnTypeSupport::byteArrayEq));
    }

    private ColumnTypeSupport(ISerializer<Object> serializer, Function<Object, Object> copier, IObjectSizeCounter sizeCounter, BiPredicate<Object, Object> eqCompare) {
        this.serializer = serializer;
        this.copier = copier;
        this.sizeCounter = sizeCounter;
        this.eqCompare = eqCompare;
    }

    private final ISerializer<Object> serializer;
    private final Function<Object, Object> copier;
    private final IObjectSizeCounter sizeCounter;
    private final BiPredicate<Object, Object> eqCompare;

    public void serialize(Object value, OutputStream output) throws IOException {
        serializer.serialize(value, output);
    }

    public Object deserialize(InputStream input) throws IOException {
        return serializer.deserialize(input);
    }

    /**
     * Null values, and types without a copier, return the same reference, so for those types the
     * "copy" is the original object.
     */
    public Object getCopy(Object value) {
        return (copier == null || value == null) ? value : copier.apply(value);
    }

    public long getMemorySize(Object value) {
        return (sizeCounter == null || value == null) ? 0 : sizeCounter.getObjectSize(value);
    }

    public boolean equals(Object val1, Object val2) {
        return equals(val1, val2, eqCompare);
    }

    /**
     * The identity check also covers two nulls; a single null gives false, so the comparer is
     * never handed null.
     */
    private static boolean equals(Object val1, Object val2, BiPredicate<Object, Object> eqComp) {
        if (val1 == val2) {
            return true;
        }

        if (val1 == null || val2 == null) {
            return false;
        }
        return eqComp == null ? val1.equals(val2) : eqComp.test(val1, val2);

    }

    /**
     * Returns null when no support is registered for the enum, as for ANY.
     */
    public static ColumnTypeSupport getSupport(RuntimeDataType type) {
        return SUPPORTS.get(type.toEnum());
    }

    private static Object byteArrayCopy(Object arr) {
        byte[] src = (byte[]) arr;
        int len = src.length;
        byte[] out = new byte[len];
        System.arraycopy(src, 0, out, 0, len);
        return out;
    }

    private static boolean byteArrayEq(Object a, Object b) {
        return Arrays.equals((byte[]) a, (byte[]) b);
    }

    private static Object arrayCopy(Object arr) {
        Object[] src = (Object[]) arr;
        int len = src.length;
        // The new array has the same runtime component type, so a String[] stays a String[];
        // arraycopy copies references, so elements are shared with the source.
        Object[] out = (Object[]) Array.newInstance(arr.getClass().getComponentType(), len);
        System.arraycopy(src, 0, out, 0, len);
        return out;
    }

    /**
     * Arrays of different length differ; otherwise each element pair goes through the null-aware
     * equals with eqComp, so BigDecimal arrays {null, 1.0} and {null, 1.00} are equal when eqComp
     * is BDCOMP.
     */
    private static boolean arrayComp(Object a, Object b, BiPredicate<Object, Object> eqComp) {
        Object[] aa = (Object[]) a;
        Object[] ba = (Object[]) b;

        if (aa.length != ba.length) {
            return false;
        }

        for (int i = 0; i < aa.length; i++) {
            if (ColumnTypeSupport.equals(aa[i], ba[i], eqComp) == false) {
                return false;
            }
        }

        return true;
    }
}
