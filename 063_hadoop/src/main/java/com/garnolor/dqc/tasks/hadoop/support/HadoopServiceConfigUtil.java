/*
 * Prepares a Hadoop client Configuration from a HadoopConfig and logs in the process-wide Hadoop
 * user for a service. initConfiguration adds each xml file of the configuration folder as a
 * resource and then sets the explicit properties. init follows it with a login chosen by the
 * service's authentication type. Kerberos logs in with a keytab or from the current subject,
 * simple logs in from the current subject, and any other case throws.
 */
package com.garnolor.dqc.tasks.hadoop.support;

import com.garnolor.dqc.tasks.hadoop.support.authentication.AuthenticationType;
import com.garnolor.dqc.tasks.hadoop.support.authentication.IHadoopAuthenticationConfig;
import com.garnolor.dqc.tasks.hadoop.support.authentication.IKerberosAuthenticationConfig;
import com.garnolor.dqc.tasks.hadoop.support.authentication.ISimpleAuthenticationConfig;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.net.MalformedURLException;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.security.UserGroupInformation;

/**
 * Provide static methods for initialization of Hadoop clients.
 */
public class HadoopServiceConfigUtil {

    private HadoopServiceConfigUtil() {
    }

    public static void initConfiguration(Configuration config, HadoopConfig hadoopConfig) {
        String conf = hadoopConfig.getConfiguration();
        if (conf != null) {
            File file = new File(conf);
            // Only regular files whose names end in xml are taken; a path that is missing or not a
            // directory makes listFiles return null, and nothing is added.
            File[] files = file.listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    return pathname.isFile() && pathname.getName().endsWith("xml");
                }
            });

            if (files != null) {
                for (File f : files) {
                    try {
                        config.addResource(f.toURI().toURL());
                    } catch (MalformedURLException e) {
                        throw new RuntimeException(e);
                    }
                }
            }
        }

        // Set after the xml resources are added, so these explicit values override the same keys
        // from the files.
        for (Property property: hadoopConfig.getConfigurationProperties()) {
            config.set(property.getName(), property.getValue());
        }
    }

    public static void init(Configuration config, HadoopConfig hadoopConfig, IHadoopServiceConfig serviceConfig) {
        initConfiguration(config, hadoopConfig);

        AuthenticationType type = serviceConfig.getAuthenticationType();
        // The class from the authentication type picks the first matching authentication config of
        // the HadoopConfig; if none matches, the IllegalStateException below is thrown.
        IHadoopAuthenticationConfig authConfig = hadoopConfig.getAuthenticationConfig(type.getType());
        if (authConfig instanceof IKerberosAuthenticationConfig) {
            IKerberosAuthenticationConfig kConfig = (IKerberosAuthenticationConfig) authConfig;

            String principal = kConfig.getPrincipal();
            // The principal goes into a JVM-wide system property, so it applies to the whole
            // process.
            System.setProperty("sun.security.krb5.principal", principal);

            String keytab = kConfig.getKeytab(); // Do not trim it.
            // The configuration is passed to UserGroupInformation before the login so the login
            // uses these settings.
            UserGroupInformation.setConfiguration(config);
            try {
                // With no keytab, the login uses the current subject instead.
                if (keytab == null) {
                    UserGroupInformation.loginUserFromSubject(null);
                } else {
                    UserGroupInformation.loginUserFromKeytab(principal, keytab);
                }
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        } else {
            if (authConfig instanceof ISimpleAuthenticationConfig) {
                UserGroupInformation.setConfiguration(config);
                try {
                    UserGroupInformation.loginUserFromSubject(null);
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            } else {
                throw new IllegalStateException("No authentication config for type: " + type);
            }
        }
    }

}
