/*
 * Estimates quantiles of a stream of values within a relative error, using a sorted list of tuples
 * that can be compressed. insert collects values in a buffer; each time the buffer fills, it is
 * sorted, merged into the sample list, and the list is compressed. finish flushes the remaining
 * buffer and compresses, and on request walks the samples once to fill one Quantile per requested
 * rank, which getQuantile then returns. merge hands two instances to CKMSMerger through the Merger
 * hooks, and Serializer writes and restores the whole state except the computed quantiles.
 */
package com.garnolor.dqc.tasks.analysis.statistics.quantiles;

import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.serialize.Serialize;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.commons.util.LocaleUtil;
import com.garnolor.dqc.commons.util.compare.ComparableComparator;
import com.garnolor.dqc.model.elements.data.ColumnSerializerFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;

/**
 * Streaming calculation of epsilon-approximate quantiles (CKMS algorithm).
 *
 * @param <T> type of value the quantiles need to be estimated for
 *
 */
public class CKMS<T> {

    /**
     * Lower bound for the derived buffer capacity; with error 0.01, 0.1/error is 10, so the
     * capacity becomes 500.
     */
    private static final int MIN_BUFFER_CAPACITY = 500;

    private RuntimeDataType type;
    private Locale locale;

    /**
     * Orders values in every sort and search: a locale collator for string types, natural ordering
     * otherwise.
     */
    private Comparator<T> comparator;

    /**
     * Number of values moved from the buffer into samples; buffered values are not counted until
     * their batch is merged.
     */
    private long count = 0;

    /**
     * Tuples sorted by value; each g is the rank gap to the preceding tuple and delta its rank
     * uncertainty, so summing g up to a tuple gives its minimum rank.
     */
    private LinkedList<Tuple<T>> samples;

    /**
     * Unsorted values waiting to be merged; flushed when the size reaches bufferCapacity, or by
     * finish.
     */
    private List<T> buffer;
    private int bufferCapacity;

    /**
     * Requested ranks in ascending order; after finish(true), quantiles holds one result per rank
     * in that same order, which getQuantile relies on.
     */
    private List<Quantile.QuantileRank> ranks;
    private List<Quantile<T>> quantiles;

    /**
     * Supplies the allowed error and the delta of new tuples; the public constructors use
     * GKErrorFunction, and deserialization can also restore CKMSErrorFunction.
     */
    private RestrictionFunction restrictionFunction;

    /**
     * ranks is wrapped with Arrays.asList, so sorting it also reorders the caller's array.
     */
    public CKMS(RuntimeDataType type, Locale locale, Quantile.QuantileRank[] ranks, double error, int bufferCapacity) {
        this.type = type;
        this.locale = locale;
        createComparator();

        samples = new LinkedList<Tuple<T>>();

        buffer = new ArrayList<T>();
        this.bufferCapacity = bufferCapacity;

        restrictionFunction = new GKErrorFunction(error);

        this.ranks = Arrays.asList(ranks);
        Collections.sort(this.ranks);
    }

    /**
     * Derives the buffer capacity from the error: error 0.0001 gives 0.1/0.0001 = 1000, above the
     * 500 minimum.
     */
    public CKMS(RuntimeDataType type, Locale locale, Quantile.QuantileRank[] ranks, double error) {
        this(type, locale, ranks, error, Math.max(MIN_BUFFER_CAPACITY, (int)(0.1 / error)));
    }

    /**
     * Used by Serializer.deserialize, which then fills the fields from the stream.
     */
    private CKMS() {
    }

    /**
     * Needs type, and for strings locale, to be set first, which is why deserialization calls it
     * last.
     */
    @SuppressWarnings("unchecked")
    protected void createComparator() {
        if (type.isString()) {
            this.comparator = (Comparator<T>)LocaleUtil.createCollator(locale);
        } else {
            this.comparator = ComparableComparator.INSTANCE;
        }
    }

