package com.garnolor.dqc.commons.launch;

import com.garnolor.dqc.commons.security.SecurityUtil;
import com.garnolor.dqc.commons.util.collections.PropertiesFile;
import com.garnolor.dqc.commons.util.reflect.ReflectionUtil;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Generic launch utility for execution under Java main.
 * Arguments:
 * <pre>
 *   1. Property File
 *   2. Job class to run
 *   ... job arguments
 * Property keys:
 *   cpprop      a property key list containing classpath entries (comma separated), def=lcp,cp
 *   lcp.*       classpath entries
 *   cp.*        classpath entries
 * Return Unix codes:
 *   0 .. OK
 *   1 .. usage error
 *   2 .. other (runtime, ...)
 *   3 .. killed
 * </pre>
 */
public class RunnerMain {

    /** Return code: OK */
    public static final int RC_OK = 0;
    /** Return code: usage error */
    public static final int RC_USAGE = 1;
    /** Return code: other error */
    public static final int RC_ERROR = 2;
	/** Return code: killed */
	public static final int RC_KILL = 3;

    /** Job properties */
    private static PropertiesFile properties = new PropertiesFile();

    ///////////////////////////////////////////////////////////////////////
    //
    // Main methods
    //
    ///////////////////////////////////////////////////////////////////////

