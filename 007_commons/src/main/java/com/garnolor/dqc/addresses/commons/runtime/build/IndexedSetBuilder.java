package com.garnolor.dqc.addresses.commons.runtime.build;

import com.garnolor.dqc.addresses.commons.AddressModeType;
import com.garnolor.dqc.addresses.commons.etalon.build.KeyValueLookup;
import com.garnolor.dqc.addresses.commons.io.AddressFileUtils;
import com.garnolor.dqc.addresses.commons.model.AddressAttribute;
import com.garnolor.dqc.addresses.commons.model.SupportingVectorDefinition;
import com.garnolor.dqc.addresses.commons.model.components.EntityComponent;
import com.garnolor.dqc.addresses.commons.model.components.EntityComponentReference;
import com.garnolor.dqc.addresses.commons.model.components.IAddressComponentRuntime;
import com.garnolor.dqc.addresses.commons.model.etalon.IndexedSet;
import com.garnolor.dqc.addresses.commons.model.etalon.VectorIndexWriter;
import com.garnolor.dqc.addresses.commons.model.uiradr.UirAdrComponents;
import com.garnolor.dqc.addresses.commons.runtime.components.IAddressComponentFactory;
import com.garnolor.dqc.addresses.commons.runtime.components.mapping.ComponentAttributeListAccessor;
import com.garnolor.dqc.addresses.commons.runtime.components.mapping.IAttributeListAccessor;
import com.garnolor.dqc.commons.error.RuntimeErrorSeverity;
import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.monitoring.ProgressCounter;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.resources.local.PathException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * IndexedSetBuilder reads the records of universal.cif and builds the indexed sets of the given supporting vector definitions.
 *
 */
public class IndexedSetBuilder {
	private final String destFolderName;
	private final String workFolderName;
	private SupportingVectorDefinition[] svdAry;
	private IAddressComponentFactory addressComponentFactory;
	private final boolean reportNotFounds = true;

	private ILogger logger;
	private AddressAttribute atts[] = AddressAttribute.ATTRIBUTES;

	private IProcessContext context;
	private KeyValueLookup[] kvLookups;

	private File destFolder;
	private File workFolder;

	private File universalFile;

	/**
	 * Selects which split part feeds attribute 4 in extractSingleAttributes: part 0 in UIR_ADR
	 * mode, part 1 in every other mode.
	 */
	private final int idxLrn;

	private static final int UNIVERSAL_PART_COUNT = 10; // On how many parts to divide
														// when reading from universal

	/**
	 * Creates new IndexedSetBuilder from a set of parameters.
	 * 
	 * @param destFolderName destination folder, where indexed sets will be created.
	 * @param workFolderName working folder, where universal data file can be found.
	 * @param addressComponentFactory factory from which to retrieve components in order to create {@link IAttributeListAccessor}
	 * @param supportingVectorDefinitions supporting vector definitions for indexed sets to be created.
	 * @param mode address mode type. If AddressModeType.UIR_ADR - idxLrn attribute will be 0, else 1.
	 * @param ctx process context.
	 * @throws PathException
	 * @throws IOException 
	 */
	public IndexedSetBuilder(String destFolderName, String workFolderName, IAddressComponentFactory addressComponentFactory, SupportingVectorDefinition supportingVectorDefinitions[],
			AddressModeType mode, IProcessContext ctx) throws PathException, IOException {
		this.idxLrn = ((mode == AddressModeType.UIR_ADR) ? 0 : 1);
		this.destFolderName = destFolderName;
		this.workFolderName = workFolderName;
		this.addressComponentFactory = addressComponentFactory;
		this.svdAry = supportingVectorDefinitions;
		start(ctx);
	}

	/**
	 * Initializes logger, destination and work folders and the universal file.
	 * 
	 * @param ctx process context.
	 * @throws PathException
	 */
	private void start(IProcessContext ctx) throws PathException, IOException {
		this.context = ctx;
		logger = ctx.getLogger().createSubLogger("indexed set builder");
		destFolder = ctx.getFileSystem().getFile(destFolderName);

		workFolder = AddressFileUtils.getWorkFolder(ctx.getFileSystem(), workFolderName);
		universalFile = new File(workFolder, UniversalFile.FILENAME);

	}