    /**
     * The flush fires exactly when the size equals the capacity, so between flushes the buffer
     * holds fewer values than bufferCapacity.
     */
    public void insert(T value) {
        buffer.add(value);
        if (buffer.size() == bufferCapacity) {
            insertBatch();
            compress();
        }
    }

    /**
     * Merges the sorted buffer into samples in one forward pass: because buffer values ascend, the
     * iterator never restarts, and each value lands after any samples equal to it and before the
     * first greater one.
     */
    private void insertBatch() {
        if (buffer.isEmpty()) {
            return;
        }

        Collections.sort(buffer, comparator);

        // An empty sample list gets the smallest buffered value as its first tuple, so the
        // iterator below has an element to start from.
        int start = 0;
        if (samples.isEmpty()) {
            insertFirst();
            start++;
        }

        ListIterator<Tuple<T>> it = samples.listIterator();
        Tuple<T> item = it.next();

        // Running sum of g over the samples passed, used as the approximate rank when computing
        // delta.
        int previousItemRank = 0;
        for (int i = start; i < buffer.size(); i++) {
            T value = buffer.get(i);
            while (it.nextIndex() < samples.size() && comparator.compare(item.value, value) < 0) {
                // Advance to the first sample whose value is not less than the current buffer item
                item = it.next();
                previousItemRank += item.g;
            }
            // After the loop the cursor sits just after item; stepping back when item is larger
            // moves the insertion point in front of it.
            if (comparator.compare(item.value, value) > 0) {
                // Step back if the sample's value is greater than the buffer item
                it.previous();
                previousItemRank -= item.g;
            }
            // The cursor index is the insertion position: 0 means a new minimum and samples.size()
            // a new maximum. Example: samples [5] and buffer [7] leave the cursor at 1, equal to
            // the size, so 7 is appended with delta 0.
            item = createTuple(it.nextIndex(), previousItemRank, value);
            insertValue(it, item);
        }

        buffer.clear();
    }

    /**
     * New tuples always get g = 1; interior ones get delta from the restriction function, e.g. GK
     * with error 0.01 and count 1000 gives floor(20) = 20.
     */
    private Tuple<T> createTuple(int position, int rank, T value) {
        final int delta;
        if (position == 0 || position == samples.size()) {
            // Zero as min and max ensures we will always add values at minimum and maximum of the dataset
            delta = 0;
        } else {
            delta = restrictionFunction.delta(rank, count);
        }
        return new Tuple<T>(value, 1, delta);
    }

    private void insertFirst() {
        Tuple<T> newItem = createTuple(0, 0, buffer.get(0));
        samples.add(newItem);
        count += 1;
    }

    /**
     * Adds before the iterator's cursor, so later buffer values continue after the new tuple.
     */
    private void insertValue(ListIterator<Tuple<T>> iterator, Tuple<T> item) {
        iterator.add(item);
        count += 1;
    }

    /**
     * Walks from the largest tuple down, folding the left neighbour prev into act when their
     * combined g plus act.delta fits the allowed error. Example: error 0.01 and count 1000 allow
     * 20; g 5 and g 10 with delta 3 sum to 18, so they merge into g 15. Only the left tuple is
     * removed, so the last tuple, the maximum, stays. Needs at least one sample, since
     * it.previous() runs before any check.
     */
    private void compress() {
        ListIterator<Tuple<T>> it = samples.listIterator(samples.size());
        Tuple<T> act = null;
        Tuple<T> prev = it.previous();
        // Starts at count and subtracts each act's g, so it tracks the rank just below act.
        long previousItemRank = count;
        while (it.hasPrevious()) {
            act = prev;
            prev = it.previous();
            previousItemRank -= act.g;
            if (prev.g + act.g + act.delta <= restrictionFunction.error(previousItemRank, count)) {
                it.remove();
                act.g += prev.g;
                if (!it.hasPrevious()) {
                    // The removed sample was the first one, keep its (minimum) value
                    act.value = prev.value;
                }
                // After remove the cursor points at act; next then previous re-read act, so it
                // becomes prev and the next step compares it with its new left neighbour, allowing
                // chains of merges.
                prev = it.next();
                it.previous();
            }
        }
    }

