/*
 * Turns an integer attribute vector back into text on a SimpleAddressPack. The constructor loads
 * one StringLookup per extended attribute from the data folder, and setIndices must be called
 * before updateAddress or getCleanAddress, since both go through indices. updateAddress first
 * hands the vector to the index sets, then swaps each address field for the lookup string of its
 * REAL attribute, keeping the caller's text where that id is negative. It finally attaches a clean
 * address resolved from the address id, or null.
 */
package com.garnolor.dqc.tasks.addresses.verifier;

import com.garnolor.dqc.addresses.commons.model.AddressAttribute;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.addresses.model.CleanAddressInfo;
import com.garnolor.dqc.tasks.addresses.model.SimpleAddressPack;
import com.garnolor.dqc.tasks.common.abp.lookups.LookupFactory;
import com.garnolor.dqc.tasks.common.abp.lookups.StringLookup;

import java.io.File;

/**
 * Restores input strings from integer id's to the address pack.
 * 
 */
public class AddressComponentBeautifier {

	/**
	 * Null until setIndices is called; every calcExt method and getCleanAddress dereferences it.
	 */
	private IndexLookupSet      indices;
	/**
	 * Indexed by attribute index and filled by start only for the indices in
	 * AddressAttribute.EXTENDED_ATTRIBUTES; any other slot stays null.
	 */
	private final StringLookup[]    extLookups;

	private final String    dataFolder;
	
	public AddressComponentBeautifier(String dataFolder, IProcessContext ctx) {
		this.dataFolder = dataFolder;
		extLookups = new StringLookup[AddressAttribute.NUM_ATTRIBUTES];

		// Runs after extLookups is allocated and dataFolder assigned, because start fills that
		// array from files under that folder.
		start(ctx);
	}

	public void setIndices(IndexLookupSet indices) {
		this.indices = indices;
	}

	public void updateAddress(SimpleAddressPack ai, int[] attributes) {
		// Runs first and passes the caller's own vector to the index sets' applyIndexToVector, so
		// whatever they store there is what the REAL slots read below return.
		calcExtAttrs(attributes);
		ai.getAddress().setDistrict(getTheValue(ai.getAddress().getDistrict(), attributes, AddressAttribute.ATTR_IDX_REAL_OKRES));
		ai.getAddress().setLocality(getTheValue(ai.getAddress().getLocality(), attributes, AddressAttribute.ATTR_IDX_REAL_OBEC));
		ai.getAddress().setLocalityPart(getTheValue(ai.getAddress().getLocalityPart(), attributes, AddressAttribute.ATTR_IDX_REAL_COBCE));
		ai.getAddress().setStreet(getTheValue(ai.getAddress().getStreet(), attributes, AddressAttribute.ATTR_IDX_REAL_STREET));
		ai.getAddress().setPostOffice(getTheValue(ai.getAddress().getPostOffice(), attributes, AddressAttribute.ATTR_IDX_REAL_POST_OFFICE));
		ai.getAddress().setCityPart(getTheValue(ai.getAddress().getCityPart(), attributes, AddressAttribute.ATTR_IDX_REAL_MCAST));
		ai.getAddress().setRegion(getTheValue(ai.getAddress().getRegion(), attributes, AddressAttribute.ATTR_IDX_REAL_REGION));

		CleanAddressInfo clean = null;
		// A negative address id means no matched address, so null is set and any clean address
		// already on the pack is cleared.
		if (attributes[AddressAttribute.ATTR_IDX_ADDRESS_ID] >= 0) {
			clean = getCleanAddress(attributes[AddressAttribute.ATTR_IDX_ADDRESS_ID]);
		}
		ai.setCleanAddress(clean);

	}
	/**
	 * Resolves the address id through ADDR_REAL_ADDRESS_ENTITY into a list read at fixed positions
	 * (0 district, 2 locality, 4 locality part, 6 street, 8 land registry number, 9 street number,
	 * 10 ZIP, 11 post office, 13 city part, 15 registry number type, 17 region). Each id becomes
	 * text via getRealValue, so negative entries leave that field null.
	 */
	public CleanAddressInfo getCleanAddress(int addrId) {
		CleanAddressInfo clean = new CleanAddressInfo();
		int[] v = new int[] { addrId };
		int[] realAddr = indices.ADDR_REAL_ADDRESS_ENTITY.getDeterminedListFromList(v, null);
		clean.setDistrict(getRealValue(realAddr[0], AddressAttribute.ATTR_IDX_REAL_OKRES));
		clean.setLocalityPart(getRealValue(realAddr[4], AddressAttribute.ATTR_IDX_REAL_COBCE));
		clean.setLocality(getRealValue(realAddr[2], AddressAttribute.ATTR_IDX_REAL_OBEC));
		clean.setStreet(getRealValue(realAddr[6], AddressAttribute.ATTR_IDX_REAL_STREET));
		clean.setPostOffice(getRealValue(realAddr[11], AddressAttribute.ATTR_IDX_REAL_POST_OFFICE));
		clean.setCityPart(getRealValue(realAddr[13], AddressAttribute.ATTR_IDX_REAL_MCAST));
		clean.setRegion(getRealValue(realAddr[17], AddressAttribute.ATTR_IDX_REAL_REGION));
		clean.setStreetNumber(getRealValue(realAddr[9], AddressAttribute.ATTR_IDX_SN));
		clean.setLandRegistryNumber(getRealValue(realAddr[8], AddressAttribute.ATTR_IDX_LRN));
		clean.setLandRegistryNumberType(getRealValue(realAddr[15], AddressAttribute.ATTR_IDX_LRN_TYPE));
		clean.setPostalCode(getRealValue(realAddr[10], AddressAttribute.ATTR_IDX_ZIP));

		// The three ids come from separate address-id indices rather than from the realAddr list,
		// and each is still turned into text through its own lookup.
		clean.setLocalityId(getRealValue(indices.AID_CID.getDeterminedValueFromList(new int[]{addrId}), AddressAttribute.ATTR_IDX_OBEC_ID));
		clean.setLocalityPartId(getRealValue(indices.AID_MID.getDeterminedValueFromList(new int[]{addrId}), AddressAttribute.ATTR_IDX_COBCE_ID));
		clean.setStreetId(getRealValue(indices.AID_SID.getDeterminedValueFromList(new int[]{addrId}), AddressAttribute.ATTR_IDX_STREET_ID));

		return clean;
	}
	
