/*
 * Builds a Keycloak-backed Spring Security filter from configured identity providers and access
 * rules, and checks that configuration. createFilter turns each identity provider into
 * pattern-to-JSON entries, reading the JSON either from a web application file or from the
 * Keycloak support service. It passes those entries to a PatternBasedKeycloakConfigResolver and
 * registers this object and its shared collaborators as singletons in an annotation context built
 * from KeycloakSecurityConfigurer. It then adds servlet listeners and returns a
 * DelegatingFilterProxy. When that context starts, the configurer reads loginUrl and interceptUrls
 * from this object.
 */
package com.garnolor.server.http.security.keycloak;

import com.garnolor.dqc.commons.annotations.Implementation;
import com.garnolor.dqc.model.environment.contribution.IContributedSupportRegistry;
import com.garnolor.dqc.model.environment.contribution.IKeycloakSupport;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.server.config.IServerConfig;
import com.garnolor.dqc.server.logging.SemanticLoggerUtils;
import com.garnolor.lib.authclient.keycloak.springadapters.IKeycloakJsonResource;
import com.garnolor.lib.authclient.keycloak.springadapters.PatternBasedKeycloakConfigResolver;
import com.garnolor.lib.authclient.keycloak.springadapters.PatternMappingEntry;
import com.garnolor.lib.logging.semanticlogger.core.api.SemanticLogger;
import com.garnolor.server.http.SpringContextHelper;
import com.garnolor.server.http.security.ISecurityFilter;
import com.garnolor.server.http.security.InterceptUrl;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.servlet.Filter;

import org.eclipse.jetty.servlet.ServletContextHandler;
import org.keycloak.adapters.springsecurity.management.HttpSessionManager;
import org.springframework.security.web.context.AbstractSecurityWebApplicationInitializer;
import org.springframework.security.web.session.HttpSessionEventPublisher;
import org.springframework.web.context.ContextLoaderListener;
import org.springframework.web.context.support.AnnotationConfigWebApplicationContext;
import org.springframework.web.context.support.ServletContextResource;
import org.springframework.web.filter.DelegatingFilterProxy;

/**
 * Keycloak security configuration.
 * <p>
 * Example is shown below:
 * <pre>{@code
 * <keycloakSecurity>
 *      <loginUrl>/sso/login</loginUrl>
 *      <interceptUrls>
 *          <interceptUrl>
 *              <pattern>/*api/v2/*</pattern>
 *              <access>permitAll</access>
 *          </interceptUrl>
 *          <interceptUrl>
 *              <pattern>/**</pattern>
 *              <access>hasRole('ROLE_USER')</access>
 *          </interceptUrl>
 *      </interceptUrls>
 *      <identityProviders>
 *          <identityProvider>
 *              <pattern>/*api/v2/*</pattern>
 *              <configFile>keycloak2.json</configFile>
 *          </identityProvider>
 *          <identityProvider>
 *              <pattern>/*api/v2/*</pattern>
 *              <configFile>keycloak3.json</configFile>
 *          </identityProvider>
 *          <identityProvider>
 *              <pattern>/**</pattern>
 *              <configFile>keycloak.json</configFile>
 *          </identityProvider>
 *      </identityProviders>
 * </keycloakSecurity>
 * }</pre>
 */
@Implementation(ISecurityFilter.class)
public class KeycloakSecurity implements ISecurityFilter, IValidatedConfigElement {
    /**
     * Login path that KeycloakSecurityConfigurer uses both as a trigger for the authentication
     * filter and as the entry point's login URI.
     */
    private String loginUrl = "/sso/login";
    private InterceptUrl[] interceptUrls = {new InterceptUrl()};
    private IdentityProvider[] identityProviders = {new IdentityProvider()};

    /**
     * Returns URL to login page.
     *
     * @return URL to login page.
     */
    public String getLoginUrl() {
        return loginUrl;
    }

    /**
     * Sets URL to login page.
     *
     * @param loginUrl URL to login page.
     */
    public void setLoginUrl(final String loginUrl) {
        this.loginUrl = loginUrl;
    }

    /**
     * Returns collection of access rules configuration.
     *
     * @return Collection of access rules configuration.
     */
    public InterceptUrl[] getInterceptUrls() {
        return interceptUrls;
    }

