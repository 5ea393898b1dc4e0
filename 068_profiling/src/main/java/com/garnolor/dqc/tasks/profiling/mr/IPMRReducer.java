/*
 * Declares the reduce side. reduce handles one key with its grouped rows, and combine
 * pre-aggregates such rows into an IOutput. That output's writeResultData passes raw result bytes
 * in the form readResultData accepts. startReduce and finishReduce take no data.
 */
package com.garnolor.dqc.tasks.profiling.mr;

import java.io.IOException;

public
interface IPMRReducer
{
    public
    interface IOutput
    {
        public
        void
        write(Object[] key, Object[] val)
        throws Exception;

        public void
        writeResultData(byte[] data)
        throws IOException;
    }

    public
    void
    startReduce()
    throws Exception;

    public
    void
    reduce(Object[] key, Iterable<Object[]> resultIt)
    throws Exception;

    public
    void
    combine(Object[] key, Iterable<Object[]> resultIt, IOutput out)
    throws Exception;

    public
    void
    finishReduce()
    throws Exception;

    public
    void
    readResultData(byte[] data)
    throws IOException;
}
