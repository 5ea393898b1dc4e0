/*
 * Opens and holds, for the address verifier, three street-info lookups and a fixed set of index
 * lookups read from files in one data folder. The constructor opens every lookup at once, so a
 * built instance has all its public lookups ready, and any that fails to open makes the
 * constructor fail. getStreetsExist answers street existence from the street-info lookups, trying
 * three attribute slots in a fixed order. close drops the street-info lookups, so getStreetsExist
 * must be called before it. The index lookups are read through their public final fields.
 */
package com.garnolor.dqc.tasks.addresses.verifier;

import com.garnolor.dqc.addresses.commons.io.AddressFileUtils;
import com.garnolor.dqc.addresses.commons.model.etalon.IIndexLookup;
import com.garnolor.dqc.addresses.commons.model.etalon.Index;
import com.garnolor.dqc.addresses.commons.model.etalon.IndexLookupAdapter;
import com.garnolor.dqc.addresses.commons.model.etalon.IndexSubLookup;
import com.garnolor.dqc.commons.runtime.RuntimeProperties;
import com.garnolor.dqc.model.environment.IProcessContext;

import java.io.File;
import java.io.IOException;

public final class IndexLookupSet
{
	/** prehash size used when creating index lookups */
	public static final int DEFAULT_PREHASH = RuntimeProperties.getIntProperty("uiradr.prehash", 100000);

	/**
	 * The street-info lookups are not final because close sets them to null; once that has
	 * happened, getStreetsExist throws a NullPointerException for any attribute it reaches with a
	 * non-negative value.
	 */
	private StreetInfoLookup siObec;
	private StreetInfoLookup siCobce;
	private StreetInfoLookup siObecCobce;
	
	/**
	 * Each public lookup below is assigned once in the constructor. Most come from the
	 * IndexRegistry entry of the same name. CQ_D, Q_D, Q_C and SSN_Q_ADDR are backed by
	 * differently named entries, and ADDR_ZIP is a sub-lookup over ADDR_REAL_ADDRESS_ENTITY.
	 */
	public final IIndexLookup CS_D_ZIP ;
	public final IIndexLookup CM_LR_SN_LT_STREET ;
	public final IIndexLookup C_LR_SN_LT_STREET; 
	public final IIndexLookup CS_LR_D_LT_ZIP; 
	public final IIndexLookup CS_SN_D_ZIP; 
	public final IIndexLookup ZIP_CITY;
	public final IIndexLookup ZIP_PO;
	public final IIndexLookup ZCS_ZSSN_ZCM;
	public final IIndexLookup ZCS_ZLR_LT_ZCM;
	public final IIndexLookup ZCS_ZCM;
	public final IIndexLookup ZLR_LT_ZCM;
	public final IIndexLookup ZS_CITY;
	public final IIndexLookup ZS_ZCM;
	public final IIndexLookup ZC_ZLR_ZSN_M_ZCS;
	public final IIndexLookup ZC_ZLR_M_ZCS;
	public final IIndexLookup ZCS_ZSSN_ZSLR;
	public final IIndexLookup ZCS_ZSLR_LT_ZSSN;
	public final IIndexLookup C_D;
	public final IIndexLookup CM_D;
	public final IIndexLookup CQ_D;
	public final IIndexLookup M_D;
	public final IIndexLookup M_D_Z;
	public final IIndexLookup Q_D;
	public final IIndexLookup Q_C;
	public final IIndexLookup Z_D;
	public final IIndexLookup C_LR_D_ZIP;
	public final IIndexLookup ZLR_ZC_LT_ZCM;
	public final IIndexLookup ZCM_LRN_LT_ADDR;
	public final IIndexLookup S_OS;
	public final IIndexLookup CS_OS;
	public final IIndexLookup M_OM;
	public final IIndexLookup CM_OM;
	public final IIndexLookup ZM_OM;
	public final IIndexLookup C_OC;
	public final IIndexLookup ZC_OC;
	public final IIndexLookup D_OD;
	public final IIndexLookup ZIP_OPO;

	public final IIndexLookup ADDR_ZIP;
	
