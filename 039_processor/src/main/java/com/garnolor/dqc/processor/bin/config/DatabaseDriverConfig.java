/*
 * Bean for a named database driver, made of its class name and classpath entries, and convertible
 * to and from DatabaseDriverConfiguration. DataSourceConfig.validate looks these up by name.
 */
package com.garnolor.dqc.processor.bin.config;

import com.garnolor.dqc.commons.sql.DatabaseDriverConfiguration;

import java.util.ArrayList;
import java.util.List;

public class DatabaseDriverConfig {
	
	private String name;
	private String driverClass;
	/**
	 * Never null: the array starts empty and setClasspath swaps null for an empty array, so the
	 * conversion loop needs no null check.
	 */
	private ClassPathEntry[] classPath = new ClassPathEntry[0];
	
	public DatabaseDriverConfig() {
	}

	public String getName() {
		return this.name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getDriverClass() {
		return this.driverClass;
	}
	
	public void setDriverClass(String driverClass) {
		this.driverClass = driverClass;
	}
	
	public ClassPathEntry[] getClasspath() {
		return this.classPath;
	}
	
	public void setClasspath(ClassPathEntry[] classPath) {
		if (classPath == null) {
			classPath = new ClassPathEntry[0];
		}
		this.classPath = classPath;
	}

	public void validate() {
		String errorPrefix = "Database driver '"+name+"' is not correctly configured: ";
        // This checks the name field, and an empty string fails the same way as null. The message
        // calls this attribute 'driverName'.
        if ((name == null) || name.isEmpty()) {
            throw new IllegalStateException(errorPrefix+"attribute 'driverName' is empty or missing");
        }
		if ((driverClass == null) || driverClass.isEmpty()) {
            throw new IllegalStateException(errorPrefix+"attribute 'driverClass' is empty or missing");
        }
	}

	/**
	 * Paths are copied in array order; for example, entries "a.jar" and "b.jar" give the array
	 * {"a.jar","b.jar"}. A null path is kept as null.
	 */
	public DatabaseDriverConfiguration toDatabaseDriverConfiguration() {
		List<String> classPath = new ArrayList<>();
		for (ClassPathEntry entry : this.classPath) {
			classPath.add(entry.getPath());
		}
		String[] classPathArr = classPath.toArray(new String[classPath.size()]);
		return new DatabaseDriverConfiguration(this.name, this.driverClass, classPathArr);
	}

	/**
	 * Inverse of toDatabaseDriverConfiguration: the driver name becomes name, and each classpath
	 * string is wrapped in its own ClassPathEntry.
	 */
	public static DatabaseDriverConfig fromDatabaseDriverConfiguration(DatabaseDriverConfiguration configuration) {
		DatabaseDriverConfig cfg = new DatabaseDriverConfig();
		cfg.setName(configuration.getDriverName());
		cfg.setDriverClass(configuration.getDriverClassName());
		List<ClassPathEntry> entries = new ArrayList<>();
		for (String path : configuration.getClassPath()) {
			ClassPathEntry entry = new ClassPathEntry();
			entry.setPath(path);
			entries.add(entry);
		}
		ClassPathEntry[] entriesArr = entries.toArray(new ClassPathEntry[entries.size()]);
		cfg.setClasspath(entriesArr);
		return cfg;
	}
}
