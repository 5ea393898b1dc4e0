/*
 * Builds a SortEngine on a two-column format with two OrderBy rules and runs five records through
 * ComplexStepRunner. It then compares the output as "name:num" strings. Name is the first rule and
 * sorts descending, giving Cid, Bob, Ann. The three Ann records are ordered by num ascending with
 * the null first: Ann:null, Ann:1, Ann:2.
 */
package com.garnolor.dqc.tasks.identify.sort;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.StandardRecordFormat;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;
import com.garnolor.dqc.model.internal.modelimpl.DefaultModelImpl;
import com.garnolor.dqc.processor.bin.config.RuntimeConfigurationHelper;
import com.garnolor.dqc.processor.testing.StepRuntimeDriver;
import com.garnolor.dqc.tasks.common.components.OrderBy;
import com.garnolor.dqc.tasks.identify.testing.ComplexStepRunner;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * SortEngine driven through its runtime: records come out ordered by name descending, then by
 * number with nulls first.
 */
class SortEngineRuntimeTest {

    /**
     * Serves as the working folder for the driver and the model.
     */
    @TempDir
    Path tmp;

    @Test
    void sortsByOrderRules() throws Exception {
        SortEngine cfg = new SortEngine();
        cfg.setId("sort");
        StandardRecordFormat fmt = new StandardRecordFormat();
        fmt.addColumn(new ColumnInfo(DataTypeEnum.STRING, "name", AccessMode.RW));
        fmt.addColumn(new ColumnInfo(DataTypeEnum.INTEGER, "num", AccessMode.RW));
        fmt.lock();
        cfg.getEndpoints()[0].setRecordFormat(fmt);
        // The order of the rules in the array matters: num only decides between records with the
        // same name.
        OrderBy byName = new OrderBy();
        byName.setExpression(new ExpressionWrapper("name"));
        byName.setOrderDescending(true);
        OrderBy byNum = new OrderBy();
        byNum.setExpression(new ExpressionWrapper("num"));
        // Sort direction is left unset for num, and the expected output shows it sorting
        // ascending.
        byNum.setNullsFirst(true);
        cfg.setSort(new OrderBy[] {byName, byNum});

        List<IRecord> in = new ArrayList<>();
        // Three Ann rows, one with a null num, test the second rule and where nulls go. The Bob
        // and Cid rows test the first rule.
        Object[][] rows = {{"Ann", 2}, {"Bob", 1}, {"Ann", null}, {"Cid", 5}, {"Ann", 1}};
        for (Object[] row : rows) {
            IRecord rec = fmt.createNewRecord();
            fmt.createBinding("name", AccessMode.WRITE).set(rec, row[0]);
            fmt.createBinding("num", AccessMode.WRITE).set(rec, row[1]);
            in.add(rec);
        }
        try (StepRuntimeDriver driver = new StepRuntimeDriver(RuntimeConfigurationHelper.createConfiguration(), tmp.toFile())) {
            cfg.onAttachedToModel(new DefaultModelImpl(driver.getProcessContext().getModelContext(), tmp.toFile()));
            cfg.onPropertiesChanged();
            List<String> out = new ArrayList<>();
            for (IRecord rec : ComplexStepRunner.run(cfg, driver.getProcessContext(), Map.of("in", in)).get("out")) {
                // String concatenation writes a null num as "null", which is how "Ann:null"
                // appears in the expected list.
                out.add(fmt.createBinding("name", AccessMode.READ).get(rec) + ":" + fmt.createBinding("num", AccessMode.READ).get(rec));
            }
            assertEquals(List.of("Cid:5", "Bob:1", "Ann:null", "Ann:1", "Ann:2"), out);
        }
    }
}
