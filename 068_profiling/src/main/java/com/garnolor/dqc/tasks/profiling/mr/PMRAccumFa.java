/*
 * Keeps a bounded, count-ordered array of values and their counts and reports it as a
 * FrequencyResult. The factory returns the no-op accumulator when frequencies are off and a ranged
 * accumulator when the range configuration yields a strategy. A string column with a range count
 * but no strategy gets the prefix accumulator, and every other case gets this class. accumulate
 * and readResult both go through insert, so local values and merged partial results land in the
 * same ordered array, which getResult emits in order.
 */
package com.garnolor.dqc.tasks.profiling.mr;

import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.serialize.Serialize;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.tasks.profiling.common.GlobalRuntimeContext;
import com.garnolor.dqc.tasks.profiling.common.IRangeStrategy;
import com.garnolor.dqc.tasks.profiling.common.RangeStrategy;
import com.garnolor.dqc.tasks.profiling.config.ProfiledData;
import com.garnolor.dqc.tasks.profiling.config.RangeCfg;
import com.garnolor.dqc.tasks.profiling.result.FrequencyResult;
import com.garnolor.dqc.tasks.profiling.result.FrequencyResultItem;
import com.garnolor.profiling.api.IValueStrategy;
import com.garnolor.profiling.results.storage.FrequencyStorageProvider;
import com.garnolor.profiling.results.storage.IProfilingResultWriter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Comparator;

