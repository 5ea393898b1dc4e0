/*
 * Builds converters that turn this program's runtime values into the Java objects HCatalog expects
 * for a Hive primitive column type. getConvertor tries three routes in order: float-typed values
 * headed for a decimal column go through a Hive object inspector; STRING, INTEGER and BOOLEAN
 * sources go through Hive's ObjectInspectorConverters; every other case falls back to findConv.
 * findConv handles null-typed and String-target cases itself and otherwise looks the pair up in a
 * static table keyed by target class and then source class, which addConv fills in a static
 * initializer. getConvertors and createRecordConvertor apply getConvertor per column, the latter
 * producing a converter from an IRecord to a list ordered like the HCatalog fields. Both static
 * maps are filled at class load and only read afterwards.
 */
package com.garnolor.dqc.hadoop.data;

import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.commons.util.IObjectConvertor;
import com.garnolor.dqc.commons.util.NullAwareConverter;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.tasks.common.components.IComparableDataSource;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.hadoop.hive.common.type.HiveDecimal;
import org.apache.hadoop.hive.serde2.objectinspector.ObjectInspector;
import org.apache.hadoop.hive.serde2.objectinspector.ObjectInspectorConverters;
import org.apache.hadoop.hive.serde2.objectinspector.ObjectInspectorConverters.Converter;
import org.apache.hadoop.hive.serde2.objectinspector.primitive.AbstractPrimitiveJavaObjectInspector;
import org.apache.hadoop.hive.serde2.objectinspector.primitive.PrimitiveObjectInspectorFactory;
import org.apache.hadoop.hive.serde2.typeinfo.DecimalTypeInfo;
import org.apache.hadoop.hive.serde2.typeinfo.PrimitiveTypeInfo;
import org.apache.hive.hcatalog.data.schema.HCatFieldSchema;

/**
 * Conversions to values supported by HCatalogOutputFormat.
 */
public class HCatalogConverter {

    /**
     * Outer key is the Java class a Hive column holds (for example Long.class), inner key is the
     * source value class, and each value is the null-aware converter that addConv registered for
     * that pair.
     */
    private static final Map<Class<?>, Map<Class<?>, IObjectConvertor<Object, Object>>> HC2DQ2CO = new HashMap<>();

    /**
     * Only names present in both maps get an entry, so with colMap {a, b} and fldMap {a} the
     * result holds just a; an entry's converter can still be null when findConv finds no route.
     */
    public static Map<String, IObjectConvertor<Object, Object>> getConvertors(Map<String, RuntimeDataType> colMap,
            Map<String, HCatFieldSchema> fldMap) {
        Map<String, IObjectConvertor<Object, Object>> out = new HashMap<>();
        for (Entry<String, RuntimeDataType> me : colMap.entrySet()) {
            String name = me.getKey();
            HCatFieldSchema fld = fldMap.get(name);
            if (fld != null) {
                out.put(name, getConvertor(me.getValue(), fld.getTypeInfo()));
            }
        }
        return out;
    }

    /**
     * Each HCatalog field gets a slot equal to its index in fields, and only fields that have a
     * data source get a binding; the returned converter fills a fresh list per record.
     */
    public static IObjectConvertor<IRecord, List<Object>> createRecordConvertor(
            final Collection<HCatFieldSchema> fields, Map<String, IComparableDataSource> sourceMap) {
        Collection<HCatalogBinding> binds = new ArrayList<>();
        int pos = 0;
        for (HCatFieldSchema fld : fields) {
            IComparableDataSource source = sourceMap.get(fld.getName());
            if (source != null) {
                binds.add(new HCatalogBinding(pos, source, getConvertor(source.getType(), fld.getTypeInfo())));
            }
            // Incremented for every field, matched or not, so slot numbers stay aligned with the
            // field order: fields [id, name, age] with sources for id and age bind slots 0 and 2,
            // and name stays null.
            pos++;
        }
        return new IObjectConvertor<IRecord, List<Object>>() {
            // Read once when the converter is created, so each output list has one slot per field
            // as the collection stood at that moment.
            private final int num = fields.size();

            @Override
            public List<Object> convert(IRecord object) {
                // pre-filled with nulls so that bindings can set values by position
                List<Object> data = new ArrayList<>(Collections.nCopies(num, (Object) null));
                // Slots are distinct, so the bindings can run in any order without overwriting
                // each other.
                for (HCatalogBinding bind : binds) {
                    bind.set(data, object);
                }
                return data;
            }
        };
    }

