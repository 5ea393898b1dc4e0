package com.garnolor.dqc.tasks.profiling.statistics;

import com.garnolor.dqc.commons.serialize.Serialize;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.tasks.profiling.common.IDrillDownScorer;
import com.garnolor.dqc.tasks.profiling.common.IDrillDownScorerBinding;
import com.garnolor.dqc.tasks.profiling.common.IProfilingMapReduceAccount;
import com.garnolor.dqc.tasks.profiling.result.StatisticResult;
import com.garnolor.dqc.tasks.profiling.result.StatisticResultItem;
import com.garnolor.profiling.api.IValueStrategy;
import com.garnolor.profiling.results.storage.IProfilingResultWriter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Base implementation class of process of statistic counting.
 */
public abstract class StatisticBase implements IStatisticProcess<StatisticResult>, IProfilingMapReduceAccount<StatisticResult> {
    /** Type of statistic. */
    private StatisticType statisticType;
    /** Value type. */
    private RuntimeDataType valueType;
    /** Value strategy. */
    protected IValueStrategy valueStrategy;
    
    /** Total count of processed nulls and non-nulls. */
    protected long count;
    /** Total count of processed non-nulls. */
    protected long countNotNulls;

    /**
     * Check whether given value type is supported by the statistic.
     * 
     * @param type value type
     * @return true if yes false otherwise
     */
    public boolean supports(RuntimeDataType type) {
        return true;
    }
    
    @Override
    public void processValue(Object value) {
        // does nothing
    }

    @Override
    public void setCounts(long count, long countNotNulls) {
        this.count = count;
        this.countNotNulls = countNotNulls;
    }

    @Override
    public void processValueCount(Object value, long index, long count) {
        // does nothing
    }

    @Override
    public void scoreDrillDown(IDrillDownScorerBinding ddBinding, IDrillDownScorer scorer, long index) {
        // does nothing
    }

    @Override
    public void reset() {
        count = 0;
        countNotNulls = 0;
    }

    public StatisticResult getResult() {
        StatisticResultItem[] items = getResultItems();
        // A subclass can return null items to signal that no result is produced.
        if (items == null) {
            return null;
        }
        return new StatisticResult(statisticType, getResultType(), canDrillDown(), items);
    }
    
    @Override
    public final void writeTo(OutputStream out) throws IOException {
        // Layout is count, then countNotNulls, then the subclass payload; appendFrom reads in the
        // same order, so the two must change together.
        Serialize.serializeLong(count, out);
        Serialize.serializeLong(countNotNulls, out);
        writeToImpl(out);
    }
    
    @Override
    public final void appendFrom(InputStream inp) throws IOException {
        long partCount = Serialize.deserializeLong(inp);
        long partCountNotNulls = Serialize.deserializeLong(inp);
        // Subclass data is merged before the totals are added, so appendFromImpl still sees this
        // instance's own counts and gets the part's counts as arguments.
        appendFromImpl(inp, partCount, partCountNotNulls);
        count += partCount;
        countNotNulls += partCountNotNulls;
    }
    
    /**
     * Implementation of serialization to bytes array data output.
     * 
     * @param out data output to write to
     * @throws IOException if some problem occur 
     */
    protected abstract void writeToImpl(OutputStream out) throws IOException;

    /**
     * Implementation of deserialization from bytes array data input.
     * 
     * @param inp data input to read from
     * @param partCount total count of processed nulls and non-nulls of input stream to append
     * @param partCountNotNulls  total count of processed non-nulls of input stream to append
     * @throws IOException if some problem occur 
     */
    protected abstract void appendFromImpl(InputStream inp, long partCount, long partCountNotNulls) throws IOException;

    @Override
    public StatisticResult getResult(IProfilingResultWriter writer) {
        // The writer is ignored; the result is built the same way as without it.
        return getResult();
    }
    
    @Override
    public final void accountNulls(long nulls) {
        // Nulls raise only the total count; countNotNulls and the subclass are untouched.
        count+=nulls;
    }
    
    @Override
    public final void account(Object value, long count) {
        // The counters grow by the whole distinct count, e.g. value "a" seen 3 times adds 3 to
        // both count and countNotNulls.
        this.count += count;
        this.countNotNulls += count;
        accountImpl(value, count);
    }

    /**
     * Implementation of accounting of values. Column type: {@link #getValueType()}, {@link #supports(com.garnolor.dqc.commons.type.runtime.RuntimeDataType)}
     * @param value non-null value to account
     * @param count distinct count
     */
    protected void accountImpl(Object value, long count) {
    }

    /**
     * Get old statistic specific.
     * 
     * @return Statistic values are sorted
     */
    boolean needSorting() {
        return false;
    }

    /**
     * Get old statistic specific.
     * 
     * @return Statistic results can be drilled down.
     */
    boolean canDrillDown() {
        return false;
    }

    /**
     * Get old statistic specific.
     * 
     * @return Statistic results has multiple values
     */
    boolean isMultiple() {
        return false;
    }
    
    /**
     * Get old statistic specific.
     * 
     * @return Statistic results should not be shown
     */
    boolean isInternal() {
        return false;
    }

    /**
     * Column data type of this statistic.
     * @return value type
     */
    protected RuntimeDataType getValueType() {
        return valueType;
    }
    
    protected void init() {
    }
    
    /**
     * Get result value type.
     * 
     * @return result type
     */
    protected abstract DataTypeEnum getResultType();

    /**
     * Get all statistic results accumulated so far.
     *
     * @return array of statistic results
     */
    protected abstract StatisticResultItem[] getResultItems();

    /**
     * Create new instance with given value strategy.
     *
     * @param statisticType type of statistic
     * @param valueType value type
     * @param valueStrategy value strategy
     * @return new initialized instance
     */
    StatisticBase createInstance(StatisticType statisticType, RuntimeDataType valueType, IValueStrategy valueStrategy) {
        try {
            // Needs a no-argument constructor on the concrete class; any reflection failure is
            // rethrown unchecked.
            StatisticBase sb = getClass().newInstance();
            sb.statisticType = statisticType;
            sb.valueType = valueType;
            sb.valueStrategy = valueStrategy;
            // init runs after the fields are set, so overrides may read valueStrategy and
            // valueType.
            sb.init();
            return sb;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
