/*
 * Holds the configured S3 resources, validates them, and turns them into an S3Support registry
 * keyed by resource name.
 */
package com.garnolor.dqc.s3.config;

import com.garnolor.dqc.commons.error.IRuntimeErrorsReporter;
import com.garnolor.dqc.commons.util.reflect.ObjectUtils;
import com.garnolor.dqc.model.environment.contribution.IContributedSupport;
import com.garnolor.dqc.processor.bin.config.IRuntimeConfigContributor;

public class S3Contributor implements IRuntimeConfigContributor {
    private static final S3Resource[] NO_S3S = new S3Resource[0];

    private S3Resource[] s3Configs = NO_S3S;

    public S3Resource[] getS3Connections() {
        return s3Configs;
    }

    public void setS3Connections(S3Resource[] s3Configs) {
        // A null array becomes the shared empty array, so the loops below never see null.
        this.s3Configs = ObjectUtils.nvl(s3Configs, NO_S3S);
    }

    @Override
    public IContributedSupport createSupport() {
        S3Support support = new S3Support();
        for (S3Resource config : s3Configs) {
            // Resources sharing a name replace earlier ones in the registry.
            support.register(config.getName(), config);
        }
        return support;
    }

    @Override
    public boolean validate(IRuntimeErrorsReporter errorReporter) {
        boolean ok = true;
        for (S3Resource cfg : s3Configs) {
            // The non-short-circuit &= validates every resource, so all errors get reported.
            ok &= cfg.validate(errorReporter);
        }
        return ok;
    }
}