	/**
	 * Reads the records of universal.cif and builds the indexed sets. Opens the KV lookups from the work folder for the
	 * time of the build.
	 * 
	 * @throws Exception
	 */
	public void run() throws Exception {
		logger.debug("Building indexed sets");

		// Each index here must be below 57, the size of kvLookups, and every attribute index used
		// in extractSingleAttributes that is not listed gets no lookup, so its slot is set to
		// -2.
		openKvLookups(new int[] {
				AddressAttribute.ATTR_IDX_OKRES,
				AddressAttribute.ATTR_IDX_OBEC,
				AddressAttribute.ATTR_IDX_COBCE,
				AddressAttribute.ATTR_IDX_MCAST,
				AddressAttribute.ATTR_IDX_POST_OFFICE,
				AddressAttribute.ATTR_IDX_STREET,
				AddressAttribute.ATTR_IDX_LRN,
				AddressAttribute.ATTR_IDX_SN,
				AddressAttribute.ATTR_IDX_ADDRESS_ID,
				AddressAttribute.ATTR_IDX_ZIP,
				AddressAttribute.ATTR_IDX_LRN_TYPE
		});

		VectorBuildInfo iws[] = new VectorBuildInfo[svdAry.length];
		ProgressCounter progress = new ProgressCounter();
		for (int i = 0; i < iws.length; i++) {
			iws[i] = createBuildSuite(svdAry[i], progress);
		}
		logger.debug("- Extracting from universal and writing");
		BufferedReader r = new BufferedReader(new InputStreamReader(new FileInputStream(universalFile), UniversalFile.ENCODING));
		String line;
		String parts[];
		int attributes[];

		long univLen = universalFile.length();
		long acc = 0;
		long reportLen = univLen / UNIVERSAL_PART_COUNT;
		int partNumber = 1;

		// Allocated once and reused for all lines to avoid per-line allocation; slots are
		// overwritten in place.
		attributes = new int[atts.length];
		while ((line = r.readLine()) != null) {
			parts = StringUtil.split(line, ':');
			attributes = extractSingleAttributes(attributes, parts);
			for (int i = 0; i < iws.length; i++) {
				writeEntry(iws[i], attributes);
			}
			// Counts characters without line terminators, so progress is approximate; with a
			// 1000-byte file, reportLen is 100 and at most 9 part messages are logged, because
			// partNumber stops below 10.
			acc += line.length();
			// partNumber is capped so the log never reports more parts than UNIVERSAL_PART_COUNT
			// even if the remainder exceeds reportLen.
			if (acc >= reportLen && partNumber < UNIVERSAL_PART_COUNT) {
				acc = 0;
				logger.debug("  - Done reading part #" + partNumber + "/" + UNIVERSAL_PART_COUNT);
				partNumber++;
			}
		}
		logger.debug(" Done extracting from universal");
		r.close();

		// Writers are finished only after the whole universal file has been read; an exception
		// earlier leaves the reader, writers and lookups open.
		for (int i = 0; i < iws.length; i++) {
			iws[i].writer.finish();
			iws[i].writer.close();
		}
		closeKvLookups();
		logger.debug("Done!");
	}

	private class VectorBuildInfo {
		public IndexedSet set;
		private VectorIndexWriter writer;
		private IAttributeListAccessor fullEntryAccessor;

		/**
		 * Construct VectorbuildInfo which holds VectorIndexWriter, IndexedSet and IAttributeListAccessor.
		 *
		 * @param writer
		 * @param set
		 * @param fullEntryAccessor
		 */
		public VectorBuildInfo(VectorIndexWriter writer, IndexedSet set, IAttributeListAccessor fullEntryAccessor) {
			this.set = set;
			this.writer = writer;
			this.fullEntryAccessor = fullEntryAccessor;
		}
	}

	/**
	 * Creates the IndexedSet of the given supporting vector with the address component as output, a VectorIndexWriter writing
	 * into the "&lt;name&gt;.ixs" file of the destination folder, and a ComponentAttributeListAccessor over the input components
	 * followed by the address component.
	 *
	 * Finally, return new VectorBuildInfo with created VectorIndexWriter, IndexedSet and IAttributeListAccessor.
	 * 
	 * @param vecDef SupportingVector for input creation.
	 * @param progressCounter progress counter.
	 * @return new VectorBuildInfo based on input parameters.
	 */
	private VectorBuildInfo createBuildSuite(SupportingVectorDefinition vecDef, ProgressCounter progressCounter) {
		EntityComponent outComponent = addressComponentFactory.getComponentById(UirAdrComponents.ADDRESS_ID.getId()).getConfig();
		IndexedSet set = getIndexedSet(vecDef, outComponent);
		File f = AddressFileUtils.getFile(destFolder, new StringBuilder().append(vecDef.getName()).append(".ixs").toString(), "cifIndex", false);
		// The key width equals the number of in components, and the value width is 1 for the
		// single address component.
		VectorIndexWriter writer = new VectorIndexWriter(set.getInComponents().length, 1, f, null, context, progressCounter);
		EntityComponentReference[] inComponents = vecDef.getInComponents();
		IAddressComponentRuntime[] comps = new IAddressComponentRuntime[inComponents.length + 1];

		for (int i = 0; i < inComponents.length; i++) {
			comps[i] = addressComponentFactory.getComponentById(inComponents[i].getId());
		}
		// The address component is appended last; writeEntry reads the entry from the final
		// element of each row.
		comps[comps.length - 1] = addressComponentFactory.getComponentById(outComponent.getId());
		IAttributeListAccessor entryAccessor = new ComponentAttributeListAccessor(comps);

		return new VectorBuildInfo(writer, set, entryAccessor);
	}


