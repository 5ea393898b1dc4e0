package com.garnolor.dqc.hadoop.launcher;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helpers of the launchers: loading the launch properties and preparing the class loader the
 * launched class runs in.
 */
public class LauncherUtils {

    /**
     * Matches "${NAME}", NAME being the name of an environment variable.
     */
    private static final Pattern PATT_ENV = Pattern.compile("\\$\\{(\\w+)\\}");

    /**
     * Loads a properties file.
     *
     * @param file the file to load
     * @return the loaded properties
     * @throws IOException when the file cannot be read
     */
    public static Properties loadProperties(File file) throws IOException {
        Properties props = new Properties();
        try (InputStream is = new FileInputStream(file)) {
            props.load(is);
        }
        return props;
    }

    /**
     * Replaces "${NAME}" in every value by the value of the environment variable NAME. A reference
     * to a variable that is not set is left as it is.
     *
     * @param props properties to update in place
     */
    public static void replaceEnvVars(Properties props) {
        // stringPropertyNames returns a snapshot, so setting values inside the loop is allowed.
        for (String key : props.stringPropertyNames()) {
            String val = props.getProperty(key);
            Matcher m = PATT_ENV.matcher(val);
            StringBuilder out = new StringBuilder();
            while (m.find()) {
                String env = System.getenv(m.group(1));
                // quoteReplacement keeps '$' and '\' in a variable's value literal. An unset
                // variable puts the match back unchanged. Inserted values are not scanned again.
                m.appendReplacement(out, Matcher.quoteReplacement(env == null ? m.group() : env));
            }
            m.appendTail(out);
            props.setProperty(key, out.toString());
        }
    }

    /**
     * Adds the class path to the first URL class loader among the given loader and its parents,
     * so classes loaded by that loader see the class path too. When there is no such loader (the
     * application class loader of Java 9 and later is not one) or it does not let the class path
     * be added (java.net not opened to this code), a new URL class loader over the class path is
     * created with the given loader as parent.
     *
     * @param cp class path to add
     * @param parentCl loader to start with
     * @return the loader holding the class path
     */
    public static ClassLoader injectAppClassLoader(URL[] cp, ClassLoader parentCl) {
        // The walk ends at the bootstrap loader, whose getParent is null.
        for (ClassLoader cl = parentCl; cl != null; cl = cl.getParent()) {
            if (cl instanceof URLClassLoader) {
                try {
                    Method addUrl = URLClassLoader.class.getDeclaredMethod("addURL", URL.class);
                    // On Java 9 and later, a closed java.net makes this throw
                    // InaccessibleObjectException, a RuntimeException caught below.
                    addUrl.setAccessible(true);
                    for (URL url : cp) {
                        addUrl.invoke(cl, url);
                    }
                    return cl;
                } catch (ReflectiveOperationException | RuntimeException e) {
                    // Only the first URL class loader found is tried; on failure the fallback
                    // loader is created.
                    break;
                }
            }
        }
        // The new loader delegates to parentCl first, so classes parentCl can already load win
        // over the class path.
        return new URLClassLoader(cp, parentCl);
    }
}
