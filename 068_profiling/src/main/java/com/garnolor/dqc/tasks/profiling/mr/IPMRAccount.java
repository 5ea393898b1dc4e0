/*
 * Declares one result account in the map-reduce profiling flow, typed by the ProfilingResult it
 * yields. Values arrive with a combiner through account, and grouped rows go through reduce or
 * combine. Partial state moves through writeResult and readResult, and getResult builds the result
 * with a result writer.
 */
package com.garnolor.dqc.tasks.profiling.mr;

import com.garnolor.dqc.tasks.profiling.result.ProfilingResult;
import com.garnolor.profiling.results.storage.IProfilingResultWriter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public
interface IPMRAccount<R extends ProfilingResult<?>>
{
    /**
     * Sink for account rows, which carry an extra pref object between key and values, unlike
     * IPMRReducer.IOutput, which combine writes to.
     */
    public
    interface IOutput
    {
        public
        void
        write(Object[] key, Object pref, Object[] val)
        throws Exception;
    }

    public
    void
    reset();

    public
    void
    account(Object valObj, IPMRCombiner pref);

    public
    void
    reduce(Object key, Iterable<Object[]> resultIt)
    throws Exception;

    public
    void
    combine(Object[] key, Iterable<Object[]> resultIt, IPMRReducer.IOutput out)
    throws Exception;

    public
    void
    writeResult(OutputStream os)
    throws IOException;

    public
    void
    readResult(InputStream is)
    throws IOException;

    public
    R
    getResult(IProfilingResultWriter rsect)
    throws IOException;
}
