/*
 * Looks up text serializers by exact class for a fixed set of value types. The static block wraps
 * each one in SafeStringSerializer before storing it in clsMap, so null passes through unchanged
 * in both directions and the inner serializers never receive it. Lookup uses the class object as a
 * HashMap key, so a subclass of a registered class, like any other unregistered class, makes
 * createSerializer throw IllegalStateException. TIMESTAMP is public but not registered and is used
 * directly.
 */
package com.garnolor.dqc.commons.serialize;

import com.garnolor.dqc.commons.struct.JsonUtil;
import com.garnolor.dqc.commons.struct.StructElement;
import com.garnolor.dqc.commons.util.DateUtil;
import com.garnolor.dqc.commons.util.ThreadSafeSimpleDateFormat;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.DateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Currently this can serialize only following types:
 *  - String
 *  - Integer
 *  - Long
 *  - Boolean
 *  - date - as US date
 *  - LocalDate - as ISO date
 *  - BigInteger
 *  - BigDecimal
 *  - StructElement
 */
public class StringSerializerFactory implements IStringSerializerFactory {

    private static final IStringSerializerFactory INSTANCE = new StringSerializerFactory();

    /**
     * Used only when a java.util.Date is passed to the LocalDate serializer.
     */
    private static final DateFormat ISO_DATE_FORMAT = new ThreadSafeSimpleDateFormat("yyyy-MM-dd");

    private static final IStringSerializer S_STRING = new IStringSerializer() {
        @Override
        public Object deserialize(String input) {
            return input;
        }

        @Override
        public String serialize(Object object) {
            // Turns each line feed not already preceded by a carriage return into CRLF, e.g.
            // a\nb\r\nc becomes a\r\nb\r\nc; deserialize returns the text as is, so bare line
            // feeds do not round trip.
            return ((String)object).replaceAll("(?<!\r)\n", "\r\n");
        }
    };

    private static final IStringSerializer S_INTEGER = new IStringSerializer() {
        @Override
        public Object deserialize(String input) {
            // Throws NumberFormatException on text that is not a decimal integer in range.
            return new Integer(input);
        }

        @Override
        public String serialize(Object object) {
            return object.toString();
        }
    };

    private static final IStringSerializer S_LONG = new IStringSerializer() {
        @Override
        public Object deserialize(String input) {
            return new Long(input);
        }

        @Override
        public String serialize(Object object) {
            return object.toString();
        }
    };

    private static final IStringSerializer S_BOOLEAN = new IStringSerializer() {
        @Override
        public Object deserialize(String input) {
            // True when the first character is '1' (so "10" also reads true) or the text is "true"
            // in any case; everything else is false, and an empty string throws from charAt.
            return (input.charAt(0) == '1' || "true".equalsIgnoreCase(input)) ? Boolean.TRUE : Boolean.FALSE;
        }

        @Override
        public String serialize(Object object) {
            return ((Boolean)object) ? "1" : "0";
        }
    };

    private static final IStringSerializer S_DATE = new IStringSerializer() {
        @Override
        public Object deserialize(String input) {
            return DateUtil.parseUsDate(input);
        }

        @Override
        public String serialize(Object object) {
            return DateUtil.formatUsDate((Date)object);
        }
    };

    /**
     * Registered for LocalDate; parsing returns a LocalDate from yyyy-MM-dd form, and text
     * that cannot be parsed yields null instead of an error.
     */
    private static final IStringSerializer S_LOCAL_DATE = new IStringSerializer() {
        @Override
        public Object deserialize(String input) {
            try {
                return input != null ? LocalDate.parse(input) : null;
            } catch (DateTimeParseException e) {
                return null;
            }
        }

        // Also accepts a java.util.Date, formatted as yyyy-MM-dd through ISO_DATE_FORMAT, and
        // throws IllegalArgumentException for any other type.
        @Override
        public String serialize(Object object) {
            if (object == null) {
                return null;
            } else if (object instanceof LocalDate) {
                return ((LocalDate)object).toString();
            } else if (object instanceof Date) {
                return ISO_DATE_FORMAT.format((Date)object);
            } else {
                throw new IllegalArgumentException("Unsupported argument type: " + object.getClass().getName());
            }
        }
    };

    private static final IStringSerializer S_BIGINT = new IStringSerializer() {
        @Override
        public Object deserialize(String input) {
            return new BigInteger(input);
        }

        @Override
        public String serialize(Object object) {
            return object.toString();
        }
    };

    private static final IStringSerializer S_BIGDEC = new IStringSerializer() {
        @Override
        public Object deserialize(String input) {
            return new BigDecimal(input);
        }

        @Override
        public String serialize(Object object) {
            return object.toString();
        }
    };

    /**
     * Writes through toString and reads through JsonUtil.parseSafe.
     */
    private static final IStringSerializer S_STRUCT = new IStringSerializer() {
        @Override
        public Object deserialize(String input) {
            return JsonUtil.parseSafe(input);
        }

        @Override
        public String serialize(Object object) {
            return object.toString();
        }
    };

    /**
     * Writes a Date as its epoch milliseconds in decimal, e.g. 1000 ms past the epoch gives
     * "1000", and reads through DateUtil.flexParseInternal. It is not wrapped in
     * SafeStringSerializer, so serialize handles null itself.
     */
    public static final IStringSerializer TIMESTAMP = new IStringSerializer() {
        @Override
        public String serialize(Object object) {
            if (object == null)
                return null;
            return Long.toString(((Date) object).getTime());
        }

        @Override
        public Object deserialize(String input) {
            return DateUtil.flexParseInternal(input);
        }
    };

    /**
     * Raw map from Class to its wrapped serializer, filled once by the static block.
     */
    private static final Map clsMap = new HashMap();

    static {
        register(String.class, S_STRING);
        register(Integer.class, S_INTEGER);
        register(Long.class, S_LONG);
        register(Boolean.class, S_BOOLEAN);
        register(Date.class, S_DATE);
        register(LocalDate.class, S_LOCAL_DATE);
        register(BigInteger.class, S_BIGINT);
        register(BigDecimal.class, S_BIGDEC);
        register(StructElement.class, S_STRUCT);
    }

    private static void register(Class type, IStringSerializer ser) {
        clsMap.put(type, new SafeStringSerializer(ser));
    }

    protected StringSerializerFactory() {}

    public static IStringSerializerFactory getInstance() {
        return INSTANCE;
    }

    @Override
    public IStringSerializer createSerializer(Class type) {
        IStringSerializer out = (IStringSerializer)clsMap.get(type);
        if (out == null)
            throw new IllegalStateException("serializer for "+type+" not defined ???");
        return out;
    }

    /**
     * Static shortcut through the shared instance, with the same exact-class lookup and exception.
     */
    public static IStringSerializer getSerializer(Class type) {
        return INSTANCE.createSerializer(type);
    }

    /**
     * Returns null for null in both directions and delegates everything else, so the inner
     * serializers may assume non-null input.
     */
    protected static class SafeStringSerializer implements IStringSerializer {
        private final IStringSerializer inner;

        protected SafeStringSerializer(IStringSerializer inner) {
            this.inner = inner;
        }

        @Override
        public String serialize(Object object) {
            if (object == null)
                return null;
            return inner.serialize(object);
        }

        @Override
        public Object deserialize(String input) {
            if (input == null)
                return null;
            return inner.deserialize(input);
        }
    }
}
