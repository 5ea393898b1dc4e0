/*
 * Holds one named Google Cloud Storage connection (its project id, bucket and key file path) and
 * checks that all four values are filled in. Instances come from the runtime contributor or are
 * copied from API objects, and validate reports each missing value to the given error reporter.
 */
package com.garnolor.dqc.google.config;

import com.garnolor.dqc.commons.annotations.FileName;
import com.garnolor.dqc.commons.error.IRuntimeErrorsReporter;
import com.garnolor.dqc.commons.error.RuntimeErrorSeverity;
import com.garnolor.dqc.commons.util.StringUtil;

public class GoogleConfig {
    private String name;
    private String projectId;
    private String bucket;
    private String keyFile;

    public GoogleConfig() {
    }

    public GoogleConfig(String name, String projectId, String bucket, String keyFile) {
        this.name = name;
        this.projectId = projectId;
        this.bucket = bucket;
        this.keyFile = keyFile;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBucket() {
        return bucket;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    /**
     * Returns the path that GoogleResourceProvider either reads the service account key from or
     * passes as-is to the stock filesystem.
     */
    @FileName(sharedInput = true)
    public String getKeyFile() {
        return keyFile;
    }

    public void setKeyFile(String keyFile) {
        this.keyFile = keyFile;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    /**
     * Checks every field instead of stopping at the first gap, so all problems are reported in one
     * pass, and trimToNull makes blank or whitespace-only values count as missing. For example,
     * name "  " with bucket null gives two ERROR reports and returns false, and projectId and
     * keyFile are still checked.
     */
    public boolean validate(IRuntimeErrorsReporter errorReporter) {
        boolean ok = true;
        if (StringUtil.trimToNull(name) == null) {
            errorReporter.reportError(RuntimeErrorSeverity.ERROR, null, null, "runtime.error.google.noName", null, (String) null);
            ok = false;
        }
        if (StringUtil.trimToNull(projectId) == null) {
            errorReporter.reportError(RuntimeErrorSeverity.ERROR, null, null, "runtime.error.google.noProjectId", new Object[0], (String) null);
            ok = false;
        }
        if (StringUtil.trimToNull(bucket) == null) {
            errorReporter.reportError(RuntimeErrorSeverity.ERROR, null, null, "runtime.error.google.noBucket", new Object[0], (String) null);
            ok = false;
        }
        if (StringUtil.trimToNull(keyFile) == null) {
            errorReporter.reportError(RuntimeErrorSeverity.ERROR, null, null, "runtime.error.google.noKeyFile", new Object[0], (String) null);
            ok = false;
        }
        return ok;
    }
}
