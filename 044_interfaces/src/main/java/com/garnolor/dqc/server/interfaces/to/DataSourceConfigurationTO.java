/*
 * Carries one data source definition: URL, driver, credentials, pool settings and two extra
 * property arrays, plain and encrypted. equals compares every scalar field plus both arrays
 * through propsEquals, which treats an array as a name-to-value set and null as equal to empty.
 * hashCode uses only the scalar fields, so objects that equals accepts still hash alike whatever
 * their properties.
 */
package com.garnolor.dqc.server.interfaces.to;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class DataSourceConfigurationTO {

    private String name;

    private String url;

    private String driverClass;
    private String driverName;

    private String user;
    private String password;

    private String validationQuery;
    /**
     * These three pool settings are boxed, so an unset value stays null and differs from zero
     * under Objects.equals.
     */
    private Integer minSize;
    private Integer maxAge;
    private Integer maxIdleSize;

    private DataSourceConfigurationPropertyTO[] configurationProperties;

    /**
     * Typed with the encrypted subclass, so its values are read through the Password-annotated
     * getter.
     */
    private DataSourceConfigurationPropertyEncryptedTO[] configurationPropertiesEncrypted;


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDriverClass() {
        return driverClass;
    }

    public void setDriverClass(String driver) {
        this.driverClass = driver;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driver) {
        this.driverName = driver;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getValidationQuery() {
        return validationQuery;
    }

    public void setValidationQuery(String validationQuery) {
        this.validationQuery = validationQuery;
    }

    public Integer getMinSize() {
        return minSize;
    }

    public void setMinSize(Integer minSize) {
        this.minSize = minSize;
    }

    public Integer getMaxAge() {
        return maxAge;
    }

    public void setMaxAge(Integer maxAge) {
        this.maxAge = maxAge;
    }

    public Integer getMaxIdleSize() {
        return maxIdleSize;
    }

    public void setMaxIdleSize(Integer maxIdleSize) {
        this.maxIdleSize = maxIdleSize;
    }

    public DataSourceConfigurationPropertyTO[] getConfigurationProperties() {
        return configurationProperties;
    }

    public void setConfigurationProperties(DataSourceConfigurationPropertyTO[] properties) {
        this.configurationProperties = properties;
    }

    public DataSourceConfigurationPropertyEncryptedTO[] getConfigurationPropertiesEncrypted() {
        return configurationPropertiesEncrypted;
    }

    public void setConfigurationPropertiesEncrypted(DataSourceConfigurationPropertyEncryptedTO[] configurationSecretProperties) {
        this.configurationPropertiesEncrypted = configurationSecretProperties;
    }

    @Override
    public boolean equals(Object obj) {
        // Uses instanceof rather than a class match, so a subclass instance can compare equal.
        if (obj instanceof DataSourceConfigurationTO) {
            DataSourceConfigurationTO other = (DataSourceConfigurationTO) obj;
            return Objects.equals(this.name, other.name)
                    && Objects.equals(this.driverName, other.driverName)
                    && Objects.equals(this.driverClass, other.driverClass)
                    && Objects.equals(this.url, other.url)
                    && Objects.equals(this.user, other.user)
                    && Objects.equals(this.password, other.password)
                    && Objects.equals(this.validationQuery, other.validationQuery)
                    && Objects.equals(this.maxAge, other.maxAge)
                    && Objects.equals(this.maxIdleSize, other.maxIdleSize)
                    && Objects.equals(this.minSize, other.minSize)
                    && propsEquals(this.configurationProperties, other.configurationProperties)
                    && propsEquals(this.configurationPropertiesEncrypted, other.configurationPropertiesEncrypted)
                    ;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // The property arrays are left out; their equality ignores order and treats null as empty.
        return Objects.hash(name, driverName, driverClass, url, user, password, validationQuery,
                maxAge, maxIdleSize, minSize);
    }

    /**
     * Compares two property arrays as maps from name to value, ignoring order. Example: [a=1, b=2]
     * equals [b=2, a=1], but [a=1] against [b=1] fails because b looks up null in the map while
     * its value is 1.
     */
    private boolean propsEquals(DataSourceConfigurationPropertyTO[] props, DataSourceConfigurationPropertyTO[] other) {
        if (props == other) {
            return true;
        }
        if (props == null) {
            // A null array matches only an empty one; two nulls already returned true at the
            // identity check.
            return other.length == 0;
        } else
            if (other == null) {
                return props.length == 0;
            }

        // The lengths must agree because the loop below only checks the entries of other against
        // props.
        if (props.length != other.length) {
            return false;
        }

        // A repeated name keeps its last value, so props [a=1, a=2] against other [a=2, a=2]
        // returns true.
        Map<String, String> map = new HashMap<>();
        for (DataSourceConfigurationPropertyTO prop : props) {
            map.put(prop.getName(), prop.getValue());
        }
        for (DataSourceConfigurationPropertyTO prop: other) {
            // A name missing from props looks up null, so it matches only if this entry's value is
            // also null.
            if (!Objects.equals(prop.getValue(), map.get(prop.getName()))) {
                return false;
            }
        }
        return true;
    }
}
