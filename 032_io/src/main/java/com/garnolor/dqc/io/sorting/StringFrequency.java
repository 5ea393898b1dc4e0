/*
 * Counts string frequencies in collation order by delegating to a generic Frequency over
 * StringValueItem wrappers. Each written string is paired with its collation key bytes, so sorting
 * compares bytes instead of calling the collator each time. read unwraps the delegate's items back
 * into plain strings with their counts. The other calls are passed straight through to the
 * delegate.
 */
package com.garnolor.dqc.io.sorting;

import com.garnolor.dqc.commons.fs.ITemporaryFileProvider;
import com.garnolor.dqc.commons.monitoring.IProgresMonitorSupport;
import com.garnolor.dqc.commons.monitoring.ProgressMonitorUtilBase;
import com.garnolor.dqc.commons.properties.IPerformanceSettings;
import com.garnolor.dqc.commons.properties.IProgressMonitor;
import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.serialize.Serialize;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.Collator;
import java.util.Comparator;

public class StringFrequency implements IFrequency<String>, IProgresMonitorSupport {

    private final Collator collator;

    /**
     * Does the sorting, counting and storage; this class only converts values on the way in and
     * out.
     */
    private final IFrequency<StringValueItem> delegate;

    public StringFrequency(Collator collator, IPerformanceSettings ps, ITemporaryFileProvider tfp) {
        this.collator = collator;
        delegate = new Frequency<>(StringValueItem.COMPARATOR, StringValueItem.SERIALIZER, ps, tfp);
    }

    public StringFrequency(int qbSize, Collator collator, IPerformanceSettings ps, ITemporaryFileProvider tfp) {
        this.collator = collator;
        delegate = new Frequency<>(qbSize, StringValueItem.COMPARATOR, StringValueItem.SERIALIZER, ps, tfp);
    }

    @Override
    public void initProgressMonitoring(IProgressMonitor monitor, long estimatedTotal) {
        ProgressMonitorUtilBase.initProgressMonitoring(delegate, monitor, estimatedTotal);
    }

    @Override
    public void close() throws IOException {
        delegate.close();
    }

    @Override
    public IItem<String> read() throws IOException {
        IItem<StringValueItem> fi = delegate.read();
        if (fi == null) {
            return null;
        } else {
            StringValueItem si = fi.getValue();
            // A null wrapper, from a null value passed to write, comes back out as a null string.
            return new StringFrequencyItem(si == null ? null : si.value, fi.getCount());
        }
    }

    @Override
    public void reset() throws IOException {
        delegate.reset();
    }

    @Override
    public void rewind() throws IOException {
        delegate.rewind();
    }

    @Override
    public long size() {
        return delegate.size();
    }

    @Override
    public void write(String value, long count) throws IOException {
        if (value == null) {
            // Null is passed through unwrapped, because it has no collation key.
            delegate.write(null, count);
        } else {
            // The key is computed once per write and then travels with the value through
            // serialization, so later comparisons never need the collator.
            delegate.write(new StringValueItem(value, collator.getCollationKey(value).toByteArray()), count);
        }
    }

    @Override
    public void write(String value) throws IOException {
        write(value, 1);
    }

    /**
     * Wraps String value and collation key for faster collation based comparison.
     */
    private static class StringValueItem {
        private static final ItemComparator COMPARATOR = new ItemComparator();
        private static final ItemSerializer SERIALIZER = new ItemSerializer();

        private final String value;
        private final byte[] collationKey;

        private StringValueItem(String value, byte[] collationKey) {
            this.value = value;
            this.collationKey = collationKey;
        }

        private static class ItemSerializer implements ISerializer<StringValueItem> {
            @Override
            public void serialize(StringValueItem si, OutputStream output) throws IOException {
                // The field order here must match deserialize, which reads the string first and
                // then the key.
                Serialize.serializePrefixString(si.value, output);
                Serialize.serializeBin(si.collationKey, output);
            }

            @Override
            public StringValueItem deserialize(InputStream input) throws IOException {
                String value = Serialize.deserializePrefixString(input);
                byte[] ck = Serialize.deserializeBin(input);
                return new StringValueItem(value, ck);
            }
        }

        private static class ItemComparator implements Comparator<StringValueItem> {
            @Override
            public int compare(StringValueItem o1, StringValueItem o2) {
                return arrayCompare(o1.collationKey, o2.collationKey);
            }

            /**
             * Compares bytes as unsigned values and treats a key that is a prefix of another as
             * smaller. For example, {1, 0x80} sorts after {1, 0x7F} (128 - 127 = 1), although 0x80
             * is negative as a signed byte. {1, 2} sorts before {1, 2, 3} (2 - 3 = -1).
             */
            private static int arrayCompare(byte[] a, byte[] b) {
                final int n = Math.min(a.length, b.length);
                for (int i = 0; i < n; i++) {
                    if (a[i] != b[i]) {
                        return (a[i] & 0xFF) - (b[i] & 0xFF);
                    }
                }
                return a.length - b.length;
            }
        }
    }

    private static class StringFrequencyItem implements IItem<String> {
        private final String value;
        private final long count;

        private StringFrequencyItem(String value, long count) {
            this.value = value;
            this.count = count;
        }

        @Override
        public String getValue() {
            return value;
        }

        @Override
        public long getCount() {
            return count;
        }
    }
}
