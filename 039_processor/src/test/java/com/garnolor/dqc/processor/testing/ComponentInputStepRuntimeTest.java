/*
 * Configures an input step with an integer id column and a string name column, then creates its
 * runtime through StepRuntimeDriver on a default runtime configuration. The test feeds the runtime
 * two data records and runs it with no input queues. The records taken from the out endpoint are
 * turned back into column maps and compared with what went in, along with their record ids.
 */
package com.garnolor.dqc.processor.testing;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.garnolor.dqc.commons.type.IntegerType;
import com.garnolor.dqc.commons.type.StringType;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.processor.bin.config.RuntimeConfigurationHelper;
import com.garnolor.dqc.tasks.common.column.ColumnDef;
import com.garnolor.dqc.tasks.common.online.StepDataRecord;
import com.garnolor.dqc.tasks.common.usersteps.io.InputStep;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A component input step driven through its runtime: the complex step its configuration creates
 * takes data records (as an online service hands them over) and sends them as records of its
 * format to the queue of its "out" endpoint.
 */
class ComponentInputStepRuntimeTest {

    @TempDir
    Path tmp;

    @Test
    void dataRecordsInRecordsOut() throws Exception {
        InputStep cfg = new InputStep();
        cfg.setId("in");
        cfg.setColumns(new ColumnDef[] {column("id", new IntegerType()), column("name", new StringType())});
        cfg.onPropertiesChanged();

        try (StepRuntimeDriver driver = new StepRuntimeDriver(RuntimeConfigurationHelper.createConfiguration(), tmp.toFile())) {
            StepRuntimeDriver.StepRuntime runtime = driver.create(cfg);
            // The cast relies on the runtime's step being the input step's own instance type,
            // which offers addDataRecord.
            InputStep.InputStepInstance step = (InputStep.InputStepInstance) runtime.getStep();
            step.addDataRecord(dataRecord(7, 1, "Ann"));
            step.addDataRecord(dataRecord(8, 2, "Bob"));

            // An empty map gives the step no input records, so its output comes only from the data
            // records added above.
            List<IRecord> out = runtime.run(Collections.emptyMap()).get("out");

            List<Map<String, Object>> values = new ArrayList<>();
            for (IRecord rec : out) {
                values.add(StepRuntimeDriver.values(cfg.inputFormat(), rec));
            }
            assertEquals(List.of(row(1, "Ann"), row(2, "Bob")), values);
            // The ids 7 and 8 given to the data records become the record ids, separate from the
            // id column values 1 and 2.
            assertEquals(7, out.get(0).getRecordId());
            assertEquals(8, out.get(1).getRecordId());
        }
    }

    private static ColumnDef column(String name, com.garnolor.dqc.commons.type.DataType type) {
        ColumnDef col = new ColumnDef();
        col.setName(name);
        col.setType(type);
        return col;
    }

    private static StepDataRecord dataRecord(long id, int key, String name) {
        StepDataRecord rec = new StepDataRecord();
        rec.setStepId("in");
        // setId sets the record id, while setValue on id sets the column. The two get different
        // values so the test can tell them apart.
        rec.setId(id);
        rec.setValue("id", key);
        rec.setValue("name", name);
        return rec;
    }

    private static Map<String, Object> row(int key, String name) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("id", key);
        row.put("name", name);
        return row;
    }
}
