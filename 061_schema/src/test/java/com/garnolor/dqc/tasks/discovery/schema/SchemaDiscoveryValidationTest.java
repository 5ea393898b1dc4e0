/*
 * Builds a plan model, adds one schema discovery step whose settings break several rules at once,
 * validates the model and compares the rendered texts of the "discovery.schema." messages. The
 * step has three inputs, two of them named " a " and one named "b", a maximum key length of 0 and
 * a leeway of 100.5. Its output is not connected, which yields a fourth message.
 */
package com.garnolor.dqc.tasks.discovery.schema;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.garnolor.dqc.commons.launch.DefaultLaunchSupport;
import com.garnolor.dqc.commons.license.ProductType;
import com.garnolor.dqc.commons.plugin.PluginConfiguration;
import com.garnolor.dqc.commons.sql.util.DefaultDatabaseSupport;
import com.garnolor.dqc.model.internal.modelimpl.DefaultFileSystem;
import com.garnolor.dqc.model.internal.modelimpl.DefaultModelContext;
import com.garnolor.dqc.model.internal.modelimpl.DefaultModelImpl;
import com.garnolor.dqc.model.internal.modelimpl.adapter.DefaultAdapterSupport;
import com.garnolor.dqc.model.internal.modelimpl.contribution.DefaultContributedSupportRegistry;
import com.garnolor.dqc.model.licenses.CoreLicenseManagerProvider;
import com.garnolor.dqc.model.messages.ModelMessage;
import com.garnolor.dqc.tasks.discovery.schema.config.TableInput;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Validates a schema discovery step in a plan model (without a licence, as a plain run is) and
 * checks its rules on input names, key length and leeway, with their message texts.
 */
public class SchemaDiscoveryValidationTest {

    @TempDir
    File dir;

    @Test
    void inputNameKeyLengthAndLeewayRules() {
        // The licence manager is set up in the temporary directory for the ENGINE product type
        // with the flag false, before the model is built.
        CoreLicenseManagerProvider.setupDefaultInstance(ProductType.ENGINE,
                PluginConfiguration.getInstance().getPurityVersion(), false, dir);
        DefaultModelImpl model = new DefaultModelImpl(new DefaultModelContext(new DefaultFileSystem(), new DefaultDatabaseSupport(),
                new DefaultAdapterSupport(), new DefaultContributedSupportRegistry(), new DefaultLaunchSupport()), dir);
        SchemaDiscovery step = new SchemaDiscovery();
        step.setId("discovery");
        TableInput[] inputs = new TableInput[3];
        for (int i = 0; i < inputs.length; i++) {
            inputs[i] = new TableInput();
            // Index 1 gets "b", and indexes 0 and 2 get " a "; the expected message names "a", so
            // names are compared after trimming.
            inputs[i].setName(i == 1 ? "b" : " a ");
        }
        step.setInputs(inputs);
        // The maximum key length 0 lies below the minimum of 1, and the leeway 100.5 lies above
        // 100.
        step.setMaxKeyLength(0);
        step.setDefaultInclusionLeeway(100.5f);
        step.onPropertiesChanged();
        model.addStep(step);

        List<String> texts = new ArrayList<>();
        for (ModelMessage m : model.validate().getMessages()) {
            // Messages with other keys are dropped, so only the rules of this step are compared.
            if (m.getKey().startsWith("discovery.schema.")) {
                texts.add(m.toString(PluginConfiguration.getInstance().getMessageResources()));
            }
        }
        // Natural order makes the check independent of the order of the messages; the expected
        // list is written in that order.
        texts.sort(null);

        assertEquals(List.of("Inclusion leeway 100.5 is out of range; it must lie between 0 and 100.",
                "Input name a is used more than once in inputs.",
                "Maximum key length 0 is out of range; it must be at least 1.",
                "The output is not connected, so the discovered keys are not written anywhere."), texts);
    }
}
