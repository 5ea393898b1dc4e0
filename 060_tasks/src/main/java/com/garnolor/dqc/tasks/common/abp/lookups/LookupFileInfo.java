package com.garnolor.dqc.tasks.common.abp.lookups;

import com.garnolor.dqc.commons.paths.Path;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.io.storage.IBufferBase;
import com.garnolor.dqc.io.storage.IBufferProvider;
import com.garnolor.dqc.io.storage.ResourceBufferProvider;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.DotSourceProvider;
import com.garnolor.dqc.model.elements.data.EmptyRecordFormat;
import com.garnolor.dqc.model.elements.data.IDotSource;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.LookupFileType;
import com.garnolor.dqc.model.elements.data.LookupMeta;
import com.garnolor.dqc.model.elements.data.StandardRecordFormat;
import com.garnolor.dqc.model.environment.IModelContext;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.expressions.IExpressionCompiler;
import com.garnolor.dqc.model.expressions.util.ExpressionCompiler;
import com.garnolor.dqc.resources.IResource;
import com.garnolor.dqc.tasks.common.data.StringLookupData;
import com.garnolor.dqc.tasks.common.data.indexedTable.IndexedTableData;
import com.garnolor.dqc.tasks.common.data.indexedTable.IndexedTableHeader;
import com.garnolor.dqc.tasks.common.data.matchingLookup.MatchingLookupData;
import com.garnolor.dqc.tasks.common.data.matchingLookup.MatchingLookupHeader;
import com.garnolor.dqc.tasks.common.data.selectiveMatchingLookup.SelectiveMatchingLookupData;
import com.garnolor.dqc.tasks.common.data.selectiveMatchingLookup.SelectiveMatchingLookupHeader;
import com.garnolor.dqc.tasks.common.data.stringLookup.StringLookupHeader;
import com.garnolor.dqc.tasks.common.data.table.LookupRecordFormat;
import com.garnolor.dqc.tasks.common.data.table.TableHeader;
import com.garnolor.dqc.tasks.common.util.matching.MatchingValueGeneratorConfig;

import java.io.IOException;

/**
 * Lookup info wrapper.
 *
 */
public class LookupFileInfo {
	/**
	 * Instance representing invalid lookup selection.
	 */
	public static final LookupFileInfo EMPTY = new LookupFileInfo();

	/**
	 * Retrieve information about a lookup.
	 * 
	 * @param modelContext
	 *            Context
	 * @param file
	 *            File
	 * @return Instance of LookupFileInfo representing lookup
	 */
	public static LookupFileInfo get(IModelContext modelContext, Path file) {
		// The cache is created lazily and registered as a model service, so later calls on the
		// same model context share it.
		LookupFileInfoCache cache = modelContext.getModelService(LookupFileInfoCache.class);
		if (cache == null) {
			cache = new LookupFileInfoCache();
			modelContext.registerModelService(LookupFileInfoCache.class, cache);
		}
		return cache.get(modelContext.getFileSystem(), file);
	}

	private static final String[] NOCOLS = new String[0];

	/**
	 * The compiler's single input source reads getRecordFormat() each time it is asked, so
	 * expressions see the current format rather than a copy taken at construction.
	 */
	private final IExpressionCompiler formatCompiler = new ExpressionCompiler(new DotSourceProvider(new IDotSource[] { new IDotSource() {

		public boolean isInput() {
			return true;
		}

		@Override
		public IRecordFormat getRecordFormat() {
			return LookupFileInfo.this.getRecordFormat();
		}

		@Override
		public String getSourceIdentificationName() {
			return null;
		}
	} }));

	private final IResource file;
	private LookupFileType type = null;
	private String currentID = null;
	private boolean oldFormat;
	private MatchingValueGeneratorConfig mvgc;
	private String[] columnNames = NOCOLS;
	private boolean approximativeIndex;
	private boolean bestDistanceIndex;
	private boolean allowLookup;
	private IRecordFormat fmt;
	private RuntimeDataType keyType = RuntimeDataType.NULL;

	/**
	 * Used only for EMPTY: type stays null, so isValid() is false and createLookup throws for it.
	 */
	private LookupFileInfo() {
		file = null;
	}

	/**
	 * Creates instance representing a lookup from file as a
	 * resource.
	 * @param file Resource representing file with lookup data.
	 * @throws java.io.IOException When file doesn't exists or cannot be read
	 */
	public LookupFileInfo(IResource file) throws IOException {
		this.file = file;
		// When the resource gives lookup metadata, the file is not opened and the lookup is always
		// treated as a TABLE.
		LookupMeta meta = file.adaptTo(LookupMeta.class);
		if (meta == null) {
			load();
		} else {
			loadFromMeta(meta);
		}
	}