    /**
     * Main method
     * @param args argumetns
     */
    public static void main(String[] args) {
        // System.exit does not return normally, so the code after the guards runs only with valid
        // arguments.
        if (args.length < 2) {
            System.err.println("RunnerMain: expects at least two arguments, property file and class name");
            System.exit(RC_USAGE);
        }
        File propFile = new File(args[0]);
        if (!propFile.isFile()) {
            System.err.println("RunnerMain: property file '" + propFile + "' does not exist");
            System.exit(RC_USAGE);
        }
        try {
            // The first two arguments are the property file and the class name; the rest go to the
            // job, e.g. [p, C, a, b] becomes [a, b].
            String[] args2 = new String[args.length - 2];
            System.arraycopy(args, 2, args2, 0, args2.length);
            int rc = loadCpAndRun2(propFile, args[1], args2);
            // An RC_OK result returns without calling System.exit, so non-daemon threads the job
            // started keep the JVM alive.
            if (rc != RC_OK) {
                System.exit(rc);
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.exit(RC_ERROR);
        }
    }

    ///////////////////////////////////////////////////////////////////////
    //
    // Load classpath
    //
    ///////////////////////////////////////////////////////////////////////

    /**
     * Nacist classpath a spustit.
     * @param propFile properties file
     * @param clsName job class
     * @param args argumetns
     * @return Unix return code
     */
	private static int loadCpAndRun1(File propFile, String clsName, String[] args)
			throws Exception {

        PropertiesFile props = new PropertiesFile(propFile);

        // Classpath
        Collection<URL> classPath = loadClassPath(props, RunnerUtils.getProperty(props, "cpprop", "lcp,cp"));
        // Novy classloader
        ClassLoader classLoader = new PrefixClassLoader(
                classPath, RunnerMain.class.getClassLoader(), "com.garnolor."
		).withHardClasses(
				PropertiesFile.class, PropertiesFile.PropVal.class,
				IRunnerMain.class
		);
        Thread.currentThread().setContextClassLoader(classLoader);
        ReflectionUtil.setDefaultClassLoader(classLoader);
        // Reflection
        Class<?> cls = Class.forName(clsName, true, classLoader);
		return run(props, cls, args);
	}

	/**
	 * Nacist classpath a spustit.
	 * @param propFile properties file
	 * @param clsName job class
	 * @param args argumetns
	 * @return Unix return code
	 */
	private static int loadCpAndRun2(File propFile, String clsName, String[] args)
			throws Exception {

		// Called before the new loader is built, and again inside run(PropertiesFile, ...) in the
		// loader's copy of the classes.
		SecurityUtil.disableUseSubjectCredentialsOnly();

        PropertiesFile props = new PropertiesFile(propFile);

        // Classpath
        Collection<URL> classPath = loadClassPath(props, RunnerUtils.getProperty(props, "cpprop", "lcp,cp"));
        // Novy classloader
		ClassLoader classLoader = new PrefixClassLoader(classPath, RunnerMain.class.getClassLoader());
        // Reflection: load this class again through the new loader, so that run() executes inside it
        Class<?> cls = Class.forName(RunnerMain.class.getName(), true, classLoader);
		// The method is looked up by signature on the reloaded class, so its parameter types must
		// stay exactly File, String and String[].
		Method run = cls.getMethod("run", File.class, String.class, String[].class);
		Object out = run.invoke(null, propFile, clsName, args);
		// The job's return code crosses the loader boundary as a boxed Integer.
		return (Integer)out;
	}

    ///////////////////////////////////////////////////////////////////////
    //
    // Run job
    //
    ///////////////////////////////////////////////////////////////////////

    /**
     * Reflection run of a job class.
     * @param propFile properties file
     * @param clsName job class
     * @param args argumetns
     * @return Unix return code
     */
    public static int run(File propFile, String clsName, String[] args)
            throws Exception {
        // Use the class loader of this class
        ClassLoader classLoader = RunnerMain.class.getClassLoader();
        // The context loader and the reflection default are set together so that reflective
        // lookups inside the job use the same loader.
        Thread.currentThread().setContextClassLoader(classLoader);
        ReflectionUtil.setDefaultClassLoader(classLoader);
        // Reflection
        Class<?> cls = Class.forName(clsName, true, classLoader);
        return run(new PropertiesFile(propFile), cls, args);
    }

    /**
     * Reflection run of a job class.
     * @param props proprties file
     * @param cls job class
     * @param args argumetns
     * @return Unix return code
     */
    public static int run
    (PropertiesFile props, Class<?> cls, String[] args)
            throws Exception {
		SecurityUtil.disableUseSubjectCredentialsOnly();

        // Stored in a static field so the job can read it via getProperties(); a later run
        // overwrites it.
        properties = props;
        if (IRunnerMain.class.isAssignableFrom(cls)) {
			// A runner must have a public no-arg constructor; newInstance rethrows anything that
			// constructor throws unchecked.
			IRunnerMain runner = (IRunnerMain)cls.newInstance();
			return runner.run(props, args);
        }
        Method main = cls.getMethod("main", String[].class);
        final int mod = Modifier.PUBLIC | Modifier.STATIC;
        // Both flags must be set, because invoking with a null target requires a static method.
        if ((main.getModifiers() & mod) != mod) {
			throw new NoSuchMethodException("method is not public static");
		}
        // The array is wrapped so that varargs does not spread args as separate parameters.
        main.invoke(null, new Object[]{args});
        // A plain main always counts as success unless it throws.
        return 0;
    }

    ///////////////////////////////////////////////////////////////////////
    //
    // Classpath loading
    //
    ///////////////////////////////////////////////////////////////////////

    /**
     * Nacist classpath zadany klici.
     * @param props properties
     * @param keys classpath keys (comma separated)
     */
    private static Collection<URL> loadClassPath
    (PropertiesFile props, String keys)
            throws IOException {
        Collection<String> out = new ArrayList<>();
        // Keys are taken in the given order, e.g. "lcp,cp" puts lcp entries before cp entries.
        // Exclusion entries added by any key apply only to paths that come after them.
        for (String cpKey : keys.split(",")) {
            out.addAll(RunnerUtils.loadClassPath(props, cpKey));
        }
        return RunnerUtils.makeClassPath(out);
    }

    ///////////////////////////////////////////////////////////////////////
    //
    // Others
    //
    ///////////////////////////////////////////////////////////////////////

    /**
     * Get the file job properties.
     */
    public static PropertiesFile getProperties() {
        return properties;
    }
}
