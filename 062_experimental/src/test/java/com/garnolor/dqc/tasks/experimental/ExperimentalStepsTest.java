/*
 * Loads a plan from a test resource through PurityConfigurator, indexes its steps by id, and runs
 * several of them through StepRunner on the same four rows, comparing each output as
 * Arrays.toString lines. The filter steps prop and sleep go through StepRunner.filter, diff gets
 * two inputs, and the other steps go through run with the single input "in". One StepRunner, and
 * with it one process context, serves every run.
 */
package com.garnolor.dqc.tasks.experimental;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.garnolor.dqc.commons.launch.DefaultLaunchSupport;
import com.garnolor.dqc.commons.runtime.RuntimeProperties;
import com.garnolor.dqc.commons.sql.util.DefaultDatabaseSupport;
import com.garnolor.dqc.model.elements.IModel;
import com.garnolor.dqc.model.elements.steps.IComplexStepConfig;
import com.garnolor.dqc.model.elements.steps.IFilterStepConfig;
import com.garnolor.dqc.model.elements.steps.IProcessStepConfig;
import com.garnolor.dqc.model.elements.steps.refs.IStepReference;
import com.garnolor.dqc.model.internal.modelimpl.DefaultFileSystem;
import com.garnolor.dqc.model.internal.modelimpl.DefaultModelContext;
import com.garnolor.dqc.model.internal.modelimpl.PlanFileFileSystem;
import com.garnolor.dqc.model.internal.modelimpl.adapter.DefaultAdapterSupport;
import com.garnolor.dqc.model.internal.modelimpl.contribution.DefaultContributedSupportRegistry;
import com.garnolor.dqc.tasks.configurator.PurityConfigurator;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Steps of the experimental module loaded from a plan and run on records made here: runtime
 * properties, sleep, check point, id remapping, diff, group selection and data sampling.
 */
class ExperimentalStepsTest {

    @TempDir
    File dir;

    /**
     * The resource is copied to a real file in the temporary directory because configure takes a
     * File, and the model reads it through a PlanFileFileSystem over that directory.
     */
    private Map<String, IProcessStepConfig> load() throws Exception {
        File file = new File(dir, "experimental.plan");
        try (InputStream in = getClass().getResourceAsStream("/plans/experimental.plan")) {
            Files.copy(in, file.toPath());
        }
        IModel model = new PurityConfigurator().configure(file, new DefaultModelContext(new PlanFileFileSystem(new DefaultFileSystem(), dir),
                new DefaultDatabaseSupport(), new DefaultAdapterSupport(), new DefaultContributedSupportRegistry(), new DefaultLaunchSupport()));
        // Steps are keyed by id, so a later step with the same id would replace an earlier one.
        Map<String, IProcessStepConfig> steps = new HashMap<>();
        for (IStepReference ref : model.getSteps()) {
            steps.put(ref.getStep().getId(), ref.getStep());
        }
        return steps;
    }

    /**
     * Arrays.toString renders the row {1, "b", "x", null} as "[1, b, x, null]".
     */
    private static List<String> rows(List<Object[]> rows) {
        List<String> out = new ArrayList<>();
        for (Object[] row : rows) {
            out.add(Arrays.toString(row));
        }
        return out;
    }

    /**
     * The columns are an int id, a letter, an x/y value and an empty fourth column that some steps
     * fill.
     */
    private static final Object[][] ROWS = {{1, "b", "x", null}, {2, "a", "y", null}, {3, "c", "x", null}, {4, "d", "y", null}};

    @Test
    void stepsRunOnRecords() throws Exception {
        Map<String, IProcessStepConfig> steps = load();
        StepRunner runner = new StepRunner();
        // runtime properties are read once; the key is looked up without its leading part too
        System.setProperty("dqc.test.info", "v");
        RuntimeProperties.loadProperties(System.getProperty("runtime.properties", "runtime.properties"));
        try {
            assertEquals(List.of("[1, b, x, v]", "[2, a, y, v]", "[3, c, x, v]", "[4, d, y, v]"),
                    rows(runner.filter((IFilterStepConfig) steps.get("prop"), ROWS).get("out")));
        } finally {
            // Clearing the property and reloading in finally keeps the value "v" from reaching
            // later checks, even when the assertion fails.
            System.clearProperty("dqc.test.info");
            RuntimeProperties.loadProperties(System.getProperty("runtime.properties", "runtime.properties"));
        }
        List<String> all = List.of("[1, b, x, null]", "[2, a, y, null]", "[3, c, x, null]", "[4, d, y, null]");
        // Sleep and check point pass every row through unchanged.
        assertEquals(all, rows(runner.filter((IFilterStepConfig) steps.get("sleep"), ROWS).get("out")));
        assertEquals(all, rows(run(runner, steps.get("check"), "in", ROWS).get("out")));

        // ids are numbered per column in the order of the primary key, equal ids get the same number
        assertEquals(List.of("[2, a, 1, null]", "[1, b, 2, null]", "[3, c, 2, null]", "[4, d, 1, null]"),
                rows(run(runner, steps.get("remap"), "in", ROWS).get("out")));

        // records of one key in both inputs are merged, the others go out with the other side empty
        Map<String, List<Object[]>> diff = runner.run((IComplexStepConfig) steps.get("diff"),
                Map.of("in_left", Arrays.copyOfRange(ROWS, 0, 3), "in_right", Arrays.copyOfRange(ROWS, 1, 4)));
        // Left holds rows 1 to 3 and right holds rows 2 to 4, so rows 2 and 3 are in both inputs,
        // 1 only on the left and 4 only on the right.
        assertEquals(List.of("[b, null]", "[a, a]", "[c, c]", "[null, d]"), rows(diff.get("out")));

        // the record with the highest id of each group, named by group and selection
        Map<String, List<Object[]>> select = run(runner, steps.get("select"), "in", ROWS);
        // out_result holds rows 2 and 3 with "last" in the second column and "g" in the fourth;
        // row 4 goes to out_other.
        assertEquals(List.of("[2, last, y, g]", "[3, last, x, g]"), rows(select.get("out_result")));
        assertEquals(List.of("[4, d, y, null]"), rows(select.get("out_other")));

        // Sampling keeps rows 1 and 3 and drops rows 2 and 4.
        assertEquals(List.of("[1, b, x, null]", "[3, c, x, null]"), rows(run(runner, steps.get("sample"), "in", ROWS).get("out")));
    }

    /**
     * The cast throws ClassCastException for a step that is not a complex step.
     */
    private static Map<String, List<Object[]>> run(StepRunner runner, IProcessStepConfig step, String in, Object[][] rows) throws Exception {
        return runner.run((IComplexStepConfig) step, Map.of(in, rows));
    }
}
