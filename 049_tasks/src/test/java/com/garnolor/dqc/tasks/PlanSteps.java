package com.garnolor.dqc.tasks;

import com.garnolor.dqc.commons.launch.DefaultLaunchSupport;
import com.garnolor.dqc.commons.sql.util.DefaultDatabaseSupport;
import com.garnolor.dqc.model.elements.IModel;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.IProcessStepConfig;
import com.garnolor.dqc.model.elements.steps.refs.IStepReference;
import com.garnolor.dqc.model.internal.modelimpl.DefaultFileSystem;
import com.garnolor.dqc.model.internal.modelimpl.DefaultModelContext;
import com.garnolor.dqc.model.internal.modelimpl.PlanFileFileSystem;
import com.garnolor.dqc.model.internal.modelimpl.adapter.DefaultAdapterSupport;
import com.garnolor.dqc.model.internal.modelimpl.contribution.DefaultContributedSupportRegistry;
import com.garnolor.dqc.processor.bin.config.RuntimeConfigurationHelper;
import com.garnolor.dqc.processor.testing.StepRuntimeDriver;
import com.garnolor.dqc.tasks.configurator.PurityConfigurator;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads a test plan from {@code /plans} into a folder and runs its steps one at a time through
 * {@link StepRuntimeDriver}: the plan gives each step its properties and input formats, the driver
 * the runtime the step's configuration creates.
 */
final class PlanSteps implements AutoCloseable {

    private final Map<String, IProcessStepConfig> steps = new HashMap<>();
    private final StepRuntimeDriver driver;

    /**
     * @param plan the plan to load
     * @param files further files of {@code /plans} the plan uses (e.g. components)
     */
    PlanSteps(File dir, String plan, String... files) throws Exception {
        File file = new File(dir, plan);
        for (String name : files) {
            copy(dir, name);
        }
        copy(dir, plan);
        DefaultModelContext ctx = new DefaultModelContext(new PlanFileFileSystem(new DefaultFileSystem(), dir),
                new DefaultDatabaseSupport(), new DefaultAdapterSupport(), new DefaultContributedSupportRegistry(),
                new DefaultLaunchSupport());
        IModel model = new PurityConfigurator().configure(file, ctx);
        for (IStepReference ref : model.getSteps()) {
            steps.put(ref.getStep().getId(), ref.getStep());
        }
        driver = new StepRuntimeDriver(RuntimeConfigurationHelper.createConfiguration(), dir);
    }

    private static void copy(File dir, String name) throws Exception {
        try (InputStream in = PlanSteps.class.getResourceAsStream("/plans/" + name)) {
            Files.copy(in, new File(dir, name).toPath());
        }
    }

    IProcessStepConfig step(String id) {
        return steps.get(id);
    }

    /**
     * Runs the step with the given rows (column values) on its input endpoints and returns the rows
     * of each output endpoint.
     */
    Map<String, List<Map<String, Object>>> run(String id, Map<String, List<Map<String, Object>>> rows) throws Exception {
        IProcessStepConfig cfg = steps.get(id);
        Map<String, EndPoint> eps = new HashMap<>();
        for (EndPoint ep : cfg.getEndpoints()) {
            eps.put(ep.getName(), ep);
        }
        Map<String, List<IRecord>> in = new HashMap<>();
        for (Map.Entry<String, List<Map<String, Object>>> e : rows.entrySet()) {
            List<IRecord> recs = new ArrayList<>();
            for (Map<String, Object> row : e.getValue()) {
                recs.add(StepRuntimeDriver.record(eps.get(e.getKey()), row));
            }
            in.put(e.getKey(), recs);
        }
        Map<String, List<Map<String, Object>>> out = new LinkedHashMap<>();
        for (Map.Entry<String, List<IRecord>> e : driver.create(cfg).run(in).entrySet()) {
            List<Map<String, Object>> recs = new ArrayList<>();
            for (IRecord rec : e.getValue()) {
                recs.add(StepRuntimeDriver.values(eps.get(e.getKey()).getRecordFormat(), rec));
            }
            out.put(e.getKey(), recs);
        }
        return out;
    }

    /** Runs a step with one input endpoint {@code in}. */
    Map<String, List<Map<String, Object>>> run(String id, List<Map<String, Object>> rows) throws Exception {
        return run(id, Map.of("in", rows));
    }

    /** A row of column name / value pairs. */
    static Map<String, Object> row(Object... nameValues) {
        Map<String, Object> row = new LinkedHashMap<>();
        for (int i = 0; i < nameValues.length; i += 2) {
            row.put((String) nameValues[i], nameValues[i + 1]);
        }
        return row;
    }

    @Override
    public void close() {
        driver.close();
    }
}
