/*
 * Drives several analysis step configurations through StepRuntimeDriver over the same four records
 * and compares chosen output columns, joined into one string per record. Each test builds a step,
 * gives every expression its step and property path through expr, and hands the step to run. run
 * locks a record format of g, v and t, feeds DATA to the first input endpoint and optional extra
 * rows to the next one, runs the step and reads back the named output endpoint. The last test
 * checks an integer range classificator directly, without a runtime.
 */
package com.garnolor.dqc.tasks.analysis;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.StandardRecordFormat;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.IProcessStepConfig;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;
import com.garnolor.dqc.processor.bin.config.RuntimeConfigurationHelper;
import com.garnolor.dqc.processor.testing.StepRuntimeDriver;
import com.garnolor.dqc.tasks.analysis.aggregator.AggregatingColumnAssigner;
import com.garnolor.dqc.tasks.analysis.aggregator.Aggregation;
import com.garnolor.dqc.tasks.analysis.aggregator.AggregationSet;
import com.garnolor.dqc.tasks.analysis.aggregator.Component;
import com.garnolor.dqc.tasks.analysis.aggregator.GroupAggregator;
import com.garnolor.dqc.tasks.analysis.common.convert.ConvertStrategyFactory;
import com.garnolor.dqc.tasks.analysis.common.convert.IConvertStrategy;
import com.garnolor.dqc.tasks.analysis.common.ranges.IRangeClassificator;
import com.garnolor.dqc.tasks.analysis.frequency.Analysis;
import com.garnolor.dqc.tasks.analysis.frequency.FrequencyAnalysisAlgorithm;
import com.garnolor.dqc.tasks.analysis.relation.RelationAnalysis;
import com.garnolor.dqc.tasks.analysis.relation.RelationKeyComponent;
import com.garnolor.dqc.tasks.analysis.statistics.ColumnStatistic;
import com.garnolor.dqc.tasks.analysis.statistics.Statistic;
import com.garnolor.dqc.tasks.analysis.statistics.StatisticsAlgorithm;
import com.garnolor.dqc.tasks.analysis.statistics.colstats.ColumnStatisticType;
import com.garnolor.dqc.tasks.common.column.ColumnAssign;
import com.garnolor.dqc.tasks.common.components.KeyComponent;

import java.math.BigDecimal;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Analysis steps driven through their runtimes on the same records: group "g" and value "v"
 * (a/1, a/2, b/5, c/null).
 */
class AnalysisStepsTest {

    /**
     * Rows are {g, v}. The null v of group c is what the tests use to check null handling, for
     * example the expected sum 1 + 2 + 5 = 8 next to one null.
     */
    private static final Object[][] DATA = {{"a", 1}, {"a", 2}, {"b", 5}, {"c", null}};

    /**
     * JUnit gives each test a fresh directory, which run passes to the driver as its working
     * directory.
     */
    @TempDir
    Path tmp;

    @Test
    void statisticsAndFrequencies() throws Exception {
        StatisticsAlgorithm stats = new StatisticsAlgorithm();
        Statistic stat = new Statistic();
        // The path names the statistic's expression property inside the step, the context the
        // expression needs.
        stat.setExpression(expr(stats, "v", "/statistics/expression"));
        stat.setColumnStatistics(new ColumnStatistic[] {
            colStat("sum", ColumnStatisticType.SUM), colStat("nulls", ColumnStatisticType.COUNT_NULLS),
            colStat("distinct", ColumnStatisticType.DISTINCT)});
        stats.setStatistics(new Statistic[] {stat});
        // Sum 1 + 2 + 5 = 8 and one null from row c. The expected distinct count 3 equals the
        // number of non-null values 1, 2 and 5.
        assertEquals(List.of("sum 8 0", "nulls 1 0", "distinct 3 0"), run(stats, "out_stat", null,
                StatisticsAlgorithm.STAT_NAME, StatisticsAlgorithm.STAT_RESULT, StatisticsAlgorithm.STAT_DISTINCTION));

        FrequencyAnalysisAlgorithm freq = new FrequencyAnalysisAlgorithm();
        Analysis an = new Analysis();
        an.setName("groups");
        an.setExpression(expr(freq, "g", "/analyses/expression"));
        freq.setAnalyses(new Analysis[] {an});
        // Group a occurs twice, b and c once each, and the lines are expected in the order a, b,
        // c.
        assertEquals(List.of("groups a 2", "groups b 1", "groups c 1"), run(freq, "out_result", null,
                FrequencyAnalysisAlgorithm.RESULT_NAME, FrequencyAnalysisAlgorithm.RESULT_VALUE, FrequencyAnalysisAlgorithm.RESULT_FREQUENCY));
    }

