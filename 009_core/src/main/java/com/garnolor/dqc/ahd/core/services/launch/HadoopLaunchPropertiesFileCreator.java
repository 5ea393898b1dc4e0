/*
 * Builds a temporary properties file for launching a Hadoop job runner, taking every value from an
 * IHadoopLaunchPropertiesProvider. createVMRunnerConfigFile is the single entry point. It adds the
 * configuration directory (native execution only), the paths of optional property files found in
 * that directory, and the provider's runtime properties. It then adds authentication entries and
 * writes the result. Native execution uses the auth and basic.* key names, while other modes use
 * gateway.authType, user and password. Passwords pass through IHadoopEncryptSupport first.
 */
package com.garnolor.dqc.ahd.core.services.launch;

import com.garnolor.dqc.ahd.core.IHadoopEncryptSupport;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Properties;

/**
 * VM runner property creator.
 */
public class HadoopLaunchPropertiesFileCreator {
    /** Boot configuration prefix. */
    public static final String HADOOP_BOOT_CFG = "hadoopBootCfg";

    // Property names.
    /** Hadoop configuration directory. */
    public static final String PROP_CONF = "conf";
    /** Authentication type: basic/kerberos. */
    public static final String PROP_AUTH = "auth";

    // Kerberos authentication
    /** Kerberos configuration file name. */
    public static final String KERB_CFG_NAME = "krb5.conf";
    /** Kerberos configuration file. */
    public static final String PROP_KERB_CONF = "kerberos.conf";
    /** Kerberos user principal name. */
    public static final String PROP_KERB_PRINCIPAL = "kerberos.principal";
    /** Kerberos keytab location. */
    public static final String PROP_KERB_KEYTAB = "kerberos.keytab";

    // Basic authentication
    /** Basic authentication user name. */
    public static final String PROP_USER = "basic.user";
    /** Basic authentication password. */
    public static final String PROP_PASSWORD = "basic.password";

    // Authentication types.
    /** Basic authentication type. */
    public static final String AUTH_TYPE_BASIC = "basic";
    /** Kerberos authentication type. */
    public static final String AUTH_TYPE_KERBEROS = "kerberos";

    /** Gateway authentication type property name. */
    public static final String PROP_EXECUTOR_AUTH_TYPE = "gateway.authType";
    /** Gateway user name property name.*/
    public static final String PROP_EXECUTOR_USER = "user";
    /** Gateway password property name.*/
    public static final String PROP_EXECUTOR_PASSWORD = "password";

    /**
     * NONE is chosen when the provider has no password, BASIC when it has one.
     */
    public static final String EXECUTOR_AUTH_TYPE_NONE = "NONE";
    public static final String EXECUTOR_AUTH_TYPE_BASIC = "BASIC";

    // Paths to config inside Hadoop configuration.
    /** Custom hadoop configuration file name.*/
    public static final String FILE_NAME_CUSTOM_PROPERTIES = "custom.properties";
    /** MapReduce hadoop configuration file name.*/
    public static final String FILE_NAME_MAPREDUCE_PROPERTIES = "mapreduce.properties";
    /** Spark hadoop configuration file name.*/
    public static final String FILE_NAME_SPARK_PROPERTIES = "spark.properties";

    /** Property name for custom Hadoop configuration file.*/
    public static final String PROP_CUSTOM_PROPERTIES = "custom.properties";
    /** Property name for MapReduce Hadoop configuration file.*/
    public static final String PROP_MAPREDUCE_PROPERTIES = "mapreduce.properties";
    /** Property name for Spark Hadoop configuration file.*/
    public static final String PROP_SPARK_PROPERTIES = "spark.properties";

    private final IHadoopLaunchPropertiesProvider propertiesProvider;
    private final IHadoopEncryptSupport encryptSupport;

    public HadoopLaunchPropertiesFileCreator(
            IHadoopLaunchPropertiesProvider propertiesProvider, IHadoopEncryptSupport encryptSupport) {
        this.propertiesProvider = propertiesProvider;
        this.encryptSupport = encryptSupport;
    }

