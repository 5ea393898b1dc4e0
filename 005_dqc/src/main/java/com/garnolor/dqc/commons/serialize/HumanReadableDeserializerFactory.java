/*
 * Supplies string deserializers that read human-readable numbers such as "1 000" or "64kB",
 * falling back to the shared StringSerializerFactory for any unregistered type. The static block
 * registers Integer and Long with underscore and space removal and a suffix table.
 * registerSerializer wraps the base serializer of a type in a StringSerialzer, which removes the
 * listed characters, trims, cuts off a matching suffix, has the base serializer parse the rest and
 * multiplies the result. The wrappers only read text; their serialize throws.
 */
package com.garnolor.dqc.commons.serialize;

import com.garnolor.dqc.commons.util.ArrayUtil;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.StringUtil;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Default human-readable <b>deserializer</b>  factory.
 * The deserializers are registered into this factory using {@link #registerSerializer(Class, String, java.util.Map)} method.
 * 
 */
public class HumanReadableDeserializerFactory implements IStringSerializerFactory {

    
    /**
     * Keys are exact classes compared with equals, so a primitive such as int.class or a subclass
     * finds no entry and gets the default serializer.
     */
    private Map<Class<?>, IStringSerializer> serializers = new HashMap<Class<?>, IStringSerializer>();
    
    public static final IStringSerializerFactory INSTANCE;
    
    static {
        HumanReadableDeserializerFactory _inst = new HumanReadableDeserializerFactory();
        // k and m are decimal (1000, 1000000), while kB, MB, G and T are powers of 1024; suffixes
        // are case-sensitive, so "5M" matches none of them.
        _inst.registerSerializer(
                Integer.class,
                "_ ", 
                (Map) ArrayUtil.asMap(
                        "k", 1000, "m", 1000000, "kB", 1024, "MB", 1048576, "G", 1073741824, "T", 1099511627776L
                ));
        _inst.registerSerializer(
                Long.class,
                "_ ", 
                (Map) ArrayUtil.asMap(
                        "k", 1000, "m", 1000000, "kB", 1024, "MB", 1048576, "G", 1073741824, "T", 1099511627776L
        ));
        
        
        INSTANCE = _inst;
    }

    @Override
    public IStringSerializer createSerializer(Class type) {
    	IStringSerializer ser = serializers.get(type);
        if (ser == null) {
            return StringSerializerFactory.getInstance().createSerializer(type);
        }
        return ser;
    }

    /**
     * Register serializer for specified class. Configures serializer for given type.
     *
     * @param type Class to be extended.
     * @param charsToBeRemoved {@code null} or {@code String} containing stiring "_ " 
     * - if you want to ignore underscore and space char in your input.
     * @param suffixToMultiplicator map of form suffix->value, where suffix is the suffix behind number 
     * and value is the multiplicative coeficient. 
     * For example: you have input "1k" and map containing entries "k->1000" then the result 
     * after deserialization would be real number "1000" if "100kB" the result would be "102400". If you 
     * don't want to use any multiplicators, pass empty map.
     */
    public void registerSerializer(Class<?> type, String charsToBeRemoved, Map<String, ? extends Number> suffixToMultiplicator) {
        // With nothing to remove and no suffixes, a wrapper would change nothing, so the type is
        // left to the default serializer.
        if ((charsToBeRemoved == null || charsToBeRemoved.length() == 0)
                && (suffixToMultiplicator == null || suffixToMultiplicator.size() == 0)) {
            // don't add this type to serializer and used default serialization
            return;
        }
        
        IStringSerializer typeSerializer = StringSerializerFactory.getInstance().createSerializer(type);
        AssertUtil.assertNotNull(typeSerializer, "Internal error.");
        
        // Registering the same type again replaces the earlier wrapper.
        serializers.put(type, new StringSerialzer(type, typeSerializer, charsToBeRemoved, suffixToMultiplicator));
    }
    
    private static class StringSerialzer implements IStringSerializer {

        private final IStringSerializer delegate;
        private final char[] charsToBeRemoved;
        private final CharsMultiplicatorPair[] charMultiplicators;
        private final Class<?> type;
        
        public StringSerialzer(Class<?> type, IStringSerializer typeSerializer, String charsToBeRemoved,
                Map<String, ? extends Number> suffixToMultiplicator) {
            this.type = type;
            if (charsToBeRemoved == null || charsToBeRemoved.length() == 0){
                this.charsToBeRemoved = new char[0];
            } else {
                this.charsToBeRemoved = charsToBeRemoved.toCharArray();
                
            }
            this.delegate = typeSerializer;
            
            
            Collection<CharsMultiplicatorPair> multiplicators = new ArrayList<CharsMultiplicatorPair>();
            // Multipliers are read only for Integer, Long and BigInteger; for other types the
            // suffix map is ignored and only character removal applies.
            if (isNumber(type)) {
                for (Map.Entry<String, ? extends Number> e : suffixToMultiplicator.entrySet()) {
                    String s =e.getKey();
                    // An empty suffix is skipped because every string ends with "" and it would
                    // match any input.
                    if (s == null || s.length() == 0) {
                        
                    } else {
                        multiplicators.add(new CharsMultiplicatorPair(s, e.getValue()));
                    }
                }
                
            }
            this.charMultiplicators = multiplicators.toArray(new CharsMultiplicatorPair[multiplicators.size()]);
            
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public Object deserialize(String input) {
            // A null input goes straight to the base serializer, so null handling stays the same
            // as for the plain type.
            if (input == null) {
                return delegate.deserialize(input);
            }
            StringBuilder sb = new StringBuilder(input);
            // Walking backwards keeps the indexes of characters not yet visited valid after each
            // deleteCharAt.
            for (int i = sb.length() - 1; i >= 0; i--) {
                if (charToBeRemoved(sb.charAt(i))) {
                    sb.deleteCharAt(i);
                }
            }
            String trimmedAndRemovedCharsInput = StringUtil.trimToNull(sb.toString());
            // Input made only of removed characters or blanks is treated like null input.
            if (trimmedAndRemovedCharsInput == null) {
                return delegate.deserialize(null);
            }
            String suffixRemoved = trimmedAndRemovedCharsInput;
            long multiplicator = 1;
            // Each matching suffix overwrites the previous one, so if two suffixes match, the last
            // in iteration order wins. Example: "64 kB" becomes "64kB" once spaces are removed,
            // "kB" is cut off, "64" is parsed and 64 * 1024 gives 65536.
            for (CharsMultiplicatorPair cm : charMultiplicators) {
                if (trimmedAndRemovedCharsInput.endsWith(cm.suffix)) {
                    multiplicator = cm.multiplicator;
                    suffixRemoved = trimmedAndRemovedCharsInput.substring(0, trimmedAndRemovedCharsInput.length() - cm.suffix.length());
                }
                
            }
            
            Object deserialized = delegate.deserialize(suffixRemoved);
            // A null from the base serializer is returned as is, without multiplying.
            if (deserialized == null) {
                return null;
            }

            // Products that do not fit the type throw an ArithmeticException, e.g. 3G as an Integer.
            if (isNumber(type) && multiplicator != 1) {
                if (Integer.class.equals(type)) {
                    // The int value times the long multiplier is computed as a long and toIntExact
                    // rejects results outside int range: "1G" gives 1073741824, while "2G" gives
                    // 2147483648, one above the int maximum.
                    return new Integer(Math.toIntExact(((Integer)deserialized).intValue() * multiplicator));
                }
                if (Long.class.equals(type)) {
                    // multiplyExact throws ArithmeticException instead of wrapping silently when
                    // the product exceeds the long range.
                    return new Long(Math.multiplyExact(((Long)deserialized).longValue(), multiplicator));
                }
                if (BigInteger.class.equals(type)) {
                    // BigInteger is not registered by the static block but gets this path when
                    // registered through registerSerializer, and its product cannot overflow.
                    return ((BigInteger)deserialized).multiply(new BigInteger(Long.toString(multiplicator)));
                }
            }
            return deserialized;
        }

        private boolean charToBeRemoved(char charAt) {
            for (char c : charsToBeRemoved) {
                if (c == charAt) {
                    return true;
                }
            }
            return false;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public String serialize(Object object) {
            // These wrappers only parse input; writing values must go through the default
            // serializers.
            throw new IllegalArgumentException("Not implemented.");
        }
        
    }

    private static boolean isNumber(Class<?> type) {
        return Integer.class.equals(type) || Long.class.equals(type)
                || BigInteger.class.equals(type);
    }
    
    private static class CharsMultiplicatorPair {
        private long multiplicator;
        private String suffix;

        public CharsMultiplicatorPair(String suffix, Number multiplicator) {
            // longValue drops any fraction, so a multiplier given as 1.5 acts as 1.
            this.multiplicator = multiplicator.longValue();
            this.suffix = suffix;
        }
        
        
    }
}
