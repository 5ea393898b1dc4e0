package com.garnolor.dqc.components.addresses;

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

/**
 * What the country tests share: the licence manager as a run without licence files sets it up,
 * validation of a step in a model, the plan list of a builder step and small postal files.
 */
public final class CountryStepChecks {

    private CountryStepChecks() {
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
        DefaultModelImpl model = new DefaultModelImpl(new DefaultModelContext(new DefaultFileSystem(),
                new DefaultDatabaseSupport(), new DefaultAdapterSupport(), new DefaultContributedSupportRegistry(),
                new DefaultLaunchSupport()), dir);
        model.addStep(step);
        List<String> keys = new ArrayList<>();
        for (ModelMessage m : model.validate().getMessages()) {
            Object[] args = m.getArgs();
            keys.add(args != null && args.length > 0 ? m.getKey() + ":" + args[0] : m.getKey());
        }
        return keys;
    }

    /** The plans the builder step runs, in their order. */
    public static List<String> plans(AbstractClassLoaderMultipleModelRunnerStep builder) throws Exception {
        Field f = AbstractClassLoaderMultipleModelRunnerStep.class.getDeclaredField("componentPlans");
        f.setAccessible(true);
        return Arrays.asList((String[]) f.get(builder));
    }

    /**
     * Names every column of the step's endpoint beans after its property and attaches the step to
     * a model, so that its configuration maps them all onto the columns of its interface.
     */
    public static void bindAllColumns(IProcessStepConfig step, File dir, Object... endpointBeans) throws Exception {
        for (Object bean : endpointBeans) {
            for (java.lang.reflect.Method m : bean.getClass().getMethods()) {
                if (m.getName().startsWith("set") && m.getParameterCount() == 1 && m.getParameterTypes()[0] == String.class) {
                    m.invoke(bean, m.getName().substring(3));
                }
            }
        }
        new DefaultModelImpl(new DefaultModelContext(new DefaultFileSystem(), new DefaultDatabaseSupport(),
                new DefaultAdapterSupport(), new DefaultContributedSupportRegistry(), new DefaultLaunchSupport()), dir).addStep(step);
    }

    /** Writes a file of lines under {@code dir}, creating its folders. */
    public static File write(File dir, String path, String... lines) throws Exception {
        File f = new File(dir, path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), (String.join("\n", lines) + "\n").getBytes(StandardCharsets.UTF_8));
        return f;
    }
}
