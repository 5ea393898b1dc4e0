/*
 * Feeds the CONTAIN_SEQUENCE account two distinct values, each with its count, and checks that the
 * result is the share of occurrences that hold the parameter.
 */
package com.garnolor.dqc.tasks.profiling.statistics;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.tasks.profiling.common.IProfilingMapReduceAccount;
import com.garnolor.dqc.tasks.profiling.common.ProfilingUtil;
import com.garnolor.dqc.tasks.profiling.result.StatisticResult;

import org.junit.jupiter.api.Test;

/**
 * Statistics accounted the map-reduce way: each distinct value comes once, with its count.
 */
class StatisticAccountTest {

    @Test
    void shareOfMatchingValuesCountsEveryOccurrence() throws Exception {
        IProfilingMapReduceAccount<StatisticResult> acc = StatisticType.CONTAIN_SEQUENCE.createAccount(
                RuntimeDataType.valueOf(DataTypeEnum.STRING), ProfilingUtil.getStrategy(DataTypeEnum.STRING, null));
        ((IStringParametrizedStatistic) acc).setParam("@");
        acc.reset();
        // 3 of the 4 values hold '@'
        acc.account("ann@mail.org", 3);
        acc.account("bob", 1);
        // The value comes back as a string: (3 matching) / (3 + 1 total) = 0.75.
        assertEquals(0.75, Double.parseDouble(acc.getResult(null).getBean().getValue()), 1e-9);
    }
}