	/**
	 * Runs the five index passes in a fixed order: district, locality, locality part, street, post
	 * office.
	 */
	private void calcExtAttrs(int[] attributes) {
		calcExtDistrict(attributes);
		calcExtLocality(attributes);
		calcExtLocalityPart(attributes);
		calcExtStreet(attributes);
		calcExtPostOffice(attributes);
	}

	private void calcExtPostOffice(int[] attributes) {
		if (attributes[AddressAttribute.ATTR_IDX_POST_OFFICE] < 0) return;
		if (indices.ZIP_OPO.applyIndexToVector(attributes)) return;
	}

	/**
	 * Each calcExt method skips when its source attribute is negative, then tries its index sets
	 * in order and stops at the first that returns true; here CS_OS is tried only when S_OS
	 * returns false.
	 */
	private void calcExtStreet(int[] attributes) {
		if (attributes[AddressAttribute.ATTR_IDX_STREET] < 0) return;
		if (indices.S_OS.applyIndexToVector(attributes)) return;
		if (indices.CS_OS.applyIndexToVector(attributes)) return;
	}

	private void calcExtLocalityPart(int[] attributes) {
		if (attributes[AddressAttribute.ATTR_IDX_COBCE] < 0) return;
		if (indices.M_OM.applyIndexToVector(attributes)) return;
		if (indices.CM_OM.applyIndexToVector(attributes)) return;
		if (indices.ZM_OM.applyIndexToVector(attributes)) return;
	}

	private void calcExtLocality(int[] attributes) {
		if (attributes[AddressAttribute.ATTR_IDX_OBEC] < 0) return;
		if (indices.C_OC.applyIndexToVector(attributes)) return;
		if (indices.ZC_OC.applyIndexToVector(attributes)) return;
	}

	private void calcExtDistrict(int[] attributes) {
		if (attributes[AddressAttribute.ATTR_IDX_OKRES] < 0) return;
		if (indices.D_OD.applyIndexToVector(attributes)) return;
	}

	/**
	 * A negative id keeps the text already on the address; otherwise the lookup for the same
	 * attribute slot supplies it, so id 17 in slot no becomes extLookups[no]'s string for 17.
	 */
	private String getTheValue(String s, int[] attributes, int no) {
		final int attr = attributes[no];
		if (attr < 0) return s;
		return extLookups[no].getStringValue(attr);
	}

	/**
	 * Unlike getTheValue there is no fallback text, so a negative id yields null; the lookup slot
	 * is chosen by targetAttr, not by where the id came from.
	 */
	private String getRealValue(int attribute, int targetAttr) {
		if (attribute < 0) return null;
		return extLookups[targetAttr].getStringValue(attribute);
	}

	private void start(IProcessContext context) {
		try {
			int[] attrIdxs = AddressAttribute.EXTENDED_ATTRIBUTES;

			// The folder is resolved through the context's file system, and each lookup is read
			// from a file named after the attribute's friendlyName plus ".lookup.lkp"; any failure
			// surfaces as a RuntimeException from the constructor.
			File dataFolderFile = context.getFileSystem().getFile(dataFolder);
			for (int i = 0; i < attrIdxs.length; i++) {
				int idx = attrIdxs[i];
				extLookups[idx] = LookupFactory.createStringLookup(new File(dataFolderFile,
						AddressAttribute.ATTRIBUTES[idx].friendlyName + ".lookup." + "lkp"), context);
			}
		} catch(Exception e) {
			throw new RuntimeException(e);
		}
	}
	
}
