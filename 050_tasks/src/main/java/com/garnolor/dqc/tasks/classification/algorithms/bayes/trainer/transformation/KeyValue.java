/*
 * Pairs a key with a mutable double value. Its serializer writes the key, then the value as a
 * BigDecimal, and reads them back in the same order.
 */
package com.garnolor.dqc.tasks.classification.algorithms.bayes.trainer.transformation;

import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.serialize.Serialize;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;

/**
 * Key with value.
 *
 * @param <Key>
 *            Type of element
 */
public class KeyValue<Key> {

    /**
     * Key.
     */
    private Key key;

    /**
     * Value.
     */
    private double value;

    public KeyValue(Key key, double value) {
        this.key = key;
        this.value = value;
    }

    public Key getKey() {
        return key;
    }

    public double getValue() {
        return value;
    }

    /**
     * Stages overwrite the value in place before writing the same object to the next store.
     */
    public void setValue(double value) {
        this.value = value;
    }

    /**
     * Serializer/deserializer for key with value.
     *
     * @param <Key>
     *            Type of element
     */
    public static class Serializer<Key> implements ISerializer<KeyValue<Key>> {

        /**
         * Serializer of key.
         */
        private ISerializer<Key> keySerializer;

        public Serializer(ISerializer<Key> keySerializer) {
            this.keySerializer = keySerializer;
        }

        @Override
        public void serialize(KeyValue<Key> object, OutputStream output) throws IOException {
            keySerializer.serialize(object.getKey(), output);
            // BigDecimal.valueOf throws NumberFormatException for NaN or infinite values, so only
            // finite values can be stored.
            Serialize.serializeBigDecimal(BigDecimal.valueOf(object.getValue()), output);
        }

        @Override
        public KeyValue<Key> deserialize(InputStream input) throws IOException {
            final Key key = keySerializer.deserialize(input);
            final BigDecimal bd = Serialize.deserializeBigDecimal(input);

            // When deserializeBigDecimal returns null, the value is read back as 0.
            double d = 0d;
            if (bd != null) {
                d = bd.doubleValue();
            }
            return new KeyValue<Key>(key, d);
        }
    }

}
