package com.garnolor.server.http.security.keycloak;

import com.garnolor.dqc.commons.annotations.FileName;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;

/**
 * Configuration to assign Keycloak configuration to web application.
 */
public class IdentityProvider implements IValidatedConfigElement {
    /**
     * The default matches every path. KeycloakSecurity splits a comma-separated pattern into one
     * mapping per part.
     */
    private String pattern = "/**";
    /**
     * Exactly one source is allowed: either configFile alone, or clientId with an optional
     * configName. validate enforces this.
     */
    private String configFile;
    private String configName;
    private String clientId;


    /**
     * Return URL path asociated with this Keycloak configuration.
     *
     * @return URL path asociated with this Keycloak configuration.
     */
    @Required
    public String getPattern() {
        return pattern;
    }

    /**
     * Sets URL path asociated with this Keycloak configuration.
     *
     * @param pattern URL path asociated with this Keycloak configuration.
     */
    public void setPattern(final String pattern) {
        this.pattern = pattern;
    }

    /**
     * Returns path to configuration file.
     *
     * @return Path to configuration file.
     */
    @FileName
    public String getConfigFile() {
        return configFile;
    }

    /**
     * Sets path to configuration file.
     *
     * @param configFile Path to configuration file.
     */
    public void setConfigFile(final String configFile) {
        this.configFile = configFile;
    }

    /**
     * Return clientID about which information is resolved from Keycloak.
     *
     * @return clientID about which information is resolved from Keycloak.
     */
    public String getClientId() {
        return clientId;
    }

    /**
     * Sets clientID about which information is resolved from Keycloak.
     *
     * @param clientId ClientID about which information is resolved from Keycloak.
     */
    public void setClientId(final String clientId) {
        this.clientId = clientId;
    }

    /**
     * Returns name of realm in which is Keycloak client resolved.
     *
     * @return Name of realm in which is Keycloak client resolved.
     */
    public String getConfigName() {
        return configName;
    }

    /**
     * Sets name of realm in which is Keycloak client resolved.
     *
     * @param configName Name of realm in which is Keycloak client resolved.
     */
    public void setConfigName(final String configName) {
        this.configName = configName;
    }

    @Override
    public void validate(final IValidationContext ctx, final PathContext path) {
        // A configFile may not be combined with configName or clientId. Each conflict is reported
        // on both properties involved, so both fields are flagged.
        if (this.configFile != null) {
            if (this.configName != null) {
                // Both defined
                ctx.addMessage(Severity.ERROR, "deployment.context.keycloak.ambiguous.definition", null, path.addProperty("configFile"));
                ctx.addMessage(Severity.ERROR, "deployment.context.keycloak.ambiguous.definition", null, path.addProperty("configName"));
            }
            if (this.clientId != null) {
                ctx.addMessage(Severity.ERROR, "deployment.context.keycloak.ambiguous.definition", null, path.addProperty("configFile"));
                ctx.addMessage(Severity.ERROR, "deployment.context.keycloak.ambiguous.definition", null, path.addProperty("clientID"));
            }

        } else {
            // Without a configFile, clientId is mandatory. configName alone still fails on
            // clientID. configFile and configName are also flagged only when neither alternative
            // is given.
            if (this.clientId == null) {
                ctx.addMessage(Severity.ERROR, "deployment.context.keycloak.missing.definition", null, path.addProperty("clientID"));
                if (this.configName == null) {
                    ctx.addMessage(Severity.ERROR, "deployment.context.keycloak.missing.definition", null,
                            path.addProperty("configFile"));
                    ctx.addMessage(Severity.ERROR, "deployment.context.keycloak.missing.definition", null,
                            path.addProperty("configName"));
                }
            }
        }

        if (this.pattern != null && !this.pattern.endsWith("/**")) {
            ctx.addMessage(Severity.INFO, "httpSecurity.keycloakIdentityProvider.useAntPatternInfo", null, path.addProperty("pattern"));
        }
    }

}
