/*
 * Loads plan XML with PurityConfigurator and checks the resulting model: its steps, their
 * properties and connections, licence validation, and the errors raised for malformed or
 * incomplete plans. Every plan file is written into the per-test temporary folder, which is also
 * the file system root given to the model context, so relative names such as a component file
 * resolve against it. Good plans are read from test resources, with the password placeholder
 * replaced by an encrypted copy of a known secret before the plan is written.
 */
package com.garnolor.dqc.tasks.configurator;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garnolor.dqc.commons.launch.DefaultLaunchSupport;
import com.garnolor.dqc.commons.license.ProductType;
import com.garnolor.dqc.commons.plugin.PluginConfiguration;
import com.garnolor.dqc.commons.sql.util.DefaultDatabaseSupport;
import com.garnolor.dqc.model.elements.IModel;
import com.garnolor.dqc.model.elements.connections.IDataConnectionConfig;
import com.garnolor.dqc.model.elements.steps.IProcessStepConfig;
import com.garnolor.dqc.model.elements.steps.refs.IStepReference;
import com.garnolor.dqc.model.internal.modelimpl.DefaultFileSystem;
import com.garnolor.dqc.model.internal.modelimpl.DefaultModelContext;
import com.garnolor.dqc.model.internal.modelimpl.PlanFileFileSystem;
import com.garnolor.dqc.model.internal.modelimpl.adapter.DefaultAdapterSupport;
import com.garnolor.dqc.model.internal.modelimpl.contribution.DefaultContributedSupportRegistry;
import com.garnolor.dqc.model.licenses.CoreLicenseManagerProvider;
import com.garnolor.dqc.model.messages.ModelMessage;
import com.garnolor.dqc.model.messages.ModelMessages;
import com.garnolor.dqc.tasks.common.column.FillableShadowColumnDef;
import com.garnolor.dqc.tasks.common.usersteps.ComponentStep;
import com.garnolor.dqc.tasks.common.usersteps.io.InputStep;
import com.garnolor.dqc.tasks.common.usersteps.io.OutputStep;
import com.garnolor.lib.securityutil.javaencryption.DefaultEncryptionEngine;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/**
 * Loads plans with {@link PurityConfigurator} the way the processor engine does: the plan's folder
 * is the file system root of the model context.
 */
class PurityConfiguratorTest {

    /**
     * The plan file holds only the encrypted form of this value; the loaded step must return it in
     * plain text.
     */
    private static final String SECRET = "s3cret pass";
    /**
     * Class names for the inline plans of the parameterized test.
     */
    private static final String CONNECTION = "com.garnolor.dqc.model.elements.connections.StandardFlowConnection";
    private static final String INPUT_STEP = "com.garnolor.dqc.tasks.common.usersteps.io.InputStep";
    private static final String OUTPUT_STEP = "com.garnolor.dqc.tasks.common.usersteps.io.OutputStep";

    /**
     * Holds the written plans and serves as the model's file system root.
     */
    @TempDir
    File dir;

    /**
     * A new context is built for each load, so loads share no model state.
     */
    private IModel load(File plan) throws Exception {
        DefaultModelContext ctx = new DefaultModelContext(new PlanFileFileSystem(new DefaultFileSystem(), dir),
                new DefaultDatabaseSupport(), new DefaultAdapterSupport(), new DefaultContributedSupportRegistry(),
                new DefaultLaunchSupport());
        return new PurityConfigurator().configure(plan, ctx);
    }

    /**
     * The component file is written next to the main plan because the component step refers to it
     * by the relative name "sub.comp".
     */
    private File copyPlans() throws IOException {
        DefaultEncryptionEngine engine = DefaultEncryptionEngine.getEngine();
        // Encrypted with the engine's default cipher, so the written plan never holds the plain
        // secret.
        String encrypted = engine.encryptProperty(SECRET, engine.getDefaultCipher());
        write("sub.comp", resource("sub.comp"));
        return write("loader.plan", resource("loader.plan").replace("@PASSWORD@", encrypted));
    }

