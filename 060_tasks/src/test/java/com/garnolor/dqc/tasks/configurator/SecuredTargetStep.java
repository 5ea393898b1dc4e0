package com.garnolor.dqc.tasks.configurator;

import com.garnolor.dqc.commons.annotations.Password;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IComplexStep;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.tasks.common.usersteps.io.IOStepBase;

/**
 * Step for the plan loading tests: an input end point "in", a bean-valued property whose class the
 * plan names, and simple and array properties. It is only loaded, never run.
 */
public class SecuredTargetStep extends IOStepBase {

    /**
     * Declared with the abstract type, so loading must create the concrete subclass that the plan
     * names.
     */
    private Credentials credentials;
    private int timeout;
    /**
     * Starts empty rather than null, so a plan without tags yields an empty array.
     */
    private String[] tags = new String[0];

    public SecuredTargetStep() {
        // Creates the end point "in", which the test plan connects to from source.out.
        super(null, "in", true);
    }

    public Credentials getCredentials() {
        return credentials;
    }

    public void setCredentials(Credentials credentials) {
        this.credentials = credentials;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public String[] getTags() {
        return tags;
    }

    public void setTags(String[] tags) {
        this.tags = tags;
    }

    @Override
    public IComplexStep createComplexStep(EndPointMapping[] mapping, IAlgorithmContext ctx) {
        throw new UnsupportedOperationException("loaded by the plan loading tests only");
    }

    /** Credentials of the target; the plan names the implementation. */
    public abstract static class Credentials {
        private String user;

        public String getUser() {
            return user;
        }

        public void setUser(String user) {
            this.user = user;
        }
    }

    /** Credentials with a password that plans hold encrypted. */
    public static class PasswordCredentials extends Credentials {
        private String password;

        /**
         * Marks the property as held encrypted in plans. Loading gives back the plain text, as the
         * configurator test checks against the plain secret.
         */
        @Password(encrypt = true)
        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }
    }
}
