package com.garnolor.dqc.bootstrap;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * A simple launcher for DQC. It operates like java. Extension are placed to  lib/ext (subfolder of a directory given
 * as a first parameter). Client's library overrides are placed in ovr subfolder of any of the prescribed folders.
 *
 */
public class DqcBootstrap {

    /**
     * DQC returned success.
     */
    public static final int EXIT_CODE_OK        = 0;

    /**
     * Application returned a non-zero exit status so DQC reserves this mask.
     */
    public static final int EXIT_CODE_NOK_PADDING = 0x10;

    /**
     * There was internal error in DQC on last operation.
     */
    public static final int EXIT_CODE_FATAL     = 0x12;
    
    /**
     * Incorrect user input.
     */
    public static final int EXIT_CODE_USAGE     = 0x15;

    /**
     * DQC folder. It will be included from all user specified locations.
     */
    private static final String DQC_HOME_LIB       = "lib";

    /**
     * Extensions folder from DQC folder.
     */
    private static final String DQC_HOME_LIB_EXT   = "lib/ext";

    /**
     * User's library overrides.
     */
    private static final String DQC_OVR_LIB        = "ovr";

    /**
     * Jar with DQC processor.
     */
    private static final String CIF_PROCESSOR_JAR = "cif-processor.jar";

    /**
     * Property for passing additional properties to runtime.
     */
    private static final String DQC_ADDITIONAL_PROP_FILE = "bootstrap.additionalPropertiesFile";

    /**
     * Environment variable with path to additional properties file.
     */
    private static final String DQC_ADDITIONAL_PROP_FILE_ENV = "DQC_BAP_FILE";

    /**
     * Arguments:
     * <ol>
     *   <li>[1-] list of folders with jars defining runtime. Java class path entry or entries.</li>
     *   <li>main class</li>
     *   <li>[0-] parameters forwarded to main method</li>
     * </ol>
     *
     * @param args arguments
     */
    public static void main(String[] args) {
        try {
            String msg = null;
            // Validation runs before any bootstrap instance exists. An invalid call prints usage
            // and exits with EXIT_CODE_USAGE, so no application code is started.
            if ((msg = validateOptions(args)) != null) {
                usage(msg);
                System.exit(EXIT_CODE_USAGE);
            }

            DqcBootstrap bootstrap = new DqcBootstrap();

            bootstrap.execute(args);
        }
        catch (Throwable t) {
            t.printStackTrace();
            // Anything thrown here ends in EXIT_CODE_FATAL (0x12). This includes a failure inside
            // the launched main method, which arrives wrapped by reflection.
            System.exit(EXIT_CODE_FATAL);
        }
    }

    /**
     * Try to execute program with given arguments as application runtime.
     *
     * @param args
     * @throws Exception
     */
    public void execute(String[] args) throws Exception {
        String cpEntries = args[0];
        String mainClassname = args[1];

        // Everything after the main class goes to the application unchanged. With exactly two
        // arguments the application gets an empty array.
        run(cpEntries, mainClassname, Arrays.asList(args).subList(2, args.length));
    }

    /**
     * Check if arguments are valid. Return proper message when not valid.
     *
     * @param args
     * @return error message, or null when the arguments are valid
     * @throws Exception
     */
    public static String validateOptions(String[] args) throws Exception {
        if (args == null || args.length < 2) {
            return "Too few arguments.";
        }

        File[] cpEntries = splitAsFiles(args[0]);
        if (cpEntries == null) {
            return "Invalid runtime specified. (" + args[0] + ")";
        }

        boolean dqcDetected = false;
        for (File f : cpEntries) {
            if (!f.exists()) {
                return "Declared file or folder must exist (" + f.getName() + ")";
            }

            // A plain jar file is accepted with no further check. Anything else must be a
            // directory.
            if (!f.isFile() || !f.getName().endsWith(".jar")) {
                if (!f.isDirectory()) {
                    return "Runtime must be defined by jars and/or folders with jars (one of them DQC_HOME folder). ("
                        + f.getAbsolutePath() + ")";
                }

                // A directory counts as DQC_HOME only if it has a lib subfolder. Other directories
                // are still accepted as folders of jars, but at least one DQC_HOME is required.
                if (isDqcHome(f)) {
                    dqcDetected = true;
                }
            }
        }

        if (!dqcDetected) {
            return "Invalid runtime specified. <DQC_HOME> folder is not specified. (" + args[0] + ")";
        }

        try {
            ClassLoader cl = createApplicationClassLoader(cpEntries);
            // Passing false loads the class without running its static initializers. Validation
            // only checks that the class can be found, and system properties are not yet
            // initialized here.
            Class.forName(args[1], false, cl);
        }
        catch (IOException e) {
            return "Cannot read libraries (" + args[0] + "): " + e.getMessage();
        }
        catch (ClassNotFoundException e) {
            return "Cannot find main class (" + args[1] + "): " + e.getMessage();
        }

        String msg = validateSystemProperties();
        if (msg != null) {
            return msg;
        }

        return null;
    }

