/*
 * Describes a Hadoop distribution: its name, the driver class to load, and three class path lists
 * that HadoopDriverUtil joins into one class loader path. A validity flag, true by default and
 * checked before a driver is created, can be switched off through doSetValid; validate only
 * requires a name. The driver class name also determines the driver type.
 */
package com.garnolor.dqc.tasks.hadoop.support;

import com.garnolor.dqc.ahd.core.DriverType;
import com.garnolor.dqc.commons.annotations.ClassPath;
import com.garnolor.dqc.commons.error.IRuntimeErrorsReporter;
import com.garnolor.dqc.commons.error.RuntimeErrorSeverity;

/**
 * Describes Hadoop distribution (probably vendor) and its implementation.
 */
public class HadoopDistribution {

    private String name;
    private String driverClass;
    private String[] classPath;
    private String[] clusterClassPath;
    private String[] driverClassPath;

    /**
     * HadoopDriverUtil.createDriver throws IllegalStateException when this is false.
     */
    private boolean valid = true;

    public HadoopDistribution() {
    }

    public HadoopDistribution(String name, String driverClass) {
        this.name = name;
        this.driverClass = driverClass;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDriverClass() {
        return driverClass;
    }

    public void setDriverClass(String driverClass) {
        this.driverClass = driverClass;
    }

    @ClassPath
    public String[] getClassPath() {
        return classPath;
    }

    public void setClassPath(String[] classPath) {
        this.classPath = classPath;
    }

    @ClassPath
    public String[] getClusterClassPath() {
        return clusterClassPath;
    }

    public void setClusterClassPath(String[] clusterClassPath) {
        this.clusterClassPath = clusterClassPath;
    }

    @ClassPath
    public String[] getDriverClassPath() {
        return driverClassPath;
    }

    public void setDriverClassPath(String[] driverClassPath) {
        this.driverClassPath = driverClassPath;
    }

    public boolean validate(IRuntimeErrorsReporter errorReporter) {
        boolean ok = true;

        // Only a null name fails; an empty string passes, and missing class paths are allowed.
        if (name == null) {
            errorReporter.reportError(RuntimeErrorSeverity.ERROR,
                    null,
                    null,
                    "runtime.error.hadoop.distribution.noName",
                    null,
                    (String) null
            );
            ok = false;
        }



        // The class path - it's optional.

        return ok;
    }

    public void doSetValid(boolean valid) {
        this.valid = valid;
    }

    public boolean doGetValid() {
        return valid;
    }

    /**
     * Maps the driver class name: null gives UNKNOWN, the REST API driver class gives REST_API,
     * and any other name gives NATIVE, even one that names no known driver.
     */
    public DriverType doGetDriverType() {
        if (this.driverClass == null) {
            return DriverType.UNKNOWN;
        }
        if (this.driverClass.equals("com.garnolor.dqc.ahd.restapi.Driver")) {
            return DriverType.REST_API;
        } else {
            return DriverType.NATIVE;
        }
    }

}
