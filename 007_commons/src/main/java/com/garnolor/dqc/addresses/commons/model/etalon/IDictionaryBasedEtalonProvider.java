/*
 * Declares a resettable provider of reference data definitions and their metadata.
 */
package com.garnolor.dqc.addresses.commons.model.etalon;

public interface IDictionaryBasedEtalonProvider {
	public ReferenceDataDefinition getEtalon();
	public void reset();
	public EtalonMetadata getMetadata();
}
