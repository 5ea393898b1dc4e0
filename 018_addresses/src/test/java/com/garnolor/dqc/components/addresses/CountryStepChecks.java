package com.garnolor.dqc.components.addresses;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garnolor.dqc.commons.launch.DefaultLaunchSupport;
import com.garnolor.dqc.commons.license.ProductType;
import com.garnolor.dqc.commons.plugin.PluginConfiguration;
import com.garnolor.dqc.commons.sql.util.DefaultDatabaseSupport;
import com.garnolor.dqc.model.elements.steps.IProcessStepConfig;
import com.garnolor.dqc.model.internal.modelimpl.DefaultFileSystem;
import com.garnolor.dqc.model.internal.modelimpl.DefaultModelContext;
import com.garnolor.dqc.model.internal.modelimpl.DefaultModelImpl;
import com.garnolor.dqc.model.internal.modelimpl.adapter.DefaultAdapterSupport;
import com.garnolor.dqc.model.internal.modelimpl.contribution.DefaultContributedSupportRegistry;
import com.garnolor.dqc.model.licenses.CoreLicenseManagerProvider;
import com.garnolor.dqc.model.messages.ModelMessage;
import com.garnolor.dqc.processor.steps.runner.AbstractClassLoaderMultipleModelRunnerStep;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.io.TempDir;

/**
 * What the country tests share (they extend it): the licence manager set up for the test class as
 * a run without licence files sets it up, a data folder for each test, validation of a step in a
 * model, the plan list of a builder step and the lookups its plans build, and small postal files.
 */
public abstract class CountryStepChecks {

    @TempDir
    static File licenceDir;

    /** The data folder of the test. */
    @TempDir
    protected File dir;

    @BeforeAll
    protected static void noLicence() {
        // Runs once before the tests of the class, so every step is validated against a licence
        // manager that has no licence files. The tests rely on this when they expect
        // "license.stepNotLicenced".
        noLicence(licenceDir);
    }

    /** Sets the licence manager up as a run without licence files does. */
    public static void noLicence(File dir) {
        CoreLicenseManagerProvider.setupDefaultInstance(ProductType.ENGINE,
                PluginConfiguration.getInstance().getPurityVersion(), false, dir);
    }

    /**
     * Validates the step in a model whose folder is {@code dir} and returns its messages as
     * {@code key} or {@code key:first argument}.
     */
    public static List<String> validate(IProcessStepConfig step, File dir) {
        // A new model on each call, so steps added by earlier validations add no messages here.
        DefaultModelImpl model = new DefaultModelImpl(new DefaultModelContext(new DefaultFileSystem(),
                new DefaultDatabaseSupport(), new DefaultAdapterSupport(), new DefaultContributedSupportRegistry(),
                new DefaultLaunchSupport()), dir);
        model.addStep(step);
        List<String> keys = new ArrayList<>();
        for (ModelMessage m : model.validate().getMessages()) {
            Object[] args = m.getArgs();
            // Only the first argument is kept. A message with null or no arguments stays as its
            // bare key, so "arguments" never picks it up.
            keys.add(args != null && args.length > 0 ? m.getKey() + ":" + args[0] : m.getKey());
        }
        return keys;
    }

    /** The first arguments of the messages with the key, in their order. */
    public static List<String> arguments(List<String> keys, String key) {
        List<String> args = new ArrayList<>();
        for (String k : keys) {
            // The colon keeps a key that is only the start of a longer key from matching, and
            // skips entries that have no argument.
            if (k.startsWith(key + ":")) {
                // Cuts at the first colon of the entry, so an argument keeps any colons of its
                // own.
                args.add(k.substring(k.indexOf(':') + 1));
            }
        }
        return args;
    }

    /**
     * Validates the identifier step, whose data folder is {@code dir}: it finds every lookup it checks for
     * there and is itself refused without a licence.
     */
    public static void assertLookupsFound(IProcessStepConfig identifier, File dir) {
        List<String> keys = validate(identifier, dir);
        assertTrue(keys.contains("license.stepNotLicenced"), keys.toString());
        // Any message key mentioning "lookup" fails the check, whether the file is missing or is
        // not a valid lookup.
        assertFalse(keys.stream().anyMatch(k -> k.contains("lookup")), keys.toString());
    }

    /** The plans the builder step runs, in their order. */
    public static List<String> plans(AbstractClassLoaderMultipleModelRunnerStep builder) throws Exception {
        // The plan list is a private field of the runner step and is read by reflection, so
        // renaming that field breaks this.
        Field f = AbstractClassLoaderMultipleModelRunnerStep.class.getDeclaredField("componentPlans");
        f.setAccessible(true);
        // The list wraps the array and has a fixed size.
        return Arrays.asList((String[]) f.get(builder));
    }

    /** Builds the lookups in {@code dir}: runs the steps of each plan of the builder step, in their order. */
    public static void buildLookups(AbstractClassLoaderMultipleModelRunnerStep builder, File dir) throws Exception {
        for (String plan : plans(builder)) {
            try (BundledPlanSteps steps = new BundledPlanSteps(dir, plan)) {
                // No rows are passed in. The named steps run in this order, and every plan runs
                // them all.
                steps.chain(null, "read", "clean", "pick", "write", "build");
            }
        }
    }

    /**
     * Names every column of the step's endpoint beans after its property and attaches the step to
     * a model, so that its configuration maps them all onto the columns of its interface.
     */
    public static void bindAllColumns(IProcessStepConfig step, File dir, Object... endpointBeans) throws Exception {
        for (Object bean : endpointBeans) {
            for (java.lang.reflect.Method m : bean.getClass().getMethods()) {
                // getMethods also lists inherited public setters. Each setter that takes one
                // String gets its own name without "set", e.g. setSrcZip gets "SrcZip".
                if (m.getName().startsWith("set") && m.getParameterCount() == 1 && m.getParameterTypes()[0] == String.class) {
                    m.invoke(bean, m.getName().substring(3));
                }
            }
        }
        // The model is not kept. Adding the step to it is what counts.
        new DefaultModelImpl(new DefaultModelContext(new DefaultFileSystem(), new DefaultDatabaseSupport(),
                new DefaultAdapterSupport(), new DefaultContributedSupportRegistry(), new DefaultLaunchSupport()), dir).addStep(step);
    }

    /** Writes a file of lines under {@code dir}, creating its folders. */
    public static File write(File dir, String path, String... lines) throws Exception {
        File f = new File(dir, path);
        // The result of mkdirs is ignored; if the folders can't be made, Files.write throws.
        f.getParentFile().mkdirs();
        // The file is UTF-8 whatever the platform charset. Each line ends with "\n", e.g. ("a",
        // "b") gives "a\nb\n".
        Files.write(f.toPath(), (String.join("\n", lines) + "\n").getBytes(StandardCharsets.UTF_8));
        return f;
    }
}
