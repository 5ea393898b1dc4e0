/*
 * Collects the configured Hadoop environments, validates them and turns them into a HadoopSupport
 * holding one Hadoop per configuration. Distributions set here are not used: validate only warns
 * that they are ignored, and each environment gets a built-in distribution from
 * HadoopDistributionManager, falling back to Native when its name is unknown.
 */
package com.garnolor.dqc.tasks.hadoop.support;

import com.garnolor.dqc.commons.error.IRuntimeErrorsReporter;
import com.garnolor.dqc.commons.error.RuntimeErrorSeverity;
import com.garnolor.dqc.commons.util.reflect.ObjectUtils;
import com.garnolor.dqc.model.environment.contribution.IContributedSupport;
import com.garnolor.dqc.processor.bin.config.IRuntimeConfigContributor;

/**
 * Configuration contribution for {@link HadoopSupport}.
 */
public class HadoopContributor implements IRuntimeConfigContributor {

    private static final HadoopConfig[] NO_HADOOPS = new HadoopConfig[0];

    private HadoopConfig[] hadoops = NO_HADOOPS;
    private HadoopDistribution[] distributions = new HadoopDistribution[0];

    public HadoopConfig[] getHadoops() {
        return hadoops;
    }

    public void setHadoops(HadoopConfig[] hadoops) {
        this.hadoops = ObjectUtils.nvl(hadoops, NO_HADOOPS);
    }

    public HadoopDistribution[] getDistributions() {
        return distributions;
    }

    public void setDistributions(HadoopDistribution[] distributions) {
        this.distributions = distributions;
    }

    @Override
    public boolean validate(IRuntimeErrorsReporter errorReporter) {
        boolean ok = true;
        if (distributions.length > 0) {
            errorReporter.reportError(RuntimeErrorSeverity.WARNING,
                    null,
                    null,
                    "runtime.error.hadoop.distributions.ignore",
                    new String[0],
                    (String) null
            );
        }

        for (HadoopConfig cfg : hadoops) {
            // The &= keeps validating and reporting the remaining configurations after one fails.
            ok &= cfg.validate(errorReporter);

            String distrName = cfg.getDistribution();
            // An unknown or null distribution name only adds a warning and does not fail
            // validation; createSupport later substitutes Native for it.
            if (!HadoopDistributionManager.getInstance().isDefaultDistribution(distrName)) {
                errorReporter.reportError(RuntimeErrorSeverity.WARNING,
                        null,
                        null,
                        "runtime.error.hadoop.distribution.useNative",
                        new String[]{distrName},
                        (String) null
                );
            }
        }

        return ok;
    }

    @Override
    public IContributedSupport createSupport() {
        HadoopSupport support = new HadoopSupport();
        // Configurations are turned into Hadoop instances in array order.
        for (HadoopConfig config : hadoops) {
            // Create hadoop instance.

            HadoopDistribution defaultDistr = HadoopDistributionManager.getInstance().getDefaultDistributionOrDefaultNative(config.getDistribution());

            // Registered under the configuration name, so a later configuration with the same name
            // replaces an earlier one.
            support.register(new Hadoop(config, defaultDistr));
        }

        return support;
    }

}
