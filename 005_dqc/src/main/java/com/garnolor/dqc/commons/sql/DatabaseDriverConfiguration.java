package com.garnolor.dqc.commons.sql;

import java.util.Arrays;

/**
 * Holds configuration of a database driver; {@link #driverName} serves as an identomatic name for the driver, {@link #driverClassName}
 * is a class name implementing {@link Driver} and finally {@link #classPath} represents a class path where the {@link Driver}
 * can be found
 */
public class DatabaseDriverConfiguration {

    private final String driverName;
    private final String driverClassName;
    private final String[] classPath;

    public DatabaseDriverConfiguration(String driverName, String driverClassName, String[] classPath) {
        super();
        this.driverName = driverName;
        this.driverClassName = driverClassName;
        // A null class path becomes an empty array, so getClassPath never returns null and equals
        // can compare arrays directly.
        this.classPath = classPath == null ? new String[0] : classPath;
    }

    /**
     * A name for the driver as it was entered by a user
     *
     * @return identomatic name of the driver
     */
    public String getDriverName() {
        return driverName;
    }

    /**
     * Class name implementing the {@link Driver} interface
     *
     * @return class name of the {@link Driver} implementation
     */
    public String getDriverClassName() {
        return driverClassName;
    }

    /**
     * Class path where the {@link Driver} can be found; never {@code null}, an empty array when no class path was given
     *
     * @return class path items
     */
    public String[] getClassPath() {
        return classPath;
    }

    /**
     * Compares all three fields, the class path by element order. hashCode is not overridden, so
     * instances are unsuited as hash keys.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        DatabaseDriverConfiguration other = (DatabaseDriverConfiguration) obj;
        if (driverName == null) {
            if (other.driverName != null)
                return false;
        } else if (!driverName.equals(other.driverName))
            return false;
        if (driverClassName == null) {
            if (other.driverClassName != null)
                return false;
        } else if (!driverClassName.equals(other.driverClassName))
            return false;
        // Arrays.equals treats the same entries in a different order as unequal.
        if (!Arrays.equals(classPath, other.classPath))
            return false;
        return true;
    }

}