    /**
     * Creates VmRunner configuration file in bootstrap properties syntax. It also encrypts secret information.
     *
     * @return file with created configuration
     */
    public File createVMRunnerConfigFile() throws IOException {
        // Both start null so the finally block can run even when an exception occurs before the
        // stream opens; the exception then propagates and no file is returned.
        File hadoopBootCfgFile = null;
        OutputStream os = null;
        try {
            Properties properties = new Properties();

            // Only this step depends on native mode; custom property files below are looked up in
            // both modes. The Kerberos krb5.conf lookup reads conf back from these properties.
            if (propertiesProvider.isNativeExecution()) {
                String configuration = propertiesProvider.getHadoopConfiguration();
                if (configuration != null) {
                    properties.put(PROP_CONF, configuration);
                }
            }

            addCustomPropertyFile(properties, PROP_CUSTOM_PROPERTIES, FILE_NAME_CUSTOM_PROPERTIES);

            // Only MAP_REDUCE and SPARK add an extra file; any other engine type adds nothing and
            // is not rejected.
            switch (propertiesProvider.getEngineType()) {
                case MAP_REDUCE:
                    addCustomPropertyFile(properties, PROP_MAPREDUCE_PROPERTIES, FILE_NAME_MAPREDUCE_PROPERTIES);
                    break;
                case SPARK:
                    addCustomPropertyFile(properties, PROP_SPARK_PROPERTIES, FILE_NAME_SPARK_PROPERTIES);
                    break;
            }

            // Runtime entries go in after the file paths, so a runtime key named conf or matching
            // a file key replaces it; the auth entries added next override runtime keys of the
            // same name.
            properties.putAll(propertiesProvider.getRuntimeProperties());

            String authType = propertiesProvider.getAuthType();
            // A null auth type makes the String switch throw NullPointerException. Any other
            // unknown value fails here with IllegalStateException, before a temp file exists.
            switch (authType) {
                case AUTH_TYPE_BASIC:
                    handleBasicAuthentication(properties);
                    break;
                case AUTH_TYPE_KERBEROS:
                    handleKerberosAuthentication(properties);
                    break;
                default:
                    throw new IllegalStateException("Invalid authetication config: " + authType);
            }

            // The name starts with hadoopBootCfg and gets the default .tmp suffix; nothing here
            // deletes the file afterwards.
            hadoopBootCfgFile = File.createTempFile(HADOOP_BOOT_CFG, null);
            os = new BufferedOutputStream(new FileOutputStream(hadoopBootCfgFile));
            // Writes escaped key=value lines after a single timestamp comment line, since the
            // comment argument is null.
            properties.store(os, null);
            os.flush();
        } finally {
            safeClose(os);
        }
        return hadoopBootCfgFile;
    }

    /**
     * Outside native mode, gateway.authType is NONE when no basic.password exists, else BASIC. For
     * example, user x with no password yields gateway.authType=NONE and user=x.
     */
    private void handleBasicAuthentication(Properties properties) {
        if (propertiesProvider.isNativeExecution()) {
            properties.put(PROP_AUTH, AUTH_TYPE_BASIC);

            addNotNullAuthProperty(properties, PROP_USER, PROP_USER, false);
            addNotNullAuthProperty(properties, PROP_PASSWORD, PROP_PASSWORD, true);
        } else {
            String authType;
            if (propertiesProvider.getAuthProperty(PROP_PASSWORD) == null) {
                authType = EXECUTOR_AUTH_TYPE_NONE;
            } else {
                authType = EXECUTOR_AUTH_TYPE_BASIC;
            }
            properties.put(PROP_EXECUTOR_AUTH_TYPE, authType);

            addNotNullAuthProperty(properties, PROP_USER, PROP_EXECUTOR_USER, false);
            addNotNullAuthProperty(properties, PROP_PASSWORD, PROP_EXECUTOR_PASSWORD, true);
        }
    }

    /**
     * Principal and keytab are copied unencrypted when present. kerberos.conf is added only when
     * conf is set and conf/krb5.conf is an existing regular file.
     */
    private void handleKerberosAuthentication(Properties properties) {
        if (propertiesProvider.isNativeExecution()) {
            properties.put(PROP_AUTH, AUTH_TYPE_KERBEROS);
        } else {
            properties.put(PROP_EXECUTOR_AUTH_TYPE, AUTH_TYPE_KERBEROS);
        }

        addNotNullAuthProperty(properties, PROP_KERB_PRINCIPAL, PROP_KERB_PRINCIPAL, false);
        addNotNullAuthProperty(properties, PROP_KERB_KEYTAB, PROP_KERB_KEYTAB, false);

        // Add path to krb5.conf from Hadoop cluster.
        String config = properties.getProperty(PROP_CONF);
        if (config == null) {
            return;
        }
        File kerbConfig = new File(config, KERB_CFG_NAME);
        if (kerbConfig.isFile()) {
            properties.put(PROP_KERB_CONF, kerbConfig.getAbsolutePath());
        }
    }

    /**
     * Absent provider values leave no key at all rather than an empty one; encryption runs only
     * when encrypt is true.
     */
    private void addNotNullAuthProperty(
            Properties properties, String keyFrom, String keyTo, boolean encrypt) {
        String property = propertiesProvider.getAuthProperty(keyFrom);
        if (property != null) {
            if (encrypt) {
                property = encryptSupport.encrypt(property);
            }
            properties.put(keyTo, property);
        }
    }

    /**
     * Uses the provider's configuration directory in any mode; e.g. directory /etc/h with
     * custom.properties yields custom.properties=/etc/h/custom.properties, but only if that
     * regular file exists.
     */
    private void addCustomPropertyFile(Properties properties, String propertyName, String propertiesFileName) {
        String configuration = propertiesProvider.getHadoopConfiguration();
        if (configuration != null) {
            File propertiesFile = new File(configuration, propertiesFileName);
            if (propertiesFile.isFile()) {
                properties.put(propertyName, propertiesFile.getAbsolutePath());
            }
        }
    }

    /**
     * Catches every Throwable, including the NullPointerException when os is still null, so
     * closing never replaces the try block's outcome.
     */
    private static void safeClose(OutputStream os) {
        try {
            os.close();
        } catch (Throwable e) {
            // Do nothing.
        }
    }
}
