/*
 * Sets every Hadoop environment of the first HadoopContributor in the runtime configuration to the
 * Native distribution name.
 */
package com.garnolor.dqc.tasks.hadoop.support;

import com.garnolor.dqc.hadoop.plan.IHadoopRuntimeConfigCustomizer;
import com.garnolor.dqc.processor.bin.config.IRuntimeConfigContributor;
import com.garnolor.dqc.processor.bin.config.RuntimeConfiguration;

/**
 * We are going to update all distribution to the Native.
 */
public class HadoopRuntimeConfigCustomizer implements IHadoopRuntimeConfigCustomizer {

    public HadoopRuntimeConfigCustomizer() {
    }

    @Override
    public void customize(RuntimeConfiguration configuration) {
        for (IRuntimeConfigContributor contributor : configuration.getContributedConfigs()) {
            if (contributor instanceof HadoopContributor) {
                HadoopContributor hadoopContributor = (HadoopContributor) contributor;
                HadoopConfig[] hadoopConfigs = hadoopContributor.getHadoops();
                for (HadoopConfig hadoopConfig : hadoopConfigs) {

                        // Overwrites whatever name was configured, so HadoopContributor.validate
                        // gives no distribution warning and createSupport resolves Native.
                        hadoopConfig.setDistribution(HadoopDistributionManager.DISTRIBUTION_NAME_NATIVE);
                }
                // Stops after the first HadoopContributor; any further ones are left unchanged.
                break;
            }
        }
    }

}
