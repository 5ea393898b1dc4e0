package com.garnolor.dqc.tasks;

import com.garnolor.dqc.processor.bin.config.RuntimeConfigurationHelper;
import com.garnolor.dqc.tasks.io.IoPlan;

import java.io.File;

/**
 * {@link IoPlan} over the test plans of {@code /plans}.
 */
final class PlanSteps extends IoPlan {

    /**
     * @param plan the plan to load
     * @param files further files of {@code /plans} the plan uses (e.g. components)
     */
    PlanSteps(File dir, String plan, String... files) throws Exception {
        // Loads from /plans/ rather than /plans/io/, with the default runtime configuration;
        // further files are copied there too.
        super(dir, "/plans/", plan, RuntimeConfigurationHelper.createConfiguration(), files);
    }
}
