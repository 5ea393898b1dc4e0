/*
 * Frequency accumulator for values of a named mask. The factory builds it only when the
 * configuration names a mask and returns the no-op accumulator otherwise. It always counts as
 * STRING with the context's item limit, and its result is the plain frequency result with the mask
 * name attached.
 */
package com.garnolor.dqc.tasks.profiling.mr;

import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.tasks.profiling.common.GlobalRuntimeContext;
import com.garnolor.dqc.tasks.profiling.config.ProfiledData;
import com.garnolor.dqc.tasks.profiling.result.FrequencyResult;
import com.garnolor.profiling.api.IValueStrategy;
import com.garnolor.profiling.results.storage.IProfilingResultWriter;

import java.io.IOException;

public
class PMRAccumFaMasked
extends PMRAccumFa
{
    public static
    IPMRAccumulator<FrequencyResult>
    create(ProfiledData cfg, RuntimeDataType type, IValueStrategy vs, GlobalRuntimeContext grc)
    {
        String mask = cfg.getMaskName();
        if (mask != null)
            return new PMRAccumFaMasked(mask, vs, grc.getFreqItemsLimit());
        else
            return IPMRAccumulator.getNoOpAccumulator();
    }

    private final String maskName;

    private
    PMRAccumFaMasked(String maskName, IValueStrategy vs, int itemsLimit)
    {
        super(RuntimeDataType.valueOf(DataTypeEnum.STRING), vs, itemsLimit);
        this.maskName = maskName;
    }

    @Override
    public
    FrequencyResult
    getResult(IProfilingResultWriter w)
    throws IOException
    {
        // The parent getResult always builds a new result, so the mask name can be set directly.
        FrequencyResult out = super.getResult(w);
        out.setMaskName(this.maskName);
        return out;
    }
}
