/*
 * Extends a data source configuration with pool settings: minimum size, maximum age, maximum idle
 * size and a validation query. All four are nullable and are stored as given, and equality also
 * compares them after the base fields match.
 */
package com.garnolor.dqc.commons.sql;

import com.garnolor.dqc.commons.util.reflect.ObjectUtils;

import java.util.Map;

public class PoolingDataSourceConfiguration extends DataSourceConfiguration {

    /**
     * Boxed Integer so that an unset value can be told apart from zero.
     */
    private final Integer minSize;
    private final Integer maxAge;
    private final Integer maxIdleSize;
    private final String validationQuery;

    public PoolingDataSourceConfiguration(String name, String driverClass, String driverName, String url, String user,
        String password, Map<String, String> params, Map<String, String> secureParams, Integer minSize, Integer maxAge,
        Integer maxIdleSize, String validationQuery) {
        super(name, driverClass, driverName, url, user, password, params, secureParams);
        this.minSize = minSize;
        this.maxAge = maxAge;
        this.maxIdleSize = maxIdleSize;
        this.validationQuery = validationQuery;
    }

    public PoolingDataSourceConfiguration(String name, String driverClass, String driverName, String url, String user,
        String password, Map<String, String> params, Integer minSize, Integer maxAge, Integer maxIdleSize, String validationQuery) {
        // Passes null for secureParams.
        this(name, driverClass, driverName, url, user, password, params, null, minSize, maxAge, maxIdleSize, validationQuery);
    }

    public Integer getMinSize() {
        return minSize;
    }

    public Integer getMaxAge() {
        return maxAge;
    }

    public Integer getMaxIdleSize() {
        return maxIdleSize;
    }

    public String getValidationQuery() {
        return validationQuery;
    }

    @Override
    public boolean equals(Object obj) {
        // The cast below assumes super.equals has already rejected objects that are not of this
        // type.
        if (!super.equals(obj)) {
            return false;
        }
        PoolingDataSourceConfiguration other = (PoolingDataSourceConfiguration) obj;
        // Compared field by field with ObjectUtils.objectsEqual, stopping at the first difference.
        if (!ObjectUtils.objectsEqual(this.minSize, other.minSize)) {
            return false;
        } else if (!ObjectUtils.objectsEqual(this.maxAge, other.maxAge)) {
            return false;
        } else if (!ObjectUtils.objectsEqual(this.maxIdleSize, other.maxIdleSize)) {
            return false;
        } else if (!ObjectUtils.objectsEqual(this.validationQuery, other.validationQuery)) {
            return false;
        }

        return true;
    }
}