    private static String resource(String name) throws IOException {
        // Resources are read from "/plans" on the test class path, and try-with-resources closes
        // the stream.
        try (InputStream in = PurityConfiguratorTest.class.getResourceAsStream("/plans/" + name)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private File write(String name, String content) throws IOException {
        File f = new File(dir, name);
        // Creates the file, or overwrites it, as UTF-8.
        Files.write(f.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return f;
    }

    /**
     * Steps keyed by id; each id appears once, because the configurator rejects duplicate ids.
     */
    private static Map<String, IProcessStepConfig> steps(IModel model) {
        Map<String, IProcessStepConfig> steps = new HashMap<>();
        for (IStepReference ref : model.getSteps()) {
            steps.put(ref.getStep().getId(), ref.getStep());
        }
        return steps;
    }

    /**
     * Renders a connection as "sourceStep.endpoint->targetStep.endpoint", e.g.
     * "source.out->secured.in", so connections can be compared as plain strings.
     */
    private static String describe(IDataConnectionConfig conn) {
        return conn.getSource().getEndPoint().getDeclaringStep().getId() + "." + conn.getSource().getName() + "->"
                + conn.getTarget().getEndPoint().getDeclaringStep().getId() + "." + conn.getTarget().getName();
    }

    @Test
    void planBecomesModel() throws Exception {
        IModel model = load(copyPlans());

        Map<String, IProcessStepConfig> steps = steps(model);
        // the disabled step is left out, together with its disabled connection
        assertEquals(Set.of("source", "secured", "component", "sink"), steps.keySet());

        InputStep source = (InputStep) steps.get("source");
        assertEquals("id", source.getColumns()[0].getName());
        assertEquals("name", source.getColumns()[1].getName());
        // The shadow column is loaded as its fillable subtype, not as a plain column.
        assertInstanceOf(FillableShadowColumnDef.class, source.getShadowColumns()[0]);
        assertEquals("origin", source.getShadowColumns()[0].getName());

        SecuredTargetStep secured = (SecuredTargetStep) steps.get("secured");
        assertEquals(30, secured.getTimeout());
        assertArrayEquals(new String[] {"first", "second"}, secured.getTags());
        SecuredTargetStep.PasswordCredentials credentials = (SecuredTargetStep.PasswordCredentials) secured.getCredentials();
        assertEquals("dqc", credentials.getUser());
        // The step returns the plain secret, so the encrypted value in the plan was decrypted
        // during loading.
        assertEquals(SECRET, credentials.getPassword());

        ComponentStep component = (ComponentStep) steps.get("component");
        // The file name is kept as written in the plan, relative to the plan folder.
        assertEquals("sub.comp", component.getFileName());
        // The first mapping belongs to the component's input end point "compIn" and maps the
        // source column "name".
        assertEquals("compIn", component.getMappings()[0].getName());
        assertEquals("name", component.getMappings()[0].getColumnMappings()[0].getFrom());
        assertInstanceOf(OutputStep.class, steps.get("sink"));

        Set<String> connections = new HashSet<>();
        for (IDataConnectionConfig conn : model.getConnections()) {
            connections.add(describe(conn));
        }
        // Compared as a set, so order is not checked. The disabled step's connection is absent.
        assertEquals(Set.of("source.out->secured.in", "source.out->component.compIn", "component.compOut->sink.in"),
                connections);
    }

    @Test
    void validationWithoutLicenceReportsEveryStep() throws Exception {
        // no licence file anywhere: loading works, validation reports every step
        CoreLicenseManagerProvider.setupDefaultInstance(ProductType.ENGINE,
                PluginConfiguration.getInstance().getPurityVersion(), false, dir);
        // Loading needs no licence; only validation reports the missing one.
        IModel model = load(copyPlans());

        ModelMessages msgs = model.validate();

        // At least one message is fatal.
        assertTrue(msgs.isFatal());
        Set<String> notLicensed = new HashSet<>();
        for (ModelMessage m : msgs.getMessages()) {
            // Only licence messages are collected; all other message kinds are ignored.
            if ("license.stepNotLicenced".equals(m.getKey())) {
                notLicensed.add(m.getModelElementId());
            }
        }
        // Exact equality: every loaded step is reported, and no other element is. The disabled
        // step is not in the model, so it is not expected either.
        assertEquals(steps(model).keySet(), notLicensed);
    }

    /**
     * Each row is "plan XML|message prefix". The inline XML uses single-quoted attributes, and the
     * '|' delimiter keeps the commas in expected messages inside one value.
     */
    @ParameterizedTest
    @CsvSource(delimiter = '|', value = {
        // wrong root element
        "<plan/>|invalid config file: the root element must be <purity-config>",
        // a step class that does not exist
        "<purity-config><step id='a' className='com.example.NoSuchStep'/></purity-config>|Cannot create step com.example.NoSuchStep",
        // a property the step does not have
        "<purity-config><step id='a' className='" + INPUT_STEP + "'><properties nonsense='1'/></step></purity-config>|Step id:a has invalid properties (There is no property 'nonsense'",
        // an element a step may not hold
        "<purity-config><step id='a' className='" + INPUT_STEP + "'><extra/></step></purity-config>|error in definition of step a",
        // two steps with one id
        "<purity-config><step id='a' className='" + INPUT_STEP + "'/><step id='a' className='" + OUTPUT_STEP + "'/></purity-config>|Duplicate step id: a",
        // a connection to an end point that does not exist
        "<purity-config><step id='a' className='" + INPUT_STEP + "'/><step id='b' className='" + OUTPUT_STEP + "'/>"
            + "<connection className='" + CONNECTION + "'><source step='a' endpoint='out'/><target step='b' endpoint='x'/></connection></purity-config>"
            + "|endpoint not found: stepId= 'b', endpoint= 'x'",
        // an output end point used as a target
        "<purity-config><step id='a' className='" + INPUT_STEP + "'/><step id='b' className='" + OUTPUT_STEP + "'/>"
            + "<connection className='" + CONNECTION + "'><source step='b' endpoint='in'/><target step='a' endpoint='out'/></connection></purity-config>"
            + "|inproper endpoint use: stepId ='b', endpoint= 'in'",
        // a component whose file is missing
        "<purity-config><component id='c'><properties fileName='missing.comp'/></component></purity-config>|Component file 'missing.comp'",
    })
    void badPlanIsReported(String plan, String message) throws Exception {
        File file = write("bad.plan", plan);

        // Any exception type is accepted; only the message prefix is checked.
        Exception e = assertThrows(Exception.class, () -> load(file));

        assertTrue(e.getMessage().startsWith(message), e.getMessage());
    }

    @Test
    void missingReferencedPlanIsReported() throws Exception {
        // The referenced plan is never written to the plan folder.
        File file = write("refs.plan", "<purity-config><references><reference path='gone.plan'/></references></purity-config>");

        // Unlike the other bad plans, a missing reference must raise this specific exception type.
        TabPlanNotFoundException e = assertThrows(TabPlanNotFoundException.class, () -> load(file));

        // The message ends with the referenced path as it was given in the plan.
        assertTrue(e.getMessage().endsWith("gone.plan' was not found."), e.getMessage());
    }
}