    /**
     * Ties one output slot to the data source that supplies its value and to the converter that
     * adapts that value, which may be null.
     */
    private static class HCatalogBinding {
        private final int pos;
        private final IComparableDataSource source;
        private final IObjectConvertor<Object, Object> conv;

        private HCatalogBinding(int pos, IComparableDataSource source, IObjectConvertor<Object, Object> conv) {
            this.pos = pos;
            this.source = source;
            this.conv = conv;
        }

        protected void set(List<Object> out, IRecord rec) {
            Object val = source.getValue(rec);
            // Null values, and values whose binding has no converter, are stored unchanged.
            if (val != null && conv != null) {
                val = conv.convert(val);
            }
            out.set(pos, val);
        }
    }

    /**
     * The decimal route needs the source type to report isFloat and the column to be a
     * DecimalTypeInfo; other pairs go on to the inspector table and then to findConv.
     */
    public static IObjectConvertor<Object, Object> getConvertor(RuntimeDataType ct, PrimitiveTypeInfo pti) {
        if (ct.isFloat() && pti instanceof DecimalTypeInfo) {
            @SuppressWarnings("deprecation")
            AbstractPrimitiveJavaObjectInspector oi = PrimitiveObjectInspectorFactory.getPrimitiveJavaObjectInspector(pti);
            return new IObjectConvertor<Object, Object>() {
                @Override
                public Object convert(Object object) {
                    // The value must be a BigDecimal, or the cast fails; it is wrapped as a
                    // HiveDecimal and the inspector for this decimal column type produces the Java
                    // object.
                    return oi.getPrimitiveJavaObject(HiveDecimal.create((BigDecimal) object));
                }
            };
        }
        // CT2OI only knows STRING, INTEGER and BOOLEAN; for those a single Hive converter from the
        // standard Java inspector to the column's inspector is built here and reused for every
        // value.
        ObjectInspector soi = CT2OI.get(ct.toEnum());
        if (soi != null) {
            @SuppressWarnings("deprecation")
            final Converter c =
                    ObjectInspectorConverters.getConverter(soi, PrimitiveObjectInspectorFactory
                            .getPrimitiveJavaObjectInspector(pti));
            return new IObjectConvertor<Object, Object>() {
                @Override
                public Object convert(Object object) {
                    return c.convert(object);
                }
            };
        }
        return findConv(ct, pti);
    }

    private static IObjectConvertor<Object, Object> findConv(RuntimeDataType ct, PrimitiveTypeInfo pti) {
        // A null-typed source gets the shared NOCONVERT converter instead of a table lookup.
        if (ct.isNull()) {
            return IObjectConvertor.NOCONVERT;
        }
        Class<?> target = pti.getPrimitiveJavaClass();
        // Any source can feed a String column, because the value is turned into text with
        // toString.
        if (target == String.class) {
            //all toString
            return new IObjectConvertor<Object, Object>() {
                @Override
                public Object convert(Object object) {
                    return object == null ? null : object.toString();
                }
            };
        }
        Class<?> source = ct.getTypeClass();
        Map<Class<?>, IObjectConvertor<Object, Object>> map = HC2DQ2CO.get(target);
        // With no converters registered for this target class the result is null, and callers must
        // expect a missing converter.
        if (map == null) {
            return null;
        }
        IObjectConvertor<Object, Object> out = map.get(source);
        if (out != null) {
            return out;
        }
        // Without an exact key, the most specific registered supertype of the source wins: a
        // candidate replaces the current best only if it is a subtype of it. A Long source for an
        // Integer column matches Number; a Long source for a HiveDecimal column matches none of
        // Integer, BigInteger or BigDecimal, and null is returned.
        Class<?> last = null;
        for (Entry<Class<?>, IObjectConvertor<Object, Object>> me : map.entrySet()) {
            Class<?> cls = me.getKey();
            if (cls.isAssignableFrom(source) && (last == null || last.isAssignableFrom(cls))) {
                out = me.getValue();
                last = cls;
            }
        }
        return out;
    }

