/*
 * Loads the plan "spark-rules.plan" into a model through PurityConfigurator and validates it.
 * Licences are set up once before any test. Only messages whose keys start with "launch." or
 * "hadoop." are kept, so other checks on the plan cannot change the result. They are grouped by
 * model element id, and the map is compared with the expected text for the steps "read", "read2",
 * "hcat" and "write".
 */
package com.garnolor.dqc.tasks.hadoop.io;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.garnolor.dqc.commons.launch.DefaultLaunchSupport;
import com.garnolor.dqc.commons.license.ProductType;
import com.garnolor.dqc.commons.plugin.PluginConfiguration;
import com.garnolor.dqc.commons.sql.util.DefaultDatabaseSupport;
import com.garnolor.dqc.model.elements.IModel;
import com.garnolor.dqc.model.internal.modelimpl.DefaultFileSystem;
import com.garnolor.dqc.model.internal.modelimpl.DefaultModelContext;
import com.garnolor.dqc.model.internal.modelimpl.adapter.DefaultAdapterSupport;
import com.garnolor.dqc.model.internal.modelimpl.contribution.DefaultContributedSupportRegistry;
import com.garnolor.dqc.model.licenses.CoreLicenseManagerProvider;
import com.garnolor.dqc.model.messages.ModelMessage;
import com.garnolor.dqc.model.messages.ModelMessages;
import com.garnolor.dqc.spark.LocalSparkPlans;
import com.garnolor.dqc.tasks.configurator.PurityConfigurator;

import java.io.File;
import java.util.Map;
import java.util.TreeMap;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Validates a plan of the Spark-only steps for a local run (without a licence, as a plain run is): each step is
 * refused, and the HCatalog name and partition rules and the Spark writer's partition columns are checked.
 */
class SparkStepsValidationTest {

    @TempDir
    static File dir;

    @BeforeAll
    static void setUpLicenses() {
        // Runs once before the test and uses the temporary folder, so the licence setup writes
        // nothing outside it.
        CoreLicenseManagerProvider.setupDefaultInstance(ProductType.ENGINE,
                PluginConfiguration.getInstance().getPurityVersion(), false, dir);
    }

    @Test
    void sparkStepsAreRefusedLocallyAndHCatalogRulesApply() throws Exception {
        IModel model = new PurityConfigurator().configure(LocalSparkPlans.plan(getClass(), "spark-rules.plan", dir),
                new DefaultModelContext(new DefaultFileSystem(), new DefaultDatabaseSupport(), new DefaultAdapterSupport(),
                        new DefaultContributedSupportRegistry(), new DefaultLaunchSupport()));

        ModelMessages msgs = model.validate();

        // A TreeMap orders entries by element id; the comparison with Map.of below does not depend
        // on that order.
        Map<String, String> out = new TreeMap<>();
        for (ModelMessage m : msgs.getMessages()) {
            if (m.getKey().startsWith("launch.") || m.getKey().startsWith("hadoop.")) {
                // When one element has several messages, merge joins their texts with " | " in the
                // order getMessages returns them. For example, "hcat" collects the local-run
                // error, the upper-case warning and the partition error into one string, so that
                // order is part of what is checked.
                out.merge(m.getModelElementId(), m.getSeverity() + " " + m.toString(PluginConfiguration.getInstance()
                        .getMessageResources()), (a, b) -> a + " | " + b);
            }
        }
        String local = "ERROR The step cannot run locally.";
        // Every step gets the same local-run error first; "hcat" and "write" add their own rule
        // messages after it.
        assertEquals(Map.of("read", local, "read2", local,
                "hcat", local + " | WARNING HCatalog keeps names in lower case; this name contains upper-case letters."
                        + " | ERROR At least one column must not be a partition column.",
                "write", local + " | ERROR The partitioning column 'day' is not an output column."), out);
    }
}
