/*
 * Spring Security configuration for the Keycloak adapter, created by the annotation context that
 * KeycloakSecurity.createFilter builds. It receives that KeycloakSecurity object through its
 * constructor. It turns the object's interceptUrls into ordered access rules and uses its loginUrl
 * both as the authentication trigger and as the login redirect. It also places the Keycloak
 * adapter filters around the standard Spring Security filters, maps Keycloak roles to authorities,
 * records sessions in one shared registry and configures logout.
 */
package com.garnolor.server.http.security.keycloak;

import com.garnolor.server.http.security.InterceptUrl;

import org.keycloak.adapters.springsecurity.authentication.KeycloakAuthenticationEntryPoint;
import org.keycloak.adapters.springsecurity.authentication.KeycloakAuthenticationProvider;
import org.keycloak.adapters.springsecurity.config.KeycloakWebSecurityConfigurerAdapter;
import org.keycloak.adapters.springsecurity.filter.KeycloakAuthenticationProcessingFilter;
import org.keycloak.adapters.springsecurity.filter.QueryParamPresenceRequestMatcher;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.security.config.annotation.authentication.builders.AuthenticationManagerBuilder;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.annotation.web.configuration.EnableWebSecurity;
import org.springframework.security.config.annotation.web.configurers.ExpressionUrlAuthorizationConfigurer;
import org.springframework.security.core.authority.mapping.SimpleAuthorityMapper;
import org.springframework.security.core.session.SessionRegistry;
import org.springframework.security.core.session.SessionRegistryImpl;
import org.springframework.security.web.AuthenticationEntryPoint;
import org.springframework.security.web.authentication.logout.LogoutFilter;
import org.springframework.security.web.authentication.session.RegisterSessionAuthenticationStrategy;
import org.springframework.security.web.authentication.session.SessionAuthenticationStrategy;
import org.springframework.security.web.authentication.www.BasicAuthenticationFilter;
import org.springframework.security.web.servletapi.SecurityContextHolderAwareRequestFilter;
import org.springframework.security.web.util.matcher.AntPathRequestMatcher;
import org.springframework.security.web.util.matcher.OrRequestMatcher;
import org.springframework.security.web.util.matcher.RequestHeaderRequestMatcher;
import org.springframework.security.web.util.matcher.RequestMatcher;

/**
 * Spring configuration for Keycloak security.
 */
@Configuration
@EnableWebSecurity
public class KeycloakSecurityConfigurer extends KeycloakWebSecurityConfigurerAdapter {
    private final KeycloakSecurity keycloakSecurity;

    /**
     * The argument is the "keycloakSecurity" singleton registered before refresh.
     */
    @Autowired
    public KeycloakSecurityConfigurer(final KeycloakSecurity keycloakSecurity) {
        this.keycloakSecurity = keycloakSecurity;
    }

    @Override
    protected void configure(final HttpSecurity http) throws Exception {
        final ExpressionUrlAuthorizationConfigurer<HttpSecurity>.ExpressionInterceptUrlRegistry registry =
                http.authorizeRequests();
        registry.antMatchers("/login*", "/logout").permitAll();
        for (final InterceptUrl interceptUrl : this.keycloakSecurity.getInterceptUrls()) {
            final String patterns = interceptUrl.getPattern();
            if (!patterns.isEmpty() && !interceptUrl.getAccess().isEmpty()) {
                registry
                        .antMatchers(patterns.split(", *"))
                        .access(interceptUrl.getAccess());
            }
        }
        http
                .sessionManagement()
                .sessionAuthenticationStrategy(sessionAuthenticationStrategy())
                .and()
                .addFilterBefore(keycloakPreAuthActionsFilter(), LogoutFilter.class)
                .addFilterBefore(keycloakAuthenticationProcessingFilter(), BasicAuthenticationFilter.class)
                .addFilterBefore(keycloakAuthenticatedActionsRequestFilter(), BasicAuthenticationFilter.class)
                .addFilterAfter(keycloakSecurityContextRequestFilter(), SecurityContextHolderAwareRequestFilter.class)
                .exceptionHandling()
                .authenticationEntryPoint(authenticationEntryPoint())
                .and()
                // Logout
                .logout()
                .logoutUrl("/**/logout")
                .invalidateHttpSession(true)
                .addLogoutHandler(keycloakLogoutHandler())
                .logoutSuccessUrl("/")
                .and()
                .csrf().disable();
    }

    @Autowired
    public void configureGlobal(final AuthenticationManagerBuilder auth) throws Exception {
        // Adds the role-mapping provider to the global authentication manager, which
        // authenticationManagerBean() hands to the processing filter.
        auth.authenticationProvider(this.keycloakAuthenticationProvider());
    }

    @Override
    protected KeycloakAuthenticationProvider keycloakAuthenticationProvider() {
        final KeycloakAuthenticationProvider p = new KeycloakAuthenticationProvider();
        // SimpleAuthorityMapper adds "ROLE_" to authority names that lack it, so a Keycloak role
        // "USER" becomes "ROLE_USER" and satisfies hasRole('ROLE_USER').
        p.setGrantedAuthoritiesMapper(new SimpleAuthorityMapper());
        return p;
    }

    @Override
    protected KeycloakAuthenticationProcessingFilter keycloakAuthenticationProcessingFilter() throws Exception {
        // Authentication is attempted when the path matches loginUrl, an Authorization header is
        // present, or an access_token query parameter is present; for example, GET
        // /data?access_token=... qualifies without a visit to the login page.
        final RequestMatcher requestMatcher =
                new OrRequestMatcher(
                        new AntPathRequestMatcher(this.keycloakSecurity.getLoginUrl()),
                        new RequestHeaderRequestMatcher("Authorization"),
                        new QueryParamPresenceRequestMatcher("access_token"));
        final KeycloakAuthenticationProcessingFilter filter =
                new KeycloakAuthenticationProcessingFilter(authenticationManagerBean(), requestMatcher);
        // Uses the same kind of strategy as the session management configuration, so sessions
        // created at login are recorded in the registry.
        filter.setSessionAuthenticationStrategy(sessionAuthenticationStrategy());
        return filter;
    }

    @Override
    protected SessionAuthenticationStrategy sessionAuthenticationStrategy() {
        // Each call creates a new strategy, but every strategy shares the registry from
        // sessionRegistry().
        return new RegisterSessionAuthenticationStrategy(sessionRegistry());
    }

    @Bean
    protected SessionRegistry sessionRegistry() {
        return new SessionRegistryImpl();
    }

    @Override
    protected AuthenticationEntryPoint authenticationEntryPoint() throws Exception {
        final KeycloakAuthenticationEntryPoint keycloakAuthenticationEntryPoint =
                new KeycloakAuthenticationEntryPoint(adapterDeploymentContext());
        // Unauthenticated requests to protected paths are sent to loginUrl, the same path the
        // processing filter matches.
        keycloakAuthenticationEntryPoint.setLoginUri(this.keycloakSecurity.getLoginUrl());
        return keycloakAuthenticationEntryPoint;
    }

}