public
class PMRAccumFa
extends PMRAccumBase<FrequencyResult>
{
    public static
    IPMRAccumulator<FrequencyResult>
    create(ProfiledData cfg, RuntimeDataType type, IValueStrategy vs, GlobalRuntimeContext grc)
    {
        ProfiledData.FrequencyAnalysis fa = cfg.getFrequencyAnalysis();
        if (!fa.isCalculate())
            return IPMRAccumulator.getNoOpAccumulator();

        RangeCfg range = fa.getRange();
        IRangeStrategy rs = RangeStrategy.createStrategy(range, type, vs);
        IPMRAccumulator<FrequencyResult> ret;
        if (rs == null) {
            if (type.isString() && range != null && range.getCount() != null)
                ret = new PMRAccumFaPrefix(type, vs, range.getCount(), grc);
            else
                ret = new PMRAccumFa(type, vs, grc.getFreqItemsLimit());
        } else
            ret = new PMRAccumFaRanged(type, vs, rs, grc)
        ;

        return ret;
    }

    protected final RuntimeDataType type;
    protected final IValueStrategy vs;

    protected final int itemsLimit;
    protected final Comparator<Object> comp;
    /**
     * Holds size entries in [0, size), ordered by descending count and, for equal counts,
     * ascending by the strategy's comparator; capacity is twice itemsLimit.
     */
    protected final Entry[] data;

    /**
     * cntVals counts accumulated value entries and cntRecs sums their counts; neither is bounded
     * by the array capacity, so both include values that were dropped.
     */
    protected long cntVals;
    protected long cntRecs;

    protected int size;

    protected
    PMRAccumFa(RuntimeDataType type, IValueStrategy vs, int itemsLimit)
    {
        this.type = type;
        this.vs = vs;

        this.itemsLimit = itemsLimit;
        this.comp = vs.getComparator();
        this.data = new Entry[itemsLimit * 2];
    }

    @Override
    public
    void
    reset()
    {
        super.reset();

        this.cntVals = 0;
        this.cntRecs = 0;
        this.size = 0;
    }

    @Override
    public
    void
    accumulate(Object obj, long cnt)
    {
        insert(obj, cnt);

        this.cntVals += 1;
        this.cntRecs += cnt;
    }

    private
    void
    insert(Object obj, long cnt)
    {
        if (this.size < this.data.length) {
            int i = findPos(obj, cnt, 0, this.size);
            System.arraycopy(this.data, i, this.data, i + 1, this.size - i);
            this.data[i] = new Entry(obj, cnt);
            this.size += 1;
        } else if (comp(obj, cnt, this.data[this.itemsLimit]) > 0) {
            // Full array, new entry sorts after data[itemsLimit]: it goes into the upper half,
            // later entries shift left and the entry at itemsLimit leaves. Example with itemsLimit
            // 2 and counts [9,7,5,3]: count 1 gives findPos 4, i 3, and the array becomes
            // [9,7,3,1].
            int i = findPos(obj, cnt, this.itemsLimit, this.data.length) - 1;
            System.arraycopy(this.data, this.itemsLimit + 1, this.data, this.itemsLimit, i - this.itemsLimit);
            this.data[i] = new Entry(obj, cnt);
        } else if (comp(obj, cnt, this.data[this.itemsLimit - 1]) < 0) {
            // New entry sorts before data[itemsLimit-1]: it goes into the lower half and
            // data[itemsLimit-1] is dropped, so with [9,7,5,3] count 8 lands at index 1, giving
            // [9,8,5,3]. An entry sorting between the halves, such as count 6, is not stored.
            int i = findPos(obj, cnt, 0, this.itemsLimit);
            System.arraycopy(this.data, i, this.data, i + 1, this.itemsLimit - i - 1);
            this.data[i] = new Entry(obj, cnt);
        }
    }

    private
    int
    comp(Object obj, long cnt, Entry e)
    {
        // Ranks higher counts first, returning -1 when the new count is larger; only the sign of
        // the long difference is used, and equal counts fall back to the value comparator.
        long c = cnt - e.count;
        if (c == 0)
            return this.comp.compare(obj, e.val);
        else
            return c < 0 ? 1 : -1;
    }

    private
    int
    findPos(Object obj, long cnt, int l, int h)
    {
        // Upper-bound binary search over [l, h): returns the first index whose entry sorts
        // strictly after the new one, so a new entry goes after existing equal ones.
        while (l < h) {
            int m = (l + h) >> 1,
                c = comp(obj, cnt, this.data[m]);
            if (c < 0)
                h = m;
            else
                l = m + 1;
        }

        return l;
    }

    @Override
    public
    void
    writeResult(OutputStream os)
    throws IOException
    {
        // Stream layout: null count, cntVals, cntRecs, size, then size pairs of serialized value
        // and count; readResult reads them in this order.
        super.writeResult(os);
        Serialize.serializeLong(this.cntVals, os);
        Serialize.serializeLong(this.cntRecs, os);
        ISerializer<Object> ser = this.vs.getSerializer();
        Serialize.serializeInt(this.size, os);
        for (int i = 0; i < this.size; ++i) {
            Entry e = this.data[i];
            ser.serialize(e.val, os);
            Serialize.serializeLong(e.count, os);
        }
    }

    @Override
    public
    void
    readResult(InputStream is)
    throws IOException
    {
        super.readResult(is);

        this.cntVals += Serialize.deserializeLong(is);
        this.cntRecs += Serialize.deserializeLong(is);
        ISerializer<Object> ser = this.vs.getSerializer();
        for (int n = Serialize.deserializeInt(is), i = 0; i < n; ++i) {
            Object val = ser.deserialize(is);
            long count = Serialize.deserializeLong(is);
            // Each read entry is inserted like a new value, so merging can drop entries once the
            // array is full, while cntVals is taken from the stream rather than counted per entry.
            insert(val, count);
        }
    }

    @Override
    public
    FrequencyResult
    getResult(IProfilingResultWriter w)
    throws IOException
    {
        FrequencyResult fr = new FrequencyResult(null, this.type.toEnum(), this.cntNull + this.cntRecs, this.cntNull);
        fr.setItemsCount(this.cntVals);

        // More than 100 entries go to a separate storage part whose index is stored in the result;
        // fewer are added to the result directly. Both paths emit entries highest count first.
        if (this.size > 100) {
            IProfilingResultWriter.IWriterPart section = w.createPart(2);
            fr.setSectionId(section.getIndex());
            FrequencyStorageProvider.Writer fw =
                FrequencyStorageProvider.getWriter(
                    section.getStorage(),
                    this.type.getTypeClass(),
                    this.size
                )
            ;

            for (int i = 0; i < this.size; ++i) {
                Entry e = this.data[i];
                fw.write(e.count, this.vs.fromInternal(e.val));
            }
            fw.close();
        } else {
            for (int i = 0; i < this.size; ++i) {
                Entry e = this.data[i];
                fr.addItem(new FrequencyResultItem(this.vs.fromInternal(e.val), e.count));
            }
        }

        return fr;
    }

    private static
    class Entry
    {
        private final Object val;
        private final long count;

        private Entry(Object val, long count)
        {
            this.val = val;
            this.count = count;
        }

        @Override
        public String toString()
        {
            return this.count+":"+this.val;
        }
    }
}
