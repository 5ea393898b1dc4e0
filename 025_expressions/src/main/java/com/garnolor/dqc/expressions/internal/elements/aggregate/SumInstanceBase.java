/*
 * Holds the running state of a sum aggregate: a count of non-null inputs and their BigDecimal
 * total, with the conversion of inputs and outputs left to subclasses.
 */
package com.garnolor.dqc.expressions.internal.elements.aggregate;

import com.garnolor.dqc.commons.serialize.Serialize;
import com.garnolor.dqc.expressions.model.util.IExpressionExecutionContext;
import com.garnolor.dqc.expressions.model.util.IGeneralExpression;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.BigInteger;

public abstract class SumInstanceBase extends AggregateExpressionInstanceBase {

    public SumInstanceBase(IGeneralExpression.IGeneralExpressionInstance[] args, IExpressionExecutionContext ctx) {
        super(args);
    }

    private int count = 0;
    private BigDecimal sum = new BigDecimal(BigInteger.ZERO);

    public void reset() {
        super.reset();
        count = 0;
        sum = new BigDecimal(BigInteger.ZERO);
    }

    /**
     * Only the first argument is summed; a null value is skipped and does not raise count.
     */
    protected void accumulate(Object[] args) {
        if (args[0] == null) {
            return;
        }
        ++count;
        sum = sum.add(convert(args[0]));
    }

    /**
     * When no non-null input was seen, the sum is null rather than zero.
     */
    protected Object value() {
        if (count == 0) {
            return null;
        }
        return result(sum, count);
    }

    /**
     * Writes count before sum; load reads them back in the same order.
     */
    public void save(OutputStream os) throws IOException {
        Serialize.serializeInt(count, os);
        Serialize.serializeBigDecimal(sum, os);
    }

    /**
     * Loaded values are added to the current state instead of replacing it, so saved partial
     * states can be merged; e.g. loading count 2, sum 5 into count 1, sum 3 gives count 3, sum 8.
     * To restore one state exactly, load into a new or reset instance.
     */
    public void load(InputStream is) throws IOException {
        count += Serialize.deserializeInt(is);
        sum = sum.add(Serialize.deserializeBigDecimal(is));
    }

    protected abstract BigDecimal convert(Object val);

    protected abstract Object result(BigDecimal sum, int count);

}
