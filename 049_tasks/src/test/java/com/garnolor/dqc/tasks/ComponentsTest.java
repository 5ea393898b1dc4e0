package com.garnolor.dqc.tasks;

import static com.garnolor.dqc.tasks.PlanSteps.row;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garnolor.dqc.commons.struct.JsonUtil;
import com.garnolor.dqc.commons.struct.StructElement;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.steps.EndPoint;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Plan composition: a component run on the objects of a struct column, and a source that only
 * gives a record format.
 */
class ComponentsTest {

    @TempDir
    File dir;

    @Test
    void componentRunsOnStructObjectsAndInjectorGivesFormat() throws Exception {
        try (PlanSteps plan = new PlanSteps(dir, "components.plan", "upper.comp")) {
            // each object of data.items goes through the component; its result is written back
            StructElement data = JsonUtil.parseSafe("{\"items\":[{\"name\":\"ann\"},{\"name\":\"bob\"}],\"other\":\"x\"}");
            List<Map<String, Object>> out = plan.run("wrap", List.of(row("data", data))).get("out");
            assertEquals(JsonUtil.parseSafe("{\"items\":[{\"name\":\"ANN\"},{\"name\":\"BOB\"}],\"other\":\"x\"}"),
                    out.get(0).get("data"));

            EndPoint injected = plan.step("injector").getEndpoints()[0];
            List<String> columns = new ArrayList<>();
            for (ColumnInfo ci : injected.getRecordFormat().getColumns()) {
                columns.add(ci.getName() + ":" + ci.getType().toEnum());
            }
            assertEquals(List.of("a:STRING", "b:INTEGER"), columns);
            assertTrue(plan.run("injector", Map.of()).get("out").isEmpty());
        }
    }
}