    /**
     * Sets collection of access rules configuration.
     *
     * @param interceptUrls Collection of access rules configuration.
     */
    public void setInterceptUrls(final InterceptUrl[] interceptUrls) {
        this.interceptUrls = interceptUrls;
    }

    /**
     * Returns collection of identity providers
     *
     * @return collection of identity providers
     */
    public IdentityProvider[] getIdentityProviders() {
        return identityProviders;
    }

    /**
     * Sets collection of identity providers
     *
     * @param identityProviders Collection of identity providers
     */
    public void setIdentityProviders(final IdentityProvider[] identityProviders) {
        this.identityProviders = identityProviders;
    }


    @Override
    public void validate(final IValidationContext ctx, final PathContext path) {
        // An empty rule list only warns; configure then adds nothing beyond the login and logout
        // rules.
        if (interceptUrls.length == 0) {
            ctx.addMessage(Severity.WARNING, "httpSecurity.keycloak.noInterceptUrls", null, path.addProperty("interceptUrls"));
        }

        if (identityProviders.length == 0) {
            ctx.addMessage(Severity.ERROR, "httpSecurity.keycloak.noIdentityProvider", null, path.addProperty("identityProviders"));
        }

        if (!Arrays
                .asList(identityProviders)
                .stream()
                .anyMatch(it -> "/**".equals(it.getPattern()))) {
            ctx
                    .addMessage(Severity.WARNING, "httpSecurity.keycloak.missingDefaultIdentityProvider",
                        null,
                        path.addProperty("identityProviders")
                    );
        }
    }

    @Override
    public Filter createFilter(final ServletContextHandler servletContext, final IServerConfig serverConfig) {
        final SemanticLogger logger = SemanticLoggerUtils.getLogger(getClass());

        // Ordered entries for the resolver: they follow provider order and, within a provider, the
        // order of its comma-separated patterns.
        final List<PatternMappingEntry> entries = new ArrayList<>();

        for (final IdentityProvider idProvider : getIdentityProviders()) {

            // Only logged: the branch below then uses the file and ignores clientId.
            if (idProvider.getConfigFile() != null && idProvider.getClientId() != null) {
                SemanticLoggerUtils.buildMessage(
                    logger,
                    "keycloak_dupl_ref",
                    "Keycloak deploymentContext cannot "
                        + "reference file and clientID at the same time",
                    "file",
                    idProvider.getConfigFile(),
                    "clientId",
                    idProvider.getClientId()
                ).warn();
            }

            // A provider with a null pattern is skipped without any log message.
            if (idProvider.getPattern() != null) {

                IKeycloakJsonResource kjr = null;
                if (idProvider.getConfigFile() != null) {
                    kjr = getKeycloakJsonFromFile(idProvider.getConfigFile(), servletContext);
                } else if (idProvider.getClientId() != null) {
                    kjr = getKeycloakJsonFromSupport(idProvider, serverConfig);
                }

                if (kjr != null) {
                    // One entry per comma-separated pattern
                    for (final String pattern : idProvider.getPattern().split(", *")) {
                        entries.add(new PatternMappingEntry(pattern, kjr) );
                    }
                } else {
                    // Reached when neither file nor clientId is set, or the support lookup
                    // returned no JSON; a configured file never lands here, because its wrapper is
                    // built without checking that it exists.
                    SemanticLoggerUtils.buildMessage(
                        logger,
                        "keycloak_no_context",
                        "Deployment context does not exist, mapping ignored",
                        "mapping",
                        idProvider.getPattern()
                    ).warn();
                }

            }
        }

        // Fall back to keycloak.json for all paths when no mapping was created
        if (entries.isEmpty()) {
            // Resolved relative to the web application root like any configured file, and not
            // checked for existence here.
            final IKeycloakJsonResource kjr  = getKeycloakJsonFromFile("keycloak.json", servletContext);

            entries.add(new PatternMappingEntry("/**", kjr) );
        }

        // setup Spring + Keycloak
        final HttpSessionManager httpSessionManager = new HttpSessionManager();
        // Built from the final entries list, including any fallback entry, and registered below as
        // "keycloakConfigResolver".
        final PatternBasedKeycloakConfigResolver keycloakConfigResolver = new PatternBasedKeycloakConfigResolver(entries);

        final AnnotationConfigWebApplicationContext annoContext = new AnnotationConfigWebApplicationContext();
        // The configurer takes this object through its constructor, so the "keycloakSecurity"
        // singleton below supplies loginUrl and interceptUrls to it.
        annoContext.register(KeycloakSecurityConfigurer.class);
        // Runs before any bean is created, so these five objects can be injected into the
        // configurer and the Keycloak adapter beans.
        annoContext.addBeanFactoryPostProcessor(beanFactory -> {
            SpringContextHelper.registerSingleton(beanFactory, "keycloakSecurity", this);
            SpringContextHelper.registerSingleton(beanFactory, "serverConfig", serverConfig);
            SpringContextHelper.registerSingleton(beanFactory, "logger", logger);
            SpringContextHelper.registerSingleton(beanFactory, "httpSessionManager", httpSessionManager);
            SpringContextHelper.registerSingleton(beanFactory,  "keycloakConfigResolver", keycloakConfigResolver);
        });
        servletContext.addEventListener(new ContextLoaderListener(annoContext));
        // Publishes HTTP session creation and destruction as Spring application events, which
        // Spring Security session components listen to.
        servletContext.addEventListener(new HttpSessionEventPublisher());
        // The same instance as the "httpSessionManager" bean, so sessions tracked through servlet
        // callbacks are visible to beans injected with it.
        servletContext.addEventListener(httpSessionManager);

        return new DelegatingFilterProxy(AbstractSecurityWebApplicationInitializer.DEFAULT_FILTER_NAME);
    }