    /**
     * With computeQuantiles false it only flushes and compresses, as the merger needs; with true
     * it also fills quantiles, or adds one null-valued Quantile per rank when no samples exist.
     */
    public void finish(boolean computeQuantiles) {
        insertBatch();
        if (samples.isEmpty()) {
            if (computeQuantiles) {
                quantiles = new ArrayList<Quantile<T>>();
                for (Quantile.QuantileRank emptyRank : ranks) {
                    quantiles.add(new Quantile<T>(emptyRank, null));
                }
            }
            return;
        }
        compress();

        if (!computeQuantiles) {
            return;
        }

        // Walks adjacent pairs with previousItemRank as prev's minimum rank; a rank is answered
        // with prev once cur could already exceed desired plus half the allowed error. Example:
        // count 1000, error 0.01, percentile 0.5 gives desired 500 and limit 500 + 20/2 = 510.
        quantiles = new ArrayList<Quantile<T>>();
        long previousItemRank = 0;
        Quantile.QuantileRank rank = ranks.get(quantiles.size());
        long desired = (long)(rank.getPercentile() * this.count);

        for (int i = 1; i < samples.size(); i++) {
            Tuple<T> prev = samples.get(i-1);
            Tuple<T> cur = samples.get(i);
            previousItemRank += prev.g;
            // A loop rather than an if, because several close ranks can be answered by the same
            // sample; since ranks are sorted, desired never decreases.
            while (previousItemRank + cur.g + cur.delta > desired + (restrictionFunction.error(desired, count) / 2)) {
                addQuantile(rank, prev);
                if (quantiles.size() == ranks.size()) {
                    return;
                }
                rank = ranks.get(quantiles.size());
                desired = (long)(rank.getPercentile() * this.count);
            }
        }

        // Ranks not reached during the walk get the last sample, the retained maximum.
        while (true) {
            addQuantile(rank, samples.getLast());
            if (quantiles.size() == ranks.size()) {
                return;
            }
            rank = ranks.get(quantiles.size());
        }
    }

    private void addQuantile(Quantile.QuantileRank rank, Tuple<T> tuple) {
        T val = tuple.value;

        Quantile<T> q = new Quantile<T>(rank, val);
        quantiles.add(q);
    }

    /**
     * Valid only after finish(true); the rank's index in the sorted ranks matches the order in
     * which quantiles were added.
     */
    public Quantile<T> getQuantile(Quantile.QuantileRank rank) {
        int index = ranks.indexOf(rank);
        return quantiles.get(index);
    }

    public long getCount() {
        return count;
    }

    /**
     * Changes this instance in place and calls finish(false) on both, so other's buffer is flushed
     * and compressed as well.
     */
    public void merge(CKMS<T> other) {
        CKMSMerger<T> merger = new CKMSMerger<T>(comparator);
        merger.mergeIntoFirst(this, other);
    }

    /**
     * Leaves ranks, quantiles and the restriction function as they were.
     */
    public void clear() {
        count = 0;
        buffer.clear();
        samples.clear();
    }

    /**
     * compress and CKMSMerger rewrite g and delta in place, so tuple objects are mutable and held
     * by reference.
     */
    public static class Tuple<T> {
        public T value;
        public int g;
        public int delta;

        public Tuple(T value, int g, int delta) {
            this.value = value;
            this.g = g;
            this.delta = delta;
        }

        /**
         * Writes g, then delta, then the value; deserialize reads in the same order using the
         * column serializer for the type.
         */
        public static <T> void serialize(ISerializer<Object> serializer, Tuple<T> tuple, OutputStream os) throws
                IOException {

            Serialize.serializeInt(tuple.g, os);
            Serialize.serializeInt(tuple.delta, os);
            serializer.serialize(tuple.value, os);
        }

        @SuppressWarnings("unchecked")
        public static <T> Tuple<T> deserialize(ISerializer<Object> serializer, InputStream is) throws IOException {
            int g = Serialize.deserializeInt(is);
            int delta = Serialize.deserializeInt(is);
            T value = (T)serializer.deserialize(is);
            return new Tuple<T>(value, g, delta);
        }
    }

