/*
 * Builds a ClusterEnvironment from an empty Configuration with every other argument null and
 * checks that it still offers a runtime configuration.
 */
package com.garnolor.dqc.hadoop.fs;

import static org.junit.jupiter.api.Assertions.assertNotNull;

import org.apache.hadoop.conf.Configuration;
import org.junit.jupiter.api.Test;

class ClusterEnvironmentTest {

    @Test
    void createsEnvironmentWithoutRuntimeConfiguration() throws Exception {
        ClusterEnvironment cenv = ClusterEnvironment.create(new Configuration(), null, null, null, null, null);
        assertNotNull(cenv.getRuntimeConfiguration());
    }
}
