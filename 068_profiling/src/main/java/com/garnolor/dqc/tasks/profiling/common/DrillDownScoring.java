/*
 * Collects a compact int code per profiling record through bindings, sorts the records externally,
 * and turns them into a stream of record indexes in rank order. Each createBinding claims one
 * component slot. A Scorer holds one int per slot plus a score count and a total weight, and
 * Binding.score calls fill them. account queues scorer and index pairs into a store sorted by
 * code. calculate walks that sorted stream, marks the first entry of each distinct code, and
 * writes rank entries into a second sorted store, which nextIndex reads. Calls go bindings, start,
 * account, calculate, nextIndex, then stop.
 */
package com.garnolor.dqc.tasks.profiling.common;

import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.serialize.Serialize;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.compare.ComparableComparator;
import com.garnolor.dqc.io.data.store.IObjectStore;
import com.garnolor.dqc.io.data.store.SortingObjectStore;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 
 * Performs scoring and ranking of profiling records for drill-down entries.
 * Leverages compact int array stored for each entry in order to codify and rank the entries.
 * The order of components represents hierarchy of codified values.
 * Ranking puts the first entry of each distinct code first, ordered by number of scored components,
 * followed by the remaining entries ordered by total weight.
 * The ranking information is associated with the index of the dimension record.
 *
 */
public class DrillDownScoring {

    /**
     * Per-record accumulator: data keeps one code per binding slot, scoreCount counts scored
     * components, and totalWeight sums only weighted scores.
     */
    private static class Scorer implements IDrillDownScorer {
        private final int[] data;
        private int scoreCount = 0;
        private int totalWeight = 0;

        private Scorer(int num) {
            this.data = new int[num];
        }
    }

    private static class Binding implements IDrillDownScorerBinding {
        private final int index;

        private Binding(int index) {
            this.index = index;
        }

        @Override
        public void score(IDrillDownScorer scorer, int value, int range) {
            // The range must exceed the value so the value fits as one digit of the slot's code.
            AssertUtil.assertTrue(value >= 0 && range > value, "Bad score values");

            // A null scorer is ignored, so callers may score without a live instance.
            if (scorer != null) {
                Scorer s = (Scorer) scorer;
                // Appends value as the next mixed-radix digit. The base is at least 2, so a range
                // of 1 still shifts. Example: data 1, then value 2 with range 3 gives 1*3+2 = 5.
                // Earlier calls land in higher positions, so call order sets the hierarchy.
                s.data[index] = s.data[index] * Math.max(2, range) + value;
                if (value > 0) ++s.scoreCount;
            }
        }

        @Override
        public void score(IDrillDownScorer scorer, int value) {
            if (scorer != null) {
                Scorer s = (Scorer) scorer;
                // The weighted form overwrites the slot rather than accumulating. It adds the
                // value to totalWeight and counts the call even when the value is 0.
                s.data[index] = value;
                s.totalWeight += value;
                ++s.scoreCount;
            }
        }
    }

    private static class Serializer implements ISerializer<Scorer> {
        private final int numComponents;

        private Serializer(int numComponents) {
            this.numComponents = numComponents;
        }

        @Override
        public void serialize(Scorer scorer, OutputStream output) throws IOException {
            // The field order must match deserialize. numComponents, fixed at construction,
            // decides how many data values are written and read back.
            Serialize.serializeLong(scorer.scoreCount, output);
            Serialize.serializeLong(scorer.totalWeight, output);
            for (int i = 0; i < numComponents; ++i) {
                Serialize.serializeLong(scorer.data[i], output);
            }
        }

        @Override
        public Scorer deserialize(InputStream input) throws IOException {
            Scorer out = new Scorer(numComponents);
            out.scoreCount = (int) Serialize.deserializeLong(input);
            out.totalWeight = (int) Serialize.deserializeLong(input);
            for (int i = 0; i < numComponents; ++i) {
                out.data[i] = (int) Serialize.deserializeLong(input);
            }
            return out;
        }
    }

    private static class IndexEntry implements Comparable<IndexEntry> {
        private final int order;
        private final int weight;
        private final long index;

        private IndexEntry(int order, int weight, long index) {
            this.order = order;
            this.weight = weight;
            this.index = index;
        }

        @Override
        public int compareTo(IndexEntry e) {
            int c = 0;
            // Order 0 marks the first entry of a code group, and such entries sort ahead of all
            // others. When both orders are non-zero, the order itself is ignored. Example: order 0
            // against order 3 gives -3.
            if (this.order == 0 || e.order == 0) {
                c = this.order - e.order;
            }
            if (c == 0) {
                // Higher weight ranks first.
                c = e.weight - this.weight;
                if (c == 0) {
                    long lc = this.index - e.index;
                    // Takes the sign of the long difference, so large index gaps cannot overflow
                    // an int result.
                    c = lc < 0 ? -1 : (lc > 0 ? 1 : 0);
                }
            }
            return c;
        }
    }

    private static class ScorerEntry implements Comparable<ScorerEntry> {
        private final Scorer scorer;
        private final long index;

        private ScorerEntry(Scorer scorer, long index) {
            this.scorer = scorer;
            this.index = index;
        }

