package com.garnolor.dqc.tasks.io.mmm.support;

import com.garnolor.dqc.commons.error.IRuntimeErrorsReporter;
import com.garnolor.dqc.commons.error.RuntimeErrorSeverity;
import com.garnolor.dqc.commons.util.StringUtil;

/**
 * Runtime configuration of one metadata (ONE) server: the name steps refer to and the URL of its GraphQL API.
 */
public class One2ServerConfig {

    private String name;
    private String url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Reports a missing name or URL to errorReporter.
     *
     * @param errorReporter receives the found errors
     * @return {@code true} when no problem was found
     */
    public boolean validate(IRuntimeErrorsReporter errorReporter) {
        boolean ok = true;
        // A blank or whitespace-only value counts as missing.
        if (StringUtil.trimToNull(name) == null) {
            errorReporter.reportError(RuntimeErrorSeverity.ERROR, null, null, "runtime.error.one.noName", new Object[0], (String) null);
            ok = false;
        }
        if (StringUtil.trimToNull(url) == null) {
            // Both checks always run, so a server with neither value gets two errors. The name
            // argument may then be null.
            errorReporter.reportError(RuntimeErrorSeverity.ERROR, null, null, "runtime.error.one.noUrl", new Object[]{name}, (String) null);
            ok = false;
        }
        return ok;
    }
}
