/*
 * Holds one JDBC data source definition as a bean, checks it against the known database drivers,
 * and turns it into a PoolingDataSourceConfiguration or registers it with a PooledDatabaseSupport.
 * validate resolves the driver either by driverName, looked up in the supplied
 * DatabaseDriverConfig array, or by driverClass. It then validates the plain and encrypted
 * properties and finally asks the driver for its JDBC driver, so a bad driver fails here with the
 * data source name in the message. This class never calls validate itself before
 * registerDataSource or toDataSourceConfiguration, so callers decide that order.
 */
package com.garnolor.dqc.processor.bin.config;

import com.garnolor.dqc.commons.annotations.Password;
import com.garnolor.dqc.commons.beanwriter.BeanArrayItem;
import com.garnolor.dqc.commons.sql.DataSourceConfiguration;
import com.garnolor.dqc.commons.sql.DatabaseDriver;
import com.garnolor.dqc.commons.sql.DatabaseDriverException;
import com.garnolor.dqc.commons.sql.PooledDatabaseSupport;
import com.garnolor.dqc.commons.sql.PoolingDataSourceConfiguration;
import com.garnolor.dqc.commons.util.StringUtil;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * JDBC DataSource configuration.
 * 
 */
@BeanArrayItem(
    name = "dataSource"
)
public class DataSourceConfig {
    
	private String name;
    private String url;
    private String driverClass;
    private String user;
    private String password;
    private String validationQuery;
    private String driverName;
    /**
     * The pool settings stay null when unset. registerDataSource substitutes 0 for minSize and
     * maxAge and -1 for maxIdleSize, while toDataSourceConfiguration passes them on as they are.
     */
    private Integer minSize;
    private Integer maxAge;
    /**
     * maxIdleSize starts at 10, so the -1 fallback in registerDataSource applies only after
     * setMaxIdleSize(null).
     */
    private Integer maxIdleSize = 10;

    /**
     * Plain and encrypted properties share one name space during validation, but their values end
     * up in separate maps of the pooling configuration.
     */
    private DataSourceConfigProperty[] properties;
    
    private DataSourceConfigPropertyEncrypted[] propertiesEncrypted;

    public DataSourceConfig() {
    }


    /**
     * This constructor leaves driverName null, so validate resolves the driver from driverclass.
     */
    public DataSourceConfig(String name, String driverclass, String url, String user, String pass) {
        super();
        this.name = name;
        this.driverClass = driverclass;
        this.url = url;
        this.user = user;
        this.password = pass;
    }

    /**
     * Old-spelling accessors for the same driverClass field used by getDriverClass and
     * setDriverClass.
     */
    @Deprecated
    public String getDriverclass() {
        return driverClass;
    }

    @Deprecated
    public void setDriverclass(String driverclass) {
        this.driverClass = driverclass;
    }


    /**
	 * Gets the name of the JDBC driver class.
	 * @return the name of the JDBC driver class.
	 */
    public String getDriverClass() {
        return driverClass;
    }

    /**
     * Sets the name of the JDBC driver class.
     * @param driverClass the name of the JDBC driver class.
     */
    public void setDriverClass(String driverClass) {
        this.driverClass = driverClass;
    }

    /**
     * Returns password for the JDBC data source user.
     */
    @Password(encrypt=true)
    public String getPassword() {
        return password;
    }