	public final IIndexLookup ZCS_SN_LRN_LT_ADDR;
	public final IIndexLookup ZCS_LRN_LT_ADDR;
	public final IIndexLookup ZC_LRN_LT_ADDR;
	public final IIndexLookup CS_SN_LRN_LT_ADDR;
	public final IIndexLookup CL_ZCM_LT_ADDR;
	public final IIndexLookup CL_CM_LT_ADDR;

	public final IIndexLookup ZM_CITY; 
	public final IIndexLookup MS_CITY;
	public final IIndexLookup ZMS_CITY;
	
	public final IIndexLookup AID_SID; 
	public final IIndexLookup ZMS_SID;
	public final IIndexLookup ZCS_SID;
	public final IIndexLookup MS_SID;
	public final IIndexLookup CS_SID;
	public final IIndexLookup SID_S;
	public final IIndexLookup SID_M;
	public final IIndexLookup SID_C;
	public final IIndexLookup SID_Z;
	public final IIndexLookup AID_MID; 
	public final IIndexLookup SID_MID; 
	public final IIndexLookup ZM_MID; 
	public final IIndexLookup ZCM_MID;
	public final IIndexLookup M_MID;
	public final IIndexLookup CM_MID;
	public final IIndexLookup MID_M;
	public final IIndexLookup MID_C;
	public final IIndexLookup MID_Z;
	public final IIndexLookup AID_CID; 
	public final IIndexLookup MID_CID; 
	public final IIndexLookup ZC_CID;
	public final IIndexLookup C_CID;
	public final IIndexLookup Z_CID;
	public final IIndexLookup CID_C;
	public final IIndexLookup CID_Z;
	
	public final IIndexLookup ADDR_REAL_ADDRESS_ENTITY;
	public final IIndexLookup MCAST_CITY;
	public final IIndexLookup SSN_Q_ADDR;
	public final IIndexLookup PO_Z;
	public final IIndexLookup PO_M_S_C;
	public final IIndexLookup PO_S_C;

	public final IIndexLookup Z2M_Z;
	public final IIndexLookup Z3M_Z;
	public final IIndexLookup Z3_D;

	/**
	 * Kept so that createIndexLookup can resolve each index file in this folder and hand the
	 * context to every adapter it builds.
	 */
	private final File dataFolder;
	
