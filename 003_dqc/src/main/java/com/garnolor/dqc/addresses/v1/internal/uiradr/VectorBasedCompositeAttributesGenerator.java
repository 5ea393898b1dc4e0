/*
 * Turns the colon-separated lines of universal.cif in the work folder into integer attribute
 * codes, then writes lookup tables and street-info files into the output folder. run opens one
 * key/value lookup per attribute and builds the composite attribute tables in two levels, L2 then
 * L3. Each level is reloaded as a lookup right after it is written, so later passes can compute
 * its composite codes per line. Then run writes the regular indices, the street-info files and the
 * exact indices, and closes the lookups. Each table goes through a DistinctingVectorIndexWriter:
 * records are spooled to a sortable temporary store, sorted, and reduced to one entry per key.
 * init must run before run, since it sets the folders and the universal file path that every pass
 * reads.
 */
package com.garnolor.dqc.addresses.v1.internal.uiradr;

import com.garnolor.dqc.addresses.commons.AddressModeType;
import com.garnolor.dqc.addresses.commons.etalon.build.KeyValueLookup;
import com.garnolor.dqc.addresses.commons.io.AddressFileUtils;
import com.garnolor.dqc.addresses.commons.model.AddressAttribute;
import com.garnolor.dqc.addresses.commons.model.etalon.Index;
import com.garnolor.dqc.addresses.commons.model.etalon.IntVectorSerializer;
import com.garnolor.dqc.addresses.commons.model.etalon.VectorAccessor;
import com.garnolor.dqc.addresses.commons.runtime.components.mapping.AddressAttributeListAccessor;
import com.garnolor.dqc.addresses.commons.runtime.components.mapping.IAttributeListAccessor;
import com.garnolor.dqc.commons.fs.ITemporaryFileProvider;
import com.garnolor.dqc.commons.logging.loggers.DevNullLogger;
import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.monitoring.ProgressCounter;
import com.garnolor.dqc.commons.properties.DefaultPerformanceSettings;
import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.serialize.Serialize;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.io.ciffile.CifFileMetadata;
import com.garnolor.dqc.io.ciffile.CifFileWriter;
import com.garnolor.dqc.io.ciffile.Metadata;
import com.garnolor.dqc.io.data.store.sortable.FileSortableStore;
import com.garnolor.dqc.io.data.store.sortable.ISortableObjectStore;
import com.garnolor.dqc.io.storage.RafStorage;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.addresses.uiradr.UirAdrGeneratorInstance;
import com.garnolor.dqc.tasks.addresses.verifier.CompositeAttributeLookup;
import com.garnolor.dqc.tasks.addresses.verifier.IndexRegistry;
import com.garnolor.dqc.tasks.addresses.verifier.TriState;
import com.garnolor.dqc.tasks.addresses.verifier.VectorBasedCompositeAttributeLookup;
import com.garnolor.dqc.tasks.common.data.BuilderUtil;
import com.garnolor.dqc.tasks.common.data.table.DataStrategyFlexDir;
import com.garnolor.dqc.tasks.common.data.table.GenericStringLookupStrategy;
import com.garnolor.dqc.tasks.common.data.table.GenericTableBuilder;
import com.garnolor.dqc.tasks.common.data.table.ILookupStrategy;
import com.garnolor.dqc.tasks.common.data.table.MPHashLookupStrategy;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Carries the attribute state shared by every pass: the lookups from strings to codes, the
 * composite lookups loaded so far, and the warning switch.
 */
public class VectorBasedCompositeAttributesGenerator {

	public static final int IN_MEM_SORT = 1 << 17;

	private File universalFile;
	/**
	 * Selects which split field supplies the LRN code: field 0 in UIR_ADR mode, otherwise field 1,
	 * which is the same field that feeds SN and the address id.
	 */
	private final int lrnPartsIndex;
	/**
	 * Indexed by attribute index. Only the L1 and extended attribute slots are opened; the other
	 * slots stay null.
	 */
	private KeyValueLookup[] kvLookups;
	
	/**
	 * caLookups and caAtts are parallel arrays that start empty. While they are empty,
	 * extractAttributes computes no composite codes, which is exactly what the L2 generation pass
	 * needs.
	 */
	private CompositeAttributeLookup[] caLookups = new CompositeAttributeLookup[0];
	private AddressAttribute[] caAtts = new AddressAttribute[0];
	private AddressAttribute[] atts = AddressAttribute.ATTRIBUTES;
	
	/**
	 * Cleared after the L2 composites load, so "Not found" warnings appear only during the L2
	 * generation pass. With composite generation switched off, no warnings are ever logged.
	 */
	private boolean reportNotFounds = true;
	
	private File workFolder;
	private File outputFolder;
	private ILogger logger = DevNullLogger.LOGGER;
	private final IProcessContext ctx;
	
	/**
	 * These flags only skip generation steps. loadCompositeAttributes runs regardless, so the
	 * composite tables are still read from the output folder even when they are not rebuilt.
	 */
	private boolean generateCompositeAttributesFlag = true;
	private boolean generateIndicesFlag = true;
	private boolean generateStreetInfoFlag = true;
	private boolean generateExactIndicesFlag = true;

	private UirAdrGeneratorInstance.MonitoringInfo monitoring;
	
