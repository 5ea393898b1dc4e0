/*
 * Defines a fixed catalogue of address attributes, each addressed by an integer index, and builds
 * a lookup table, ATTRIBUTES, indexed the same way. Basic attributes hold one value. Composite
 * (L2/L3) attributes name a left and a right attribute index, and an L3 part may itself be an L2
 * composite, so expanding one fully is recursive. The static block fills the table through two
 * registration helpers; these reject out-of-range or repeated indices with a message on standard
 * error and keep the first entry. The int[] groups list indices by level or purpose for callers
 * that iterate over a family of attributes.
 */
package com.garnolor.dqc.addresses.commons.model;

public class AddressAttribute {
	
	/**
	 * Four distinct negative codes; because they are below zero they can never coincide with an
	 * attribute index in 0..NUM_ATTRIBUTES-1.
	 */
	public static final int VALUE_INVALID = -1;
	public static final int VALUE_NOT_DEFINED = -2;
	public static final int VALUE_REMOVED = -3;
	public static final int VALUE_SURPLUS = -4;
	
	/**
	 * Basic attribute indices 0 to 14; together with ATTR_IDX_LRN_TYPE they make up L1_ATTRIBUTES.
	 */
	public static final int ATTR_IDX_OKRES = 0;
	public static final int ATTR_IDX_OBEC = 1;
	public static final int ATTR_IDX_COBCE = 2;
	public static final int ATTR_IDX_STREET = 3;
	public static final int ATTR_IDX_LRN = 4;
	public static final int ATTR_IDX_SN = 5;
	public static final int ATTR_IDX_ZIP = 6;
	public static final int ATTR_IDX_ADDRESS_ID = 7;
	public static final int ATTR_IDX_POST_OFFICE = 8;
	public static final int ATTR_IDX_STREET_ID = 9;
	public static final int ATTR_IDX_COBCE_ID = 10;
	public static final int ATTR_IDX_OBEC_ID = 11;
	public static final int ATTR_IDX_MCAST = 12;
	public static final int ATTR_IDX_DEP_ZIP2 = 13;
	public static final int ATTR_IDX_DEP_ZIP3 = 14;
	/**
	 * Indices 15 to 26 and 52 to 55 are two-part composites. The static block fixes which pair
	 * each one combines, and the pair order there need not follow the name: L2_ZIP_OBEC is left
	 * OBEC, right ZIP.
	 */
	public static final int ATTR_IDX_L2_ZIP_LRN = 15;
	public static final int ATTR_IDX_L2_ZIP_SN = 16;
	public static final int ATTR_IDX_L2_OBEC_STREET = 17;
	public static final int ATTR_IDX_L2_OBEC_COBCE = 18;
	public static final int ATTR_IDX_L2_OBEC_LRN = 19;	
	public static final int ATTR_IDX_L2_STREET_SN = 20;
	
	public static final int ATTR_IDX_L2_ZIP_PO = 21;
	public static final int ATTR_IDX_L2_OBEC_PO = 22;
	public static final int ATTR_IDX_L2_ZIP_COBCE = 23;
	public static final int ATTR_IDX_L2_COBCE_STREET = 24;
	public static final int ATTR_IDX_L2_OBEC_MCAST = 25;
	public static final int ATTR_IDX_L2_OKRES_OBEC = 26;
	
	
	/**
	 * L3 indices 27 to 37 each combine an L2 composite with a basic attribute, or two L2
	 * composites. For example, L3_ZIP_OBEC_STREET is (L2_ZIP_STREET, OBEC), which expands to
	 * (STREET, ZIP) plus OBEC, that is, indices 3, 6 and 1.
	 */
	public static final int ATTR_IDX_L3_ZIP_OBEC_COBCE = 27;
	public static final int ATTR_IDX_L3_ZIP_OBEC_STREET = 28;
	public static final int ATTR_IDX_L3_ZIP_STREET_LRN = 29;
	public static final int ATTR_IDX_L3_ZIP_STREET_SN = 30;
	public static final int ATTR_IDX_L3_OBEC_COBCE_STREET = 31;
	public static final int ATTR_IDX_L3_OBEC_STREET_SN = 32;
	
