package com.garnolor.dqc.tasks.io;

import com.garnolor.dqc.commons.launch.DefaultLaunchSupport;
import com.garnolor.dqc.commons.sql.util.DefaultDatabaseSupport;
import com.garnolor.dqc.model.elements.IModel;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.IProcessStepConfig;
import com.garnolor.dqc.model.elements.steps.refs.IStepReference;
import com.garnolor.dqc.model.internal.modelimpl.DefaultFileSystem;
import com.garnolor.dqc.model.internal.modelimpl.DefaultModelContext;
import com.garnolor.dqc.model.internal.modelimpl.PlanFileFileSystem;
import com.garnolor.dqc.model.internal.modelimpl.adapter.DefaultAdapterSupport;
import com.garnolor.dqc.model.internal.modelimpl.contribution.DefaultContributedSupportRegistry;
import com.garnolor.dqc.processor.bin.config.RuntimeConfiguration;
import com.garnolor.dqc.processor.bin.config.RuntimeConfigurationHelper;
import com.garnolor.dqc.processor.testing.StepRuntimeDriver;
import com.garnolor.dqc.tasks.configurator.PurityConfigurator;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads a test plan from {@code /plans/io} (or another test resource folder) into a folder and runs its steps one
 * at a time through {@link StepRuntimeDriver}: the plan gives each step its properties and its input formats (from
 * the connected steps), the driver the runtime the step's configuration creates.
 */
public class IoPlan implements AutoCloseable {

    /**
     * Step configurations by id, filled once in the constructor. An unknown id gives null from
     * step.
     */
    private final Map<String, IProcessStepConfig> steps = new HashMap<>();
    private final StepRuntimeDriver driver;

    public IoPlan(File dir, String plan) throws Exception {
        this(dir, plan, RuntimeConfigurationHelper.createConfiguration());
    }

    public IoPlan(File dir, String plan, RuntimeConfiguration rtc) throws Exception {
        this(dir, "/plans/io/", plan, rtc);
    }

    /**
     * @param folder test resource folder of the plan, ending with a slash
     * @param files further files of that folder the plan uses (e.g. components)
     */
    protected IoPlan(File dir, String folder, String plan, RuntimeConfiguration rtc, String... files) throws Exception {
        File file = new File(dir, plan);
        // Every file is copied into dir before the plan is configured, so files the plan refers to
        // are already there.
        for (String name : files) {
            copy(dir, folder, name);
        }
        copy(dir, folder, plan);
        DefaultModelContext ctx = new DefaultModelContext(new PlanFileFileSystem(new DefaultFileSystem(), dir),
                new DefaultDatabaseSupport(), new DefaultAdapterSupport(), new DefaultContributedSupportRegistry(),
                new DefaultLaunchSupport());
        IModel model = new PurityConfigurator().configure(file, ctx);
        for (IStepReference ref : model.getSteps()) {
            steps.put(ref.getStep().getId(), ref.getStep());
        }
        // The driver gets the same dir as the copied plan files.
        driver = new StepRuntimeDriver(rtc, dir);
    }

    private static void copy(File dir, String folder, String name) throws Exception {
        // Resources are read as UTF-8 and @DIR@ is replaced by the absolute path of dir, so plans
        // can name files in the temporary folder. A missing resource leaves in null.
        try (InputStream in = IoPlan.class.getResourceAsStream(folder + name)) {
            Files.write(new File(dir, name).toPath(), new String(in.readAllBytes(), StandardCharsets.UTF_8)
                    .replace("@DIR@", dir.getAbsolutePath()).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Row from pairs of column name and value. */
    public static Map<String, Object> row(Object... nameAndValue) {
        // LinkedHashMap keeps the pair order for printed failures; map equality ignores order.
        Map<String, Object> row = new LinkedHashMap<>();
        // Arguments alternate between name and value. An odd count throws
        // ArrayIndexOutOfBoundsException, and a name that is not a String throws
        // ClassCastException.
        for (int i = 0; i < nameAndValue.length; i += 2) {
            row.put((String) nameAndValue[i], nameAndValue[i + 1]);
        }
        return row;
    }

    public IProcessStepConfig step(String id) {
        return steps.get(id);
    }

    /** Runs a step that has no input endpoint with records. */
    public Map<String, List<Map<String, Object>>> run(String id) throws Exception {
        return run(id, Map.of());
    }

    /** Runs the step with one list of rows on its input endpoint {@code in}. */
    public Map<String, List<Map<String, Object>>> run(String id, List<Map<String, Object>> in) throws Exception {
        return run(id, Map.of("in", in));
    }

    /**
     * Runs the step with the given rows (column values) on its input endpoints and returns the rows
     * of each output endpoint.
     */
    public Map<String, List<Map<String, Object>>> run(String id, Map<String, List<Map<String, Object>>> rows) throws Exception {
        IProcessStepConfig cfg = steps.get(id);
        Map<String, EndPoint> eps = new HashMap<>();
        for (EndPoint ep : cfg.getEndpoints()) {
            eps.put(ep.getName(), ep);
            // The driver runs the step outside the model, where inputs have no connections: each
            // input keeps the format its connection gives it in the plan.
            if (ep.isInputEndPoint() && ep.getReference() != null) {
                // The format is read before the reference is cleared, then set again, so the input
                // keeps it.
                IRecordFormat fmt = ep.getRecordFormat();
                ep.setReference(null);
                ep.setRecordFormat(fmt);
            }
        }
        Map<String, List<IRecord>> in = new HashMap<>();
        for (Map.Entry<String, List<Map<String, Object>>> e : rows.entrySet()) {
            List<IRecord> recs = new ArrayList<>();
            for (Map<String, Object> row : e.getValue()) {
                // Keys of rows must be endpoint names of the step; any other key passes a null
                // endpoint.
                recs.add(StepRuntimeDriver.record(eps.get(e.getKey()), row));
            }
            in.put(e.getKey(), recs);
        }
        // Keeps the endpoint order in which the runtime returns them.
        Map<String, List<Map<String, Object>>> out = new LinkedHashMap<>();
        for (Map.Entry<String, List<IRecord>> e : driver.create(cfg).run(in).entrySet()) {
            List<Map<String, Object>> recs = new ArrayList<>();
            for (IRecord rec : e.getValue()) {
                // Values are read back through the endpoint's format, so output columns are those
                // of that format.
                recs.add(StepRuntimeDriver.values(eps.get(e.getKey()).getRecordFormat(), rec));
            }
            out.put(e.getKey(), recs);
        }
        return out;
    }

    @Override
    public void close() {
        driver.close();
    }
}
