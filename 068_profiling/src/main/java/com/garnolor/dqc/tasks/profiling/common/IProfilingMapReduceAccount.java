package com.garnolor.dqc.tasks.profiling.common;

import com.garnolor.profiling.results.storage.IProfilingResultWriter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Accounting utility for map/reduce calculations. Processed values are micro-accounted and then this account is merged with upstream calculation contribution
 * and the result is contributed to upper control structure.
 * This is simplified version and value, resulting value is <code>R</code>.
 */
public interface IProfilingMapReduceAccount<R> extends IProfilingSerializable, IProfilingResultContributor<R> {

    /**
     * Returns empty null object.
     * @return empty null object.
     */
    public static <R> IProfilingMapReduceAccount<R> getNoOpAccount() {
        // Every method ignores its input and getResult returns null, so callers must accept a null
        // result.
        return new IProfilingMapReduceAccount<R>() {
            @Override
            public void reset() {}

            @Override
            public void accountNulls(long count) {}

            @Override
            public void account(Object value, long count) {}

            @Override
            public R getResult(IProfilingResultWriter writer) {
                return null;
            }

            @Override
            public void writeTo(OutputStream out) throws IOException {}

            @Override
            public void appendFrom(InputStream inp) throws IOException {}
        };
    }

    /**
     * Resets account to clean state.
     */
    void reset();

    /**
     * Account null values (to self and aggregation)
     * @param totalDelta total values delta
     */
    void accountNulls(long totalDelta);

    /**
     * Account a value (to self and aggregation)
     * @param value value
     * @param totalDelta total values delta
     */
    void account(Object value, long totalDelta);

}
