/*
 * Keeps the null count that every accumulator here extends and serializes it first, so each
 * subclass writes and reads its own state after calling super.
 */
package com.garnolor.dqc.tasks.profiling.mr;

import com.garnolor.dqc.commons.serialize.Serialize;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The base class for accumulators; it handles null counts properly.
 */
public
abstract
class PMRAccumBase<R>
implements IPMRAccumulator<R>
{
    protected long cntNull;

    @Override
    public
    void
    reset()
    {
        this.cntNull = 0;
    }

    @Override
    public
    void
    accumulateNulls(long cnt)
    {
        this.cntNull += cnt;
    }

    @Override
    public
    void
    writeResult(OutputStream os)
    throws IOException
    {
        Serialize.serializeLong(this.cntNull, os);
    }

    @Override
    public
    void
    readResult(InputStream is)
    throws IOException
    {
        // Adds instead of assigning, so reading several partial results in turn sums their null
        // counts on top of whatever reset or earlier reads left.
        this.cntNull += Serialize.deserializeLong(is);
    }

    @Override
    public
    void
    dispose()
    throws Exception
    {
    }
}
