package com.garnolor.dqc.hadoop.dbricks;

import com.garnolor.dqc.hadoop.launcher.ChildFirstURLClassLoader;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.TreeSet;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;

/**
 * Main class of the Databricks job that runs a class through {@link DbrMan#runJob(String, String...)}.
 * The job jar holds this class only, everything else comes from the libraries installed on the
 * cluster, so the class has no nested classes.
 * <p>
 * Arguments: the class path properties file, the class to run, then the arguments of the class.
 * Each {@code cpa.*} entry of the properties file names a jar changed since the libraries were
 * installed; these jars are copied to the node and take precedence over the installed ones.
 */
public class DbrRunnerMain {

    public static void main(String[] args) throws Exception {
        // At least the properties file and the class name are needed; anything after them is
        // handed to the class.
        if (args.length < 2) {
            throw new IllegalArgumentException("specify arguments: propertiesFile className [args]");
        }
        System.out.println("Running: " + DbrRunnerMain.class.getName());
        System.out.println("With arguments: " + Arrays.toString(args));

        Configuration conf = new Configuration();
        Properties props = new Properties();
        Path propFile = new Path(args[0]);
        try (InputStream is = propFile.getFileSystem(conf).open(propFile)) {
            props.load(is);
        }

        // Jar URLs in the sorted order of their keys, which is the order the child-first loader
        // searches them.
        List<URL> cp = new ArrayList<>();
        File dir = Files.createTempDirectory("dbr-cp-").toFile();
        // Sorted keys give the same class path order on every run.
        for (String key : new TreeSet<>(props.stringPropertyNames())) {
            if (key.startsWith("cpa.")) {
                Path jar = new Path(props.getProperty(key));
                // The running index keeps jars of the same name apart, e.g. two "a.jar" become
                // "0-a.jar" and "1-a.jar".
                File local = new File(dir, cp.size() + "-" + jar.getName());
                System.out.println("copying " + jar + " to " + local);
                try (InputStream is = jar.getFileSystem(conf).open(jar)) {
                    Files.copy(is, local.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
                cp.add(local.toURI().toURL());
            }
        }

        ClassLoader parent = DbrRunnerMain.class.getClassLoader();
        // With no cpa entries the class runs straight in the loader of the installed libraries.
        ClassLoader cl = cp.isEmpty() ? parent
                : new ChildFirstURLClassLoader(cp.toArray(new URL[0]), Collections.emptyMap(), parent);

        ClassLoader ccl = Thread.currentThread().getContextClassLoader();
        // Code in the class that loads through the context loader must also see the copied jars;
        // the previous loader is restored in finally.
        Thread.currentThread().setContextClassLoader(cl);
        try {
            Method main = Class.forName(args[1], true, cl).getMethod("main", String[].class);
            // The cast makes the array the single argument of main instead of being spread as
            // varargs.
            main.invoke(null, (Object) Arrays.copyOfRange(args, 2, args.length));
        } catch (InvocationTargetException e) {
            // The failure of the class itself is what fails the job.
            Throwable cause = e.getCause();
            // An Error cause cannot be rethrown as an Exception, so it is thrown still wrapped.
            throw cause instanceof Exception ? (Exception) cause : e;
        } finally {
            Thread.currentThread().setContextClassLoader(ccl);
        }
    }
}
