/*
 * Builds a group-size accumulator from a ProfiledData whose range runs from 2 to 4 in two
 * intervals, feeds it two groups of different sizes, and checks which frequency items result.
 */
package com.garnolor.dqc.tasks.profiling.mr;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.garnolor.dqc.commons.properties.DefaultPerformanceSettings;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.tasks.profiling.common.GlobalRuntimeContext;
import com.garnolor.dqc.tasks.profiling.config.ProfiledData;
import com.garnolor.dqc.tasks.profiling.config.RangeCfg;
import com.garnolor.dqc.tasks.profiling.result.FrequencyResult;
import com.garnolor.profiling.results.bean.FrequencyItemBean;

import java.util.Set;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;

/**
 * Group size analysis of the map-reduce profiling path.
 */
class PMRAccumGaTest {

    @Test
    void groupSizeBelowTheFirstLimitFallsIntoTheRangeBelowIt() throws Exception {
        ProfiledData pd = new ProfiledData();
        RangeCfg range = new RangeCfg();
        range.setFrom("2");
        range.setTo("4");
        range.setCount(2);
        pd.getGroupSizeAnalysis().setRange(range);
        // The context is given only default performance settings, with nulls and zero elsewhere,
        // which this accumulator evidently accepts.
        GlobalRuntimeContext grc = new GlobalRuntimeContext(null, DefaultPerformanceSettings.INSTANCE, null, null, 0, null, null);
        // STRING is the type of the grouped values; the ranges apply to group sizes, not to the
        // values.
        IPMRAccumulator<FrequencyResult> acc = PMRAccumGa.create(pd, RuntimeDataType.valueOf(DataTypeEnum.STRING), grc);
        // reset is called before the first accumulate.
        acc.reset();
        // limits 2, 3, 4: a group of one lies below [2, 3), a group of three in [3, 4)
        acc.accumulate("a", 1);
        acc.accumulate("b", 3);

        // The items are gathered as from..to=count strings in a set, so the check does not depend
        // on their order.
        Set<String> items = new TreeSet<>();
        for (FrequencyItemBean item : acc.getResult(null).getBean().getItems()) {
            items.add(item.getFrom() + ".." + item.getTo() + "=" + item.getCount());
        }
        // The group of one yields an item with no lower bound and upper bound 2; the group of
        // three falls in 3..4.
        assertEquals(Set.of("null..2=1", "3..4=1"), items);
    }
}