	/**
	 * Gets format expression compiler.
	 * 
	 * @return Compiler
	 */
	public IExpressionCompiler getFormatCompiler() {
		return formatCompiler;
	}

	/**
	 * Gets Lookup column's names. Always returns non-null value.
	 * 
	 * @return Lookup column's names
	 */
	public String[] getColumnNames() {
		return columnNames;
	}

	/**
	 * Describes whether currently selected file is valid lookup file.
	 * 
	 * @return <code>true</code> when selected lookup file is valid,
	 *         <code>false</code> otherwise
	 */
	public boolean isValid() {
		return type != null;
	}

	/**
	 * Gets type of selected lookup file.
	 * 
	 * @return Lookup file type or <code>null</code> when selected file is not
	 *         valid
	 */
	public LookupFileType getType() {
		return type;
	}

	/**
	 * Gets currently selected file type id.
	 * 
	 * @return id or <code>null</code> when selected file is not
	 *         valid
	 */
	public String getID() {
		return currentID;
	}

	/**
	 * Describes whether currently selected lookup file uses the old format.
	 * 
	 * @return <code>true</code> when the file uses the old format
	 */
	public boolean isOldFormat() {
		return oldFormat;
	}

	/**
	 * Gets format of currently selected lookup.
	 * 
	 * @return Lookup format or <code>null</code> when selected file is not
	 *         valid or doesn't have specified format
	 */
	public IRecordFormat getRecordFormat() {
		return fmt;
	}

	/**
	 * Gets key type of currently selected lookup.
	 * 
	 * @return Lookup key type or {@link RuntimeDataType#NULL} when selected file is
	 *         not valid or doesn't have key type
	 */
	public RuntimeDataType getKeyType() {
		return keyType;
	}

	/**
	 * Gets Matching Value Generator of currently selected lookup.
	 * 
	 * @return Lookup Matching Value Generator or <code>null</code> when selected
	 *         file is not valid or doesn't have Matching Value Generator
	 */
	public MatchingValueGeneratorConfig getMvgc() {
		return mvgc;
	}

	/**
	 * Describes if currently selected lookup supports lookups by key.
	 * 
	 * @return <code>true</code> when lookup with selected lookup file is
	 *         possible
	 */
	public boolean isAllowLookup() {
		return allowLookup;
	}

	/**
	 * Describes if lookup is approximative.
	 * 
	 * @return true when lookup uses index to match the keys approximatively,
	 *         false otherwise
	 */
	public boolean isApproximativeIndex() {
		return approximativeIndex;
	}

	/**
	 * Describes if lookup can be used to match the keys using it's best
	 * distance - one to one key (when it can have more than one record for
	 * single key - it must match the one with best distance to 1st key).
	 * 
	 * @return true when lookup can match the keys using it's best distance - one
	 *         to one key (when it can have more than one record for single key -
	 *         it must match the one with best distance to 1st key)
	 */
	public boolean isBestDistanceIndex() {
		return bestDistanceIndex;
	}

	/**
	 * Creates ILookup instance from currently selected file, if such file is
	 * valid.
	 * 
	 * @param id
	 *            Id of loaded lookups
	 * @param ctx
	 *            Process context (possibly <code>null</code>)
	 * @return Lookup from current file
	 * @throws com.garnolor.dqc.tasks.common.abp.lookups.InvalidLookupException
	 *             When currently selected file isn't lookup file.
	 */
	public ILookup createLookup(String id, IProcessContext ctx) throws InvalidLookupException {
		if (isValid()) {
			return LookupFactory.createLookup(id, new ResourceBufferProvider(file), ctx != null, ctx);
		} else {
			// An invalid info throws instead of returning the empty lookup, unlike the factory's
			// own createLookup.
			throw new InvalidLookupException("Creating lookup from invalid file " + file);
		}
	}

