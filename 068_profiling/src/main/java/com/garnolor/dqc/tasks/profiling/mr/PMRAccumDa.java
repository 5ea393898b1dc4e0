/*
 * Runs the configured domain analyses over a column's values. The factory returns the no-op
 * accumulator unless domain analysis is enabled. The constructor takes analyses for the column
 * type from the context's domain-analysis context, and each value is converted from its internal
 * form before every analysis sees it. Partial state travels as the null count followed by each
 * analysis's data, and getResult collects what the analyses found.
 */
package com.garnolor.dqc.tasks.profiling.mr;

import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.tasks.profiling.common.GlobalRuntimeContext;
import com.garnolor.dqc.tasks.profiling.config.ProfiledData;
import com.garnolor.dqc.tasks.profiling.domain.DomainAnalyseContext;
import com.garnolor.dqc.tasks.profiling.domain.IDomainAnalysis;
import com.garnolor.dqc.tasks.profiling.result.DomainResult;
import com.garnolor.dqc.tasks.profiling.result.DomainResultItem;
import com.garnolor.profiling.api.IValueStrategy;
import com.garnolor.profiling.results.storage.IProfilingResultWriter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;

public
class PMRAccumDa
extends PMRAccumBase<DomainResult>
{
    public static
    IPMRAccumulator<DomainResult>
    create(ProfiledData cfg, RuntimeDataType type, IValueStrategy vs, GlobalRuntimeContext grc)
    {
        if (cfg.isAnalyseDomain())
            return new PMRAccumDa(type, vs, grc);
        else
            return IPMRAccumulator.getNoOpAccumulator();
    }

    //

    private final IValueStrategy vs;
    private final IDomainAnalysis[] das;

    private
    PMRAccumDa(RuntimeDataType type, IValueStrategy vs, GlobalRuntimeContext grc)
    {
        this.vs = vs;

        DomainAnalyseContext dac = grc.getDac();
        // writeResult and readResult walk this array in order, so both sides must get the same
        // analyses in the same order for a given type.
        this.das = dac.createDomainAnalysis(type);
    }

    @Override
    public
    void
    reset()
    {
        super.reset();

        for (IDomainAnalysis da : this.das)
            da.reset();
    }

    @Override
    public
    void
    accumulate(Object obj, long cnt)
    {
        obj = this.vs.fromInternal(obj);
        for (IDomainAnalysis da : this.das)
            da.processValue(obj, 0, cnt);
    }

    @Override
    public
    DomainResult
    getResult(IProfilingResultWriter w)
    {
        // Keeps only analyses that returned an item and joins their suggested types with single
        // spaces in array order. For example, if only the first and third analyses return items,
        // the string is those two suggestType values separated by one space. With no item at all
        // the result is null, not an empty DomainResult.
        Collection<DomainResultItem> items = new ArrayList<>();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < this.das.length; ++i) {
            DomainResultItem item = this.das[i].getResult();
            if (item != null) {
                items.add(item);
                if (sb.length() > 0)
                    sb.append(' ');
                sb.append(this.das[i].suggestType());
            }
        }

        if (items.size() == 0)
            return null;

        return new DomainResult(items.toArray(new DomainResultItem[items.size()]), sb.toString());
    }

    @Override
    public
    void
    writeResult(OutputStream os)
    throws IOException
    {
        super.writeResult(os);

        for (IDomainAnalysis da : this.das)
            da.writeTo(os);
    }

    @Override
    public
    void
    readResult(InputStream is)
    throws IOException
    {
        super.readResult(is);

        // appendFrom merges into the current state, reading in the same order writeTo used.
        for (IDomainAnalysis da : this.das)
            da.appendFrom(is);
    }
}