    @Test
    void groupAggregationAndAssignment() throws Exception {
        GroupAggregator group = new GroupAggregator();
        AggregationSet set = new AggregationSet();
        Component by = new Component();
        by.setName("g");
        by.setExpression(expr(group, "g", "/aggregationSets/groupBy/expression"));
        set.setGroupBy(new Component[] {by});
        Aggregation total = new Aggregation();
        total.setName("total");
        // Both aggregations share one property path because they are entries of the same array
        // property.
        total.setExpression(expr(group, "sum(v)", "/aggregationSets/aggregations/expression"));
        Aggregation count = new Aggregation();
        count.setName("n");
        count.setExpression(expr(group, "count()", "/aggregationSets/aggregations/expression"));
        set.setAggregations(new Aggregation[] {total, count});
        group.setAggregationSets(new AggregationSet[] {set});
        // Group a gives 1 + 2 = 3 over 2 records and b gives 5 over 1. For c the only value is
        // null, so the expected total is null while the count is still 1.
        assertEquals(List.of("a 3 2", "b 5 1", "c null 1"), run(group, "out_results", null, "g", "total", "n"));

        // The assigner writes into column t, which is why the shared format in run declares t even
        // though no input row fills it.
        AggregatingColumnAssigner assigner = new AggregatingColumnAssigner();
        AggregatingColumnAssigner.Aggregation aggr = new AggregatingColumnAssigner.Aggregation();
        KeyComponent key = new KeyComponent();
        key.setExpression(expr(assigner, "g", "/aggregations/groupBy/expression"));
        aggr.setGroupBy(new KeyComponent[] {key});
        ColumnAssign assign = new ColumnAssign();
        assign.setName("t");
        assign.setExpression(expr(assigner, "sum(v)", "/aggregations/assignments/expression"));
        aggr.setAssignments(new ColumnAssign[] {assign});
        assigner.setAggregations(new AggregatingColumnAssigner.Aggregation[] {aggr});
        // each record gets the sum of its group
        assertEquals(List.of("a 1 3", "a 2 3", "b 5 5", "c null null"), run(assigner, "out", null, "g", "v", "t"));
    }

    @Test
    void relationOfTwoInputs() throws Exception {
        RelationAnalysis rel = new RelationAnalysis();
        RelationKeyComponent key = new RelationKeyComponent();
        key.setLeft(expr(rel, "g", "/key/left"));
        key.setRight(expr(rel, "g", "/key/right"));
        rel.setKey(new RelationKeyComponent[] {key});
        // Right side: a once, b twice, d once, against left a twice, b once, c once. So d is 0:1
        // with one right record, c is 1:0 with one left record, b is 1:M with 1 left and 2 right
        // records, and a is N:1 with 2 left and 1 right record.
        Object[][] right = {{"a", 7}, {"b", 8}, {"b", 9}, {"d", 1}};
        // per relation class (left count : right count) the keys and the records on each side
        assertEquals(List.of("null null 0 0", "0:1 1 0 1", "0:M 0 0 0", "1:0 1 1 0", "1:1 0 0 0", "1:M 1 1 2", "N:0 0 0 0",
                "N:1 1 2 1", "N:M 0 0 0"), run(rel, "out", right, "type", "keys", "left_records", "right_records"));
    }