        @Override
        public int compareTo(ScorerEntry e) {
            // The lexicographic code comparison puts entries with equal codes next to each other.
            // Within a group, more scored components and then higher total weight come first, so a
            // group's first entry is its strongest.
            int c = compare(this.scorer.data, e.scorer.data);
            if (c == 0) {
                c = e.scorer.scoreCount - this.scorer.scoreCount;
                if (c == 0) {
                    c = e.scorer.totalWeight - this.scorer.totalWeight;
                    if (c == 0) {
                        long lc = this.index - e.index;
                        c = lc < 0 ? -1 : (lc > 0 ? 1 : 0);
                    }
                }
            }
            return c;
        }
    }

    private static class IndexEntrySerializer implements ISerializer<IndexEntry> {
        private static final ISerializer<IndexEntry> INSTANCE = new IndexEntrySerializer();

        @Override
        public void serialize(IndexEntry ent, OutputStream output) throws IOException {
            Serialize.serializeLong(ent.order, output);
            Serialize.serializeLong(ent.weight, output);
            Serialize.serializeLong(ent.index, output);
        }

        @Override
        public IndexEntry deserialize(InputStream input) throws IOException {
            int order = (int) Serialize.deserializeLong(input);
            int weight = (int) Serialize.deserializeLong(input);
            int index = (int) Serialize.deserializeLong(input);
            return new IndexEntry(order, weight, index);
        }
    }

    private static class ScorerEntrySerializer implements ISerializer<ScorerEntry> {
        private final ISerializer<Scorer> scoreSerializer;

        private ScorerEntrySerializer(ISerializer<Scorer> scoreSerializer) {
            this.scoreSerializer = scoreSerializer;
        }

        @Override
        public void serialize(ScorerEntry ent, OutputStream output) throws IOException {
            scoreSerializer.serialize(ent.scorer, output);
            Serialize.serializeLong(ent.index, output);
        }

        @Override
        public ScorerEntry deserialize(InputStream input) throws IOException {
            Scorer scorer = scoreSerializer.deserialize(input);
            int index = (int) Serialize.deserializeLong(input);
            return new ScorerEntry(scorer, index);
        }
    }

    private final GlobalRuntimeContext grc;
    /**
     * Next free component slot, which grows with each createBinding. createInstance, serializer
     * and start size their arrays by its current value, so all bindings should exist before those
     * calls.
     */
    private int numComponents = 0;
    private IObjectStore<ScorerEntry> scorerStore;
    private IObjectStore<IndexEntry> indexStore;

    public DrillDownScoring(GlobalRuntimeContext grc) {
        this.grc = grc;
    }

    public IDrillDownScorer createInstance() {
        return new Scorer(numComponents);
    }

    public IDrillDownScorerBinding createBinding() {
        return new Binding(numComponents++);
    }

    @SuppressWarnings("unchecked")
    public <T extends IDrillDownScorer> ISerializer<T> serializer() {
        return (ISerializer<T>) new Serializer(numComponents);
    }

    public void start() {
        // Both stores order entries by their own compareTo through the comparable comparator.
        scorerStore = new SortingObjectStore<>(10000, 16, ComparableComparator.INSTANCE,
                new ScorerEntrySerializer(new Serializer(numComponents)),
                grc.getPerformanceSettings(), grc.getTemporaryFileProvider());
        indexStore = new SortingObjectStore<>(10000, 16, ComparableComparator.INSTANCE,
                IndexEntrySerializer.INSTANCE,
                grc.getPerformanceSettings(), grc.getTemporaryFileProvider());
    }

    public void account(IDrillDownScorer scorer, long index) throws IOException {
        // The cast requires a scorer obtained from createInstance.
        scorerStore.write(new ScorerEntry((Scorer) scorer, index));
    }

    public void calculate() throws IOException {
        scorerStore.rewind();
        int cnt = 0;
        int[] last = null;

        ScorerEntry se;
        while ((se = scorerStore.read()) != null) {
            // Sorting placed equal codes next to each other, so a change of code starts a new
            // group and resets the position counter.
            if (last == null || compare(last, se.scorer.data) != 0) {
                cnt = 0;
                last = se.scorer.data;
            }
            // The group head is ranked by how many components it scored, and later members by
            // total weight. Example: sorted codes [5,1],[5,1],[7,0] give orders 0,1,0, so both
            // heads rank before the second [5,1].
            int w = cnt == 0 ? se.scorer.scoreCount : se.scorer.totalWeight;
            indexStore.write(new IndexEntry(cnt, w, se.index));
            ++cnt;
        }
        // Rewinding the index store lets nextIndex read it from the start in rank order.
        scorerStore.reset();
        indexStore.rewind();
    }

    public long nextIndex() throws IOException {
        IndexEntry ie = indexStore.read();
        // -1 signals that the ranking is exhausted.
        if (ie == null) return -1;
        return ie.index;
    }

    public void stop() throws IOException {
        scorerStore.close();
        indexStore.close();
    }

    private static int compare(int[] a, int[] b) {
        // Iterates over a's length, so both arrays are expected to be equally long, as produced
        // under the same numComponents.
        for (int i = 0; i < a.length; ++i) {
            int c;
            if ((c = a[i] - b[i]) != 0) return c;
        }
        return 0;
    }

}
