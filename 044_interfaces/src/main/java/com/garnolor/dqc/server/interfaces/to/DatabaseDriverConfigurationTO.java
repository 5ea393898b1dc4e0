/*
 * Describes a database driver by name, class name and class path entries, with value equality over
 * all three fields and a matching hash so instances work as set members or map keys.
 */
package com.garnolor.dqc.server.interfaces.to;

import java.util.Arrays;
import java.util.Objects;

public class DatabaseDriverConfigurationTO {

    private String driverName;

    private String driverClassName;

    private String[] classPath;

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverClassName(String driverClassName) {
        this.driverClassName = driverClassName;
    }

    public String getDriverClassName() {
        return driverClassName;
    }

    public void setClassPath(String[] classPath) {
        // A null class path is stored as an empty array; a fresh instance whose setter never ran
        // still holds null.
        this.classPath = (classPath == null) ? new String[0] : classPath;
    }

    public String[] getClassPath() {
        return classPath;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof DatabaseDriverConfigurationTO) {
            DatabaseDriverConfigurationTO other = (DatabaseDriverConfigurationTO) obj;
            return Objects.equals(driverName, other.driverName)
                    && Objects.equals(driverClassName, other.driverClassName)
                    && Arrays.equals(classPath, other.classPath);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Arrays.hashCode hashes the contents, matching the element-wise equals above; hashing the
        // array reference would not.
        return Objects.hash(driverName, driverClassName, Arrays.hashCode(classPath));
    }
}
