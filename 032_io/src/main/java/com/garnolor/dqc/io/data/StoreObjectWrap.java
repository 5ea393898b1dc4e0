package com.garnolor.dqc.io.data;

import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.util.compare.NullAwareComparator;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Comparator;

/**
 * Class with static methods to create Serializer and Comparator for object
 * supporting null objects.
 */
public class StoreObjectWrap {

    /**
     * Object content
     */
    private final Object object;

    public StoreObjectWrap(Object object) {
        this.object = object;
    }

    public Object getObject() {
        return object;
    }

    /**
     * Creates {@link ISerializer} based on given one which supports also null objects.
     */
    public static ISerializer serializer(ISerializer inner) {
        return new WrapSerializer(inner);
    }

    /**
     * Creates {@link Comparator} based on given one which supports also null objects.
     * <br>Defaults nulls to be last in sort order.
     */
    public static Comparator comparator(Comparator inner) {
        return comparator(inner, false);
    }

    /**
     * Creates {@link Comparator} based on given one which supports also null objects.
     * Allows to choose whether nulls are first or last in sort order.
     */
    public static Comparator comparator(Comparator inner, boolean nullsFirst) {
        // Nulls are handled by NullAwareComparator, so the inner comparator only sees non-null
        // values.
        return new WrapComparator(new NullAwareComparator(inner, nullsFirst));
    }

    // ---------------------------------------------------------------------------

    private static class WrapSerializer implements ISerializer {

        /**
         * One leading marker byte per value: 0 means null with no payload, 1 means the inner
         * serializer's bytes follow.
         */
        private static final int SERIAL_NULL = 0;
        private static final int SERIAL_NONULL = 1;

        private final ISerializer inner;

        private WrapSerializer(ISerializer inner) {
            this.inner = inner;
        }

        @Override
        public Object deserialize(InputStream input) throws IOException {
            // A read of -1 means the stream ended before the marker byte, reported as EOFException
            // like other end-of-data cases.
            int b = input.read();
            if (b < 0) {
                throw new EOFException();
            } else if (b == SERIAL_NULL) {
                return new StoreObjectWrap(null);
            } else if (b == SERIAL_NONULL) {
                return new StoreObjectWrap(inner.deserialize(input));
            } else {
                // Any other marker byte means the stream is out of step with this format.
                throw new IOException("Unexpected wrap object code: " + b);
            }
        }

        @Override
        public void serialize(Object object, OutputStream output) throws IOException {
            StoreObjectWrap sow = (StoreObjectWrap) object;
            if (sow.object == null) {
                output.write(SERIAL_NULL);
            } else {
                output.write(SERIAL_NONULL);
                inner.serialize(sow.object, output);
            }
        }
    }

    // ---------------------------------------------------------------------------

    private static class WrapComparator implements Comparator {
        private final Comparator inner;

        private WrapComparator(Comparator inner) {
            this.inner = inner;
        }

        @Override
        @SuppressWarnings("unchecked")
        public int compare(Object o1, Object o2) {
            // Both arguments must be StoreObjectWrap instances; unwrapped values cause
            // ClassCastException.
            return inner.compare(((StoreObjectWrap) o1).object, ((StoreObjectWrap) o2).object);
        }
    }
}