    /**
     * ServletContextResource resolves the path against the web application root; existence and
     * contents are checked only when called, so this never returns null, even for a missing file.
     */
    private IKeycloakJsonResource getKeycloakJsonFromFile(final String configFile, final ServletContextHandler servletContext) {
        final ServletContextResource res = new ServletContextResource(servletContext.getServletContext(), configFile);

        return new IKeycloakJsonResource() {
            @Override
            public InputStream getInputStream() throws IOException {
                return res.getInputStream();
            }

            @Override
            public boolean exists() {
                return res.exists();
            }
        };
    }

    /**
     * Returns {@link IKeycloakJsonResource} of IdentityProvider resolved using Keycloak client registry.
     *
     * @param idProvider
     *         IdentityProvider with clientID for which JSON should be returned
     * @param serverConfig
     *         Server configuration
     * @return {@link IKeycloakJsonResource} of IdentityProvider resolved using Keycloak client registry
     */
    private IKeycloakJsonResource getKeycloakJsonFromSupport(final IdentityProvider idProvider, final IServerConfig serverConfig) {
        final IContributedSupportRegistry registry = serverConfig
                .getServiceRegistry()
                .findService(IContributedSupportRegistry.class);
        final IKeycloakSupport kds = registry.getSupport(IKeycloakSupport.class);

        if (kds == null) {
            // Thrown out of createFilter, so missing Keycloak support stops filter creation
            // instead of just skipping this mapping.
            throw new RuntimeException("Cannot find the KeycloakDeploymentContributor");
        }


        final String res;
        // With a configName, the client is looked up by that name plus clientId; otherwise it is
        // looked up by clientId alone.
        if (idProvider.getConfigName() != null) {
            res = kds.getClientByNameAsJson(idProvider.getConfigName(), idProvider.getClientId());
        } else {
            res = kds.getClientByNameAsJson(idProvider.getClientId());
        }

        if (res != null) {
            return new IKeycloakJsonResource() {
                @Override
                public InputStream getInputStream() throws IOException {
                    // Each call gives a new stream over the UTF-8 bytes of the JSON, so the
                    // resource can be read any number of times.
                    return new ByteArrayInputStream(res.getBytes(StandardCharsets.UTF_8));
                }

                @Override
                public boolean exists() {
                    return true;
                }
            };
        }

        // A null here makes createFilter log "keycloak_no_context" and drop this provider's
        // patterns.
        return null;
    }

    @Override
    public String toString() {
        return "KeycloakSecurity{" +
                "loginUrl='" + loginUrl + '\'' +
                ", interceptUrls=" + Arrays.toString(interceptUrls) +
                ", identityProviders=" + Arrays.toString(identityProviders) +
                '}';
    }
}
