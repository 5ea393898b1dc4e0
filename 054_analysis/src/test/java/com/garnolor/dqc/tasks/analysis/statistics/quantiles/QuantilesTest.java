/*
 * Checks the quantiles step end to end and its estimators on their own. One test runs the step
 * over 100 records with a numeric and a string statistic and reads name, distinction and result
 * from its statistics output. The others work on estimators directly: a t-digest must give the
 * same median after a serializer round trip, and an empty CKMS estimator must report a null
 * quantile and serialize to the same bytes again after being read back.
 */
package com.garnolor.dqc.tasks.analysis.statistics.quantiles;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.StandardRecordFormat;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;
import com.garnolor.dqc.processor.bin.config.RuntimeConfigurationHelper;
import com.garnolor.dqc.processor.testing.StepRuntimeDriver;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Quantiles of numbers (t-digest) and of strings (CKMS) computed by the quantiles step from the
 * records it gets.
 */
class QuantilesTest {

    @TempDir
    Path tmp;

    @Test
    void quantilesOfNumbersAndStrings() throws Exception {
        QuantilesAlgorithm cfg = new QuantilesAlgorithm();
        // Ranks are given as 90 then 10, so the expected output order shows that results are
        // sorted by rank, not by configuration order.
        cfg.setQuantiles(new QuantileStatistic[] {statistic(cfg, "num", "v", 90, 10), statistic(cfg, "str", "s", 50)});
        StandardRecordFormat fmt = new StandardRecordFormat();
        fmt.addColumn(new ColumnInfo(DataTypeEnum.INTEGER, "v", AccessMode.RW));
        fmt.addColumn(new ColumnInfo(DataTypeEnum.STRING, "s", AccessMode.RW));
        fmt.lock();
        // Endpoint 0 is the input. Its format must be set before StepRuntimeDriver.record builds
        // records for it.
        cfg.getEndpoints()[0].setRecordFormat(fmt);
        List<IRecord> in = new ArrayList<>();
        for (int i = 1; i <= 100; i++) {
            // Strings are zero-padded (w001 to w100), so their string order equals the numeric
            // order and the median of the strings is w050.
            in.add(StepRuntimeDriver.record(cfg.getEndpoints()[0], Map.of("v", i, "s", String.format("w%03d", i))));
        }
        List<String> out = new ArrayList<>();
        try (StepRuntimeDriver driver = new StepRuntimeDriver(RuntimeConfigurationHelper.createConfiguration(), tmp.toFile())) {
            // Input endpoint "in" gets the 100 records. Results are read from the output endpoint
            // "out_stat", whose format belongs to endpoint 1.
            for (IRecord rec : driver.create(cfg).run(Map.of("in", in)).get("out_stat")) {
                Map<String, Object> v = StepRuntimeDriver.values(cfg.getEndpoints()[1].getRecordFormat(), rec);
                out.add(v.get(QuantilesAlgorithm.STAT_NAME) + " " + v.get(QuantilesAlgorithm.STAT_DISTINCTION) + " "
                        + v.get(QuantilesAlgorithm.STAT_RESULT));
            }
        }
        // Results come sorted by rank; 100 values are few enough for the digest to be exact here.
        assertEquals(List.of("num 10.0 % 10", "num 90.0 % 90", "str 50.0 % w050"), out);
    }

    @Test
    void serializedDigestKeepsItsQuantiles() throws Exception {
        // 1000 integers 1 to 1000 give the digest enough data for a median that the round trip
        // must preserve.
        TDigestEstimator<Object> estimator = TDigestEstimator.createEstimator(DataTypeEnum.INTEGER, 0.01);
        for (int i = 1; i <= 1000; i++) {
            estimator.processValue(i);
        }
        TDigestEstimator.Serializer<Object> serializer = new TDigestEstimator.Serializer<>();
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        serializer.serialize(estimator, os);
        TDigestEstimator<Object> copy = serializer.deserialize(new ByteArrayInputStream(os.toByteArray()));
        Quantile.QuantileRank median = new Quantile.QuantileRank(50);
        // Only the median value is compared, not the internal state of the two digests.
        assertEquals(estimator.getQuantile(median).getValue(), copy.getQuantile(median).getValue());
    }

    @Test
    void emptyEstimatorGivesNullQuantiles() {
        Quantile.QuantileRank median = new Quantile.QuantileRank(50);
        CKMSEstimator<Object> estimator = new CKMSEstimator<>(RuntimeDataType.valueOf(DataTypeEnum.STRING), Locale.US,
                new Quantile.QuantileRank[] {median}, 0.01);
        // finishProcessing is called with no value processed, and the rank must still give a
        // Quantile whose value is null.
        estimator.finishProcessing();
        assertNull(estimator.getQuantile(median).getValue());
    }

    @Test
    void emptyEstimatorReadBackIsWrittenTheSameWay() throws Exception {
        CKMSEstimator<Object> estimator = new CKMSEstimator<>(RuntimeDataType.valueOf(DataTypeEnum.STRING), Locale.US,
                new Quantile.QuantileRank[] {new Quantile.QuantileRank(50)}, 0.01);
        ISerializer<IQuantileEstimator<Object>> serializer = CKMSEstimator.Serializer.getInstance();
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        serializer.serialize(estimator, os);
        byte[] empty = os.toByteArray();
        os.reset();
        // the copy holds no CKMS at all, as after merging two empty partial results
        serializer.serialize(serializer.deserialize(new ByteArrayInputStream(empty)), os);
        // Byte equality means a read-back empty estimator writes the same form as a fresh one.
        assertArrayEquals(empty, os.toByteArray());
    }

    /**
     * Ranks are in percent, for example 50 for the median. The expression is bound to the
     * quantiles property path like the expressions in the step tests.
     */
    private static QuantileStatistic statistic(QuantilesAlgorithm step, String name, String column, double... ranks) {
        QuantileStatistic stat = new QuantileStatistic();
        stat.setName(name);
        ExpressionWrapper expr = new ExpressionWrapper(column);
        expr.setPropertyContext(step, "/quantiles/expression");
        stat.setExpression(expr);
        Quantile.QuantileRank[] qr = new Quantile.QuantileRank[ranks.length];
        for (int i = 0; i < ranks.length; i++) {
            qr[i] = new Quantile.QuantileRank(ranks[i]);
        }
        stat.setRanks(qr);
        return stat;
    }
}
