/*
 * Defines a per-column statistic that can be filled, shipped and merged. Values arrive with their
 * repeat counts through accumulate, and nulls arrive only as a count through accumulateNulls.
 * writeResult serializes the partial state, readResult merges such state back in, and getResult
 * turns the merged state into the final result. reset clears the state so an instance can be
 * reused.
 */
package com.garnolor.dqc.tasks.profiling.mr;

import com.garnolor.dqc.commons.shareddata.IDisposableHandler;
import com.garnolor.profiling.results.storage.IProfilingResultWriter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public
interface IPMRAccumulator<R>
extends IDisposableHandler
{
    public
    void
    reset();

    public
    void
    accumulate(Object obj, long cnt);

    public
    void
    accumulateNulls(long cnt);

    public
    R
    getResult(IProfilingResultWriter w)
    throws IOException;

    public
    void
    writeResult(OutputStream os)
    throws IOException;

    public
    void
    readResult(InputStream is)
    throws IOException;

    /**
     * Returns an accumulator that ignores every call, writes and reads no bytes and yields a null
     * result. The factories in this package return it when an analysis is switched off, so the
     * caller can feed it like any other accumulator.
     */
    public static
    <R>
    IPMRAccumulator<R>
    getNoOpAccumulator()
    {
        return
            new IPMRAccumulator<R>() {
                @Override
                public
                void
                reset()
                {
                }

                @Override
                public
                void
                accumulate(Object obj, long cnt)
                {
                }

                @Override
                public
                void
                accumulateNulls(long cnt)
                {
                }

                @Override
                public
                R
                getResult(IProfilingResultWriter w)
                {
                    // Callers of getResult must therefore accept a null result.
                    return null;
                }

                @Override
                public
                void
                writeResult(OutputStream os)
                {
                }

                @Override
                public
                void
                readResult(InputStream is)
                {
                }

                @Override
                public
                void
                dispose()
                {
                }
            }
        ;
    }
}
