/*
 * Extends the attribute model with union attributes that stand for a set of basic attribute
 * indices. Unions are kept in their own table, EXT_ATTRIBUTES, with a separate index space
 * starting at 0. The static block registers the single union, cislo, over LRN and SN, rejecting
 * out-of-range or repeated indices as the base class does.
 */
package com.garnolor.dqc.addresses.commons.model;

public class ExtAddressAttribute extends AddressAttribute {
	
	/**
	 * An index into EXT_ATTRIBUTES, not ATTRIBUTES; its value 0 equals
	 * AddressAttribute.ATTR_IDX_OKRES, so indices from the two tables must not be mixed.
	 */
	public static final int ATTR_IDX_UNION_CISLO = 0;
	
	public static final int NUM_EXT_ATTRIBUTES = 1;

	public static final AddressAttribute[] EXT_ATTRIBUTES = new AddressAttribute[NUM_EXT_ATTRIBUTES];
	
	static {
		addUnionAttribute(ATTR_IDX_UNION_CISLO, new int[] {AddressAttribute.ATTR_IDX_LRN, AddressAttribute.ATTR_IDX_SN}, "cislo");
	}

	public final boolean isUnion;
	/**
	 * Null for attributes made with the two-argument constructor.
	 */
	public final int[] elems;

	public ExtAddressAttribute(int attrNum, String friendlyName) {
		this(attrNum, false, -1, -1, false, null, friendlyName);
	}
	
	public ExtAddressAttribute(int attrNum, boolean isComposite, int left, int right, boolean isUnion, 
			int[] elems, String friendlyName) {
		super(attrNum, isComposite, left, right, friendlyName);
		this.isUnion = isUnion;
		this.elems = elems;
	}
	
	/**
	 * Union entries are marked both composite and union, with left and right -1, so their parts
	 * must be read from elems.
	 */
	private static void addUnionAttribute(int attrNum, int[] elems,  String friendlyName) {
		ExtAddressAttribute attr = new ExtAddressAttribute(attrNum, true, -1, -1, true, elems, friendlyName);
		if (attrNum < 0 || attrNum >= EXT_ATTRIBUTES.length) {
			System.err.println("Oops, attribute has too big value: " + attrNum + "!");
			return;
		}
		if (EXT_ATTRIBUTES[attrNum] != null) {
			System.err.println("Oops, multiple definitions for attribute " + attrNum + "!");
			return;
		}
		
		EXT_ATTRIBUTES[attrNum] = attr;
	}
}