    /**
     * error(rank, count) is the bound that compress and finish compare against; delta(rank, count)
     * seeds new interior tuples.
     */
    private static abstract class RestrictionFunction {
        protected double error;

        public RestrictionFunction(double error) {
            this.error = error;
        }

        public abstract double error(long rank, long count);
        public abstract int delta(long rank, long count);

        public static void serialize(RestrictionFunction function, OutputStream os) throws IOException {
            Serialize.serializeBigDecimal(BigDecimal.valueOf(function.error), os);
            Serialize.serializeString(function.getClass().getName(), os);
        }

        /**
         * Chooses the subclass by the stored class name; a name matching neither class returns
         * null.
         */
        public static RestrictionFunction deserialize(InputStream is) throws IOException {
            double error = Serialize.deserializeBigDecimal(is).doubleValue();
            String cl = Serialize.deserializeString(is);

            RestrictionFunction function = null;
            if (GKErrorFunction.class.getName().equals(cl)) {
                function = new GKErrorFunction(error);
            } else if (CKMSErrorFunction.class.getName().equals(cl)) {
                function = new CKMSErrorFunction(error);
            }

            return function;
        }
    }

    /**
     * The bound 2·error·count depends only on count, so the rank argument is ignored; error 0.01
     * and count 500 give 10.
     */
    private static class GKErrorFunction extends RestrictionFunction {
        public GKErrorFunction(double error) {
            super(error);
        }

        public double error(long rank, long count) {
            return 2 * error * count;
        }

        public int delta(long rank, long count) {
            return (int) Math.floor(error(rank, count));
        }
    }

    /**
     * The bound grows with rank as 2·error·rank, with delta one below its floor; error 0.01 and
     * rank 300 give 6 and delta 5.
     */
    private static class CKMSErrorFunction extends RestrictionFunction {
        public CKMSErrorFunction(double error) {
            super(error);
        }

        public double error(long rank, long count) {
            return 2 * error * rank;
        }

        public int delta(long rank, long count) {
            return (int) Math.floor(error(rank, count)) - 1;
        }
    }

    /**
     * Gives CKMSMerger access to the private sample list, count and compress; updateCKMS replaces
     * the list and count but leaves the buffer untouched.
     */
    public static class Merger<T> {
        public LinkedList<Tuple<T>> getSamples(CKMS<T> ckms) {
            return ckms.samples;
        }

        public void updateCKMS(CKMS<T> ckms, LinkedList<Tuple<T>> samples, long count) {
            ckms.samples = samples;
            ckms.count = count;
        }

        public void compress(CKMS<T> ckms) {
            ckms.compress();
        }
    }

    /**
     * Stream layout: type ordinal, count, restriction function, samples, buffer capacity and
     * contents, ranks, and the locale parts only for string types. Computed quantiles are not
     * written, so getQuantile needs finish(true) after deserialize.
     */
    public static class Serializer<T> implements ISerializer<CKMS<T>> {
        @SuppressWarnings("rawtypes")
        private static ISerializer instance = new Serializer<>();

        @SuppressWarnings("unchecked")
        public static <T> ISerializer<CKMS<T>> getInstance() {
            return (ISerializer<CKMS<T>>)instance;
        }

        public void serialize(CKMS<T> estimator, OutputStream os) throws IOException {
            // Stores the DataTypeEnum ordinal, so reordering that enum changes how stored data is
            // read back.
            Serialize.serializeInt(estimator.type.toEnum().ordinal(), os);
            Serialize.serializeLong(estimator.count, os);

            RestrictionFunction.serialize(estimator.restrictionFunction, os);

            ISerializer<Object> s = ColumnSerializerFactory.getSerializer(estimator.type);

            serializeSamples(s, estimator, os);
            serializeBuffer(s, estimator, os);
            // Ranks are written in their held, sorted order, so the restored list is ascending as
            // finish expects.
            serializeRanks(s, estimator, os);
            serializeComparator(estimator, os);
        }