	private void load() throws IOException {
		// Type stays null, so the info is invalid, when the id is unknown or no branch below
		// matches it.
		type = null;

		IBufferProvider prov = new ResourceBufferProvider(file, true);
		IBufferBase f = prov.getBuffer();
		f.open();
		try {
			boolean[] tmpA = new boolean[1];
			currentID = LookupFactory.findID(f, tmpA);
			// On an unknown format, oldFormat and the other fields keep their defaults.
			if (currentID == null) {
				return;
			}
			oldFormat = tmpA[0];

			// Ids are compared with equals, unlike the factory's prefix tests, so a new-style
			// signature carrying a suffix sets no type here.
			if (currentID.equals("STRING")) {
				loadSL(StringLookupData.readStringLookupHeader(f));
			}
			if (currentID.equals("IDXTAB")) {
				loadITL(IndexedTableData.readIndexedTableHeader(f));
			}
			if (currentID.equals("MATCH")) {
				loadML(MatchingLookupData.readMatchingLookupHeader(f));
			}
			if (currentID.equals("SELMATCH")) {
				loadSML(SelectiveMatchingLookupData.readSelectiveMatchingLookupHeader(f));
			}
			if (currentID.equals("TABLE")) {
				loadTL(TableLookup.getHeader(f));
			}

		} finally {
			f.close();
		}
	}

	/**
	 * Settings shared by the string-lookup-based formats: approximate index, lookup allowed, and a
	 * STRING key.
	 */
	private void loadSLParm(StringLookupHeader hdr) {
		mvgc = hdr.getMatchingValueGenerator();
		approximativeIndex = true;
		allowLookup = true;
		keyType = RuntimeDataType.valueOf(DataTypeEnum.STRING);
	}

	private void loadSL(StringLookupHeader hdr) {
		type = LookupFileType.SL;
		loadSLParm(hdr);
		bestDistanceIndex = false;
		columnNames = NOCOLS;
		fmt = EmptyRecordFormat.INSTANCE;
	}

	private void loadITL(IndexedTableHeader hdr) {
		type = LookupFileType.ITL;
		loadSLParm(hdr.getLookupHeader());
		bestDistanceIndex = false;
		columnNames = hdr.getColumnNames();
		fmt = createFormatFromNames(columnNames);
	}

	private void loadML(MatchingLookupHeader hdr) {
		type = LookupFileType.ML;
		loadSLParm(hdr.getLookupHeader());
		bestDistanceIndex = true;
		columnNames = NOCOLS;
		fmt = EmptyRecordFormat.INSTANCE;
	}

	private void loadSML(SelectiveMatchingLookupHeader hdr) {
		type = LookupFileType.SML;
		loadSLParm(hdr.getLookupHeader());
		bestDistanceIndex = true;
		columnNames = hdr.getColumnNames();
		fmt = createFormatFromNames(columnNames);
	}

	private void loadTL(TableHeader hdr) {
		type = LookupFileType.TL;
		mvgc = hdr.getMvgc();
		fmt = hdr.getRecordFormat();
		ColumnInfo[] cols = fmt.getColumns();
		columnNames = new String[cols.length];
		for (int i = 0; i < cols.length; i++) {
			columnNames[i] = cols[i].getName();
		}
		approximativeIndex = hdr.isAllowSL();
		// Lookup by key is allowed when either the approximate index or the allowHL flag from the
		// header is set.
		allowLookup = approximativeIndex || hdr.isAllowHL();
		bestDistanceIndex = hdr.isAllowML();
		keyType = hdr.getKeyType();
	}

	/**
	 * Formats that store only column names get every column as a read-write STRING; the format is
	 * locked before it is returned.
	 */
	private static LookupRecordFormat createFormatFromNames(String[] cols) {
		LookupRecordFormat srf = new LookupRecordFormat();
		for (int i = 0; i < cols.length; i++) {
			srf.addColumn(new ColumnInfo(DataTypeEnum.STRING, cols[i], AccessMode.RW));
		}
		srf.lock();
		return srf;
	}

	private void loadFromMeta(LookupMeta meta) {
		type = LookupFileType.TL;
		currentID = "TABLE";
		// Metadata supplies no generator config, so a default one is created; the index flags stay
		// false, so lookup is not allowed.
		mvgc = new MatchingValueGeneratorConfig();
		keyType = RuntimeDataType.valueOf(meta.getKeyType());

		LookupMeta.LookupColumnMeta[] cols = meta.getColumns();
		columnNames = new String[cols.length];

		StandardRecordFormat srf = new StandardRecordFormat();
		for (int i = 0; i < cols.length; i++) {
			columnNames[i] = cols[i].getName();
			srf.addColumn(new ColumnInfo(cols[i].getType(), cols[i].getName(), AccessMode.RW));
		}
		srf.lock();
		fmt = srf;
	}
}