	/**
	 * Constructs input components from {@link SupportingVectorDefinition} that contains input components names, and load them using factory.
	 * Construct {@link IndexedSet} from SVD name, input components and the given output component. 
	 *
	 * @param svd {@link SupportingVectorDefinition} to be used for input components construction.
	 * @param outComponent output component for new IndexedSet.
	 * @return new IndexedSet with given SVD name and output component and input components constructed based on given SVD.
	 */
	private IndexedSet getIndexedSet(SupportingVectorDefinition svd, EntityComponent outComponent) {
		EntityComponentReference[] inCompNames = svd.getInComponents();
		EntityComponent[] inComponents = new EntityComponent[inCompNames.length];

		for (int i = 0; i < inComponents.length; i++) {
			inComponents[i] = addressComponentFactory.getComponentById(inCompNames[i].getId()).getConfig();
		}
		return new IndexedSet(svd.getName(), inComponents, outComponent);
	}

	/**
	 * Looks up the numeric values of the string parts of a universal.cif record and puts them into the given int[] at
	 * their attribute indexes. One part may feed several attributes.
	 *
	 * @param attributes input int[] to which extracted numeric values will be put.
	 * @param parts the attributes in String[] format.
	 * @return int[] with extracted values of strings.
	 */
	private int[] extractSingleAttributes(int[] attributes, String[] parts) {
		// The parts indexes used here (up to 10) require every line to split into at least 11
		// parts; a shorter line throws ArrayIndexOutOfBoundsException and aborts the build.
		extractStringAttribute(parts[idxLrn], AddressAttribute.ATTR_IDX_LRN, attributes);
		extractStringAttribute(parts[1], AddressAttribute.ATTR_IDX_SN, attributes);
		extractStringAttribute(parts[1], AddressAttribute.ATTR_IDX_ADDRESS_ID, attributes);
		extractStringAttribute(parts[2], AddressAttribute.ATTR_IDX_STREET, attributes);
		extractStringAttribute(parts[2], AddressAttribute.ATTR_IDX_STREET_ID, attributes);
		extractStringAttribute(parts[2], AddressAttribute.ATTR_IDX_REAL_STREET, attributes);
		extractStringAttribute(parts[3], AddressAttribute.ATTR_IDX_ZIP, attributes);
		extractStringAttribute(parts[3], AddressAttribute.ATTR_IDX_POST_OFFICE, attributes);
		extractStringAttribute(parts[3], AddressAttribute.ATTR_IDX_REAL_POST_OFFICE, attributes);
		extractStringAttribute(parts[4], AddressAttribute.ATTR_IDX_COBCE, attributes);
		extractStringAttribute(parts[4], AddressAttribute.ATTR_IDX_COBCE_ID, attributes);
		extractStringAttribute(parts[4], AddressAttribute.ATTR_IDX_REAL_COBCE, attributes);
		extractStringAttribute(parts[5], AddressAttribute.ATTR_IDX_OBEC, attributes);
		extractStringAttribute(parts[5], AddressAttribute.ATTR_IDX_OBEC_ID, attributes);
		extractStringAttribute(parts[5], AddressAttribute.ATTR_IDX_REAL_OBEC, attributes);
		extractStringAttribute(parts[6], AddressAttribute.ATTR_IDX_OKRES, attributes);
		extractStringAttribute(parts[6], AddressAttribute.ATTR_IDX_REAL_OKRES, attributes);
		extractStringAttribute(parts[7], AddressAttribute.ATTR_IDX_REAL_REGION, attributes);
		extractStringAttribute(parts[10], AddressAttribute.ATTR_IDX_MCAST, attributes);
		extractStringAttribute(parts[10], AddressAttribute.ATTR_IDX_REAL_MCAST, attributes);

		return attributes;
	}