	private final IProcessContext ctx;
	
	
	/**
	 * Opens the three street-info files first and then every index, all from dataFolder. The
	 * instance holds the lookups, but close releases only the street-info ones.
	 */
	public IndexLookupSet(File dataFolder, IProcessContext ctx)
	throws IOException
	{
		// These two fields must be set before any createIndexLookup call, because that method
		// reads both of them. Moving these lines further down would make it use a null folder and
		// context.
		this.ctx = ctx;
		this.dataFolder = dataFolder;
		
		// Each street-info lookup is read from a ".si" file found in dataFolder. It serves one
		// attribute slot in getStreetsExist: obec for slot 1, cobce for slot 2, obec_cobce for
		// slot 18.
		siObec = new StreetInfoLookup(AddressFileUtils.getFile(dataFolder, "obec.si", "cifIndex,cif", true));
		siObecCobce = new StreetInfoLookup(AddressFileUtils.getFile(dataFolder, "obec_cobce.si", "cifIndex,cif", true));
		siCobce = new StreetInfoLookup(AddressFileUtils.getFile(dataFolder, "cobce.si", "cifIndex,cif", true));
		
		CS_D_ZIP = createIndexLookup(IndexRegistry.CS_D_ZIP, DEFAULT_PREHASH);
		CM_LR_SN_LT_STREET = createIndexLookup(IndexRegistry.CM_LR_SN_LT_STREET, DEFAULT_PREHASH);
		C_LR_SN_LT_STREET = createIndexLookup(IndexRegistry.C_LR_SN_LT_STREET, DEFAULT_PREHASH);
		CS_LR_D_LT_ZIP = createIndexLookup(IndexRegistry.CS_LR_D_LT_ZIP, DEFAULT_PREHASH);
		CS_SN_D_ZIP = createIndexLookup(IndexRegistry.CS_SN_D_ZIP, DEFAULT_PREHASH);
		ZIP_CITY = createIndexLookup(IndexRegistry.ZIP_CITY, DEFAULT_PREHASH);
		ZIP_PO = createIndexLookup(IndexRegistry.ZIP_PO, DEFAULT_PREHASH);
		ZCS_ZSSN_ZCM = createIndexLookup(IndexRegistry.ZCS_ZSSN_ZCM, DEFAULT_PREHASH);
		ZCS_ZLR_LT_ZCM = createIndexLookup(IndexRegistry.ZCS_ZLR_LT_ZCM, DEFAULT_PREHASH);
		ZCS_ZCM = createIndexLookup(IndexRegistry.ZCS_ZCM, DEFAULT_PREHASH);
		ZLR_LT_ZCM = createIndexLookup(IndexRegistry.ZLR_LT_ZCM, DEFAULT_PREHASH);
		ZS_ZCM = createIndexLookup(IndexRegistry.ZS_ZCM, DEFAULT_PREHASH);
		ZS_CITY = createIndexLookup(IndexRegistry.ZS_CITY, DEFAULT_PREHASH);
		ZC_ZLR_ZSN_M_ZCS = createIndexLookup(IndexRegistry.ZC_ZLR_ZSN_M_ZCS, DEFAULT_PREHASH);
		ZC_ZLR_M_ZCS = createIndexLookup(IndexRegistry.ZC_ZLR_M_ZCS, DEFAULT_PREHASH);
		ZCS_ZSSN_ZSLR = createIndexLookup(IndexRegistry.ZCS_ZSSN_ZSLR, DEFAULT_PREHASH);
		ZCS_ZSLR_LT_ZSSN = createIndexLookup(IndexRegistry.ZCS_ZSLR_LT_ZSSN, DEFAULT_PREHASH);
		C_D = createIndexLookup(IndexRegistry.C_D, DEFAULT_PREHASH);
		CM_D = createIndexLookup(IndexRegistry.CM_D, DEFAULT_PREHASH);
		// The field name and the registry key differ here: CQ_D is opened from the CMC_D index.
		CQ_D = createIndexLookup(IndexRegistry.CMC_D, DEFAULT_PREHASH);
		M_D = createIndexLookup(IndexRegistry.M_D, DEFAULT_PREHASH);
		M_D_Z = createIndexLookup(IndexRegistry.M_D_Z, DEFAULT_PREHASH);
		// Q_D and Q_C are opened from the MC_D and MC_C indexes.
		Q_D = createIndexLookup(IndexRegistry.MC_D, DEFAULT_PREHASH);
		Q_C = createIndexLookup(IndexRegistry.MC_C, DEFAULT_PREHASH);
		Z_D = createIndexLookup(IndexRegistry.Z_D, DEFAULT_PREHASH);
		C_LR_D_ZIP = createIndexLookup(IndexRegistry.C_LR_D_ZIP, DEFAULT_PREHASH);
		ZLR_ZC_LT_ZCM = createIndexLookup(IndexRegistry.ZLR_ZC_LT_ZCM, DEFAULT_PREHASH);
		ZCM_LRN_LT_ADDR = createIndexLookup(IndexRegistry.ZCM_LRN_LT_ADDR, DEFAULT_PREHASH);
		S_OS = createIndexLookup(IndexRegistry.S_OS, DEFAULT_PREHASH);
		CS_OS = createIndexLookup(IndexRegistry.CS_OS, DEFAULT_PREHASH);
		M_OM = createIndexLookup(IndexRegistry.M_OM, DEFAULT_PREHASH);
		CM_OM = createIndexLookup(IndexRegistry.CM_OM, DEFAULT_PREHASH);
		ZM_OM = createIndexLookup(IndexRegistry.ZM_OM, DEFAULT_PREHASH);
		C_OC = createIndexLookup(IndexRegistry.C_OC, DEFAULT_PREHASH);
		ZC_OC = createIndexLookup(IndexRegistry.ZC_OC, DEFAULT_PREHASH);
		D_OD = createIndexLookup(IndexRegistry.D_OD, DEFAULT_PREHASH);
		ZIP_OPO = createIndexLookup(IndexRegistry.ZIP_OPO, DEFAULT_PREHASH);
		ZCS_SN_LRN_LT_ADDR = createIndexLookup(IndexRegistry.ZCS_SN_LRN_LT_ADDR, DEFAULT_PREHASH);
		ZCS_LRN_LT_ADDR = createIndexLookup(IndexRegistry.ZCS_LRN_LT_ADDR, DEFAULT_PREHASH);
		ZC_LRN_LT_ADDR = createIndexLookup(IndexRegistry.ZC_LRN_LT_ADDR, DEFAULT_PREHASH);
		CS_SN_LRN_LT_ADDR = createIndexLookup(IndexRegistry.CS_SN_LRN_LT_ADDR, DEFAULT_PREHASH);
		CL_ZCM_LT_ADDR = createIndexLookup(IndexRegistry.CL_ZCM_LT_ADDR, DEFAULT_PREHASH);
		CL_CM_LT_ADDR = createIndexLookup(IndexRegistry.CL_CM_LT_ADDR, DEFAULT_PREHASH);
		ZM_CITY = createIndexLookup(IndexRegistry.ZM_CITY, DEFAULT_PREHASH);
		MS_CITY = createIndexLookup(IndexRegistry.MS_CITY, DEFAULT_PREHASH);
		ZMS_CITY = createIndexLookup(IndexRegistry.ZMS_CITY, DEFAULT_PREHASH);
		AID_SID = createIndexLookup(IndexRegistry.AID_SID, DEFAULT_PREHASH);
		ZMS_SID = createIndexLookup(IndexRegistry.ZMS_SID, DEFAULT_PREHASH);
		ZCS_SID = createIndexLookup(IndexRegistry.ZCS_SID, DEFAULT_PREHASH);
		MS_SID = createIndexLookup(IndexRegistry.MS_SID, DEFAULT_PREHASH);
		CS_SID = createIndexLookup(IndexRegistry.CS_SID, DEFAULT_PREHASH);
		SID_S = createIndexLookup(IndexRegistry.SID_S, DEFAULT_PREHASH);
		SID_M = createIndexLookup(IndexRegistry.SID_M, DEFAULT_PREHASH);
		SID_C = createIndexLookup(IndexRegistry.SID_C, DEFAULT_PREHASH);
		SID_Z = createIndexLookup(IndexRegistry.SID_Z, DEFAULT_PREHASH);
		AID_MID = createIndexLookup(IndexRegistry.AID_MID, DEFAULT_PREHASH);
		SID_MID = createIndexLookup(IndexRegistry.SID_MID, DEFAULT_PREHASH);
		ZM_MID = createIndexLookup(IndexRegistry.ZM_MID, DEFAULT_PREHASH);
		ZCM_MID = createIndexLookup(IndexRegistry.ZCM_MID, DEFAULT_PREHASH);
		M_MID = createIndexLookup(IndexRegistry.M_MID, DEFAULT_PREHASH);
		CM_MID = createIndexLookup(IndexRegistry.CM_MID, DEFAULT_PREHASH);
		MID_M = createIndexLookup(IndexRegistry.MID_M, DEFAULT_PREHASH);
		MID_C = createIndexLookup(IndexRegistry.MID_C, DEFAULT_PREHASH);
		MID_Z = createIndexLookup(IndexRegistry.MID_Z, DEFAULT_PREHASH);
		AID_CID = createIndexLookup(IndexRegistry.AID_CID, DEFAULT_PREHASH);
		MID_CID = createIndexLookup(IndexRegistry.MID_CID, DEFAULT_PREHASH);
		ZC_CID = createIndexLookup(IndexRegistry.ZC_CID, DEFAULT_PREHASH);
		C_CID = createIndexLookup(IndexRegistry.C_CID, DEFAULT_PREHASH);
		Z_CID = createIndexLookup(IndexRegistry.Z_CID, DEFAULT_PREHASH);
		CID_C = createIndexLookup(IndexRegistry.CID_C, DEFAULT_PREHASH);
		CID_Z = createIndexLookup(IndexRegistry.CID_Z, DEFAULT_PREHASH);
		
		ADDR_REAL_ADDRESS_ENTITY = createIndexLookup(IndexRegistry.ADDR_REAL_ADDRESS_ENTITY, DEFAULT_PREHASH);
		MCAST_CITY = createIndexLookup(IndexRegistry.MCAST_CITY, DEFAULT_PREHASH);
		// SSN_Q_ADDR is opened from the SSN_MC_ADDR index.
		SSN_Q_ADDR = createIndexLookup(IndexRegistry.SSN_MC_ADDR, DEFAULT_PREHASH);
		
		PO_Z = createIndexLookup(IndexRegistry.PO_Z, DEFAULT_PREHASH);
		PO_M_S_C = createIndexLookup(IndexRegistry.PO_M_S_C, DEFAULT_PREHASH);
		PO_S_C = createIndexLookup(IndexRegistry.PO_S_C, DEFAULT_PREHASH);

		Z2M_Z = createIndexLookup(IndexRegistry.Z2M_Z, DEFAULT_PREHASH);
		Z3M_Z = createIndexLookup(IndexRegistry.Z3M_Z, DEFAULT_PREHASH);
		Z3_D = createIndexLookup(IndexRegistry.Z3_D, DEFAULT_PREHASH);
		
		// This must come after ADDR_REAL_ADDRESS_ENTITY is assigned, because it wraps that lookup
		// in an IndexSubLookup with sub-attribute 10. No file of its own is opened for it.
		ADDR_ZIP = getIndexLookup(ADDR_REAL_ADDRESS_ENTITY, 10);
	}


	
	/**
	 * Drops only the three street-info lookups. The index lookups are left as they are, and the
	 * ctx argument is not used.
	 */
	public void close(final IProcessContext ctx)
	{
		siObecCobce = null;
		siCobce = null;
		siObec = null;
	}