	public static final int ATTR_IDX_L3_ZIP_PO_CITY = 33;
	public static final int ATTR_IDX_L3_ZIP_COBCE_STREET = 34;
	public static final int ATTR_IDX_L3_ZIP_COBCE_LRN = 35;
	public static final int ATTR_IDX_L3_OKRES_OBEC_COBCE = 36;
	public static final int ATTR_IDX_L3_OKRES_OBEC_MCAST = 37;
	
//	extended attributes 
	public static final int ATTR_IDX_ORIG_OKRES = 38;
	public static final int ATTR_IDX_ORIG_OBEC = 39;
	public static final int ATTR_IDX_ORIG_COBCE = 40;
	public static final int ATTR_IDX_ORIG_STREET = 41;
	public static final int ATTR_IDX_ORIG_POST_OFFICE = 42;
	public static final int ATTR_IDX_ORIG_MCAST = 43;
//	the real value for the address (taken from one of the related address)
	public static final int ATTR_IDX_REAL_OKRES = 44;
	public static final int ATTR_IDX_REAL_OBEC = 45;
	public static final int ATTR_IDX_REAL_COBCE = 46;
	public static final int ATTR_IDX_REAL_STREET = 47;
	public static final int ATTR_IDX_REAL_POST_OFFICE = 48;
	public static final int ATTR_IDX_REAL_ZIP = 49;
	public static final int ATTR_IDX_REAL_MCAST = 50;
	public static final int ATTR_IDX_REAL_REGION = 51;
	
	/**
	 * These L2 composites come after the extended block, so L2 indices are not one contiguous
	 * range; iterate L2_ATTRIBUTES rather than a numeric span.
	 */
	public static final int ATTR_IDX_L2_ZIP_OBEC = 52;
	public static final int ATTR_IDX_L2_ZIP_STREET = 53;
	public static final int ATTR_IDX_L2_ZIP2_COBCE = 54;
	public static final int ATTR_IDX_L2_ZIP3_COBCE = 55;
	
	/**
	 * This is the highest index, 56, which is why NUM_ATTRIBUTES is 57. A new attribute needs a
	 * fresh index, and NUM_ATTRIBUTES must stay one above the largest index, or the registration
	 * helpers reject the attribute as out of range.
	 */
	public static final int ATTR_IDX_LRN_TYPE = 56;
	
//	end of extended attributes
	
	public static final int NUM_ATTRIBUTES = 57;
	
	
	/**
	 * Sixteen basic attributes: the fifteen in L1_VALIDATED_ATTRIBUTES plus ATTR_IDX_LRN_TYPE.
	 */
	public static final int[] L1_ATTRIBUTES = {
		ATTR_IDX_OKRES, ATTR_IDX_OBEC, ATTR_IDX_COBCE, ATTR_IDX_STREET, ATTR_IDX_LRN, 
		ATTR_IDX_SN, ATTR_IDX_ZIP, ATTR_IDX_ADDRESS_ID, ATTR_IDX_POST_OFFICE, ATTR_IDX_STREET_ID, 
		ATTR_IDX_COBCE_ID, ATTR_IDX_OBEC_ID, ATTR_IDX_MCAST, ATTR_IDX_DEP_ZIP2, ATTR_IDX_DEP_ZIP3, ATTR_IDX_LRN_TYPE};
	
