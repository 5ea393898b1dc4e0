package com.garnolor.dqc.commons.sql.config;

import java.sql.SQLException;

/**
 * Common interface for components responsible for configuring properties and options of JDBC connections to a specified database based on given
 * context.
 *
 */
public interface IConnectionConfigurer {

    /**
     * Property name for the authentication type.
     */
    String AUTH_TYPE = "authType";
    String ATA_JDBC_PREFIX = "ata.jdbc.";
    /**
     * With the prefix this gives "ata.jdbc.authType".
     */
    String ATA_JDBC_AUTH_TYPE = ATA_JDBC_PREFIX + AUTH_TYPE;

    /**
     * Check if this connection configurer is applicable in given context and can be used to configure connection. In some contexts, multiple
     * connection configurers may be applicable.
     *
     * @param context connection configuration context that may contain, for instance,
     * {@link com.garnolor.dqc.commons.sql.DataSourceConfiguration} used for configuring the connection, etc
     * @return {@code true} if this connection configurer is applicable for given context
     */
    boolean supports(IConnectionConfigurationContext context);

    /**
     * Update given connection configuration by adding custom properties required by the database or the authentication used for connecting.
     *
     * @param configurationContext context used for determining how the connection configurer will behave
     * @param connectionConfiguration configuration to be updated
     * @throws SQLException in case the configurer detects problems
     */
    void configure(IConnectionConfigurationContext configurationContext, IConnectionConfiguration connectionConfiguration) throws SQLException;
}