    @Test
    void equalIntegerRangeBoundsKeepOneBucket() {
        IConvertStrategy convert = ConvertStrategyFactory.getConvertStrategy(RuntimeDataType.valueOf(DataTypeEnum.INTEGER));
        // The bounds are equal although 10 buckets are requested, and the test expects the count
        // to collapse rather than follow that number.
        convert.setRange("5", "5", 10, Locale.US);
        IRangeClassificator range = convert.rangeClassificator();
        // below, the single bucket, and from the upper bound on
        assertEquals(3, range.getCount());
        // The value 5 sits exactly on both bounds and must land in bucket index 2.
        assertEquals(2, range.classificate(BigDecimal.valueOf(5)));
    }

    private static ExpressionWrapper expr(IProcessStepConfig step, String text, String path) {
        ExpressionWrapper ew = new ExpressionWrapper(text);
        // As the plan loader does, the expression learns its step and property.
        ew.setPropertyContext(step, path);
        // The returned wrapper is set directly on the config bean by each caller.
        return ew;
    }

    private static ColumnStatistic colStat(String name, ColumnStatisticType type) {
        ColumnStatistic cs = new ColumnStatistic();
        cs.setName(name);
        cs.setType(type);
        return cs;
    }

    /**
     * Feeds DATA to the step's first input (and the second rows, if given, to its second input),
     * runs it and returns the named columns of the output's records, one line per record.
     */
    private List<String> run(IProcessStepConfig cfg, String output, Object[][] second, String... columns) throws Exception {
        // All three columns are in every input, so v is INTEGER for the sums and t stays unset
        // until the assigner fills it.
        StandardRecordFormat fmt = new StandardRecordFormat();
        fmt.addColumn(new ColumnInfo(DataTypeEnum.STRING, "g", AccessMode.RW));
        fmt.addColumn(new ColumnInfo(DataTypeEnum.INTEGER, "v", AccessMode.RW));
        fmt.addColumn(new ColumnInfo(DataTypeEnum.INTEGER, "t", AccessMode.RW));
        // Locked before it is set on endpoints and used to build records.
        fmt.lock();
        Map<String, List<IRecord>> in = new HashMap<>();
        // Index 0 is DATA and index 1 is the optional second input. When second is null, data[1]
        // is null and later input endpoints get no records.
        Object[][][] data = {DATA, second};
        int k = 0;
        for (EndPoint ep : cfg.getEndpoints()) {
            // k advances only after an input endpoint has been fed, so rows are matched to input
            // endpoints in the order getEndpoints returns them.
            if (ep.isInputEndPoint() && data[k] != null) {
                ep.setRecordFormat(fmt);
                List<IRecord> recs = new ArrayList<>();
                for (Object[] row : data[k]) {
                    Map<String, Object> values = new HashMap<>();
                    values.put("g", row[0]);
                    values.put("v", row[1]);
                    // Only g and v are given, so t is absent from every input record.
                    recs.add(StepRuntimeDriver.record(ep, values));
                }
                // The map is keyed by endpoint name, which is how runtime.run finds each input's
                // records.
                in.put(ep.getName(), recs);
                k++;
            }
        }
        if (cfg instanceof GroupAggregator) {
            // as the plan loader does once the properties are set, the result format is built
            ((GroupAggregator) cfg).onPropertiesChanged();
        }
        List<String> out = new ArrayList<>();
        // try-with-resources closes the driver and its runtime even when an assertion inside
        // fails.
        try (StepRuntimeDriver driver = new StepRuntimeDriver(RuntimeConfigurationHelper.createConfiguration(), tmp.toFile())) {
            StepRuntimeDriver.StepRuntime runtime = driver.create(cfg);
            IRecordFormat outFmt = null;
            // Output format is found by endpoint name. If no endpoint matches, outFmt stays null.
            for (EndPoint ep : cfg.getEndpoints()) {
                if (ep.getName().equals(output)) {
                    outFmt = ep.getRecordFormat();
                }
            }
            for (IRecord rec : runtime.run(in).get(output)) {
                Map<String, Object> v = StepRuntimeDriver.values(outFmt, rec);
                StringBuilder sb = new StringBuilder();
                for (String c : columns) {
                    // StringBuilder.append(Object) writes a null value as "null", which gives
                    // lines such as "c null 1".
                    sb.append(sb.length() == 0 ? "" : " ").append(v.get(c));
                }
                out.add(sb.toString());
            }
        }
        return out;
    }
}
