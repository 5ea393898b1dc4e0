/*
 * Turns values read through Hive into the values the dq tool expects for a target data type. The
 * static block fills a two-level table of convertors, keyed first by target type and then by
 * source Java class, with a null class key holding a fallback that tests the value's runtime type.
 * getConvertor resolves a convertor for a source class and a target type, and wraps any result
 * with NullAwareConverter.createFor. String targets always use toString, and a source class equal
 * to the target's class passes through unconverted.
 */
package com.garnolor.dqc.hadoop.data;

import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.commons.util.DateUtil;
import com.garnolor.dqc.commons.util.IObjectConvertor;
import com.garnolor.dqc.commons.util.NullAwareConverter;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.hadoop.hive.common.type.HiveBaseChar;
import org.apache.hadoop.hive.common.type.HiveDecimal;

/**
 * The value converter. This converter converts value from input HIVE value to target dq tool
 * value.
 */
public class ValueConvert {
    /**
     * The mapping between supported java classes and target dq tool data types.
     * The null class key holds a generic fallback convertor used when the java class is unknown.
     */
    private static final Map<DataTypeEnum, Map<Class<?>, IObjectConvertor<?, ?>>> JAVA2DQC = new HashMap<DataTypeEnum, Map<Class<?>, IObjectConvertor<?, ?>>>();

    /**
     * Creates the inner map for a target type on first use; a later call with the same class and
     * type replaces the earlier convertor. A null jt is allowed because HashMap accepts a null
     * key, and that key holds the fallback.
     */
    private static <S> void addConvert(Class<S> jt, DataTypeEnum ct, IObjectConvertor<S, ?> conv) {
        Map<Class<?>, IObjectConvertor<?, ?>> map = JAVA2DQC.get(ct);
        if (map == null) {
            JAVA2DQC.put(ct, map = new HashMap<Class<?>, IObjectConvertor<?, ?>>());
        }
        map.put(jt, conv);
    }

    /**
     * Get convertor for java data to dq data type.
     *
     * @param jc java class
     * @param ct type
     * @return convertor or null if no convertor found
     */
    public static <T> IObjectConvertor<T, ?> getConvertor(Class<?> jc, RuntimeDataType ct) {
        // A null result from the lookup is returned as null, not wrapped.
        IObjectConvertor<T, ?> conv = getUnsafeConvertor(jc, ct);
        return conv == null ? null : NullAwareConverter.createFor(conv);
    }

    private static <T> IObjectConvertor<T, ?> getUnsafeConvertor(Class<?> jc, RuntimeDataType ct) {
        // Checked before the class match, so any source, including a String, goes through TOSTR
        // when the target is a string type.
        if (ct.isString()) {
            return (IObjectConvertor<T, ?>) TOSTR;
        }
        // An exact class match needs no conversion and skips the table.
        if (jc == ct.getTypeClass()) {
            return (IObjectConvertor<T, Object>) IObjectConvertor.NOCONVERT;
        }
        Map<Class<?>, IObjectConvertor<?, ?>> map = JAVA2DQC.get(ct.toEnum());
        // Target types with no registered convertors, here any type other than INTEGER, LONG,
        // FLOAT, DATETIME and DAY, also pass values through unchanged.
        if (map == null) {
            return (IObjectConvertor<T, Object>) IObjectConvertor.NOCONVERT;
        }
        IObjectConvertor<?, ?> out;
        // An unknown source class returns only the fallback under the null key; DATETIME and DAY
        // register none, so for them this yields null.
        if (jc == null) {
            return (IObjectConvertor<T, ?>) map.get(jc);
        }
        // The exact class is tried first, so, for example, a BigDecimal source for LONG uses its
        // own entry rather than the Number one.
        out = map.get(jc);
        if (out == null) {
            // Otherwise the first registered supertype wins, e.g. Integer to LONG finds Number and
            // converts via longValue. If two registered classes are both supertypes, HashMap
            // iteration order decides which is used.
            for (Map.Entry<Class<?>, IObjectConvertor<?, ?>> me : map.entrySet()) {
                Class<?> cls = me.getKey();

                // The null fallback key is skipped, so a known class with no matching entry, such
                // as Date to INTEGER, gives null.
                if (cls != null && cls.isAssignableFrom(jc)) {
                    out = me.getValue();
                    break;
                }
            }
        }

        return (IObjectConvertor<T, ?>) out;
    }

