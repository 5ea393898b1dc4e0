/*
 * Average built on the sum statistic, and also accepting day and date-time values, whose average
 * is converted back to the value's own type. Once counts are set, the average is computed and
 * kept. Values then arrive in sorted order, and the scan records the index of the value nearest
 * the average. Drill-down scores that index 1 and every other index 0.
 */
package com.garnolor.dqc.tasks.profiling.statistics;

import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.commons.util.NumberUtil;
import com.garnolor.dqc.tasks.profiling.common.IDrillDownScorer;
import com.garnolor.dqc.tasks.profiling.common.IDrillDownScorerBinding;
import com.garnolor.dqc.tasks.profiling.result.StatisticResultItem;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;

/**
 * Implementation of AVG statistic
 */
class AvgStatistic extends SumStatistic {

    private BigDecimal drillDownAvg;
    private long drillDownIndex;

    private BigDecimal lastValue;
    private boolean found;

    @Override
    public boolean supports(RuntimeDataType type) {
        return super.supports(type) || type.isDay() || type.isDateTime();
    }

    @Override
    protected DataTypeEnum getResultType() {
        RuntimeDataType vt = getValueType();
        if (!vt.isDateTime() && !vt.isDay())
            return super.getResultType();
        return vt.toEnum();
    }

    /**
     * Runs before the value scan because processValueCount compares against drillDownAvg. It also
     * clears the scan state so a new pass starts fresh.
     */
    @Override
    public void setCounts(long count, long countNotNulls) {
        super.setCounts(count, countNotNulls);
        drillDownAvg = compute();
        drillDownIndex = -1;

        lastValue = null;
        found = false;
    }

    @Override
    protected BigDecimal compute() {
        BigDecimal sum = super.compute();
        if (countNotNulls == 0)
            return null;
        // The scale comes from NumberUtil with HALF_UP rounding, so a sum of 10 over 3 values
        // gives 3.33… rounded at that scale.
        return sum.divide(new BigDecimal(BigInteger.valueOf(countNotNulls)), NumberUtil.getDoubleScale(), RoundingMode.HALF_UP);
    }

    /**
     * The nearest-value scan below depends on values arriving in ascending order.
     */
    @Override
    boolean needSorting() {
        return true;
    }

    @Override
    boolean canDrillDown() {
        return true;
    }

    /**
     * Example with an average of 5 and values 3, 4, 7: values 3 and 4 are below it and each
     * becomes the candidate. Then 7 stops the scan, and because 5-4=1 is not greater than 7-5=2,
     * index 4 stays. A tie such as 4 versus 6 also keeps the lower value. If the first value is
     * already at or above the average, it is taken directly.
     */
    @Override
    public void processValueCount(Object value, long index, long count) {
        if (found)
            return;
        BigDecimal bd = convertor.convertToNumber(value);
        final int c = drillDownAvg.compareTo(bd);
        if (c > 0) {
            drillDownIndex = index;
            lastValue = bd;
        } else {
            if (c == 0 || lastValue == null || drillDownAvg.subtract(lastValue).compareTo(bd.subtract(drillDownAvg)) > 0)
                drillDownIndex = index;
            found = true;
        }
    }

    @Override
    public void scoreDrillDown(IDrillDownScorerBinding ddBinding, IDrillDownScorer scorer, long index) {
        ddBinding.score(scorer, (index == drillDownIndex) ? 1 : 0, 2);
    }

    /**
     * A null average, which happens when there are no non-null values, stays null for day and
     * date-time types instead of being converted.
     */
    @Override
    protected StatisticResultItem[] getResultItems() {
        BigDecimal val = compute();
        RuntimeDataType vt = getValueType();
        if (!vt.isDateTime() && !vt.isDay())
            return new StatisticResultItem[] {
                new StatisticResultItem(val, drillDownIndex)
            };
        return new StatisticResultItem[] {
            new StatisticResultItem(val == null ? null : convertor.convertToObject(val), drillDownIndex)
        };
    }

}
