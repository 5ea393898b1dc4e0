/*
 * Builds a UrlResourceSupport registry from URL resource configurations, registering one
 * UrlResource per configuration under its name. Authentication for each resource is resolved in
 * two stages. createUrlResource takes the explicit auth config, or else falls back to no auth or
 * basic auth built from the user and password fields. adaptAuthConfig then maps that
 * processor-side config onto the commons auth interfaces through small read-through adapters.
 * validate lets each configuration report its own errors.
 */
package com.garnolor.dqc.processor.support;

import com.garnolor.dqc.commons.auth.AuthUtil;
import com.garnolor.dqc.commons.auth.IBasicAuthConfig;
import com.garnolor.dqc.commons.auth.IInternalJwtAuthConfig;
import com.garnolor.dqc.commons.auth.IOpenIdConnectAuthConfig;
import com.garnolor.dqc.commons.config.PrimitiveConfigElement;
import com.garnolor.dqc.commons.error.IRuntimeErrorsReporter;
import com.garnolor.dqc.commons.url.IUrlResource;
import com.garnolor.dqc.commons.url.UrlResource;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.commons.util.reflect.ObjectUtils;
import com.garnolor.dqc.model.environment.contribution.IContributedSupport;
import com.garnolor.dqc.model.internal.modelimpl.contribution.UrlResourceSupport;
import com.garnolor.dqc.processor.bin.config.IRuntimeConfigContributor;
import com.garnolor.dqc.processor.bin.config.UrlResourceConfig;
import com.garnolor.dqc.processor.bin.config.auth.BasicAuthConfig;
import com.garnolor.dqc.processor.bin.config.auth.IAuthConfig;
import com.garnolor.dqc.processor.bin.config.auth.InternalJwtAuthConfig;
import com.garnolor.dqc.processor.bin.config.auth.NoneAuthConfig;
import com.garnolor.dqc.processor.bin.config.auth.OpenIdConnectAuthConfig;

import java.util.Arrays;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * {@link IRuntimeConfigContributor} for URL resources support
 *
 */
public class UrlResourceContributor implements IRuntimeConfigContributor {

    /**
     * Starts empty, and the setter passes a new empty array as the fallback for null, so
     * createSupport and validate iterate without null checks.
     */
    private UrlResourceConfig[] urlConfigs = new UrlResourceConfig[0];

    @Override
    public IContributedSupport createSupport() {
        UrlResourceSupport support = new UrlResourceSupport();
        for (UrlResourceConfig cfg : urlConfigs) {
            support.register(cfg.getName(), createUrlResource(cfg));
        }
        return support;
    }

    private IUrlResource createUrlResource(UrlResourceConfig cfg) {
        // An explicit auth config takes precedence; the user and password fields are consulted
        // only when it is absent.
        IAuthConfig authConfig = cfg.getAuthConfig();

        if (authConfig == null) {
            // A blank user counts as no user. For example, user "  " trims to null and yields no
            // authentication, while " bob " yields basic auth with user "bob" and the password as
            // given.
            String user = StringUtil.trimToNull(cfg.getUser());
            if (user == null) {
                authConfig = NoneAuthConfig.getInstance();
            } else {
                authConfig = new BasicAuthConfig(user, cfg.getPassword());
            }
        }

        return new UrlResource(cfg.getUrl(), adaptAuthConfig(authConfig));
    }

    @Override
    public boolean validate(IRuntimeErrorsReporter errorReporter) {
        boolean ok = true;
        for (UrlResourceConfig cfg : urlConfigs) {
            // The &= does not short-circuit, so every config is validated and all errors reach the
            // reporter, even after the first failure.
            ok &= cfg.validate(errorReporter);
        }
        return ok;
    }

    /**
     *
     * @return URL resource configs
     */
    public UrlResourceConfig[] getUrls() {
        return this.urlConfigs;
    }

    /**
     *
     * @param urlConfigs URL resource configs
     */
    public void setUrls(UrlResourceConfig[] urlConfigs) {
        this.urlConfigs = ObjectUtils.nvl(urlConfigs, new UrlResourceConfig[0]);
    }

    /**
     * Translates the processor's auth config types into the commons auth config that UrlResource
     * takes. Any other implementation fails fast with IllegalStateException naming its class, so
     * each new auth type needs a branch here.
     */
    private static com.garnolor.dqc.commons.auth.IAuthConfig adaptAuthConfig(IAuthConfig authConfig) {
        if (authConfig instanceof NoneAuthConfig) {
            // No-auth maps to the commons none config rather than to an adapter, since there are
            // no fields to expose.
            return AuthUtil.getNoneAuthConfig();
        } else if (authConfig instanceof BasicAuthConfig) {
            return new BasicAuthConfigAdapter((BasicAuthConfig) authConfig);
        } else if (authConfig instanceof OpenIdConnectAuthConfig) {
            return new OpenIdConnectAuthConfigAdapter((OpenIdConnectAuthConfig) authConfig);
        } else if (authConfig instanceof InternalJwtAuthConfig) {
            return new InternalJwtAuthConfigAdapter((InternalJwtAuthConfig) authConfig);
        } else {
            throw new IllegalStateException("Unsupported auth config: " + authConfig.getClass().getName());
        }
    }

    /**
     * Each adapter reads through to the wrapped config on every call instead of copying values
     * when it is created.
     */
    private static class BasicAuthConfigAdapter implements IBasicAuthConfig {
        private final BasicAuthConfig config;

        public BasicAuthConfigAdapter(BasicAuthConfig config) {
            this.config = config;
        }

        @Override
        public String getUser() {
            return config.getUser();
        }

        @Override
        public String getPassword() {
            return config.getPassword();
        }
    }

    private static class OpenIdConnectAuthConfigAdapter implements IOpenIdConnectAuthConfig {
        private final OpenIdConnectAuthConfig config;

        public OpenIdConnectAuthConfigAdapter(OpenIdConnectAuthConfig config) {
            this.config = config;
        }

        @Override
        public String getClientId() {
            return config.getClientId();
        }

        @Override
        public String getClientSecret() {
            return config.getClientSecret();
        }

        @Override
        public String getTokenEndPointUrl() {
            return config.getTokenEndPointUrl();
        }
    }

    private static class InternalJwtAuthConfigAdapter implements IInternalJwtAuthConfig {
        private final InternalJwtAuthConfig config;

        public InternalJwtAuthConfigAdapter(InternalJwtAuthConfig config) {
            this.config = config;
        }

        @Override
        public String getJsonWebKey() {
            return config.getJsonWebKey();
        }

        @Override
        public long getTokenExpiration() {
            return config.getTokenExpiration();
        }

        @Override
        public long getStreamingTokenExpiration() {
            return config.getStreamingTokenExpiration();
        }

        @Override
        public String getUserId() {
            return config.getUserId();
        }

        @Override
        public String getUsername() {
            return config.getUsername();
        }

        @Override
        public Set<String> getRoles() {
            // Converts each configured role element to its string form, and collecting into a set
            // drops duplicates: roles [admin, admin, user] yield {admin, user}. A fresh set is
            // built on each call.
            return Arrays.stream(config.getRoles()).map(PrimitiveConfigElement::toString).collect(Collectors.toSet());
        }
    }
}