	/**
	 * All sixteen L2 composite indices, drawn from both numeric ranges, 15 to 26 and 52 to 55.
	 */
	public static final int[] L2_ATTRIBUTES = {ATTR_IDX_L2_ZIP_OBEC, ATTR_IDX_L2_ZIP_STREET, ATTR_IDX_L2_ZIP_LRN, ATTR_IDX_L2_ZIP_SN, 
		ATTR_IDX_L2_OBEC_STREET, ATTR_IDX_L2_OBEC_COBCE, ATTR_IDX_L2_OBEC_LRN, ATTR_IDX_L2_STREET_SN,
		ATTR_IDX_L2_ZIP_PO, ATTR_IDX_L2_OBEC_PO, ATTR_IDX_L2_ZIP_COBCE,
		ATTR_IDX_L2_COBCE_STREET, ATTR_IDX_L2_OBEC_MCAST, ATTR_IDX_L2_OKRES_OBEC,
		ATTR_IDX_L2_ZIP2_COBCE, ATTR_IDX_L2_ZIP3_COBCE
	};
	
	
	/**
	 * All eleven L3 composite indices, 27 to 37.
	 */
	public static final int[] L3_ATTRIBUTES = {ATTR_IDX_L3_ZIP_OBEC_COBCE, ATTR_IDX_L3_ZIP_OBEC_STREET, ATTR_IDX_L3_ZIP_STREET_LRN,
		ATTR_IDX_L3_ZIP_STREET_SN, ATTR_IDX_L3_OBEC_COBCE_STREET,
		ATTR_IDX_L3_OBEC_STREET_SN, ATTR_IDX_L3_ZIP_PO_CITY, ATTR_IDX_L3_ZIP_COBCE_STREET,
		ATTR_IDX_L3_ZIP_COBCE_LRN, ATTR_IDX_L3_OKRES_OBEC_COBCE, ATTR_IDX_L3_OKRES_OBEC_MCAST};

	/**
	 * Despite the name, this mixes the ORIG and REAL indices with several basic ones: SN, LRN,
	 * ZIP, LRN_TYPE and the three id attributes.
	 */
	public static final int[] EXTENDED_ATTRIBUTES = {ATTR_IDX_ORIG_OKRES, ATTR_IDX_ORIG_OBEC, ATTR_IDX_ORIG_COBCE, ATTR_IDX_ORIG_STREET,
		ATTR_IDX_ORIG_POST_OFFICE, ATTR_IDX_ORIG_MCAST, 
		ATTR_IDX_REAL_OKRES, ATTR_IDX_REAL_OBEC, ATTR_IDX_REAL_COBCE, ATTR_IDX_REAL_STREET, ATTR_IDX_REAL_POST_OFFICE, ATTR_IDX_REAL_MCAST,
		ATTR_IDX_REAL_REGION,  ATTR_IDX_SN, ATTR_IDX_LRN,
		ATTR_IDX_ZIP, ATTR_IDX_LRN_TYPE, ATTR_IDX_STREET_ID, ATTR_IDX_COBCE_ID, ATTR_IDX_OBEC_ID}; 
	
	/**
	 * Valid ranges for street values. 
	 * The 1st level stands for member position (street order) and the 2nd level is for indices for some range. 
	 * At least one of the ranges has to match.
	 */	
	public static final int[][] STREETS = {{ATTR_IDX_STREET, ATTR_IDX_SN},
		{AddressAttribute.ATTR_IDX_L2_COBCE_STREET, AddressAttribute.ATTR_IDX_L2_OBEC_STREET, 
			AddressAttribute.ATTR_IDX_L2_STREET_SN, ATTR_IDX_L2_ZIP_STREET},
		{AddressAttribute.ATTR_IDX_L3_OBEC_COBCE_STREET, AddressAttribute.ATTR_IDX_L3_OBEC_STREET_SN, 
			AddressAttribute.ATTR_IDX_L3_ZIP_COBCE_STREET, AddressAttribute.ATTR_IDX_L3_ZIP_OBEC_STREET, 
			AddressAttribute.ATTR_IDX_L3_ZIP_STREET_LRN,
			AddressAttribute.ATTR_IDX_L3_ZIP_STREET_SN}};
	
	/**
	 * Valid dependencies for ZIP code values. 
	 * The 1st level stands for member position (zip order) and the 2nd level is for indices for some range. 
	 * At least one of the ranges has to match.
	 */
	public static final int[][] DEPENDENCY = {
		{ATTR_IDX_ZIP},
		{AddressAttribute.ATTR_IDX_DEP_ZIP2, AddressAttribute.ATTR_IDX_DEP_ZIP3}};
	
