package com.garnolor.dqc.ahd.impl.hcatalog.elements;

import com.garnolor.dqc.ahd.core.services.hcatalog.elements.IHCatalogDatabaseDesc;

/**
 * HCatalog database descriptor implementation.
 *
 */

public class HCatDatabaseDesc implements IHCatalogDatabaseDesc {

	/**
	 * Holds only the database name. It is fixed at construction and may be null.
	 */
	private final String name;

	/**
	 * Creates descriptor from a database name ({@link org.apache.hive.hcatalog.api.HCatDatabase}).
	 * @param name database name.
	 */
	public HCatDatabaseDesc(final String name) {
		this.name = name;
	}

	@Override
	public String getName() {
		return name;
	}

}
