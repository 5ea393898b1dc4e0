/*
 * Spring Security setup that lets every request through without authentication and with CSRF
 * protection turned off.
 */
package com.garnolor.server.http.security.def;

import org.springframework.context.annotation.Configuration;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.annotation.web.configuration.EnableWebSecurity;
import org.springframework.security.config.annotation.web.configuration.WebSecurityConfigurerAdapter;

/**
 * Spring configuration for {@link NoSecurity}: every request is permitted without authentication.
 */
@Configuration
@EnableWebSecurity
public class NoSecurityConfigurer extends WebSecurityConfigurerAdapter {

    @Override
    protected void configure(final HttpSecurity http) throws Exception {
        // Any request is permitted, and with CSRF disabled, requests that change state, such as
        // POST, are not rejected for lacking a token.
        http
                .authorizeRequests()
                .anyRequest().permitAll()
                .and()
                .csrf().disable();
    }
}
