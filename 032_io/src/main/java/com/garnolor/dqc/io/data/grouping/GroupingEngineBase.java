/*
 * Holds the comparators, serializers, settings and record counter that grouping engines share.
 * size reports the counter and reset zeroes it, while subclasses increase it on write.
 * NULLSERIALIZER and NULLCOMPARATOR serve engines that have no order keys.
 */
package com.garnolor.dqc.io.data.grouping;

import com.garnolor.dqc.commons.fs.ITemporaryFileProvider;
import com.garnolor.dqc.commons.monitoring.IProgresMonitorSupport;
import com.garnolor.dqc.commons.properties.IPerformanceSettings;
import com.garnolor.dqc.commons.serialize.ISerializer;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Comparator;

public abstract class GroupingEngineBase<G, O, D> implements IGroupingEngine<G, O, D>, IProgresMonitorSupport {
    /**
     * Writes no bytes and reads back null, so order keys handled by it take no space and always
     * come back as null.
     */
    protected static ISerializer NULLSERIALIZER = new ISerializer() {
        @Override
        public void serialize(final Object object, final OutputStream output) {
        }

        @Override
        public Object deserialize(final InputStream input) {
            return null;
        }
    };

    /**
     * Returns 0 for every pair, so sorting depends on the group key alone.
     */
    protected static Comparator NULLCOMPARATOR = new Comparator() {
        @Override
        public int compare(final Object o1, final Object o2) {
            return 0;
        }
    };
    protected final Comparator<G> groupKeyComparator;
    protected final Comparator<O> orderKeyComparator;
    protected final ISerializer<G> groupKeySerializer;
    protected final ISerializer<O> orderKeySerializer;
    protected final ISerializer<D> dataSerializer;
    protected final IPerformanceSettings ps;
    protected final ITemporaryFileProvider tfp;

    /**
     * Number of records written since the last reset; it is a long so it can exceed int range once
     * the records are held by another engine.
     */
    protected long count = 0;



    protected GroupingEngineBase(Comparator<G> groupKeyComparator, Comparator<O> orderKeyComparator, ISerializer<G> groupKeySerializer, ISerializer<O> orderKeySerializer, ISerializer<D> dataSerializer, IPerformanceSettings ps, ITemporaryFileProvider tfp) {
        this.groupKeyComparator = groupKeyComparator;
        this.orderKeyComparator = orderKeyComparator;
        this.groupKeySerializer = groupKeySerializer;
        this.orderKeySerializer = orderKeySerializer;
        this.dataSerializer = dataSerializer;
        this.ps = ps;
        this.tfp = tfp;
    }

    @Override
    public long size() {
        return count;
    }

    @Override
    public void reset() throws Exception {
        count = 0;
    }
}
