/*
 * Declares the map side of a profiling job: map turns one record into keyed rows written to
 * IOutput, and the two factories supply the combiner and the result account for those rows.
 */
package com.garnolor.dqc.tasks.profiling.mr;

import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.tasks.profiling.result.ProfilingResult;

public
interface IPMRRuntime<R extends ProfilingResult<?>>
{
    public
    interface IOutput
    {
        public
        void
        write(Object key, Object[] data)
        throws Exception;
    }

    public
    void
    map(IRecord buf, IOutput out)
    throws Exception;

    public
    IPMRCombiner
    createCombiner();

    public
    IPMRAccount<R>
    createAccount();
}