    private static boolean isDqcHome(File dir) {
        return new File(dir, DQC_HOME_LIB).isDirectory();
    }

    /**
     * Sets up system properties and application class loader prior to launching DQC.
     *
     * @param cpEntries path separator delimited runtime locations
     * @param mainClassname main class which serves as application entry point
     * @param dqcArguments
     * @throws Exception
     */
    public void run(String cpEntries, String mainClassname, List<String> dqcArguments) throws Exception {
        // Properties must be set before the main class is loaded. The class is initialized on load
        // below, so its static code can already read them.
        initializeProperties();

        ClassLoader cl = createApplicationClassLoader(splitAsFiles(cpEntries));
        // Passing true runs static initializers now, with the properties from the additional files
        // already in place.
        Class< ? > classToLaunch = Class.forName(mainClassname, true, cl);
        // The context loader is set before main is invoked. Libraries that look classes up through
        // the thread context loader then see the application runtime rather than the launcher
        // class path.
        Thread.currentThread().setContextClassLoader(cl);

        Method main = classToLaunch.getMethod("main", String[].class);
        Object[] args = new Object[] { dqcArguments.toArray(new String[dqcArguments.size()]) };
        // The receiver is null because main is static. The whole forwarded array is wrapped as a
        // single argument so it is not spread as varargs.
        main.invoke(null, args);
    }

    private static File[] splitAsFiles(String dirs) {
        if (dirs == null) {
            return null;
        }

        String[] parts = dirs.split(File.pathSeparator);

        File[] files = new File[parts.length];
        for (int i = 0; i < parts.length; i++) {
            files[i] = new File(parts[i]);
        }

        return files;
    }

    /**
     * Initialize system properties.
     */
    private void initializeProperties() {
        // The standard JAAS/GSS property is set to false. Security mechanisms may then obtain
        // credentials themselves instead of requiring them in the current Subject.
        System.setProperty("javax.security.auth.useSubjectCredsOnly", String.valueOf(false));

        // The system property takes precedence over the environment variable. The variable is
        // consulted only when the property is absent.
        String files = System.getProperty(DQC_ADDITIONAL_PROP_FILE);
        if (files == null) {
            files = System.getenv(DQC_ADDITIONAL_PROP_FILE_ENV);
        }
        if (files == null) {
            return;
        }
        try {
            // Several files may be given, separated by the platform path separator. They are
            // applied in order, so a key in a later file overrides the same key in an earlier one.
            String[] names = split(files, File.pathSeparatorChar);

            for (String filename : names) {
                initializeProperties(new File(filename));
            }
        }
        catch (IOException e) {
            throw new IllegalStateException("Cannot initialize environment", e);
        }
    }

    private void initializeProperties(File file) throws IOException {
        Properties props = readProperties(file);
        for (Map.Entry<Object, Object> entry : props.entrySet()) {
            String key = (String)entry.getKey();
            String value = (String)entry.getValue();

            // Values here replace any existing system property, including one passed on the
            // command line with -D.
            System.setProperty(key, value);
        }
    }

    /**
     * Construct classloader
     *
     * @param cpEntries
     * @return application classloader
     * @throws IOException
     */
    private static ClassLoader createApplicationClassLoader(File[] cpEntries) throws IOException {
        List<URL> urls = new ArrayList<URL>();

        for (File f : cpEntries) {
            if (f.isFile()) {
                urls.add(f.toURI().toURL());
            }
            else if (isDqcHome(f)) {
                // For DQC_HOME only lib and lib/ext contribute jars, in that order. Jars lying
                // directly in the home folder are not used.
                gatherUrls(urls, new File(f, DQC_HOME_LIB));
                gatherUrls(urls, new File(f, DQC_HOME_LIB_EXT));
            }
            else {
                gatherUrls(urls, f);
            }
        }

        return new URLClassLoader(urls.toArray(new URL[urls.size()]));
    }

