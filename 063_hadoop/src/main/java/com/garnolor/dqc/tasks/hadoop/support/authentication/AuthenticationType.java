package com.garnolor.dqc.tasks.hadoop.support.authentication;

/**
 * Defines supported hadoop authentication types.
 */
public enum AuthenticationType {

    /**
     * Simple authentication which decides which user should be used in hadoop components.
     * This user is used also in FileSystem access.
     */
    SIMPLE(ISimpleAuthenticationConfig.class),

    /**
     * Full kerberos configuration.
     */
    KERBEROS(IKerberosAuthenticationConfig.class),

    /**
     * The trailing semicolon ends the constant list, so new constants can be added above it
     * without touching other lines.
     */
    ;

    /**
     * Config interface an implementation must provide for this type; it is never null for the
     * constants shown.
     */
    private final Class<? extends IHadoopAuthenticationConfig> type;

    AuthenticationType(Class<? extends IHadoopAuthenticationConfig> type) {
        this.type = type;
    }

    /**
     * Interface representing configuration necessary for the authentication.
     *
     * @return type representing the authentication configuration
     */
    public Class<? extends IHadoopAuthenticationConfig> getType() {
        return type;
    }
}
