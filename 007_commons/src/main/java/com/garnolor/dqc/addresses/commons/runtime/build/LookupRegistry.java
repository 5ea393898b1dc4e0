package com.garnolor.dqc.addresses.commons.runtime.build;

import com.garnolor.dqc.addresses.commons.model.AddressAttribute;
import com.garnolor.dqc.addresses.commons.model.etalon.ITable;
import com.garnolor.dqc.addresses.commons.model.etalon.UnionTable;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.resources.local.PathException;
import com.garnolor.dqc.tasks.common.abp.lookups.LookupFactory;
import com.garnolor.dqc.tasks.common.abp.lookups.StringLookup;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class LookupRegistry {
	private final Map lookupByAttributeId = new HashMap();
	private final File folder;

	public LookupRegistry(String folderName, IProcessContext ctx) {
		try {
			this.folder = ctx.getFileSystem().getFile(folderName);
		} catch (PathException e) {
			// PathException is checked, so it is wrapped to let the constructor throw without
			// declaring it.
			throw new RuntimeException(e);
		}
	}

	/**
	 * Gets lookup for attribute from LookupRegistry based on number representing some attribute.
	 * 
	 * @param attributeId number representing unique instance of attribute.
	 * @return StringLookup corresponding to given attributeId.
	 */
	public StringLookup getLookup(int attributeId) {
		return ((StringLookup) lookupByAttributeId.get(new Integer(attributeId)));
	}

	public void setupLookups(IProcessContext ctx) throws Exception {
		UnionTable[] utt = UnionTable.TABLES;
		for (int i = 0; i < utt.length; i++) {
			ITable tt[] = utt[i].getTables();
			for (int j = 0; j < tt.length; j++) {
				int attr = tt[j].getAttributeId();
				// Several tables can share an attribute; the first table seen creates the lookup
				// and later ones reuse it.
				if (lookupByAttributeId.containsKey(new Integer(attr))) {
					continue;
				}
				lookupByAttributeId.put(new Integer(attr), createLookup(tt[j], ctx));
			}
		}
	}

	public void setupUnionLookups(IProcessContext ctx) throws Exception {
		UnionTable[] utt = UnionTable.TABLES;
		for (int i = 0; i < utt.length; i++) {
			// Union lookups are stored at the attribute id plus 57, so they do not collide with
			// the per-table lookups from setupLookups; getLookup must be called with the shifted
			// id to reach them.
			lookupByAttributeId.put(new Integer(utt[i].getAttributeId() + AddressAttribute.NUM_ATTRIBUTES), createLookup(utt[i], ctx));
		}
	}

	/**
	 * Creates a {@link StringLookup} for the attribute of the passed table using standard lookup creation through the {@link LookupFactory}.
	 * 
	 * @param st table whose attribute names the lookup file.
	 * @param ctx Process context.
	 * @return Newly created {@link StringLookup}.
	 * @throws Exception
	 */
	private StringLookup createLookup(ITable st, IProcessContext ctx) throws Exception {
		File stf = new File(this.folder, st.getAttribute().friendlyName + ".lookup." + "lkp");
		return LookupFactory.createStringLookup(stf, ctx);
	}
}
