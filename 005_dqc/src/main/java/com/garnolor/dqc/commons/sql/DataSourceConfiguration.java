package com.garnolor.dqc.commons.sql;

import com.garnolor.dqc.commons.util.reflect.ObjectUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds configuration of a named data source: the database driver, given either by its registered {@link #driverName}
 * or by its {@link #driverClass}, the JDBC url, the credentials and additional connection parameters, plain and
 * secret. The parameter maps are never null.
 */
public class DataSourceConfiguration {

    /**
     * Keys of the map created by {@link #createConnectionParameters()}.
     */
    private static final String DRIVER_CLASS = "driverClass";
    /**
     * The keys are public names in the map built by createConnectionParameters(); renaming one
     * changes what readers of that map find.
     */
    private static final String DRIVER_NAME = "driverName";
    private static final String URL = "url";
    private static final String USER = "user";
    private static final String PASSWORD = "password";

    private final String name;
    private final String driverClass;
    private final String driverName;
    private final String url;
    private final String user;
    private final String password;
    private final Map<String, String> params;
    private final Map<String, String> secretParams;

    /**
     * Secret parameters are passed as null, which the full constructor turns into an empty map.
     */
    public DataSourceConfiguration(String name, String driverClass, String driverName, String url, String user,
        String password, Map<String, String> params) {
        this(name, driverClass, driverName, url, user, password, params, null);
    }

    public DataSourceConfiguration(String name, String driverClass, String driverName, String url, String user,
        String password, Map<String, String> params, Map<String, String> secretParams) {
        super();
        this.name = name;
        this.driverClass = driverClass;
        this.driverName = driverName;
        this.url = url;
        this.user = user;
        this.password = password;
        // Copies, so later changes of the caller's maps do not change this configuration.
        this.params = params == null ? new HashMap<String, String>() : new HashMap<String, String>(params);
        this.secretParams = secretParams == null ? new HashMap<String, String>() : new HashMap<String, String>(secretParams);
    }

    /**
     * @return name of the data source
     */
    public String getName() {
        return name;
    }

    /**
     * @return class name of the {@link java.sql.Driver} implementation, used when no {@link #getDriverName()} is set
     */
    public String getDriverClass() {
        return driverClass;
    }

    /**
     * @return name of a registered database driver, or null
     */
    public String getDriverName() {
        return driverName;
    }

    public String getUrl() {
        return url;
    }

    public String getUser() {
        return user;
    }

    public String getPassword() {
        return password;
    }

    /**
     * Additional connection parameters; a new map on each call, so changing it leaves this configuration unchanged.
     *
     * @return parameter names mapped to values, never null
     */
    public Map<String, String> getParams() {
        return new HashMap<String, String>(params);
    }

    /**
     * Additional connection parameters holding secrets; a new map on each call.
     *
     * @return parameter names mapped to values, never null
     */
    public Map<String, String> getSecretParams() {
        return new HashMap<String, String>(secretParams);
    }

    /**
     * Creates the map of all connection parameters: the additional parameters together with the driver class, driver
     * name, url, user and password under the keys {@link #DRIVER_CLASS}, {@link #DRIVER_NAME}, {@link #URL},
     * {@link #USER} and {@link #PASSWORD}; unset values are left out. Secret parameters are not included.
     *
     * @return new map of connection parameters
     */
    public Map<String, String> createConnectionParameters() {
        // Starting from the params copy means a set field overrides a param of the same key, while
        // a null field leaves it. With params {url=a}: url "b" gives url=b, and url null gives
        // url=a.
        Map<String, String> out = new HashMap<String, String>(params);
        putIfNotNull(out, DRIVER_CLASS, driverClass);
        putIfNotNull(out, DRIVER_NAME, driverName);
        putIfNotNull(out, URL, url);
        putIfNotNull(out, USER, user);
        putIfNotNull(out, PASSWORD, password);
        return out;
    }

    /**
     * Null values are skipped, so a key's absence in the result means the field is unset.
     */
    private static void putIfNotNull(Map<String, String> map, String key, String value) {
        if (value != null) {
            map.put(key, value);
        }
    }

    /**
     * Compares all fields; objects of another class are never equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        DataSourceConfiguration other = (DataSourceConfiguration) obj;
        // Neither parameter map can be null, so their equals needs no null guard.
        return ObjectUtils.objectsEqual(name, other.name)
            && ObjectUtils.objectsEqual(driverClass, other.driverClass)
            && ObjectUtils.objectsEqual(driverName, other.driverName)
            && ObjectUtils.objectsEqual(url, other.url)
            && ObjectUtils.objectsEqual(user, other.user)
            && ObjectUtils.objectsEqual(password, other.password)
            && params.equals(other.params)
            && secretParams.equals(other.secretParams);
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, so equal objects hash alike. The 31 * c steps may
        // overflow, which only wraps the int and is harmless here.
        int c = ObjectUtils.hashCode(name);
        c = 31 * c + ObjectUtils.hashCode(driverClass);
        c = 31 * c + ObjectUtils.hashCode(driverName);
        c = 31 * c + ObjectUtils.hashCode(url);
        c = 31 * c + ObjectUtils.hashCode(user);
        c = 31 * c + ObjectUtils.hashCode(password);
        c = 31 * c + params.hashCode();
        return 31 * c + secretParams.hashCode();
    }
}
