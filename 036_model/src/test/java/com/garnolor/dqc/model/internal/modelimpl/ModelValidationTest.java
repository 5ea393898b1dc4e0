/*
 * Builds plan models in code from TestStep steps and flow connections, then runs the model
 * validation and the cycle check on them. The add and connect helpers are the only way the tests
 * build a model. connect registers a connection with the model and then attaches it to the source
 * step's output endpoint and the target step's input endpoint. Messages are picked out by element
 * id, or by the element object itself for connections, to check which rule fired on which element.
 * The licence manager is set up once for the class, before any model is created.
 */
package com.garnolor.dqc.model.internal.modelimpl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garnolor.dqc.commons.launch.DefaultLaunchSupport;
import com.garnolor.dqc.commons.license.ProductType;
import com.garnolor.dqc.commons.plugin.PluginConfiguration;
import com.garnolor.dqc.commons.sql.util.DefaultDatabaseSupport;
import com.garnolor.dqc.model.elements.CycleInModelDetectedException;
import com.garnolor.dqc.model.elements.connections.StandardFlowConnection;
import com.garnolor.dqc.model.elements.steps.refs.IStepReference;
import com.garnolor.dqc.model.internal.modelimpl.adapter.DefaultAdapterSupport;
import com.garnolor.dqc.model.internal.modelimpl.contribution.DefaultContributedSupportRegistry;
import com.garnolor.dqc.model.licenses.CoreLicenseManagerProvider;
import com.garnolor.dqc.model.messages.ModelMessage;
import com.garnolor.dqc.model.messages.ModelMessages;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Builds plan models in code and validates them. The licence manager is set up as a run without
 * licence files does, so every step is reported as not licensed.
 */
public class ModelValidationTest {

    /**
     * The directory is static because the BeforeAll method uses it, so all tests share it as
     * licence folder and model folder.
     */
    @TempDir
    static File dir;

    private DefaultModelImpl model;

    @BeforeAll
    static void setUpLicenses() {
        // Runs once per class, since the licence manager is a shared default instance and not part
        // of each model.
        CoreLicenseManagerProvider.setupDefaultInstance(ProductType.ENGINE,
                PluginConfiguration.getInstance().getPurityVersion(), false, dir);
    }

    @BeforeEach
    void createModel() {
        // Each test gets a new model with default supports, so steps and connections from one test
        // never reach another.
        model = new DefaultModelImpl(new DefaultModelContext(new DefaultFileSystem(), new DefaultDatabaseSupport(),
                new DefaultAdapterSupport(), new DefaultContributedSupportRegistry(), new DefaultLaunchSupport()), dir);
    }

    private IStepReference add(String id) {
        // The step id given here is the element id that the keys helper filters messages by.
        return model.addStep(new TestStep(id));
    }

    private StandardFlowConnection connect(IStepReference from, IStepReference to) {
        StandardFlowConnection conn = new StandardFlowConnection();
        model.addConnection(conn);
        // Endpoint index 1 is the output "out" and index 0 the input "in", following the order
        // TestStep.getEndpoints returns them in.
        from.getEndpoints()[1].addConnection(conn);
        to.getEndpoints()[0].addConnection(conn);
        return conn;
    }

    /**
     * Collects the keys of all messages whose element id equals the given id; messages with a null
     * element id are skipped.
     */
    private static List<String> keys(ModelMessages msgs, String elementId) {
        List<String> keys = new ArrayList<>();
        for (ModelMessage m : msgs.getMessages()) {
            if (elementId.equals(m.getModelElementId())) {
                keys.add(m.getKey());
            }
        }
        return keys;
    }

    @Test
    void stepWithoutLicenceIsReported() {
        IStepReference a = add("a");
        IStepReference b = add("b");
        IStepReference c = add("c");
        connect(a, b);
        connect(b, c);

        ModelMessages msgs = model.validate();

        assertTrue(msgs.isFatal());
        for (String id : new String[] {"a", "b", "c"}) {
            assertTrue(keys(msgs, id).contains("license.stepNotLicenced"), id);
        }
        // The loop keeps the last matching message, which is enough because every licence message
        // renders the same text.
        ModelMessage licence = null;
        for (ModelMessage m : msgs.getMessages()) {
            if (m.getKey().equals("license.stepNotLicenced")) {
                licence = m;
            }
        }
        // Rendering the message through the plugin's message resources turns its key into the
        // user-facing text.
        assertEquals("The step is not licensed.",
                licence.toString(PluginConfiguration.getInstance().getMessageResources()));
    }

    @Test
    void endpointAndConnectionRules() {
        IStepReference a = add("a");
        IStepReference b = add("b");
        IStepReference c = add("c");
        // c's input accepts one connection but gets two, while b gets none although its input
        // needs one, so each rule fires on a different step.
        connect(a, c);
        connect(b, c);
        // The loose connection has a source endpoint but no target, which the connection rule
        // reports.
        StandardFlowConnection loose = new StandardFlowConnection();
        model.addConnection(loose);
        a.getEndpoints()[1].addConnection(loose);

        ModelMessages msgs = model.validate();

        assertTrue(keys(msgs, "b").contains("endpoint.more_connections_required"));
        assertTrue(keys(msgs, "c").contains("endpoint.multiple_connections_on_single"));
        List<String> connKeys = new ArrayList<>();
        for (ModelMessage m : msgs.getMessages()) {
            // Matched by identity, as the connections are never given ids.
            if (m.getModelElement() == loose) {
                connKeys.add(m.getKey());
            }
        }
        // Exactly one message is expected for the loose connection, so no other rule may report
        // it.
        assertEquals(List.of("connection.no_target"), connKeys);
    }

    @Test
    void cycleIsDetectedUnlessItRunsThroughADisabledConnection() throws Exception {
        IStepReference a = add("a");
        IStepReference b = add("b");
        connect(a, b);
        StandardFlowConnection back = connect(b, a);

        // a to b and b back to a form a cycle, so the check throws; once the back connection is
        // disabled, the same check must return normally.
        assertThrows(CycleInModelDetectedException.class, model::checkCycles);
        back.setDisabled(true);
        model.checkCycles();
    }
}
