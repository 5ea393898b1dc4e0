/*
 * Holds a version string, a reference data definition and a lookup load strategy set as a plain
 * bean with getters and setters.
 */
package com.garnolor.dqc.addresses.commons.model.etalon;

public class EtalonMetadata {
	private String version;
	private ReferenceDataDefinition referenceData;
	private com.garnolor.dqc.addresses.commons.abp.lookups.LookupLoadStrategySet lookupLoadStrategySet;
	
	public EtalonMetadata() {
		// The strategy set starts as a newly constructed instance, so its getter returns non-null
		// unless null is set later; version and referenceData start null.
		lookupLoadStrategySet = new com.garnolor.dqc.addresses.commons.abp.lookups.LookupLoadStrategySet();
	}
	public com.garnolor.dqc.addresses.commons.abp.lookups.LookupLoadStrategySet getLookupLoadStrategySet() {
		return lookupLoadStrategySet;
	}
	public void setLookupLoadStrategySet(com.garnolor.dqc.addresses.commons.abp.lookups.LookupLoadStrategySet lookupLoadStrategySet) {
		this.lookupLoadStrategySet = lookupLoadStrategySet;
	}
	public ReferenceDataDefinition getReferenceData() {
		return referenceData;
	}
	public void setReferenceData(ReferenceDataDefinition referenceData) {
		this.referenceData = referenceData;
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	
}
