/*
 * Plain mutable holder for an adapter service's XML mapping settings: a root XPath, a target
 * namespace and prefix, a location XPath, and an array of field mappings, each pairing a name and
 * DataType with an xpath string. Values are only stored and returned through setters and getters;
 * nothing is validated or derived.
 */
package com.garnolor.dqc.model.environment.adapter;

import com.garnolor.dqc.commons.type.DataType;

public class AdapterServiceMappings {
	public static class MappingBean {
		private String name;
		private DataType type;
		private String xpath;
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public DataType getType() {
			return type;
		}
		public void setType(DataType type) {
			this.type = type;
		}
		public String getXpath() {
			return xpath;
		}
		public void setXpath(String xpath) {
			this.xpath = xpath;
		}
		
	}

	private String rootXpath;
	private String targetNamespace;
	private String namespacePrefix;
	
	private String locationXPath;
	
	public void setLocationXPath(String locationXPath) {
		this.locationXPath = locationXPath;
	}
	public String getLocationXPath() {
		return locationXPath;
	}
	
	public String getNamespacePrefix() {
		return namespacePrefix;
	}
	public void setNamespacePrefix(String namespacePrefix) {
		this.namespacePrefix = namespacePrefix;
	}
	
	public String getTargetNamespace() {
		return targetNamespace;
	}
	public void setTargetNamespace(String targetNamespace) {
		this.targetNamespace = targetNamespace;
	}
	
	/**
	 * Starts as an empty array rather than null, so getMappings() returns a zero-length array
	 * until setMappings is called; setMappings stores the given array reference as is, including
	 * null.
	 */
	private MappingBean[] mappings = new MappingBean[0];
	
	
	public MappingBean[] getMappings() {
		return mappings;
	}
	
	public void setMappings(MappingBean[] mappings) {
		this.mappings = mappings;
	}
	
	public String getRootXpath() {
		return rootXpath;
	}
	public void setRootXpath(String rootXpath) {
		this.rootXpath = rootXpath;
	}
	
}