    private static void gatherUrls(List<URL> urls, File dir) throws IOException {
        /*
         * Order of libraries should be: ovr, lib
         */
        File ovr = new File(dir, DQC_OVR_LIB);
        // The ovr folder is gathered first. URLClassLoader searches URLs in list order, so an
        // override jar shadows a same-named class in the folder itself. Because the call is
        // recursive, an ovr folder nested inside ovr is searched earlier still.
        if (ovr.isDirectory()) {
            gatherUrls(urls, ovr);
        }

        // A missing folder, for example an absent lib/ext, is skipped silently. Its ovr folder has
        // already been checked above.
        if (!dir.exists()) {
            return;
        }

        File[] ff = dir.listFiles(new FileFilter() {
            public boolean accept(File pathname) {
                return pathname.isFile() && pathname.getName().endsWith(".jar");
            }
        });

        // listFiles returns null when the directory cannot be read. That case is reported as an
        // IOException.
        if (ff == null) {
            throw new IOException("Cannot read libraries (" + dir.getAbsolutePath() + ")");
        }

        // listFiles gives no ordering guarantee, so precedence between jars in the same folder is
        // not fixed.
        for (int i = 0; i < ff.length; i++) {
            urls.add(ff[i].toURI().toURL());
        }
    }

    private static Properties readProperties(File file) throws IOException {
        Properties props = new Properties();
        InputStream is = null;
        try {
            is = new FileInputStream(file);
            props.load(is);
        }
        finally {
            // The stream is closed even when load fails, and the load failure still propagates.
            safeClose(is);
        }

        return props;
    }

    private static String validateSystemProperties() {
        String files = System.getProperty(DQC_ADDITIONAL_PROP_FILE);
        if (files == null) {
            files = System.getenv(DQC_ADDITIONAL_PROP_FILE_ENV);
        }
        if (files == null) {
            return null;
        }

        String[] names = split(files, File.pathSeparatorChar);

        for (String filename : names) {
            String msg = validatePropertiesFile(filename);
            if (msg != null) {
                return msg;
            }
        }

        return null;
    }

    private static String validatePropertiesFile(String filename) {
        File file = new File(filename);
        if (!file.exists()) {
            return "System properties file not found (" + filename + ")";
        }
        if (!file.isFile()) {
            return "System properties file must really be a file (" + filename + ")";
        }

        try {
            // The file is parsed once here only to prove it is readable, and the result is
            // discarded.
            readProperties(file);
        }
        catch (IOException e) {
            return "Cannot read system properties file (" + filename + ")";
        }

        return null;
    }

    private static void safeClose(InputStream is) {
        if (is == null) {
            return;
        }

        try {
            // A failure while closing is ignored, so it cannot hide an earlier exception from
            // load.
            is.close();
        }
        catch (IOException e) {
            // ignored
        }
    }

    /**
     * Splits a string by a character delimiter into a string array.
     *
     * @param str
     *            whose elements are to be stored into the separate string elements
     * @param separator
     *            is a character delimiting different elements
     * @return string array with separate string elements
     */
    private static String[] split(String str, char separator) {
        // Empty segments are kept. For example "a;;b" with ';' gives ["a", "", "b"], and a string
        // with no separator gives a single element.
        List<String> parts = new ArrayList<String>();

        char[] ary = str.toCharArray();
        StringBuilder sb = new StringBuilder();
        for (char c : ary) {

            if (c == separator) {
                parts.add(sb.toString());
                sb.setLength(0);
            }
            else {
                sb.append(c);
            }
        }
        parts.add(sb.toString());
        sb = null;

        return parts.toArray(new String[parts.size()]);
    }

    private static void usage(String message) {
        if (message != null) {
            System.err.println(message);
        }

        System.err.println("usage is: [-D" + DQC_ADDITIONAL_PROP_FILE + "=<file.properties>] <bootstrap> (<dqc_home>|<folder_with_jars>|<jar_file>)+ <main_class> [arguments]");
    }

}
