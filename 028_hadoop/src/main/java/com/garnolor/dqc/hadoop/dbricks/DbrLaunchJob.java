/*
 * Entry point that reads its first argument as a class name, loads that class by reflection and
 * runs it as an IDbrJobRunner with the remaining arguments. With no arguments it only prints and
 * exits.
 */
package com.garnolor.dqc.hadoop.dbricks;

import com.garnolor.dqc.databricks.core.IDbrJobRunner;

import java.util.Arrays;

/**
 * Launches extra jobs on DBricks.
 *
 */
public class DbrLaunchJob {
    public static void main(String[] args) {
        System.out.println("Running: " + DbrLaunchJob.class.getName());
        System.out.println("With arguments: " + Arrays.toString(args));

        try {
            if (args.length > 0) {
                String clsName = args[0];
                // For example, com.x.Job a b loads com.x.Job and passes it a, b.
                args = Arrays.copyOfRange(args, 1, args.length);

                run(clsName, args);
            }
        } catch (Exception e) {
            // Checked failures are wrapped so that main can rethrow them unchecked.
            throw new RuntimeException("Job failed", e);
        }
    }

    private static void run(String clsName, String[] args) throws Exception {
        Class<?> cls = Class.forName(clsName);
        if (IDbrJobRunner.class.isAssignableFrom(cls)) {
            // The class needs an accessible no-argument constructor.
            IDbrJobRunner runner = (IDbrJobRunner) cls.newInstance();
            runner.run(args);

            return;
        }

        // Reached only when the loaded class does not implement IDbrJobRunner.
        throw new IllegalStateException("The class " + cls + " is not of type " + IDbrJobRunner.class);
    }
}