	/**
	 * Tries the slots in order 18, 2, 1 and stops at the first non-null answer. For example, with
	 * attributes[18] = -1 and attributes[2] = 57, the first step gives null and the answer is
	 * siCobce.hasStreets(57). The result is null only when no step gives an answer, for instance
	 * when all three slots are negative.
	 */
	public TriState getStreetsExist(int[] attributes)
	{
		TriState out;
		
		out = getStreetsExist(18, siObecCobce, attributes);
		
		if (out == null)
			out = getStreetsExist(2, siCobce, attributes);
		
		if (out == null)
			out = getStreetsExist(1, siObec, attributes);
		
		return out;
	}
	
	/**
	 * A negative value in attributes[attrIdx] means the attribute is absent, and null tells the
	 * caller to fall through to the next slot. Otherwise the value is passed as the key to the
	 * street-info lookup. The array must be long enough for index 18.
	 */
	private TriState getStreetsExist(final int attrIdx, final StreetInfoLookup lookup, final int[] attributes)
	{
		final int attVal = attributes[attrIdx];
		if (attVal < 0)
			return null;
		
		return lookup.hasStreets(attVal);
	}
	
	/**
	 * Builds the file name from the index's friendlyName plus ".idx", resolves it in dataFolder,
	 * and wraps it with the context in an IndexLookupAdapter. fastLookupSize does not affect the
	 * result.
	 */
	private IIndexLookup createIndexLookup(Index index, int fastLookupSize) {
		File f = AddressFileUtils.getFile(dataFolder, index.friendlyName + ".idx", "cifIndex,cif", true);
		return new IndexLookupAdapter(index, f, ctx);
	}
	
	/**
	 * Returns a view over an existing lookup restricted by subAttr. It opens no file of its own.
	 */
	private IIndexLookup getIndexLookup(IIndexLookup index, int subAttr) {
		return new IndexSubLookup(index, subAttr);
	}
} //end of class IndexLookupSet
