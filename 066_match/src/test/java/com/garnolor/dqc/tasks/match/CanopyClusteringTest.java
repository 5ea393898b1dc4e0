/*
 * Builds a clustering step whose one component reads the name column split on single spaces, runs
 * four records through a StepRuntimeDriver and compares the values the step writes into the
 * cluster column. Records 0, 1 and 3 must end with equal values and record 2 with a different one;
 * the test compares values only with each other, never with fixed numbers.
 */
package com.garnolor.dqc.tasks.match;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.StandardRecordFormat;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;
import com.garnolor.dqc.processor.bin.config.RuntimeConfigurationHelper;
import com.garnolor.dqc.processor.testing.StepRuntimeDriver;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Canopy clustering driven through its runtime: records whose tokens agree fall into one cluster,
 * others into clusters of their own.
 */
class CanopyClusteringTest {

    /**
     * Fresh directory per test, handed to the driver's constructor as a File.
     */
    @TempDir
    Path tmp;

    @Test
    void similarRecordsShareACluster() throws Exception {
        CanopyClustering cfg = new CanopyClustering();
        Component component = new Component();
        ExpressionWrapper expr = new ExpressionWrapper("name");
        expr.setPropertyContext(cfg, "/components/expression");
        component.setExpression(expr);
        component.setWordSeparator(" ");
        cfg.setComponents(new Component[] {component});
        // This column is declared LONG in the format below and is left unset in every input
        // record, so any value read back was written by the step.
        cfg.setClusterIdColumn("cluster");
        StandardRecordFormat fmt = new StandardRecordFormat();
        fmt.addColumn(new ColumnInfo(DataTypeEnum.INTEGER, "id", AccessMode.RW));
        fmt.addColumn(new ColumnInfo(DataTypeEnum.STRING, "name", AccessMode.RW));
        fmt.addColumn(new ColumnInfo(DataTypeEnum.LONG, "cluster", AccessMode.RW));
        fmt.lock();
        cfg.getEndpoints()[0].setRecordFormat(fmt);
        // Records 0 and 3 are identical and record 1 holds the same three tokens in another order,
        // while record 2 shares no token with them.
        String[] names = {"JOHN PETER SMITH", "SMITH JOHN PETER", "MARY ANN BROWN", "JOHN PETER SMITH"};
        List<IRecord> in = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            in.add(StepRuntimeDriver.record(cfg.getEndpoints()[0], Map.of("id", i, "name", names[i])));
        }
        // Keyed by id, so the order in which the step emits records does not matter; a repeated id
        // would overwrite its entry and shrink the map.
        Map<Integer, Object> clusters = new TreeMap<>();
        try (StepRuntimeDriver driver = new StepRuntimeDriver(RuntimeConfigurationHelper.createConfiguration(), tmp.toFile())) {
            for (IRecord rec : driver.create(cfg).run(Map.of("in", in)).get("out")) {
                Map<String, Object> v = StepRuntimeDriver.values(fmt, rec);
                clusters.put((Integer) v.get("id"), v.get("cluster"));
            }
        }
        // Four entries show that every input id came back on "out".
        assertEquals(4, clusters.size());
        assertEquals(clusters.get(0), clusters.get(1));
        assertEquals(clusters.get(0), clusters.get(3));
        assertNotEquals(clusters.get(0), clusters.get(2));
    }
}
