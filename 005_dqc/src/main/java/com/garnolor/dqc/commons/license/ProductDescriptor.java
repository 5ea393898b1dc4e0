/*
 * Identifies a product by its type, engine or portal, and a short lowercase name, with shared
 * constants for the known products. The class does not override equals, so two descriptors with
 * the same type and name are different objects to equals.
 */
package com.garnolor.dqc.commons.license;

public class ProductDescriptor {
	
	private static final String NAME_GENERIC = "generic";
	
	public static final String DQA_PRODUCT_ID = "41B80989-6B36-4A08-84C4-590DD2843C2A";
	
	public static final ProductDescriptor DQA = new ProductDescriptor(ProductType.ENGINE, "dqa");
	public static final ProductDescriptor DQC = new ProductDescriptor(ProductType.ENGINE, "dqc");
	public static final ProductDescriptor BDE = new ProductDescriptor(ProductType.ENGINE, "bde");

	public static final ProductDescriptor DQIT = new ProductDescriptor(ProductType.PORTAL, "dqit");
	public static final ProductDescriptor RDM = new ProductDescriptor(ProductType.PORTAL, "rdm");
	public static final ProductDescriptor DQD = new ProductDescriptor(ProductType.PORTAL, "dqd");
	public static final ProductDescriptor MDA = new ProductDescriptor(ProductType.PORTAL, "mda");

	private final ProductType type;
	private final String name;

	public ProductDescriptor(ProductType type, String name) {
		super();
		this.type = type;
		this.name = name;
	}

	public ProductType getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	/**
	 * A new descriptor is built on each call, always with the fixed name "generic" and the given
	 * type.
	 */
	public static ProductDescriptor createGenericProduct(ProductType type) {
		return new ProductDescriptor(type, NAME_GENERIC);
	}

}