        private void serializeSamples(ISerializer<Object> s, CKMS<T> estimator, OutputStream os) throws IOException {
            Serialize.serializeInt(estimator.samples.size(), os);
            for (Tuple<T> sample : estimator.samples) {
                Tuple.serialize(s, sample, os);
            }
        }

        private void serializeBuffer(ISerializer<Object> s, CKMS<T> estimator, OutputStream os) throws IOException {
            Serialize.serializeInt(estimator.bufferCapacity, os);
            Serialize.serializeInt(estimator.buffer.size(), os);
            for (T value : estimator.buffer) {
                s.serialize(value, os);
            }
        }

        private void serializeRanks(ISerializer<Object> s, CKMS<T> estimator, OutputStream os) throws IOException {
            // number of ranks
            Serialize.serializeInt(estimator.ranks.size(), os);

            for (Quantile.QuantileRank rank : estimator.ranks) {
                Serialize.serializeBigDecimal(BigDecimal.valueOf(rank.getRank()), os);
            }
        }

        private void serializeComparator(CKMS<T> estimator, OutputStream os) throws IOException {
            if (estimator.type.isString()) {
                Serialize.serializeString(estimator.locale.getLanguage(), os);
                Serialize.serializeString(estimator.locale.getCountry(), os);
                Serialize.serializeString(estimator.locale.getVariant(), os);
            }
        }

        /**
         * Reads fields in exactly the order serialize writes them; the comparator is rebuilt last
         * because it needs both type and locale.
         */
        public CKMS<T> deserialize(InputStream is) throws IOException {
            CKMS<T> ckms = new CKMS<T>();

            int ordinal = Serialize.deserializeInt(is);
            ckms.type = RuntimeDataType.valueOf(DataTypeEnum.values()[ordinal]);
            ckms.count = Serialize.deserializeLong(is);

            ckms.restrictionFunction = RestrictionFunction.deserialize(is);

            ISerializer<Object> s = ColumnSerializerFactory.getSerializer(ckms.type);

            deserializeSamples(ckms, s, is);
            deserializeBuffer(ckms, s, is);
            deserializeRanks(ckms, s, is);
            deserializeComparator(ckms, is);

            return ckms;
        }

        private void deserializeSamples(CKMS<T> ckms, ISerializer<Object> s, InputStream is) throws IOException {
            int sampleSize = Serialize.deserializeInt(is);
            LinkedList<Tuple<T>> samples = new LinkedList<Tuple<T>>();
            for (int i = 0; i < sampleSize; i++) {
                samples.add(Tuple.<T>deserialize(s, is));
            }
            ckms.samples = samples;
        }

        @SuppressWarnings("unchecked")
        private void deserializeBuffer(CKMS<T> ckms, ISerializer<Object> s, InputStream is) throws IOException {
            ckms.buffer = new ArrayList<T>();

            ckms.bufferCapacity = Serialize.deserializeInt(is);
            int bufferSize = Serialize.deserializeInt(is);
            for (int i = 0; i < bufferSize; i++) {
                ckms.buffer.add((T)s.deserialize(is));
            }
        }

        private void deserializeRanks(CKMS<T> ckms, ISerializer<Object> s, InputStream is) throws IOException {
            int rankSize = Serialize.deserializeInt(is);
            ckms.ranks = new ArrayList<Quantile.QuantileRank>();
            for (int i = 0; i < rankSize; i++) {
                ckms.ranks.add(new Quantile.QuantileRank(Serialize.deserializeBigDecimal(is).doubleValue()));
            }
        }

        private void deserializeComparator(CKMS<T> ckms, InputStream is) throws IOException {
            if (ckms.type.isString()) {
                String language = Serialize.deserializeString(is);
                String country = Serialize.deserializeString(is);
                String variant = Serialize.deserializeString(is);
                ckms.locale = new Locale(language, country, variant);
            }
            ckms.createComparator();
        }
    }
}
