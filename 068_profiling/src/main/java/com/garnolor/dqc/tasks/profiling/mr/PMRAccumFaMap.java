/*
 * Counts values exactly in a hash map for frequency accumulators whose subclasses first map each
 * value to a group key through convertValue. Values mapped to null only add to cntMapn; others add
 * to cntRecs and to their key's counter. Partial state is written as the null count, both totals
 * and the key/count pairs, and readResult merges those pairs into the map. getData hands
 * subclasses the entries sorted for reporting.
 */
package com.garnolor.dqc.tasks.profiling.mr;

import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.serialize.Serialize;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.tasks.profiling.common.GlobalRuntimeContext;
import com.garnolor.dqc.tasks.profiling.result.FrequencyResult;
import com.garnolor.profiling.api.IValueStrategy;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public
abstract
class PMRAccumFaMap
extends PMRAccumBase<FrequencyResult>
{
    /**
     * Each counter is a one-element long array, so a count grows in place without putting a new
     * boxed value back into the map.
     */
    private final Map<Object, long[]> countMap = new HashMap<Object, long[]>();
    private final ISerializer<Object> ser;

    protected final RuntimeDataType type;
    protected final IValueStrategy vs;

    protected long cntRecs;
    protected long cntMapn;

    PMRAccumFaMap(RuntimeDataType type, IValueStrategy vs, GlobalRuntimeContext grc)
    {
        this.type = type;
        this.vs = vs;
        this.ser = vs.getSerializer();
    }

    @Override
    public
    void
    reset()
    {
        super.reset();

        this.cntRecs = 0;
        this.cntMapn = 0;
        this.countMap.clear();
    }

    protected abstract
    Object
    convertValue(Object valObj);

    @Override
    public
    void
    accumulate(Object valObj, long val)
    {
        valObj  = convertValue(valObj);
        if (valObj == null)
            this.cntMapn += val;
        else {
            this.cntRecs += val;
            store(valObj, val);
        }
    }

    private
    void
    store(Object valObj, long val)
    {
        long cnt[] = this.countMap.get(valObj);
        if (cnt == null)
            this.countMap.put(valObj, cnt = new long [1]);
        cnt[0] += val;
    }

    @Override
    public
    void
    writeResult(OutputStream os)
    throws IOException
    {
        super.writeResult(os);
        Serialize.serializeLong(this.cntRecs, os);
        Serialize.serializeLong(this.cntMapn, os);
        Serialize.serializeInt(this.countMap.size(), os);
        // HashMap iteration order is arbitrary, but readResult merges pair by pair through store,
        // so the order does not matter.
        for (Map.Entry<Object, long[]> me : this.countMap.entrySet()) {
            this.ser.serialize(me.getKey(), os);
            Serialize.serializeLong(me.getValue()[0], os);
        }
    }

    @Override
    public
    void
    readResult(InputStream is)
    throws IOException
    {
        super.readResult(is);

        this.cntRecs += Serialize.deserializeLong(is);
        this.cntMapn += Serialize.deserializeLong(is);
        for (int n = Serialize.deserializeInt(is), i = 0; i < n; ++i) {
            Object val = this.ser.deserialize(is);
            long cnt = Serialize.deserializeLong(is);
            store(val, cnt);
        }
    }

    /**
     * With byFreq, entries go by descending count and equal counts by the strategy's comparator;
     * otherwise they go by comparator only. Example: counts a=3, b=5, c=3 give b, a, c by
     * frequency when the comparator puts a before c.
     */
    protected
    Map.Entry<Object, long[]>[]
    getData(final boolean byFreq)
    {
        Map.Entry<Object, long[]>[] out = this.countMap.entrySet().toArray(new Map.Entry[this.countMap.size()]);
        final Comparator<Object> comp = this.vs.getComparator();

        Arrays.sort(out, 0, out.length, new Comparator<Map.Entry<Object, long[]>>() {
            @Override
            public
            int
            compare(Map.Entry<Object, long[]> o1, Map.Entry<Object, long[]> o2)
            {
                if (byFreq) {
                    // Only the sign of the long difference is used, which avoids the overflow that
                    // casting it to int could cause.
                    long c = o2.getValue()[0] - o1.getValue()[0];
                    if (c == 0)
                        return comp.compare(o1.getKey(), o2.getKey());
                    else
                        return c < 0 ? -1 : 1;
                } else
                    return comp.compare(o1.getKey(), o2.getKey());
            }
        });

        return out;
    }

    protected
    int
    getSize()
    {
        return this.countMap.size();
    }
}
