package com.garnolor.dqc.tasks;

import static com.garnolor.dqc.tasks.PlanSteps.row;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garnolor.dqc.commons.struct.JsonUtil;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.steps.EndPoint;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Plan composition: a source that only gives a record format, and a component run on the objects
 * of a struct column.
 */
class ComponentsTest {

    @TempDir
    File dir;

    @Test
    void injectorGivesFormatAndWrappedComponentIsCheckedBeforeItRuns() throws Exception {
        try (PlanSteps plan = new PlanSteps(dir, "components.plan", "upper.comp")) {
            // The first endpoint carries the injected format.
            EndPoint injected = plan.step("injector").getEndpoints()[0];
            List<String> columns = new ArrayList<>();
            for (ColumnInfo ci : injected.getRecordFormat().getColumns()) {
                // Type through toEnum so each entry reads "name:TYPE".
                columns.add(ci.getName() + ":" + ci.getType().toEnum());
            }
            assertEquals(List.of("a:STRING", "b:INTEGER"), columns);
            // The injector takes no input and emits no records; it only supplies the format.
            assertTrue(plan.run("injector", Map.of()).get("out").isEmpty());

            // the component keeps the record format, so the wrapping step passes its input format on
            EndPoint[] wrap = plan.step("wrap").getEndpoints();
            // assertSame: the very same format object, not an equal one.
            assertSame(wrap[0].getRecordFormat(), wrap[1].getRecordFormat());
            // the component's model is validated before it runs, and without a licence it is refused
            IllegalStateException e = assertThrows(IllegalStateException.class, () -> plan.run("wrap",
                    List.of(row("data", JsonUtil.parseSafe("{\"items\":[{\"name\":\"ann\"}]}")))));
            assertTrue(e.getMessage().contains("license.stepNotLicenced"), e.getMessage());
        }
    }
}
