package com.garnolor.dqc.hadoop.data;

import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.commons.util.IObjectConvertor;
import com.garnolor.dqc.commons.util.NullAwareConverter;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * Conversions of engine values to the Java classes of Spark SQL types (the classes a Spark Row holds
 * for each column type).
 */
public class SparkConverter {

    /**
     * Conversion registry keyed first by the Spark target Java class, then by the source value
     * class. It is filled only by addConv in the static initializer and only read afterwards.
     */
    private static final Map<Class<?>, Map<Class<?>, IObjectConvertor<Object, Object>>> SP2DQ2CO = new HashMap<>();

    /**
     * Returns the convertor of values of the engine type ct to instances of target, or null when
     * there is none. Null values are converted to null.
     */
    public static IObjectConvertor<Object, Object> getConverter(RuntimeDataType ct, Class<?> target) {
        // Null-typed columns, and values already of the target class, are passed through.
        if (ct.isNull() || target.isAssignableFrom(ct.getTypeClass())) {
            return IObjectConvertor.NOCONVERT;
        }
        // Any source type can be written to a string column, so the registry lookup is skipped.
        if (target == String.class) {
            // The wrapper keeps null as null, so toString is never called on null.
            return NullAwareConverter.createFor((IObjectConvertor<Object, String>) Object::toString);
        }
        Map<Class<?>, IObjectConvertor<Object, Object>> map = SP2DQ2CO.get(target);
        // A target type with no registered conversions yields null.
        if (map == null) {
            return null;
        }
        Class<?> source = ct.getTypeClass();
        // An exact class match wins over the assignability search below.
        IObjectConvertor<Object, Object> out = map.get(source);
        if (out != null) {
            return out;
        }
        // Picks the most specific registered class the source can be assigned to.
        Class<?> last = null;
        for (Entry<Class<?>, IObjectConvertor<Object, Object>> me : map.entrySet()) {
            Class<?> cls = me.getKey();
            // last.isAssignableFrom(cls) keeps the narrower of two matches, so the result does not
            // depend on HashMap order. Between unrelated matches, the first one met is kept.
            // Example: an Integer source to a Long target finds only Number and uses longValue.
            if (cls.isAssignableFrom(source) && (last == null || last.isAssignableFrom(cls))) {
                out = me.getValue();
                last = cls;
            }
        }
        // This is null when no registered class accepts the source.
        return out;
    }

    /**
     * Each registration is wrapped by NullAwareConverter. A later call with the same source and
     * target replaces the earlier one.
     */
    private static <S, T> void addConv(Class<S> source, Class<T> target, IObjectConvertor<S, T> conv) {
        SP2DQ2CO.computeIfAbsent(target, k -> new HashMap<>()).put(source, NullAwareConverter.createFor(conv));
    }

    static {
        addConv(Date.class, java.sql.Date.class, (IObjectConvertor<Date, java.sql.Date>) object -> new java.sql.Date(object.getTime()));
        addConv(Date.class, Timestamp.class, (IObjectConvertor<Date, Timestamp>) object -> new Timestamp(object.getTime()));
        // Narrowing numeric conversions follow Java primitive rules, so out-of-range values wrap.
        addConv(Number.class, Long.class, (IObjectConvertor<Number, Long>) Number::longValue);
        addConv(Number.class, Integer.class, (IObjectConvertor<Number, Integer>) Number::intValue);
        addConv(Number.class, Short.class, (IObjectConvertor<Number, Short>) Number::shortValue);
        addConv(Number.class, Byte.class, (IObjectConvertor<Number, Byte>) Number::byteValue);
        addConv(Number.class, Double.class, (IObjectConvertor<Number, Double>) Number::doubleValue);
        addConv(Number.class, Float.class, (IObjectConvertor<Number, Float>) Number::floatValue);
        // BigDecimal.valueOf of the long value is exact, with scale 0.
        addConv(Integer.class, BigDecimal.class, (IObjectConvertor<Integer, BigDecimal>) object -> BigDecimal.valueOf(object.longValue()));
        // The BigInteger becomes a BigDecimal with scale 0.
        addConv(BigInteger.class, BigDecimal.class, (IObjectConvertor<BigInteger, BigDecimal>) BigDecimal::new);
        // Engine arrays (e.g. String[] of STRING_ARRAY) become the list of a Spark array column.
        addConv(Object[].class, List.class, (IObjectConvertor<Object[], List>) Arrays::asList);
    }
}