	public VectorBasedCompositeAttributesGenerator(AddressModeType mode, IProcessContext ctx, UirAdrGeneratorInstance.MonitoringInfo monitoring) {
		this.lrnPartsIndex = (mode == AddressModeType.UIR_ADR) ? 0 : 1;
		this.ctx = ctx;
		this.monitoring = monitoring;
	}
	
	public void init(
			File csvFolder,
			File workFolder,
			File outputFolder
	) {
		this.outputFolder = outputFolder;
		this.workFolder = workFolder;
		this.universalFile = new File(workFolder, "universal.cif");
		
	}
	
	/**
	 * The order is required. L2 must be loaded before L3 is generated, because an L3 composite can
	 * take an L2 composite code as one side. Every composite level must be loaded before the
	 * indices, because their keys and entries can include composite codes.
	 */
	public void run(IProcessContext ctx) throws Exception {
		logger.debug("Creating composite attributes...");

		logger.debug("Opening KV lookups...");
		openKvLookups();
		logger.debug(" KV lookups open");

		if (this.generateCompositeAttributesFlag) {
			generateCompositeAttributes(AddressAttribute.L2_ATTRIBUTES);
		}
		// Loading appends the L2 lookups to caLookups, so from here on extractAttributes fills in
		// L2 composite codes for each line.
		loadCompositeAttributes(AddressAttribute.L2_ATTRIBUTES);
		reportNotFounds = false;
		if (this.generateCompositeAttributesFlag) {
			generateCompositeAttributes(AddressAttribute.L3_ATTRIBUTES);
		}
		loadCompositeAttributes(AddressAttribute.L3_ATTRIBUTES);
		
		if (this.generateIndicesFlag) {
			generateIndices(IndexRegistry.INDICES, false);
		}
		if (generateStreetInfoFlag) {
			generateStreetInfo();
		}
		if (generateExactIndicesFlag) {
			generateIndices(IndexRegistry.EXACT_INDICES, true);
		}
		
		closeKvLookups();
		logger.debug("Done!");
	}

	public void setLogger(ILogger logger) {
		this.logger = logger;
	}
	
	/**
	 * For each obec, cobce and obec_cobce code, records whether the lines carrying that code have
	 * a street: always, never, or mixed. Negative codes (undefined or invalid) become keys as
	 * well.
	 */
	private void generateStreetInfo() throws IOException {
		logger.debug("Generating street infos...");
		int indexLength = AddressAttribute.NUM_ATTRIBUTES;
		int[] attributes = new int[indexLength];
		for (int i = 0; i < attributes.length; ++i) {
			attributes[i] = AddressAttribute.VALUE_INVALID;
		}
		
		Map<Integer, TriState> obecSI = new HashMap<Integer, TriState>(); 
		Map<Integer, TriState> cobceSI = new HashMap<Integer, TriState>(); 
		Map<Integer, TriState> obecCobceSI = new HashMap<Integer, TriState>(); 
		
		BufferedReader r = new BufferedReader(new FileReader(this.universalFile));
		String line;
		
		logger.debug("Reading universal...");
		while ((line = r.readLine()) != null) {
			String[] parts = StringUtil.split(line, ':');
			extractAttributes(attributes, parts);
			
			// A street counts as present only when its code is non-negative; undefined and invalid
			// street codes both count as no street.
			boolean hasStreet = attributes[AddressAttribute.ATTR_IDX_STREET] >= 0;
			int obec = attributes[AddressAttribute.ATTR_IDX_OBEC];
			int cobce = attributes[AddressAttribute.ATTR_IDX_COBCE];
			int obecCobce = attributes[AddressAttribute.ATTR_IDX_L2_OBEC_COBCE];
			
			updateStreetInfo(obecSI, obec, hasStreet);
			updateStreetInfo(cobceSI, cobce, hasStreet);
			updateStreetInfo(obecCobceSI, obecCobce, hasStreet);
		}
		r.close();
		logger.debug(" Done!");
		
		saveStreetInfo(obecSI, "obec");
		saveStreetInfo(obecCobceSI, "obec_cobce");
		saveStreetInfo(cobceSI, "cobce");
	}
	
