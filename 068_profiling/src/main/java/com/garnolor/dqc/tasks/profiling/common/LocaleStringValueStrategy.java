/*
 * Converts strings into ICU collation keys so profiling sorts and compares them by locale rules,
 * and converts keys back to their source strings. toInternal and fromInternal do the conversion at
 * the boundary. The shared comparator, serializer and size counter all work on the internal keys,
 * and no number convertor is offered.
 */
package com.garnolor.dqc.tasks.profiling.common;

import com.garnolor.dqc.commons.serialize.IObjectSizeCounter;
import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.serialize.Serialize;
import com.garnolor.dqc.commons.util.ObjectSize;
import com.garnolor.profiling.api.INumberConvertor;
import com.garnolor.profiling.api.IValueStrategy;
import com.ibm.icu.impl.jdkadapter.CollationKeyICU;
import com.ibm.icu.impl.jdkadapter.CollatorICU;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.CollationKey;
import java.text.Collator;
import java.util.Comparator;

/**
 * Profiling non-maskering value strategy strategy for locale compatible strings.
 *
 */
public class LocaleStringValueStrategy implements IValueStrategy {

    /**
     * Nulls sort after every key. Keys that the collator calls equal are then ordered by source
     * string, so "a" and "A" under a case-insensitive collator still never compare as 0.
     */
    private static final Comparator<CollationKey> COMPARATOR = new Comparator<CollationKey>() {
        @Override
        public int compare(CollationKey o1, CollationKey o2) {
            if (o1 == null) {
                return o2 == null ? 0 : 1;
            }
            if (o2 == null) {
                return -1;
            }
            int c = o1.compareTo(o2);
            if (c == 0) {
                c = o1.getSourceString().compareTo(o2.getSourceString());
            }
            return c;
        }
    };

    private static final ISerializer<CollationKey> SERIALIZER = new ISerializer<CollationKey>() {
        @Override
        public void serialize(CollationKey object, OutputStream output) throws IOException {
            // A null key is written as a null prefix string with no byte array. deserialize reads
            // the string first and stops on null, so both methods must keep this layout in step.
            if (object == null) {
                Serialize.serializePrefixString(null, output);
            } else {
                Serialize.serializePrefixString(object.getSourceString(), output);
                Serialize.serializeBin(object.toByteArray(), output);
            }
        }

        @Override
        public CollationKey deserialize(InputStream input) throws IOException {
            String value = Serialize.deserializePrefixString(input);
            if (value == null) {
                return null;
            }
            byte[] key = Serialize.deserializeBin(input);
            // Rebuilds the key from the saved string and bytes without needing the collator again.
            return CollationKeyICU.wrap(new com.ibm.icu.text.CollationKey(value, key));
        }
    };

    private static final IObjectSizeCounter OBJECT_SIZE_COUNTER = new IObjectSizeCounter() {
        @Override
        public long getObjectSize(Object obj) {
            CollationKey ck = (CollationKey)obj;
            // The estimate is 16 plus twice ObjectSize.stringSize of the source string.
            return 16 + ObjectSize.stringSize(ck.getSourceString()) * 2;
        }
    };

    private final Collator collator;

    /**
     * Wraps the ICU collator in the java.text adapter so getCollationKey returns
     * java.text.CollationKey values.
     */
    public LocaleStringValueStrategy(com.ibm.icu.text.Collator collator) {
        this.collator = CollatorICU.wrap(collator);
    }

    @Override
    public Comparator getComparator() {
        return COMPARATOR;
    }

    @Override
    public INumberConvertor getConvertor() {
        return null;
    }

    @Override
    public ISerializer getSerializer() {
        return SERIALIZER;
    }

    @Override
    public IObjectSizeCounter getObjectSizeCounter() {
        return OBJECT_SIZE_COUNTER;
    }

    @Override
    public Object toInternal(Object value) {
        if (value == null) {
            return null;
        }
        // Non-String input throws ClassCastException here.
        return collator.getCollationKey((String)value);
    }

    @Override
    public Object fromInternal(Object value) {
        if (value == null) {
            return null;
        }
        return ((CollationKey)value).getSourceString();
    }

}