	/**
	 * The basic attributes from OKRES through DEP_ZIP3, without ATTR_IDX_LRN_TYPE.
	 */
	public static final int[] L1_VALIDATED_ATTRIBUTES = {ATTR_IDX_OKRES, ATTR_IDX_OBEC, ATTR_IDX_COBCE, ATTR_IDX_STREET, ATTR_IDX_LRN, ATTR_IDX_SN, 
		ATTR_IDX_ZIP, ATTR_IDX_ADDRESS_ID, ATTR_IDX_POST_OFFICE, ATTR_IDX_STREET_ID, 
		ATTR_IDX_COBCE_ID, ATTR_IDX_OBEC_ID, ATTR_IDX_MCAST, 
		ATTR_IDX_DEP_ZIP2, ATTR_IDX_DEP_ZIP3};
 	
	/**
	 * Must be declared above the static block. Static initializers run in textual order, so if
	 * this came later the helpers would see a null array and throw. Slots stay null until
	 * registered.
	 */
	public static final AddressAttribute[] ATTRIBUTES = new AddressAttribute[NUM_ATTRIBUTES]; 
	
	static {	
		// Registration order within the block does not matter, because composites store only the
		// indices of their parts, not references to registered objects. An L3 entry could be added
		// before the L2 entries it names.
		addStringAttr(ATTR_IDX_OKRES, "okres");
		addStringAttr(ATTR_IDX_OBEC, "obec");
		addStringAttr(ATTR_IDX_COBCE, "cobce");
		addStringAttr(ATTR_IDX_STREET, "ulice");
		addStringAttr(ATTR_IDX_SN, "adresa");
		addStringAttr(ATTR_IDX_LRN, "objekt");
		addStringAttr(ATTR_IDX_ZIP, "posta");
		addStringAttr(ATTR_IDX_ADDRESS_ID, "id");
		addStringAttr(ATTR_IDX_POST_OFFICE, "po");
		addStringAttr(ATTR_IDX_MCAST, "mcast");

		addStringAttr(ATTR_IDX_LRN_TYPE, "cisdom_typ");
		
		addStringAttr(ATTR_IDX_STREET_ID, "street_id");
		addStringAttr(ATTR_IDX_COBCE_ID, "cobce_id");
		addStringAttr(ATTR_IDX_OBEC_ID, "obec_id");
		
		//		!!!!!!!!!!!!!!! combined attributes !!!!!!!!!!!!!!!

		addCompositeAttr(ATTR_IDX_L2_ZIP_OBEC, ATTR_IDX_OBEC, ATTR_IDX_ZIP, "zip_obec");
		addCompositeAttr(ATTR_IDX_L2_ZIP_STREET, ATTR_IDX_STREET, ATTR_IDX_ZIP, "zip_street");
		
		addCompositeAttr(ATTR_IDX_L2_ZIP_LRN, ATTR_IDX_LRN, ATTR_IDX_ZIP, "zip_lrn");
		addCompositeAttr(ATTR_IDX_L2_ZIP_SN, ATTR_IDX_SN, ATTR_IDX_ZIP, "zip_sn");

		addCompositeAttr(ATTR_IDX_L2_OBEC_STREET, ATTR_IDX_STREET, ATTR_IDX_OBEC, "obec_street");
		addCompositeAttr(ATTR_IDX_L2_OBEC_COBCE, ATTR_IDX_COBCE, ATTR_IDX_OBEC, "obec_cobce");
		addCompositeAttr(ATTR_IDX_L2_OBEC_LRN, ATTR_IDX_LRN, ATTR_IDX_OBEC, "obec_lrn");

		addCompositeAttr(ATTR_IDX_L2_STREET_SN, ATTR_IDX_SN, ATTR_IDX_STREET, "street_sn");

		addCompositeAttr(ATTR_IDX_L2_ZIP_PO, ATTR_IDX_ZIP, ATTR_IDX_POST_OFFICE, "zip_po");
		addCompositeAttr(ATTR_IDX_L2_OBEC_PO, ATTR_IDX_OBEC, ATTR_IDX_POST_OFFICE, "city_po");

		addCompositeAttr(ATTR_IDX_L2_COBCE_STREET, ATTR_IDX_COBCE, ATTR_IDX_STREET, "cobce_street");
		addCompositeAttr(ATTR_IDX_L2_ZIP_COBCE, ATTR_IDX_COBCE, ATTR_IDX_ZIP, "zip_coce");
		
		addCompositeAttr(ATTR_IDX_L2_OBEC_MCAST, AddressAttribute.ATTR_IDX_OBEC, AddressAttribute.ATTR_IDX_MCAST, "obec_mcast");		
		addCompositeAttr(ATTR_IDX_L2_OKRES_OBEC, AddressAttribute.ATTR_IDX_OKRES, AddressAttribute.ATTR_IDX_OBEC, "okres_obec");

		// Each L3 entry nests an L2 composite as one side, e.g. zip_obec_cobce = (L2_ZIP_OBEC,
		// COBCE) = ((OBEC, ZIP), COBCE).
		addCompositeAttr(ATTR_IDX_L3_ZIP_OBEC_COBCE, ATTR_IDX_L2_ZIP_OBEC, ATTR_IDX_COBCE, "zip_obec_cobce");
		addCompositeAttr(ATTR_IDX_L3_ZIP_OBEC_STREET, ATTR_IDX_L2_ZIP_STREET, ATTR_IDX_OBEC, "zip_obec_street");
		
		addCompositeAttr(ATTR_IDX_L3_ZIP_STREET_LRN, ATTR_IDX_L2_ZIP_LRN, ATTR_IDX_STREET, "zip_street_lrn");
		addCompositeAttr(ATTR_IDX_L3_ZIP_STREET_SN, ATTR_IDX_L2_ZIP_STREET, ATTR_IDX_SN, "zip_street_sn");

		addCompositeAttr(ATTR_IDX_L3_OBEC_COBCE_STREET, ATTR_IDX_STREET, ATTR_IDX_L2_OBEC_COBCE, "obec_cobce_street");
		addCompositeAttr(ATTR_IDX_L3_OBEC_STREET_SN, ATTR_IDX_L2_STREET_SN, ATTR_IDX_OBEC, "obec_street_sn");

		// Both sides here are composites, (ZIP, PO) and (OBEC, PO), so POST_OFFICE appears twice
		// in the full expansion.
		addCompositeAttr(ATTR_IDX_L3_ZIP_PO_CITY, ATTR_IDX_L2_ZIP_PO, ATTR_IDX_L2_OBEC_PO, "zip_po_city");
		addCompositeAttr(ATTR_IDX_L3_ZIP_COBCE_STREET, ATTR_IDX_L2_COBCE_STREET, ATTR_IDX_ZIP, "zip_cobce_street");
		addCompositeAttr(ATTR_IDX_L3_ZIP_COBCE_LRN, ATTR_IDX_L2_ZIP_LRN, ATTR_IDX_COBCE, "zip_cobce_lrn");

		addCompositeAttr(ATTR_IDX_L3_OKRES_OBEC_COBCE, ATTR_IDX_L2_OBEC_COBCE, ATTR_IDX_OKRES, "okres_obec_cobce");
		addCompositeAttr(ATTR_IDX_L3_OKRES_OBEC_MCAST, ATTR_IDX_L2_OBEC_MCAST, ATTR_IDX_OKRES, "okres_obec_mcast");
		
//		extended attributes
		addStringAttr(ATTR_IDX_ORIG_OKRES, "okres.orig");
		addStringAttr(ATTR_IDX_ORIG_OBEC, "obec.orig");
		addStringAttr(ATTR_IDX_ORIG_COBCE, "cobce.orig");
		addStringAttr(ATTR_IDX_ORIG_STREET, "ulice.orig");
		addStringAttr(ATTR_IDX_ORIG_POST_OFFICE, "po.orig");
		addStringAttr(ATTR_IDX_ORIG_MCAST, "mcast.orig");
		
		addStringAttr(ATTR_IDX_REAL_OKRES, "okres.real");
		addStringAttr(ATTR_IDX_REAL_OBEC, "obec.real");
		addStringAttr(ATTR_IDX_REAL_COBCE, "cobce.real");
		addStringAttr(ATTR_IDX_REAL_STREET, "ulice.real");
		addStringAttr(ATTR_IDX_REAL_POST_OFFICE, "po.real");
		addStringAttr(ATTR_IDX_REAL_MCAST, "mcast.real");

		addStringAttr(ATTR_IDX_REAL_REGION, "kraj.real");

		addStringAttr(ATTR_IDX_DEP_ZIP2, "zip2");
		addStringAttr(ATTR_IDX_DEP_ZIP3, "zip3");
		
		
		// These two take DEP_ZIP2 or DEP_ZIP3 as the left side. Those are registered just above,
		// though order is irrelevant since only indices are stored.
		addCompositeAttr(ATTR_IDX_L2_ZIP2_COBCE, ATTR_IDX_DEP_ZIP2, ATTR_IDX_COBCE, "zip2_cobce");
		addCompositeAttr(ATTR_IDX_L2_ZIP3_COBCE, ATTR_IDX_DEP_ZIP3, ATTR_IDX_COBCE, "zip3_cobce");
	}
	