	/**
	 * Writes a US-ASCII file with a signature line, a "MAX n" line, and then one "code state" line
	 * per key in HashMap iteration order, which is unsorted. For keys {5, 12, -1} the header is
	 * "MAX 12". Because max starts at 0, an empty map or all-negative keys give "MAX 0".
	 */
	private void saveStreetInfo(
			Map<Integer, TriState> map,
			String fileNameHint
	) throws IOException {
		int max = 0;
		for (Iterator<Integer> iter = map.keySet().iterator(); iter.hasNext(); ) {
			int keyVal = iter.next().intValue();
			if (keyVal > max) {
				max = keyVal;
			}
		}
		File f = AddressFileUtils.getFile(this.outputFolder, fileNameHint + ".si", "cifIndex", false);
		Writer w = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(f), "US-ASCII"));
		w.write("CIF-STREET-INFO-V1-SIG");
		w.write("\n");
		w.write("MAX " + max + "\n");
		
		for (Iterator<Integer> iter = map.keySet().iterator(); iter.hasNext(); ) {
			Integer key = iter.next();
			int keyVal = key;
			TriState t = map.get(key);
			w.write(keyVal + " " + t.toString() + "\n");
		}
		
		w.flush();
		w.close();
	}

	/**
	 * The first sighting of a code stores TRUE or FALSE, and any later conflicting sighting turns
	 * it into MAYBE for good. For example, the sequence TRUE, FALSE, TRUE leaves MAYBE.
	 */
	private static void updateStreetInfo(Map<Integer, TriState> mapSI, int index, boolean hasStreet) {
		TriState t = mapSI.get(new Integer(index));
		if (t == null) {
			mapSI.put(new Integer(index), (hasStreet) ? TriState.TRUE : TriState.FALSE);
			return;
		}
		if (t == TriState.MAYBE) {
			return;
		}
		TriState newOne = (hasStreet) ? TriState.TRUE : TriState.FALSE;
		if (newOne != t) {
			mapSI.put(new Integer(index), TriState.MAYBE);
		}
	}
	
	/**
	 * setKvLookups skips slots that are already open, so an attribute that appears in both the L1
	 * and extended sets is opened only once.
	 */
	private void openKvLookups() throws IOException {
		int indexLength = AddressAttribute.NUM_ATTRIBUTES;
		this.kvLookups = new KeyValueLookup[indexLength];
		setKvLookups(AddressAttribute.L1_ATTRIBUTES);
		setKvLookups(AddressAttribute.EXTENDED_ATTRIBUTES);
	}

	private void setKvLookups(int[] attIdxs) throws IOException {
		for (int i = 0; i < attIdxs.length; ++i) {
			int attIdx = attIdxs[i];
			if (this.kvLookups[attIdx] == null) {
				File f = new File(workFolder, this.atts[attIdx].friendlyName + ".lookup.idx");
				this.kvLookups[attIdx] = KeyValueLookup.createKeyValueLookup(f, 3);
			}
		}
	}
	
	/**
	 * Each slot is nulled after closing, so a second call finds nothing left to close.
	 */
	private void closeKvLookups() throws IOException {
		for (int i = 0; i < this.kvLookups.length; ++i) {
			if (this.kvLookups[i] != null) {
				this.kvLookups[i].close();
				this.kvLookups[i] = null;
			}
		}
	}

	/**
	 * For each composite attribute of the given level, stores the (left, right) code pair of every
	 * universal line where both sides are known. The writer later collapses duplicate pairs into
	 * one key with an empty entry. Progress monitoring starts only after reading, once the total
	 * record count is known.
	 */
	private void generateCompositeAttributes(int[] attrOffsets) throws IOException {
		AddressAttribute[] newAtts = new AddressAttribute[attrOffsets.length];
		for (int i = 0; i < newAtts.length; ++i) {
			newAtts[i] = atts[attrOffsets[i]];
		}

		VectorBuildInfo[] buildSuites = new VectorBuildInfo[newAtts.length];
		ProgressCounter progress = monitoring.getCompositeAttributesProgress();
		for (int i = 0; i < buildSuites.length; ++i) {
			buildSuites[i] = createCompositeAttributeBuildSuite(newAtts[i], progress);
		}
		
		BufferedReader r = new BufferedReader(new InputStreamReader(new FileInputStream(this.universalFile), "US-ASCII"));
		double universalSize = this.universalFile.length();
		
		String line;
		logger.debug("Converting...");
		int[] attributes = new int[AddressAttribute.NUM_ATTRIBUTES];
		for (int i = 0; i < attributes.length; ++i) {
			attributes[i] = AddressAttribute.VALUE_INVALID;
		}

		// Logs about every tenth of the file size, counted as characters of each line without its
		// terminator.
		double partSize = universalSize / 10;
		double haveReadBytes = 0.0;
		int partNo = 0;
		while ((line = r.readLine()) != null) {
			haveReadBytes += line.length();
			
			String[] parts = StringUtil.split(line, ':');
			extractAttributes(attributes, parts);
			for (int i = 0; i < newAtts.length; ++i) {
				AddressAttribute att = newAtts[i];
				int la = attributes[att.leftAttributeIndex];
				int ra = attributes[att.rightAttributeIndex];
				// Both sides known: store the pair. Either side NOT_DEFINED: skip the line. Any
				// other negative value, such as VALUE_INVALID on both sides, aborts the build.
				if (la >= 0 && ra >= 0) {
					int[] key = new int[] { la, ra };
					buildSuites[i].writer.write(key, new int[0], false, false);
				} else if (la == AddressAttribute.VALUE_NOT_DEFINED || ra == AddressAttribute.VALUE_NOT_DEFINED) {
					// an unknown side yields no combination to store
				} else {
					throw new IllegalStateException("somehow we got unknown attribute  for line " + line + ": attr = " + att.attributeIndex + "; v(la) = " + la + ", v(ra) = " + ra);
				}
			}
			if (haveReadBytes >= partSize) {
				++partNo;
				logger.debug("  - Done reading part #" + partNo);
				haveReadBytes = 0.0;
			}
		}
		
		logger.debug(" Done reading.");
		r.close();
		
		// The estimate is the number of stored records. build calls progress.inc once per record
		// read back, so the counter ends at this total.
		long estimateWork = 0;
		for (int i = 0; i < buildSuites.length; ++i) {
			estimateWork += buildSuites[i].writer.getEstimateWork();
		}
		progress.initProgressMonitoring(monitoring.getProgressMonitor(), estimateWork);
		
		// finish must come before close, because finish reads the store back in sorted order and
		// close releases it.
		for (int i = 0; i < buildSuites.length; ++i) {
			buildSuites[i].writer.finish();
			buildSuites[i].writer.close();
		}
		
		logger.debug("Done!");
	}

	/**
	 * Fills attributes from the split fields and needs at least 11 fields. Several attributes read
	 * the same field but use their own lookups, so one string can yield different codes. Composite
	 * codes are then computed in caLookups order. L2 entries come before L3 entries, so an L3
	 * composite built on an L2 composite sees that L2 code already set in the same call. Returns
	 * true when field 8 or field 9 is exactly "2"; the index writers receive this as the ignore
	 * flag.
	 */
	private boolean extractAttributes(
		int[] attributes, 
		String[] parts
	) { 
		// Each attribute index used here must have an open slot in kvLookups, or a non-empty field
		// ends in a NullPointerException.
		extractStringAttribute(parts[lrnPartsIndex], AddressAttribute.ATTR_IDX_LRN, attributes);
		extractStringAttribute(parts[0], AddressAttribute.ATTR_IDX_LRN_TYPE, attributes);
		extractStringAttribute(parts[1], AddressAttribute.ATTR_IDX_SN, attributes);
		extractStringAttribute(parts[1], AddressAttribute.ATTR_IDX_ADDRESS_ID, attributes);
		extractStringAttribute(parts[2], AddressAttribute.ATTR_IDX_STREET, attributes);
		extractStringAttribute(parts[2], AddressAttribute.ATTR_IDX_ORIG_STREET, attributes);
		extractStringAttribute(parts[2], AddressAttribute.ATTR_IDX_STREET_ID, attributes);
		extractStringAttribute(parts[2], AddressAttribute.ATTR_IDX_REAL_STREET, attributes);
		extractStringAttribute(parts[3], AddressAttribute.ATTR_IDX_ZIP, attributes);
		extractStringAttribute(parts[3], AddressAttribute.ATTR_IDX_POST_OFFICE, attributes);
		extractStringAttribute(parts[3], AddressAttribute.ATTR_IDX_ORIG_POST_OFFICE, attributes);
		extractStringAttribute(parts[3], AddressAttribute.ATTR_IDX_REAL_POST_OFFICE, attributes);
		extractStringAttribute(parts[4], AddressAttribute.ATTR_IDX_COBCE, attributes);
		extractStringAttribute(parts[4], AddressAttribute.ATTR_IDX_ORIG_COBCE, attributes);
		extractStringAttribute(parts[4], AddressAttribute.ATTR_IDX_COBCE_ID, attributes);
		extractStringAttribute(parts[4], AddressAttribute.ATTR_IDX_REAL_COBCE, attributes);
		extractStringAttribute(parts[5], AddressAttribute.ATTR_IDX_OBEC, attributes);
		extractStringAttribute(parts[5], AddressAttribute.ATTR_IDX_ORIG_OBEC, attributes);
		extractStringAttribute(parts[5], AddressAttribute.ATTR_IDX_OBEC_ID, attributes);
		extractStringAttribute(parts[5], AddressAttribute.ATTR_IDX_REAL_OBEC, attributes);
		extractStringAttribute(parts[6], AddressAttribute.ATTR_IDX_OKRES, attributes);
		extractStringAttribute(parts[6], AddressAttribute.ATTR_IDX_ORIG_OKRES, attributes);
		extractStringAttribute(parts[6], AddressAttribute.ATTR_IDX_REAL_OKRES, attributes);
		extractStringAttribute(parts[7], AddressAttribute.ATTR_IDX_REAL_REGION, attributes);
		extractStringAttribute(parts[10], AddressAttribute.ATTR_IDX_MCAST, attributes);
		extractStringAttribute(parts[10], AddressAttribute.ATTR_IDX_REAL_MCAST, attributes);
		
		// OBJCISLOREG if from cadastre (O)
		extractStringAttribute(parts[3], AddressAttribute.ATTR_IDX_DEP_ZIP2, attributes);
		// VCHODCISLO if from address register (U)
		extractStringAttribute(parts[3], AddressAttribute.ATTR_IDX_DEP_ZIP3, attributes);
		
		for (int i = 0; i < this.caLookups.length; ++i) {
			AddressAttribute att = caAtts[i];
			int leftVal = attributes[att.leftAttributeIndex];
			int rightVal = attributes[att.rightAttributeIndex];

			// Both sides known: look up the composite code. Either side NOT_DEFINED: the composite
			// is NOT_DEFINED. Otherwise the composite is VALUE_INVALID, which makes a later
			// composite that depends on it abort generation.
			if (leftVal >= 0 && rightVal >= 0) {
				int value = this.caLookups[i].getCorrespondingValue(leftVal, rightVal);
				// The composite table was built from these same lines, so a known pair missing
				// from it is treated as a fatal inconsistency.
				if (value < 0) {
					String caName = this.caLookups[i].getAttribute().friendlyName;
					String pair = "[" + leftVal + "," + rightVal + "]";
					throw new IllegalStateException("somehow we got -1 for two atrributes " + pair + " which really do exist. Composite attribute: " + caName);
				}
				attributes[att.attributeIndex] = value;
			} else if (leftVal == AddressAttribute.VALUE_NOT_DEFINED || rightVal == AddressAttribute.VALUE_NOT_DEFINED) {
				// this can be propagated - ie if one is unknown, then combination is also unknown
				attributes[att.attributeIndex] = AddressAttribute.VALUE_NOT_DEFINED;
			} else {
				attributes[att.attributeIndex] = AddressAttribute.VALUE_INVALID;
			}
		}
		
		return "2".equals(parts[8]) || "2".equals(parts[9]);
	}

	/**
	 * An empty field becomes NOT_DEFINED without any lookup. A key the lookup does not find also
	 * becomes NOT_DEFINED, with a warning unless the attribute is SN or reporting is off.
	 */
	private void extractStringAttribute(
		String keyVal, 
		int attrIdx,
		int[] attributes
	) {
		if (keyVal.length() == 0) {
			attributes[attrIdx] = AddressAttribute.VALUE_NOT_DEFINED;
			return;
		}

		int val = kvLookups[attrIdx].getCorrespondingValueAsInt(keyVal);
		if (val < 0) {
			if (attrIdx != AddressAttribute.ATTR_IDX_SN && reportNotFounds) {
				logger.warn("Not found: attribute " + attrIdx + ", key = " + keyVal);
			}
			val = AddressAttribute.VALUE_NOT_DEFINED;
		}
		attributes[attrIdx] = val;
	}

	/**
	 * Copies the existing lookups into longer arrays and appends the new level, which keeps the
	 * earlier levels first. For example, 3 L2 attributes followed by 2 L3 attributes give 5
	 * entries, with the L2 entries at positions 0 to 2.
	 */
	private void loadCompositeAttributes(int[] attIndexes) throws IOException {
		AddressAttribute[] atts = AddressAttribute.ATTRIBUTES;

		CompositeAttributeLookup[] lookups = new CompositeAttributeLookup[caLookups.length + attIndexes.length];
		AddressAttribute[]         attsAll = new AddressAttribute[caLookups.length + attIndexes.length];
		System.arraycopy(caLookups, 0, lookups, 0, caLookups.length);
		System.arraycopy(caAtts, 0, attsAll, 0, caAtts.length);
		int p = caLookups.length;

		logger.debug("Loading attributes...");

		for (int i = 0; i < attIndexes.length; ++i) {
			AddressAttribute att = atts[attIndexes[i]];
			File f = AddressFileUtils.getFile(this.outputFolder, att.friendlyName, "cifIndex,cif", true);
			CompositeAttributeLookup cal = new VectorBasedCompositeAttributeLookup(att, f, ctx);
			lookups[p + i] = cal;
			attsAll[p + i] = atts[attIndexes[i]];
		}
		
		this.caLookups = lookups;
		this.caAtts = attsAll;
		logger.debug(" Done!");
	}

	/**
	 * Each Index takes its key codes from inAttributes and its entry codes from outAttributes on
	 * every line. The line's ignore flag passes through to the writer. With acceptUndefinedKeys
	 * true, as for the exact indices, keys with negative codes are kept instead of dropped.
	 */
	private void generateIndices(Index[] indices, boolean acceptUndefinedKeys) throws IOException {
		logger.debug("Building indices...");
		VectorBuildInfo[] buildSuites = new VectorBuildInfo[indices.length];
		for (int i = 0; i < buildSuites.length; ++i) {
			buildSuites[i] = createBuildSuite(indices[i], monitoring.getIndexesProgress());
		}
		
		BufferedReader r = new BufferedReader(new FileReader(this.universalFile));
		String line;
		int indexLength = AddressAttribute.NUM_ATTRIBUTES;
		int[] attributes = new int[indexLength];
		
		double universalSize = this.universalFile.length();
		double partSize = universalSize / 10;
		double haveReadBytes = 0.0;
		int partNo = 0;
		
		logger.debug("- Extracting from universal and writing...");
		while ((line = r.readLine()) != null) {
			haveReadBytes += line.length();
			String[] parts = StringUtil.split(line, ':');
			boolean old = extractAttributes(attributes, parts);
			for (int i = 0; i < buildSuites.length; ++i) {
				int[] key = buildSuites[i].keyAccessor.getList(attributes)[0];
				int[] entry = buildSuites[i].entryAccessor.getList(attributes)[0];
				buildSuites[i].writer.write(key, entry, old, acceptUndefinedKeys);
			}
			if (haveReadBytes >= partSize) {
				++partNo;
				logger.debug("  - Done reading part #" + partNo);
				haveReadBytes = 0;
			}
		}
		r.close();
		logger.debug(" Done reading.");
		
		long estimateWork = 0;
		for (int i = 0; i < buildSuites.length; ++i) {
			estimateWork += buildSuites[i].writer.getEstimateWork();
		}
		monitoring.getIndexesProgress().initProgressMonitoring(monitoring.getProgressMonitor(), estimateWork);
		
		for (int i = 0; i < buildSuites.length; ++i) {
			buildSuites[i].writer.finish();
			buildSuites[i].writer.close();
		}
		logger.debug("Done!");
	}

	/**
	 * canIgnore is set only when the sole output is ADDRESS_ID, since the writer tracks ignore
	 * marks only on single-value entries. Single-attribute keys use the MPHash strategy; longer
	 * keys use the generic string strategy.
	 */
	private VectorBuildInfo createBuildSuite(Index index, ProgressCounter progressCounter) throws IOException {
		File f = AddressFileUtils.getFile(this.outputFolder, index.friendlyName + ".idx", "cifIndex", false);
		IAttributeListAccessor keyAccessor = new AddressAttributeListAccessor(index.inAttributes);
		IAttributeListAccessor entryAccessor = new AddressAttributeListAccessor(index.outAttributes);
		DistinctingVectorIndexWriter writer = null;
		boolean canIgnore = false;
		if (index.outAttributes.length == 1 && index.outAttributes[0].attributeIndex == AddressAttribute.ATTR_IDX_ADDRESS_ID) {
			canIgnore = true;
		}
		
		ILookupStrategy strategy = (index.inAttributes.length == 1) ?
			MPHashLookupStrategy.INSTANCE :
			GenericStringLookupStrategy.INSTANCE
			;
		
		writer = new DistinctingVectorIndexWriter(index.inAttributes.length, index.outAttributes.length, f, ctx.getFileSystem().getTemporaryFileProvider(), canIgnore, strategy, progressCounter);
		return new VectorBuildInfo(writer, keyAccessor, entryAccessor);
	}

	/**
	 * A composite table's key is its left and right codes, with no entry values and no ignore
	 * handling. The entry accessor stays null because generateCompositeAttributes builds the key
	 * itself.
	 */
	private VectorBuildInfo createCompositeAttributeBuildSuite(AddressAttribute att, ProgressCounter progressCounter) throws IOException {
		File file = AddressFileUtils.getFile(this.outputFolder, att.friendlyName, "cifIndex", false);
		
		AddressAttribute[] keyAttributes = new AddressAttribute[] {
			AddressAttribute.ATTRIBUTES[att.leftAttributeIndex],
			AddressAttribute.ATTRIBUTES[att.rightAttributeIndex]
		};
		IAttributeListAccessor keyAccessor = new AddressAttributeListAccessor(keyAttributes);
		DistinctingVectorIndexWriter writer = new DistinctingVectorIndexWriter(2, 0, file, this.ctx.getFileSystem().getTemporaryFileProvider(), false, MPHashLookupStrategy.INSTANCE, progressCounter);
		return new VectorBuildInfo(writer, keyAccessor, null);
	}

	public void setGenerateCompositeAttributesFlag(boolean generateCompositeAttributesFlag) {
		this.generateCompositeAttributesFlag = generateCompositeAttributesFlag;
	}

	public void setGenerateIndicesFlag(boolean generateIndicesFlag) {
		this.generateIndicesFlag = generateIndicesFlag;
	}

	public void setGenerateStreetInfoFlag(boolean generateStreetInfoFlag) {
		this.generateStreetInfoFlag = generateStreetInfoFlag;
	}

	public void setGenerateExactIndicesFlag(boolean generateExactIndicesFlag) {
		this.generateExactIndicesFlag = generateExactIndicesFlag;
	}

	/**
	 * Serves as both the serializer and the sort order for the temporary store. Records are
	 * written as keyLen key values followed by entryLen entry values, each as a long.
	 * Deserialization takes both lengths from the constructor, not from the stream.
	 */
	public class KeyEntryAccessor implements ISerializer<int[][]>, Comparator<int[][]> {
		private final int keyLen;
		private final int entryLen;
		
		public KeyEntryAccessor(int keyLen, int entryLen) {
			this.keyLen = keyLen;
			this.entryLen = entryLen;
		}

		@Override
		public int[][] deserialize(InputStream input) throws IOException {
			int[] key = new int[this.keyLen];
			int[] entry = new int[this.entryLen];
			for (int i = 0; i < this.keyLen; ++i) {
				key[i] = (int) Serialize.deserializeLong(input);
			}
			for (int i = 0; i < this.entryLen; ++i) {
				entry[i] = (int) Serialize.deserializeLong(input);
			}
			return new int[][] { key, entry };
		}

		@Override
		public void serialize(int[][] keyEntry, OutputStream output) throws IOException {
			int[] key = keyEntry[0];
			int[] entry = keyEntry[1];
			
			AssertUtil.assertEquals(this.keyLen, key.length, "Invalid key lengths");
			AssertUtil.assertEquals(this.entryLen, entry.length, "Invalid entry lengths");
			
			for (int i = 0; i < key.length; ++i) {
				Serialize.serializeLong(key[i], output);
			}
			for (int i = 0; i < entry.length; ++i) {
				Serialize.serializeLong(entry[i], output);
			}
		}

		/**
		 * Orders records by key first, then by entry, comparing element by element. Because
		 * entries marked with TOPBIT are larger, they sort after unmarked entries under the same
		 * key.
		 */
		@Override
		public int compare(int[][] o1, int[][] o2) {
			int[] k1 = o1[0];
			int[] e1 = o1[1];
			int[] k2 = o2[0];
			int[] e2 = o2[1];
			AssertUtil.assertEquals(e1.length, e2.length, "Invalid key lenghts");
			AssertUtil.assertEquals(e1.length, e2.length, "Invalid entry lenghts");
			int c = compareArray(k1, k2);
			if (c != 0) {
				return c;
			}
			return compareArray(e1, e2);
		}
		
		private int compareArray(
			int[] a1,
			int[] a2
		) {
			for (int i = 0; i < a1.length; ++i) {
				int c = a1[i] - a2[i];
				if (c != 0) {
					return c;
				}
			}
			return 0;
		}
	}
	
	/**
	 * Groups one writer with the accessors that pull its key and entry out of the attribute array;
	 * entryAccessor is null for composite suites.
	 */
	private class VectorBuildInfo {
		private final DistinctingVectorIndexWriter writer;
		private final IAttributeListAccessor keyAccessor;
		private final IAttributeListAccessor entryAccessor;
		public VectorBuildInfo(DistinctingVectorIndexWriter writer, IAttributeListAccessor keyAccessor, IAttributeListAccessor entryAccessor) {
			this.writer = writer;
			this.keyAccessor = keyAccessor;
			this.entryAccessor = entryAccessor;
		}
	}
	
	/**
	 * Used in this order: write for every record, then getEstimateWork, then finish, then close.
	 * finish sorts the spooled records, emits one entry per distinct key, and writes the result as
	 * a CIF lookup table.
	 */
	private class DistinctingVectorIndexWriter {
		/**
		 * Equals 2^30 (1073741824). It is set only on non-negative first entry values, so the sign
		 * never changes, and it is stripped again before the entry is written out.
		 */
		private static final int TOPBIT = 1 << 30;
		
		private final ISortableObjectStore store;
		private final VectorAccessor va;
		private final KeyEntryAccessor keAccessor;
		private final RafStorage storage;
		private final ILookupStrategy<int[]> lookupStrategy;
		private final int keyLen;
		private final int entryLen;
		private final ITemporaryFileProvider tfp;
		private final boolean canIgnore;
		private final ProgressCounter progress;
		
		public DistinctingVectorIndexWriter(int keyLen, int entryLen, File f, ITemporaryFileProvider tfp, boolean canIgnore, ILookupStrategy<int[]> lookupStrategy, ProgressCounter progressCounter) throws IOException {
			this.progress = progressCounter;
			this.va = new VectorAccessor(keyLen);
			this.storage = new RafStorage(f);
			this.lookupStrategy = lookupStrategy;
			this.keyLen = keyLen;
			this.entryLen = entryLen;
			this.tfp = tfp;
			this.keAccessor = new KeyEntryAccessor(keyLen, entryLen);
			this.store = new FileSortableStore(keAccessor, tfp);
			this.canIgnore = canIgnore;
		}
		
		/**
		 * A record with any negative key component is dropped unless acceptUndefinedInKey is set.
		 * For an ignorable writer and line, a non-negative first entry value gets TOPBIT; for
		 * example, 7 becomes 1073741831.
		 */
		public void write(int[] key, int[] entry, boolean ignore, boolean acceptUndefinedInKey) throws IOException {
			for (int i = 0; i < key.length; ++i) {
				if (key[i] < 0) {
					if (!acceptUndefinedInKey) {
						return;
					}
				}
			}
			if (entry.length > 0 && this.canIgnore && ignore && entry[0] >= 0) {
				entry[0] = entry[0] | TOPBIT;
			}
			store.write(new int[][] { key, entry });
		}
		
		public long getEstimateWork() {
			return store.size();
		}
		
		public void close() throws IOException {
			store.close();
		}
		
		/**
		 * Opens the output storage, writes the table under the "LKPTABLE" type, and flushes before
		 * closing the storage.
		 */
		public void finish() throws IOException {
			this.storage.open();
			CifFileWriter cfw = new CifFileWriter(this.storage, "LKPTABLE");
			build(cfw);
			cfw.flush();
			storage.close();
		}
		
		/**
		 * Reads the records back sorted and groups consecutive records with equal keys. Per key it
		 * keeps the first entry in sort order, counts the records and the TOPBIT-marked ones, and
		 * notes whether the first values differ. adjustItem then decides the entry that is added.
		 */
		private void build(CifFileWriter cfw) throws IOException {
			ILookupStrategy[] lookupStrategies = new ILookupStrategy[0];
			if (lookupStrategy != null) {
				lookupStrategies = new ILookupStrategy[] { lookupStrategy };
			}
			
			GenericTableBuilder builder = new GenericTableBuilder(
				DataStrategyFlexDir.INSTANCE, 
				lookupStrategies, 
				(ISerializer<Object>) (ISerializer<?>) va, 
				(ISerializer<Object>) (ISerializer<?>) new IntVectorSerializer(this.entryLen),
				cfw, DefaultPerformanceSettings.INSTANCE, tfp);
			
			try {
				this.store.rewindSort(this.keAccessor);
				int[][] keyEntry;
				int[] lastKey = null;
				int[] lastEntry = null;
				int countForKey = 0;
				int countForKeyIgnore = 0;
				int countKeys = 0;
				boolean entryDifference = false;
				while ((keyEntry = (int[][]) store.read()) != null) {
					int[] key = keyEntry[0];
					int[] entry = keyEntry[1];
					this.progress.inc();
					// A key change closes the previous group, which is emitted before the counters
					// reset for the new key.
					if (lastKey == null || va.compare(lastKey, key) != 0) {
						if (lastKey != null) {
							adjustItem(lastKey, lastEntry, countForKey, countForKeyIgnore, entryDifference);
							builder.addEntry(lastKey, new Object[] { lastEntry });
							countKeys++;
						}
						lastKey = key;
						lastEntry = entry;
						countForKey = 1;
						countForKeyIgnore = 0;
						entryDifference = false;
					} else {
						countForKey++;
						entryDifference |= isDifferent(entry, lastEntry);
					}
					// The check runs after the reset, so the first record of each key is counted
					// too.
					if (isIgnored(entry)) {
						countForKeyIgnore++;
					}
				}
				// The last group has no following key to trigger it, so it is emitted here.
				if (lastKey != null) {
					adjustItem(lastKey, lastEntry, countForKey, countForKeyIgnore, entryDifference);
					builder.addEntry(lastKey, new Object[] { lastEntry });
					countKeys++;
				}
				builder.finish();
				writeMetadata(cfw, countKeys, countKeys);
			} finally {
				// dispose runs even when building fails.
				builder.dispose();
			}
		}
		
		/**
		 * Compares only the first entry value, with TOPBIT removed from non-negative values, so 7
		 * and 7|TOPBIT count as equal. Entries of length zero never differ.
		 */
		private boolean isDifferent(int[] e1, int[] e2) {
			if (entryLen == 0) {
				return false;
			}
			int a = e1[0];
			if (a >= 0) {
				a = a & (~TOPBIT);
			}
			int b = e2[0];
			if (b >= 0) {
				b = b & (~TOPBIT);
			}
			return a != b;
		}

		/**
		 * Only single-value entries can carry the mark; negative values never count as marked.
		 */
		private boolean isIgnored(int[] entry) {
			if (entryLen != 1) {
				return false;
			}
			if (entry[0] < 0) {
				return false;
			}
			return (entry[0] & TOPBIT) == TOPBIT;
		}
		
		private void writeMetadata(CifFileWriter cfw, int numKeys, int numRecs) {
			CifFileMetadata cfm = cfw.getMetadata();
			Metadata am = cfm.getAppMetadata();
			BuilderUtil.populateAppMetadata(am, "LKPVECTOR", numKeys, numRecs);
		}
		
		/**
		 * Example: a key with records [8] and [4|TOPBIT] sorts as 8 first, so the entry is 8.
		 * Total 2 minus ignored 1 is 1, so with canIgnore the entry stays 8. Without canIgnore, or
		 * with two unmarked records that differ, the first value becomes -3. The return value is
		 * always true.
		 */
		private boolean adjustItem(int[] key, int[] entry, int totalCount, int ignoreCount, boolean entryDifference) {
			if (entry.length > 0 && entry[0] >= 0) {
				entry[0] = entry[0] & (~TOPBIT);
			}
			
			if (canIgnore && totalCount - ignoreCount <= 1) {
				return true;
			}
			if (totalCount > 1 && entryDifference && entry.length > 0) {
				entry[0] = -3;
			}
			return true;
		}
		
	}
	
	
	/**
	 * Stores an even-length vector as pairs. For a pair whose even position is flagged, only the
	 * first value is written, and reading copies it into both slots. For example, with length 4
	 * and position 0 flagged, [3,3,5,6] is written as 3,5,6 and read back as [3,3,5,6]. Flags on
	 * odd positions have no effect.
	 */
	public class ShrinkingArrayDataSerializer implements ISerializer<int[]> {
		private final int fullLenght;
		private final boolean[] alwaysSame;
		
		public ShrinkingArrayDataSerializer(int fullLength, int[] alwaysSamePositions) {
			AssertUtil.assertTrue(fullLength % 2 == 0, "Data to be shrinked must be multiple of 2!");
			this.fullLenght = fullLength;
			this.alwaysSame = new boolean[fullLength];
			for (int i = 0; i < alwaysSamePositions.length; ++i) {
				this.alwaysSame[alwaysSamePositions[i]] = true;
			}
		}

		@Override
		public int[] deserialize(InputStream input) throws IOException {
			int[] vec = new int[this.fullLenght];
			for (int i = 0; i < this.fullLenght / 2; ++i) {
				int val = (int) Serialize.deserializeLong(input);
				vec[2 * i] = val;
				// For a flagged pair, the second stored value is never read; it is assumed to
				// equal the first.
				if (this.alwaysSame[2 * i]) {
					vec[2 * i + 1] = val;
				} else {
					vec[2 * i + 1] = (int) Serialize.deserializeLong(input);
				}
			}
			return vec;
		}

		@Override
		public void serialize(int[] vec, OutputStream output) throws IOException {
			for (int i = 0; i < this.fullLenght / 2; ++i) {
				int val = vec[2 * i];
				Serialize.serializeLong(val, output);
				if (!this.alwaysSame[2 * i]) {
					Serialize.serializeLong(vec[2 * i + 1], output);
				}
			}
		}
		
	}
}
