/*
 * Keeps a running BigDecimal sum of numeric values, each converted by the value strategy's number
 * convertor and weighted by how often it occurs. Partial sums are serialized after the base counts
 * and added together on merge. VarStatistic extends the same path with squares.
 */
package com.garnolor.dqc.tasks.profiling.statistics;

import com.garnolor.dqc.commons.serialize.Serialize;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.tasks.profiling.result.StatisticResultItem;
import com.garnolor.profiling.api.INumberConvertor;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Sum statistic.
 */
public class SumStatistic extends StatisticBase {
    protected static final BigDecimal ZERO = new BigDecimal(BigInteger.ZERO);

    /** Number convertor. */
    protected INumberConvertor convertor;
    /** Current sum. */
    private BigDecimal sum;

    @Override
    protected void init() {
        super.init();
        // Runs from createInstance after valueStrategy has been set, so the convertor exists
        // before any value arrives.
        convertor = valueStrategy.getConvertor();
    }

    @Override
    public boolean supports(RuntimeDataType type) {
        return type.isNumber();
    }

    @Override
    public void reset() {
        super.reset();
        // sum is assigned only here and starts null, so reset must run before processValue,
        // account or appendFrom.
        sum = ZERO;
    }

    @Override
    public void processValue(Object value) {
        super.processValue(value);
        
        account(convertor.convertToNumber(value), 1);
    }

    /**
     * Account processed decimal value.
     *
     * @param number number
     * @param count distinct count
     */
    protected void account(BigDecimal number, long count) {
        // Multiplying by the count replaces adding the value count times: 2.5 with count 4 adds
        // 10.
        if (count != 1) {
            number = number.multiply(BigDecimal.valueOf(count));
        }
        sum = sum.add(number);
    }

    /**
     * Compute result.
     *  
     * @return sum result
     */
    protected BigDecimal compute() {
        return sum;
    }

    @Override
    protected DataTypeEnum getResultType() {
        return DataTypeEnum.FLOAT;
    }

    @Override
    protected StatisticResultItem[] getResultItems() {
        // Always a single item, at index 0, whose type getResultType reports as FLOAT.
        return new StatisticResultItem[] {new StatisticResultItem(compute(), 0)};
    }

    @Override
    protected void accountImpl(Object value, long count) {
        account(convertor.convertToNumber(value), count);
    }

    @Override
    protected void writeToImpl(OutputStream out) throws IOException {
        Serialize.serializeBigDecimal(sum, out);
    }

    @Override
    protected void appendFromImpl(InputStream inp, long partCount, long partCountNotNulls) throws IOException {
        // Merging adds the partial sum; StatisticBase.appendFrom then adds the partial counts.
        sum = sum.add(Serialize.deserializeBigDecimal(inp));
    }
}