	/**
	 * For an entry registered by the helpers, this equals the slot it occupies in ATTRIBUTES.
	 */
	public final int attributeIndex;
	public final String friendlyName;	
	/**
	 * The indices of the two parts for a composite; -1 for plain string attributes, as set by the
	 * two-argument constructor.
	 */
	public final int leftAttributeIndex;
	public final int rightAttributeIndex;
	/**
	 * True for every entry made through addCompositeAttr and false for addStringAttr. The public
	 * constructor lets a caller set it independently of left and right, as ExtAddressAttribute
	 * does for unions (true, with both parts -1).
	 */
	public final boolean isComposite;
	
	/**
	 * Composite form, used by addCompositeAttr; it does not check that left and right are
	 * registered or in range.
	 */
	private AddressAttribute(int attrNum, int left, int right, String friendlyName) {
		this(attrNum, true, left, right, friendlyName);
	}
	
	/**
	 * Used for string attributes, which are not composite and have no left or right part (-1).
	 */
	private AddressAttribute(int attrNum, String friendlyName) {
		this(attrNum, false, -1, -1, friendlyName);
	}


	/**
	 * Public so subclasses can build attributes; no argument is checked, and nothing here places
	 * the instance in ATTRIBUTES.
	 */
	public AddressAttribute(int attrNum, boolean isComposite, int left, int right, String friendlyName) {
		this.attributeIndex = attrNum;
		this.isComposite = isComposite;
		this.leftAttributeIndex = left;
		this.rightAttributeIndex = right;
		this.friendlyName = friendlyName; 
	}
	
