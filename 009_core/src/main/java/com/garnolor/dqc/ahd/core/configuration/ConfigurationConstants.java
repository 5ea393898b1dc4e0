package com.garnolor.dqc.ahd.core.configuration;

import java.text.MessageFormat;

/**
 * Contains all possible constants related to configuration.
 */
public class ConfigurationConstants {

    /** Name of the configuration file. */
    public static final String REST_API_CONFIG_FILE_NAME = "rest-api-site.xml";
    /** Name of the FS authentication key in native configuration. */
    public static final String NATIVE_AUTH_KEY_FS = "hadoop.security.authentication";
    /** Name of the Hive authentication key in native configuration. */
    public static final String NATIVE_AUTH_KEY_HIVE = "hive.server2.authentication";
    /** Name of the HBase authentication key in native configuration. */
    public static final String NATIVE_AUTH_KEY_HBASE = "hbase.security.authentication";
    /** Name of the FS REST API authentication key in rest-api-site. */
    public static final String REST_API_AUTH_KEY_FS = "restapi.fs.authentication";
    /** Name of the FS REST API URL in rest-api-site. */
    public static final String REST_API_URL_KEY_FS = "restapi.fs.url";
    /** Name of the Hive REST API authentication key in rest-api-site. */
    public static final String REST_API_AUTH_KEY_HIVE = "restapi.hive.authentication";
    /** Name of the Hive REST API URL in rest-api-site. */
    public static final String REST_API_URL_KEY_HIVE = "restapi.hive.url";
    /** Name of the HBase REST API authentication key in rest-api-site. */
    public static final String REST_API_AUTH_KEY_HBASE = "restapi.hbase.authentication";
    /** Name of the HBase REST API URL in rest-api-site. */
    public static final String REST_API_URL_KEY_HBASE = "restapi.hbase.url";
    /** Name of the YARN REST API authentication key in rest-api-site. */
    public static final String REST_API_AUTH_KEY_YARN = "restapi.yarn.authentication";
    /** Name of the YARN REST API URL in rest-api-site. */
    public static final String REST_API_URL_KEY_YARN = "restapi.yarn.url";
    /** Name of the BDE Gateway Launcher REST API authentication key in rest-api-site for YARN jobs. */
    public static final String REST_API_AUTH_KEY_BDE_GATEWAY_LAUNCHER
        = "restapi.bde.gateway.launcher.authentication";
    /** Name of the BDE Gateway Launcher REST API URL in rest-api-site for YARN jobs. */
    public static final String REST_API_URL_KEY_BDE_GATEWAY_LAUNCHER
        = "restapi.bde.gateway.launcher.url";

    // hide constructor
    private ConfigurationConstants() {
    }

    /**
     * Create exception message indicating that given property is missing.
     *
     * @param name property name
     * @return message
     */
    public static String createMissingPropertyMessage(String name) {
        // MessageFormat substitutes the name as given, and a null name prints as "null".
        return MessageFormat.format(
            "Property {0} is not specified.", name
        );
    }

}