    /**
     * Every converter is wrapped by NullAwareConverter before storage; registering the same source
     * and target pair again replaces the earlier entry.
     */
    private static <S, T> void addConv(Class<S> source, Class<T> target, IObjectConvertor<S, T> conv) {
        Map<Class<?>, IObjectConvertor<Object, Object>> map = HC2DQ2CO.get(target);
        if (map == null) {
            HC2DQ2CO.put(target, map = new HashMap<>());
        }
        map.put(source, NullAwareConverter.createFor(conv));
    }

    /**
     * Maps a runtime data type to the Hive Java inspector that describes how its values arrive,
     * for the route through ObjectInspectorConverters.
     */
    private static final Map<DataTypeEnum, ObjectInspector> CT2OI = new HashMap<>();
    static {
        CT2OI.put(DataTypeEnum.STRING, PrimitiveObjectInspectorFactory.javaStringObjectInspector);
        CT2OI.put(DataTypeEnum.INTEGER, PrimitiveObjectInspectorFactory.javaIntObjectInspector);
        CT2OI.put(DataTypeEnum.BOOLEAN, PrimitiveObjectInspectorFactory.javaBooleanObjectInspector);
    }

    static {
        // Both date conversions keep only the epoch milliseconds of the source Date.
        addConv(Date.class, java.sql.Date.class, new IObjectConvertor<Date, java.sql.Date>() {
            @Override
            public java.sql.Date convert(Date object) {
                return new java.sql.Date(object.getTime());
            }
        });
        addConv(Date.class, Timestamp.class, new IObjectConvertor<Date, Timestamp>() {
            @Override
            public Timestamp convert(Date object) {
                return new Timestamp(object.getTime());
            }
        });
        // Number sources narrow by Java primitive rules, so a Double of 3.9 becomes 3 and
        // fractions are dropped.
        addConv(Number.class, Long.class, new IObjectConvertor<Number, Long>() {
            @Override
            public Long convert(Number object) {
                if (object instanceof Long) {
                    return (Long) object;
                }
                return object.longValue();
            }
        });
        // Narrowing keeps the low bits: Long 4294967297 (2^32 + 1) becomes 1, and in the same way
        // Short gets 70000 as 4464 and Byte gets 300 as 44.
        addConv(Number.class, Integer.class, new IObjectConvertor<Number, Integer>() {
            @Override
            public Integer convert(Number object) {
                if (object instanceof Integer) {
                    return (Integer) object;
                }
                return object.intValue();
            }
        });
        addConv(Number.class, Short.class, new IObjectConvertor<Number, Short>() {
            @Override
            public Short convert(Number object) {
                if (object instanceof Short) {
                    return (Short) object;
                }
                return object.shortValue();
            }
        });
        addConv(Number.class, Byte.class, new IObjectConvertor<Number, Byte>() {
            @Override
            public Byte convert(Number object) {
                if (object instanceof Byte) {
                    return (Byte) object;
                }
                return object.byteValue();
            }
        });
        addConv(Number.class, Double.class, new IObjectConvertor<Number, Double>() {
            @Override
            public Double convert(Number object) {
                if (object instanceof Double) {
                    return (Double) object;
                }
                return object.doubleValue();
            }
        });
        addConv(Number.class, Float.class, new IObjectConvertor<Number, Float>() {
            @Override
            public Float convert(Number object) {
                if (object instanceof Float) {
                    return (Float) object;
                }
                return object.floatValue();
            }
        });
        // Only Integer, BigInteger and BigDecimal sources are registered for HiveDecimal columns;
        // other number types reach a decimal column only through the float route in getConvertor.
        addConv(Integer.class, HiveDecimal.class, new IObjectConvertor<Integer, HiveDecimal>() {
            @Override
            public HiveDecimal convert(Integer object) {
                return HiveDecimal.create(object.intValue());
            }
        });
        addConv(BigInteger.class, HiveDecimal.class, new IObjectConvertor<BigInteger, HiveDecimal>() {
            @Override
            public HiveDecimal convert(BigInteger object) {
                return HiveDecimal.create(object);
            }
        });
        addConv(BigDecimal.class, HiveDecimal.class, new IObjectConvertor<BigDecimal, HiveDecimal>() {
            @Override
            public HiveDecimal convert(BigDecimal object) {
                return HiveDecimal.create(object);
            }
        });
    }
}