	/**
	 * Builds the entry, then stores it only if attrNum lies in 0..NUM_ATTRIBUTES-1 and the slot is
	 * still empty. Otherwise it writes a message to System.err and returns without throwing, so
	 * class loading finishes with that slot unchanged.
	 */
	private static void addCompositeAttr(int attrNum, int left, int right, String friendlyName) {
		AddressAttribute attr = new AddressAttribute(attrNum, left, right, friendlyName);
		if (attrNum < 0 || attrNum >= ATTRIBUTES.length) {
			System.err.println("Oops, attribute has too big value: " + attrNum + "!");
			return;
		}
		if (ATTRIBUTES[attrNum] != null) {
			System.err.println("Oops, multiple definitions for attribute " + attrNum + "!");
			return;
		}
		
		ATTRIBUTES[attrNum] = attr;
	}

	/**
	 * Same checks and outcome as addCompositeAttr, but the stored entry is non-composite with both
	 * part indices -1.
	 */
	private static void addStringAttr(int attrNum, String friendlyName) {		
		AddressAttribute attr = new AddressAttribute(attrNum, friendlyName);
		if (attrNum < 0 || attrNum >= ATTRIBUTES.length) {
			System.err.println("Oops, attribute has too big value: " + attrNum + "!");
			return;
		}
		if (ATTRIBUTES[attrNum] != null) {
			System.err.println("Oops, multiple definitions for attribute " + attrNum + "!");
			return;
		}
		
		ATTRIBUTES[attrNum] = attr;
	}
}
