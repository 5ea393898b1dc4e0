package com.garnolor.dqc.tasks.hadoop.resource;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garnolor.dqc.commons.launch.DefaultLaunchSupport;
import com.garnolor.dqc.commons.paths.Path;
import com.garnolor.dqc.commons.sql.util.DefaultDatabaseSupport;
import com.garnolor.dqc.model.elements.IModel;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.IProcessStepConfig;
import com.garnolor.dqc.model.elements.steps.refs.IStepReference;
import com.garnolor.dqc.model.environment.contribution.IContributedSupportRegistry;
import com.garnolor.dqc.model.internal.modelimpl.DefaultModelContext;
import com.garnolor.dqc.model.internal.modelimpl.PlanFileFileSystem;
import com.garnolor.dqc.model.internal.modelimpl.adapter.DefaultAdapterSupport;
import com.garnolor.dqc.processor.bin.config.RuntimeConfiguration;
import com.garnolor.dqc.processor.bin.config.RuntimeConfigurationHelper;
import com.garnolor.dqc.processor.engine.ProcessorEngine;
import com.garnolor.dqc.processor.testing.StepRuntimeDriver;
import com.garnolor.dqc.resources.IResource;
import com.garnolor.dqc.resources.local.IFileSystem;
import com.garnolor.dqc.tasks.configurator.PurityConfigurator;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The file system of a test's runtime configuration (its resource providers' paths), with the runs the resource
 * tests share: a file written, listed and read back through the resources, and a plan's text file writer and reader
 * on a path through the step runtime driver.
 */
public final class RuntimeFileSystem {

    private final RuntimeConfiguration rtc;
    private final IContributedSupportRegistry contributed;
    private final IFileSystem fs;

    /**
     * Reads the runtime configuration resource {@code name} of the test class, with each placeholder of the pairs
     * (placeholder, value) replaced by its value, and makes its file system.
     */
    public RuntimeFileSystem(Class<?> test, String name, String... replacements) throws Exception {
        String xml = text(test, name);
        // The arguments are (placeholder, value) pairs, and each replace hits every occurrence. An
        // odd count throws ArrayIndexOutOfBoundsException on the last placeholder.
        for (int i = 0; i < replacements.length; i += 2) {
            xml = xml.replace(replacements[i], replacements[i + 1]);
        }
        rtc = RuntimeConfigurationHelper.createFrom(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), null);
        contributed = RuntimeConfigurationHelper.createContributedSupportRegistry(rtc);
        // Built from the configuration's roots, path variables and contributed supports, so paths
        // handled by contributed providers resolve here.
        fs = ProcessorEngine.createFileSystem(rtc.getFsRoots(), rtc.getPathVariables(), contributed);
    }

    private static String text(Class<?> owner, String name) throws IOException {
        // The resource is found relative to the owner's package. A missing one gives a null
        // stream, and readAllBytes then throws NullPointerException.
        try (InputStream in = owner.getResourceAsStream(name)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The resource of the path. */
    public IResource resource(String path) throws Exception {
        return fs.getResource(new Path(path));
    }

    /**
     * Writes "alpha" to the file a.txt of the folder path, which the store keeps in the local folder, makes the
     * sub-folder sub beside it, lists the folder and reads the file back. Returns the file.
     */
    public IResource writeListAndRead(String folder, File local) throws Exception {
        IResource a = resource(folder + "/a.txt");
        try (OutputStream out = a.getOutputStream()) {
            out.write("alpha".getBytes(StandardCharsets.UTF_8));
        }
        // This checks that the bytes reached the backing local folder, not only that the resource
        // reads them back.
        assertEquals("alpha", Files.readString(new File(local, "a.txt").toPath()));
        assertTrue(resource(folder + "/sub").mkdirs());

        IResource in = resource(folder);
        assertTrue(in.isDirectory());
        // Sorted, because the order of listResources is not relied on.
        String[] names = Arrays.stream(in.listResources()).map(r -> r.getPath().toString()).sorted().toArray(String[]::new);
        assertArrayEquals(new String[] {folder + "/a.txt", folder + "/sub"}, names);
        // "alpha" is 5 UTF-8 bytes.
        assertEquals(5, a.length());
        try (InputStream is = a.getInputStream()) {
            assertEquals("alpha", new String(is.readAllBytes(), StandardCharsets.UTF_8));
        }
        return a;
    }

    /**
     * Writes a record through the plan's text file writer to the path and reads it back through its text file reader;
     * the local file {@code stored} is where the store keeps the path. The plan and the steps' work go to the folder.
     */
    public void writeAndRead(String path, File stored, File dir) throws Exception {
        File plan = new File(dir, "text.plan");
        // "@FILE@" in the shared plan becomes the path under test.
        Files.writeString(plan.toPath(), text(RuntimeFileSystem.class, "hadoop-text.plan").replace("@FILE@", path));
        IModel model = new PurityConfigurator().configure(plan, new DefaultModelContext(new PlanFileFileSystem(fs, dir),
                new DefaultDatabaseSupport(), new DefaultAdapterSupport(), contributed, new DefaultLaunchSupport()));
        // Steps are kept by id. The plan must have steps with the ids "write" and "read".
        Map<String, IProcessStepConfig> steps = new LinkedHashMap<>();
        for (IStepReference ref : model.getSteps()) {
            steps.put(ref.getStep().getId(), ref.getStep());
        }
        Map<String, Object> anna = new LinkedHashMap<>();
        anna.put("name", "Anna");
        anna.put("age", 31);

        try (StepRuntimeDriver driver = new StepRuntimeDriver(rtc, dir)) {
            // The writer's first endpoint is the input that takes the record.
            EndPoint in = steps.get("write").getEndpoints()[0];
            driver.create(steps.get("write")).run(Map.of(in.getName(), List.of(StepRuntimeDriver.record(in, anna))));
            // The exact stored text: a header, ';' as separator and '\n' after each line.
            assertEquals("name;age\nAnna;31\n", Files.readString(stored.toPath()));

            IProcessStepConfig read = steps.get("read");
            List<Map<String, Object>> out = new ArrayList<>();
            // The reader takes no input; its records come from the endpoint "out".
            for (IRecord rec : driver.create(read).run(Map.of()).get("out")) {
                out.add(StepRuntimeDriver.values(read.getEndpoints()[0].getRecordFormat(), rec));
            }
            // Map equality also compares value types, so age must come back equal to the Integer
            // 31.
            assertEquals(List.of(anna), out);
        }
    }
}