	/**
	 * Extract the numeric value of given keyVal from kvLookups based on given index. Put the numeric value into int[] attributes and return it.
	 * 
	 * @param keyVal the value based on which numeric one will be extracted.
	 * @param attrIdx the attribute index for correctly selecting KeyValueLookup for extraction.
	 * @param attributes int[] to which the value will be put.
	 * @return numeric value of string.
	 */
	private int extractStringAttribute(String keyVal, int attrIdx, int attributes[]) {
		int val;
		// Without an open lookup the slot is set to -2, so no value from a previous record
		// remains, since attributes is reused across lines.
		if (kvLookups[attrIdx] == null) {
			val = AddressAttribute.VALUE_NOT_DEFINED;
			attributes[attrIdx] = val;
			return val;
		}
		// An empty part stores -2 without a lookup call or warning, so blank fields never produce
		// not-found reports.
		if (keyVal.length() == 0) {
			attributes[attrIdx] = AddressAttribute.VALUE_NOT_DEFINED;
			return AddressAttribute.VALUE_NOT_DEFINED;
		}
		val = kvLookups[attrIdx].getCorrespondingValueAsInt(keyVal);
		if (val < 0) {
			// values of attribute 5 that are not found are not reported
			if (reportNotFounds && attrIdx != AddressAttribute.ATTR_IDX_SN)
				context.getErrorProcessingSupport().reportError(RuntimeErrorSeverity.WARNING, (Throwable) null, "runtime.warning.indexed_set_builder.attribute_not_found", //$NON-NLS-1$
						new Object[] {
								new Integer(attrIdx),
								keyVal
						});

			// Any negative lookup result is normalized to -2, so writeEntry only has to check for
			// values below zero.
			val = AddressAttribute.VALUE_NOT_DEFINED;
		}
		attributes[attrIdx] = val;
		return val;
	}

	/**
	 * Gets the entries of the given attributes from the IAttributeListAccessor of VectorBuildInfo and writes every entry
	 * whose key parts are all valid to the VectorIndexWriter.
	 * 
	 * @param binfo {@link VectorBuildInfo} with {@link IAttributeListAccessor} and {@link VectorIndexWriter}
	 * @param attrs numeric values of attributes.
	 * @throws IOException
	 */
	private void writeEntry(VectorBuildInfo binfo, int[] attrs) throws IOException {
		// Each row holds the in-component values followed by the address component value as its
		// last element, matching the accessor order built in createBuildSuite.
		int list[][] = binfo.fullEntryAccessor.getList(attrs);
		for (int i = 0; i < list.length; i++) {
			final int full[] = list[i];
			// Only the last element, the address component, is stored as the entry; this matches
			// the value width of 1 given to the VectorIndexWriter.
			final int entry[] = new int[] { full[full.length - 1] };

			final int key[] = new int[binfo.set.getInComponents().length];
			boolean invalidEntry = false;
			for (int j = 0; j < key.length; j++) {
				// A negative key part means the attribute was empty, unknown or had no lookup
				// (-2); such rows are skipped rather than written with a partial key.
				if (full[j] < 0) {
					invalidEntry = true;
					break;
				} else {
					key[j] = full[j];
				}
			}
			if (invalidEntry) {
				continue;
			}

			binfo.writer.write(key, entry);
		}
	}

	/**
	 * Opens every KeyValueLookups for every index of attIdxs.
	 * 
	 * @param attIdxs indexes of attributes for every KeyValueLookup to be opened.
	 * @throws IOException
	 */
	private void openKvLookups(int[] attIdxs) throws IOException {
		// Sized 57 so that attribute indexes 0 to 56 can be stored; 56 is the highest index opened
		// in run.
		kvLookups = new KeyValueLookup[AddressAttribute.NUM_ATTRIBUTES];
		setKvLookups(attIdxs);
	}

	/**
	 * Opens every KeyValueLookup for every index of attIdxs and on every index puts in kvLookups an open KeyValueLookup of given attribute
	 * definition.
	 * 
	 * @param attIdxs indexes of attributes for every KeyValueLookup to be opened.
	 * @throws IOException
	 */
	private void setKvLookups(int[] attIdxs) throws IOException {
		for (int i = 0; i < attIdxs.length; i++) {
			int attIdx = attIdxs[i];
			// A duplicate index in attIdxs keeps the lookup that is already open instead of
			// opening a second one.
			if (kvLookups[attIdx] != null) {
				logger.debug(" - Skipping KV #" + i + "(" + attIdx + ")/" + attIdxs.length);
				continue;
			}
			File f = new File(workFolder, atts[attIdx].friendlyName + ".lookup.idx");
			kvLookups[attIdx] = KeyValueLookup.createKeyValueLookup(f, 3);
			logger.debug(" - Open KV #" + i + "/" + attIdxs.length + " {" + atts[attIdx].friendlyName + ".lookup.idx}");
		}
	}

	/**
	 * Closes all not-null KV lookups.
	 * 
	 * @throws IOException
	 */
	private void closeKvLookups() throws IOException {
		for (int i = 0; i < kvLookups.length; i++) {
			if (kvLookups[i] == null)
				continue;
			kvLookups[i].close();
			// Clearing the slot makes a repeated close a no-op.
			kvLookups[i] = null;
		}
	}
}