    /**
     * Sets password for the JDBC data source user. Note that this 
     * value is stored in an encrypted way.
     */
    public void setPassword(String password) {
        this.password = password;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
    
    public String getDriverName() {
		return this.driverName;
	}
    
    public void setDriverName(String driverName) {
		this.driverName = driverName;
	}


    public void validate(DatabaseDriverConfig[] driverConfigs) {
        // The prefix is built before the name check, so a missing name gets its own message
        // instead of one reading "Data source 'null'".
        String errorPrefix = "Data source '"+name+"' is not correctly configured: ";
        if (name == null || "".equals(name))
            throw new IllegalStateException("Data source is not correctly configured: attribute 'name' is empty or missing");
        if (url == null || "".equals(url))
            throw new IllegalStateException(errorPrefix+"attribute 'url' is empty or missing");
        
        // Only these nullified local copies are checked and used, and the fields keep their
        // original values. Exactly one of the two must remain: setting both, or neither, is
        // rejected.
        String driverClass = StringUtil.nullify(this.driverClass);
		String driverName = StringUtil.nullify(this.driverName);
		if ((driverClass != null) && (driverName != null)) {
			throw new IllegalStateException(errorPrefix+"either attribute 'driverClass' or 'driverName' can be specified");
		}
		if ((driverClass == null) && (driverName == null)) {
			throw new IllegalStateException(errorPrefix+"attribute 'driverClass' or 'driverName' must be specified");
		}
        
        DatabaseDriver driver = null;
        // The lookup takes the first DatabaseDriverConfig with an equal name. With no match, for
        // example when driverConfigs is empty, validation fails with "driver '...' is not
        // defined".
        if (driverName != null) {
        	for (DatabaseDriverConfig driverConfig : driverConfigs) {
        		if (driverName.equals(driverConfig.getName())) {
        			driver = new DatabaseDriver(driverConfig.toDatabaseDriverConfiguration());
        			break;
        		}
        	}
        	if (driver == null) {
        		throw new IllegalStateException(errorPrefix+MessageFormat.format("driver ''{0}'' is not defined", driverName));
        	}
        } else {
        	driver = new DatabaseDriver(driverClass);
        }

        // Properties are checked before the driver, so a property error is reported even when the
        // driver could not be obtained.
        validateProperties(errorPrefix);
        
        validateDriverClass(errorPrefix, driver);

    }


	/**
	 * Each property validates itself with the same prefix. A name seen in properties and again in
	 * propertiesEncrypted counts as a duplicate; for example, "ssl" in both lists fails on the
	 * encrypted one.
	 */
	private void validateProperties(String errorPrefix) {
		Set<String> names = new HashSet<String>();
        if (properties != null) {
            for (DataSourceConfigProperty property : properties) {
            	property.validate(errorPrefix);
            	validateDuplicateName(errorPrefix, names, property.getName());
			}
        }
        if (propertiesEncrypted != null) {
        	for (DataSourceConfigPropertyEncrypted property : propertiesEncrypted) {
            	property.validate(errorPrefix);
            	validateDuplicateName(errorPrefix, names, property.getName());
			}
        }
	}


	/**
	 * Null or empty names are skipped here and left to the property's own validate. Set.add
	 * returning false marks the second occurrence of a name.
	 */
	private void validateDuplicateName(String errorPrefix, Set<String> names, String name) {
		if ((name != null) && !name.isEmpty()) {
			if (!names.add(name)) {
				throw new IllegalStateException(errorPrefix+"attribute 'name' of node 'property' is duplicated");
			}
		}
	}


	/**
	 * getDriver is called only to see whether it fails. A DatabaseDriverException is rethrown as
	 * an IllegalStateException carrying the data source prefix.
	 */
	private void validateDriverClass(String errorPrefix, DatabaseDriver driver) {
		try {
            driver.getDriver();
        }
        catch (DatabaseDriverException e) {
            throw new IllegalStateException(errorPrefix+e.getMessage());
        }
	}

    @Override
    public String toString() {
        // The password is left out of this text; only the name, user and url appear.
        return "DB Connection - name: "+name+",user/url: "+user+"@"+url;
    }


    /**
     * For example, minSize null, maxAge 300 and maxIdleSize left at 10 register as 0, 300 and 10.
     * validationQuery may be null and is passed through unchanged.
     */
    public void registerDataSource(PooledDatabaseSupport dbSupport) {
        Integer lMinSize = (minSize != null) ? minSize : 0;
        Integer lMaxAge = (maxAge != null) ? maxAge : 0;
        Integer lMaxIdleSize = (maxIdleSize != null) ? maxIdleSize : -1;
        DataSourceConfiguration dsConfig = toDataSourceConfiguration();
        dbSupport.registerDS(name, dsConfig, lMinSize, lMaxAge, lMaxIdleSize, validationQuery);
    }

    
    /**
     * Entries are put in array order, so for a repeated name the later value wins; validate
     * rejects such repeats if it runs first.
     */
    private Map<String,String> createParameterMap() {
        Map<String,String> ret = new HashMap<String, String>();
        if (properties != null) {
            for (DataSourceConfigProperty prop : properties)
                ret.put(prop.getName(), prop.getValue());
        }
        return ret;
    }
    
    private Map<String,String> createSecureParameterMap() {
    	Map<String,String> ret = new HashMap<String, String>();
    	if (propertiesEncrypted != null) {
    		for (DataSourceConfigPropertyEncrypted prop : propertiesEncrypted)
    			ret.put(prop.getName(), prop.getValue());
    	}
    	return ret;
    }

    public void setProperties(DataSourceConfigProperty[] properties1) {
        this.properties = properties1;
    }

    public DataSourceConfigProperty[] getProperties() {
        return this.properties;
    }

	public void setPropertiesEncrypted(DataSourceConfigPropertyEncrypted[] propertiesEncrypted) {
		this.propertiesEncrypted = propertiesEncrypted;
	}


	public DataSourceConfigPropertyEncrypted[] getPropertiesEncrypted() {
		return propertiesEncrypted;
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

	/**
	 * Equality requires exactly the same class. It compares every configured field, including the
	 * password and both property arrays, element by element through their equals.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == null)
			return false;
		if (this == obj)
			return true;
		if (getClass() != obj.getClass())
			return false;
		DataSourceConfig other = (DataSourceConfig)obj;
		return Objects.equals(other.name, name)
			&& Objects.equals(other.url, url)
			&& Objects.equals(other.driverClass, driverClass)
			&& Objects.equals(other.driverName, driverName)
			&& Objects.equals(other.maxAge, maxAge)
			&& Objects.equals(other.maxIdleSize, maxIdleSize)
			&& Objects.equals(other.minSize, minSize)
			&& Objects.equals(other.validationQuery, validationQuery)
			&& Objects.equals(other.user, user)
			&& Objects.equals(other.password, password)
			&& Arrays.equals(other.properties, properties)
			&& Arrays.equals(other.propertiesEncrypted, propertiesEncrypted);
	}

	/**
	 * The hash mixes a subset of what equals compares, leaving out driverName and
	 * propertiesEncrypted, which still gives equal objects equal hash codes.
	 */
	@Override
	public int hashCode() {
		int c = Objects.hash(name, url, driverClass, maxAge, maxIdleSize, minSize, validationQuery, user, password);
		c = 31 * c + Arrays.hashCode(properties);
		return c;
	}
	
	/**
	 * Both property maps are rebuilt on every call, so changes to the arrays show up in the next
	 * configuration this returns.
	 */
	public PoolingDataSourceConfiguration toDataSourceConfiguration() {
		return new PoolingDataSourceConfiguration(name, driverClass, driverName, url, user, password, 
				createParameterMap(), createSecureParameterMap(), minSize, maxAge, maxIdleSize,
				validationQuery);
	}
}
