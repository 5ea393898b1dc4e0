/*
 * Groups string values by their first len characters and reports the group frequencies, highest
 * count first.
 */
package com.garnolor.dqc.tasks.profiling.mr;

import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.tasks.profiling.common.GlobalRuntimeContext;
import com.garnolor.dqc.tasks.profiling.result.FrequencyResult;
import com.garnolor.dqc.tasks.profiling.result.FrequencyResultItem;
import com.garnolor.profiling.api.IValueStrategy;
import com.garnolor.profiling.results.storage.IProfilingResultWriter;

import java.util.Map;

public
class PMRAccumFaPrefix
extends PMRAccumFaMap
{
    private final int len;

    PMRAccumFaPrefix(RuntimeDataType type, IValueStrategy vs, int len, GlobalRuntimeContext grc)
    {
        super(type, vs, grc);
        this.len = len;
    }

    @Override
    protected
    Object
    convertValue(Object valObj)
    {
        // A non-positive length maps every value to null, so everything counts only in cntMapn.
        // Otherwise, with len 3, "abcdef" becomes "abc", "ab" stays as is and the empty string
        // maps to null.
        if (this.len <= 0)
            return null;

        String s = (String)this.vs.fromInternal(valObj);
        int l = s.length();
        if (l <= this.len)
            return l == 0 ? null : valObj;
        else
            return this.vs.toInternal(s.substring(0, this.len));
    }

    @Override
    public
    FrequencyResult
    getResult(IProfilingResultWriter w)
    {
        // Values mapped to null are reported as nulls together with real nulls, and both enter the
        // total.
        FrequencyResult fr = new FrequencyResult(null, this.type.toEnum(), this.cntNull + this.cntMapn + this.cntRecs, this.cntNull + this.cntMapn);
        fr.setRangeCount(this.len);
        fr.setItemsCount((long)getSize());
        for (Map.Entry<Object, long[]> me : getData(true)) {
            String key = (String)this.vs.fromInternal(me.getKey());

            fr.addItem(new FrequencyResultItem(key, key, me.getValue()[0]));
        }

        return fr;
    }
}