    private static final IObjectConvertor<Object, String> TOSTR;

    static {

        // intValue narrows silently: a Long 3000000000 becomes -1294967296, and a Double 3.9
        // becomes 3.
        addConvert(Number.class, DataTypeEnum.INTEGER, new IObjectConvertor<Number, Integer>() {
            @Override
            public Integer convert(Number object) {
                return object.intValue();
            }
        });

        // Integer.valueOf throws NumberFormatException for text that is not a plain integer, e.g.
        // "12.5".
        addConvert(String.class, DataTypeEnum.INTEGER, new IObjectConvertor<String, Integer>() {
            @Override
            public Integer convert(String object) {
                return Integer.valueOf(object);
            }
        });

        addConvert(HiveDecimal.class, DataTypeEnum.INTEGER, new IObjectConvertor<HiveDecimal, Integer>() {
            @Override
            public Integer convert(HiveDecimal object) {
                return object.intValue();
            }
        });

        addConvert(HiveBaseChar.class, DataTypeEnum.INTEGER, new IObjectConvertor<HiveBaseChar, Integer>() {
            @Override
            public Integer convert(HiveBaseChar object) {
                return Integer.valueOf(object.getValue());
            }
        });

        addConvert(Number.class, DataTypeEnum.LONG, new IObjectConvertor<Number, BigInteger>() {
            @Override
            public BigInteger convert(Number object) {
                return BigInteger.valueOf(object.longValue());
            }
        });

        // toBigInteger drops the fraction, so 2.7 becomes 2.
        addConvert(BigDecimal.class, DataTypeEnum.LONG, new IObjectConvertor<BigDecimal, BigInteger>() {
            @Override
            public BigInteger convert(BigDecimal object) {
                return object.toBigInteger();
            }
        });

        addConvert(String.class, DataTypeEnum.LONG, new IObjectConvertor<String, BigInteger>() {
            @Override
            public BigInteger convert(String object) {
                return new BigInteger(object);
            }
        });

        addConvert(HiveDecimal.class, DataTypeEnum.LONG, new IObjectConvertor<HiveDecimal, BigInteger>() {
            @Override
            public BigInteger convert(HiveDecimal object) {
                return object.bigDecimalValue().toBigInteger();
            }
        });

        addConvert(HiveBaseChar.class, DataTypeEnum.LONG, new IObjectConvertor<HiveBaseChar, BigInteger>() {
            @Override
            public BigInteger convert(HiveBaseChar object) {
                return new BigInteger(object.getValue());
            }
        });

        // BigDecimal.valueOf goes through the double's string form, so an Integer 5 becomes 5.0.
        addConvert(Number.class, DataTypeEnum.FLOAT, new IObjectConvertor<Number, BigDecimal>() {
            @Override
            public BigDecimal convert(Number object) {
                return BigDecimal.valueOf(object.doubleValue());
            }
        });

        // Float has its own entry so it is not widened to double first: 0.1f gives 0.1 here, while
        // the Number path would give 0.10000000149011612.
        addConvert(Float.class, DataTypeEnum.FLOAT, new IObjectConvertor<Float, BigDecimal>() {
            @Override
            public BigDecimal convert(Float object) {
                return new BigDecimal(Float.toString(object.floatValue()));
            }
        });

        // Exact for any size, unlike the Number path, which would go through doubleValue.
        addConvert(BigInteger.class, DataTypeEnum.FLOAT, new IObjectConvertor<BigInteger, BigDecimal>() {
            @Override
            public BigDecimal convert(BigInteger object) {
                return new BigDecimal(object);
            }
        });

        addConvert(String.class, DataTypeEnum.FLOAT, new IObjectConvertor<String, BigDecimal>() {
            @Override
            public BigDecimal convert(String object) {
                return new BigDecimal(object);
            }
        });

        addConvert(HiveDecimal.class, DataTypeEnum.FLOAT, new IObjectConvertor<HiveDecimal, BigDecimal>() {
            @Override
            public BigDecimal convert(HiveDecimal object) {
                return object.bigDecimalValue();
            }
        });

        addConvert(HiveBaseChar.class, DataTypeEnum.FLOAT, new IObjectConvertor<HiveBaseChar, BigDecimal>() {
            @Override
            public BigDecimal convert(HiveBaseChar object) {
                return new BigDecimal(object.getValue());
            }
        });

        // Used only when getConvertor receives a null class; it tests the value's runtime type and
        // returns null for any type it does not handle.
        addConvert(null, DataTypeEnum.INTEGER, new IObjectConvertor<Object, Integer>() {
            @Override
            public Integer convert(Object object) {
                // generic fallback, decides by the runtime type of the value
                if (object instanceof Integer) {
                    // Integer is tested before Number so the same instance is returned without
                    // unboxing.
                    return (Integer) object;
                }

                if (object instanceof Number) {
                    return ((Number) object).intValue();
                }

                if (object instanceof String) {
                    return Integer.valueOf((String) object);
                }

                if (object instanceof HiveDecimal) {
                    return ((HiveDecimal) object).intValue();
                }

                if (object instanceof HiveBaseChar) {
                    return Integer.valueOf(((HiveBaseChar) object).getValue());
                }

                return null;
            }
        });

        addConvert(null, DataTypeEnum.LONG, new IObjectConvertor<Object, BigInteger>() {
            @Override
            public BigInteger convert(Object object) {

                // BigInteger and BigDecimal come before Number because longValue would keep only
                // the low 64 bits of a large BigInteger, e.g. 2 to the power 70 would become 0.
                if (object instanceof java.math.BigInteger) {
                    return (BigInteger) object;
                }

                if (object instanceof BigDecimal) {
                    return ((BigDecimal) object).toBigInteger();
                }

                if (object instanceof Number) {
                    return BigInteger.valueOf(((Number) object).longValue());
                }

                if (object instanceof String) {
                    return new BigInteger((String) object);
                }

                if (object instanceof HiveDecimal) {
                    return ((HiveDecimal) object).bigDecimalValue().toBigInteger();
                }

                if (object instanceof HiveBaseChar) {
                    return new BigInteger(((HiveBaseChar) object).getValue());
                }

                return null;
            }
        });

        addConvert(null, DataTypeEnum.FLOAT, new IObjectConvertor<Object, BigDecimal>() {
            @Override
            public BigDecimal convert(Object object) {
                // BigDecimal and BigInteger come before Number because doubleValue would lose
                // digits beyond a double's precision.
                if (object instanceof BigDecimal) {
                    return (BigDecimal) object;
                }

                if (object instanceof BigInteger) {
                    return new BigDecimal((BigInteger) object);
                }

                if (object instanceof Number) {
                    return BigDecimal.valueOf(((Number) object).doubleValue());
                }

                if (object instanceof String) {
                    return new BigDecimal((String) object);
                }

                if (object instanceof HiveDecimal) {
                    return ((HiveDecimal) object).bigDecimalValue();
                }

                if (object instanceof HiveBaseChar) {
                    return new BigDecimal(((HiveBaseChar) object).getValue());
                }

                return null;
            }
        });

        // Builds a new Date from the millisecond time so the result does not share the mutable
        // input instance.
        IObjectConvertor<Date, Date> dtconv = new IObjectConvertor<Date, Date>() {
            @Override
            public Date convert(Date object) {
                return new Date(object.getTime());
            }
        };

        // The parsing, and how it handles bad text, are left to DateUtil.parseUsDate.
        IObjectConvertor<String, Date> sdtconv = new IObjectConvertor<String, Date>() {
            @Override
            public Date convert(String object) {
                return DateUtil.parseUsDate(object); // assume american date format
            }
        };

        // DATETIME and DAY share the same two convertor instances, so a DAY value keeps whatever
        // time of day the source carries.
        addConvert(Date.class, DataTypeEnum.DATETIME, dtconv);
        addConvert(Date.class, DataTypeEnum.DAY, dtconv);
        addConvert(String.class, DataTypeEnum.DATETIME, sdtconv);
        addConvert(String.class, DataTypeEnum.DAY, sdtconv);

        // Assigned last in the static block; it is a blank final, and getUnsafeConvertor reads it
        // only after class initialization completes.
        TOSTR = new IObjectConvertor<Object, String>() {
            @Override
            public String convert(Object object) {
                return object.toString();
            }
        };
    }
}
