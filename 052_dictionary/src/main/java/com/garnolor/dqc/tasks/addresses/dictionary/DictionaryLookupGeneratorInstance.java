/*
 * Builds a set of dictionary lookup files and integer vector indexes from a stream of input
 * records. During run, each record is saved in a temporary row store and split into per-component
 * pairs of matching value and real value. When input ends, each component's pairs become a lookup
 * file, with an optional word table. The lookups are then reopened as caches that turn values into
 * integer ids. The row store is replayed to write the primary-key entity index and then one index
 * per supporting vector, and finally a metadata.xml describing the reference data is written.
 */
package com.garnolor.dqc.tasks.addresses.dictionary;

import com.garnolor.dqc.addresses.commons.io.AddressFileUtils;
import com.garnolor.dqc.addresses.commons.model.SupportingVectorDefinition;
import com.garnolor.dqc.addresses.commons.model.components.ComponentMapping;
import com.garnolor.dqc.addresses.commons.model.components.DictionaryEntityComponent;
import com.garnolor.dqc.addresses.commons.model.components.EntityComponent;
import com.garnolor.dqc.addresses.commons.model.components.EntityComponentReference;
import com.garnolor.dqc.addresses.commons.model.components.UnionEntityComponent;
import com.garnolor.dqc.addresses.commons.model.etalon.MultiIndex;
import com.garnolor.dqc.addresses.commons.model.etalon.ReferenceDataDefinition;
import com.garnolor.dqc.addresses.commons.model.etalon.VectorIndexWriter;
import com.garnolor.dqc.commons.fs.ITemporaryFileProvider;
import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.monitoring.ProgressCounter;
import com.garnolor.dqc.commons.plugin.PluginConfiguration;
import com.garnolor.dqc.commons.properties.DefaultPerformanceSettings;
import com.garnolor.dqc.commons.properties.IProgressMonitor;
import com.garnolor.dqc.commons.runtime.RuntimeProperties;
import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.serialize.Serialize;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.commons.util.TextUtils;
import com.garnolor.dqc.commons.util.compare.IEqualityComparator;
import com.garnolor.dqc.commons.util.reflect.BeanUtil;
import com.garnolor.dqc.commons.util.reflect.WrappingRuntimeException;
import com.garnolor.dqc.commons.util.xml.IndentingXmlWriter;
import com.garnolor.dqc.commons.util.xml.XmlDomUtil;
import com.garnolor.dqc.commons.util.xml.XmlPrinter;
import com.garnolor.dqc.io.ciffile.CifFile;
import com.garnolor.dqc.io.ciffile.CifFileMetadata;
import com.garnolor.dqc.io.ciffile.Metadata;
import com.garnolor.dqc.io.ciffile.MetadataItem;
import com.garnolor.dqc.io.ciffile.MetadataType;
import com.garnolor.dqc.io.data.store.FileObjectStore;
import com.garnolor.dqc.io.data.store.IObjectStore;
import com.garnolor.dqc.io.sorting.Frequency;
import com.garnolor.dqc.io.sorting.IFrequency;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.bindings.Binding;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.steps.ComplexStepBase;
import com.garnolor.dqc.model.elements.steps.IComplexStep;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.monitoring.BaseCounter;
import com.garnolor.dqc.model.monitoring.CounterGroup;
import com.garnolor.dqc.model.monitoring.IncrementalNumCounter;
import com.garnolor.dqc.model.monitoring.NumCounter;
import com.garnolor.dqc.model.monitoring.ProgressMonitorUtil;
import com.garnolor.dqc.tasks.addresses.dictionary.model.etalon.KeyObjectCache;
import com.garnolor.dqc.tasks.common.abp.lookups.LookupFactory;
import com.garnolor.dqc.tasks.common.abp.lookups.StringLookup;
import com.garnolor.dqc.tasks.common.abp.parser.ITokenizer;
import com.garnolor.dqc.tasks.common.data.table.LookupRecordFormat;
import com.garnolor.dqc.tasks.common.data.table.StandaloneTableBuildWorker;
import com.garnolor.dqc.tasks.common.io.error.StopProcessingException;
import com.garnolor.dqc.tasks.common.parse.ConfigurableTokenizerConfig;
import com.garnolor.dqc.tasks.common.util.matching.MatchingValueGenerator;
import com.garnolor.dqc.tasks.common.util.matching.MatchingValueGeneratorConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * One instance handles a single pass: run must be called once, after the constructor has resolved
 * component bindings and index layouts.
 */
public class DictionaryLookupGeneratorInstance extends ComplexStepBase implements IComplexStep
{
	/**
	 * Key of the application metadata item in which each component lookup file records how many
	 * low bits its real-value ids use.
	 */
	public static final String MDITEM_RV_BITS = "rvBits";
	
	/**
	 * Fallback for that bit count, used only when a lookup file carries no such metadata item;
	 * with the default 4, sixteen real values can share one matching value.
	 */
	public static final int MV_REAL_RATIO = RuntimeProperties.getIntProperty("dli.components.matchingValueRealValueRatio", 4);
	
	/**
	 * Index name for the entity index, keyed by primary key, whose data holds every non-union
	 * component.
	 */
	private static final String PK_ENTITY_VECTOR_NAME = "pk_proposal"; 
	/**
	 * Number of entries each KeyObjectCache is built to hold in front of its StringLookup.
	 */
	private static final int SL_CACHE_SIZE = 900;
	private static final LookupRecordFormat WTABLE_FMT;
	private static final LookupRecordFormat EMPTY_TABLE_FMT;
	/**
	 * Normalization for word tables: removes diacritics, uppercases and squeezes whitespace, but
	 * keeps repeated characters.
	 */
	private static final MatchingValueGeneratorConfig WTABLE_MVGC = new MatchingValueGeneratorConfig();
	private static final ITokenizer WTABLE_TOK = new ConfigurableTokenizerConfig().createTokenizer();
	private static final int WTABLE_MIN_LEN = 2;
	private static final boolean WTABLE_ACC_NUMBERS = false;
	/**
	 * Normalization that leaves text unchanged in case, diacritics and whitespace and accepts all
	 * characters; it is given to the primary key component.
	 */
	private static final MatchingValueGeneratorConfig REAL_VALUE_MVGC = new MatchingValueGeneratorConfig();
	
	private final ReferenceDataDefinition etalon;
	private final IQueueOutputEndpoint in;
	private final ITemporaryFileProvider tfp;
	private final ISerializer recordSerializer;
	private final File destFolder;
	/**
	 * Component id to component, filled once in the constructor.
	 */
	private final Map componentMap;
	private final boolean createWordLookups;
	
	
	private IProcessContext context;
	/**
	 * Holds every input record so the indexes can be built in later passes by rewinding and
	 * replaying it.
	 */
	private IObjectStore rowStore;
	/**
	 * The three arrays below are indexed by a component's position in etalon.getComponents(), the
	 * same position getComponentPosition returns.
	 */
	private ComponentProcessor[] compProcessors;
	/**
	 * Caches from value text to the plain lookup key; filled only after the component lookup files
	 * are built.
	 */
	private KeyObjectCache[] searchLookups;
	/**
	 * Caches from value text to a combined id holding the matching-value key and the real-value
	 * position.
	 */
	private KeyObjectCache[] realLookups;
	/**
	 * Index name to IndexInfo, covering every supporting vector plus PK_ENTITY_VECTOR_NAME.
	 */
	private Map indexMap = new HashMap();
	private final MyCounters monitoring;

	
	static {
		// Both formats have one STRING column "value" and are locked, so their layout cannot
		// change after this point.
		LookupRecordFormat srf = new LookupRecordFormat();
		srf.addColumn(new ColumnInfo(DataTypeEnum.STRING, "value", AccessMode.RW));
		srf.lock();
		EMPTY_TABLE_FMT = srf;

		srf = new LookupRecordFormat();
		srf.addColumn(new ColumnInfo(DataTypeEnum.STRING, "value", AccessMode.RW));
		srf.lock();
		WTABLE_FMT = srf;
		
	    WTABLE_MVGC.setDoRemoveDia(true);
	    WTABLE_MVGC.setDoUpperCase(true);
	    WTABLE_MVGC.setDoSqueezeWS(true);
	    WTABLE_MVGC.setDoRemoveRepeatedChars(false);

	    REAL_VALUE_MVGC.setDoRemoveDia(false);
	    REAL_VALUE_MVGC.setDoRemoveRepeatedChars(false);
	    REAL_VALUE_MVGC.setDoSqueezeWS(false);
	    REAL_VALUE_MVGC.setDoUpperCase(false);
	    REAL_VALUE_MVGC.setSupportedCharacters("[:all:]");
	}
	
	/**
	 * Processors must be set up before indices, and setupIndices relies on the component list
	 * already set on etalon; any checked failure is wrapped in WrappingRuntimeException.
	 */
	public DictionaryLookupGeneratorInstance(DictionaryLookupBuilder cfg, IQueueOutputEndpoint in, IAlgorithmContext context) 
	{
		this.etalon = cfg.getReferenceData();
		this.in = in;
		this.tfp = context.getProcessContext().getFileSystem().getTemporaryFileProvider();
		this.recordSerializer = cfg.in.getRecordFormat().serializer();
		this.context = context.getProcessContext();
		final CounterGroup monitoringGroup = context.getMonitoringSupport();
		this.monitoring = new MyCounters(monitoringGroup);

		this.componentMap = hashComponents(this.etalon.getComponents());
		this.createWordLookups = cfg.getReferenceData().isCreateWordLookups();
		
		try {
			this.setupProcessors(this.etalon.getComponents(), cfg.getComponentMappings(), cfg.in.getRecordFormat(), this.etalon.getMatchingValue(), cfg.getReferenceData().getPrimaryKeyComponentId());
			this.setupIndices();
			this.destFolder = context.getProcessContext().getFileSystem().getFile(this.etalon.getFolder());
		} catch (Exception e) {
			throw new WrappingRuntimeException(e);
		}
	}

	/**
	 * A later component with the same id replaces an earlier one in the map.
	 */
	private Map hashComponents(EntityComponent[] components) {
		final Map map = new HashMap();
		for (int i = 0; i < components.length; i++) {
			map.put(components[i].getId(), components[i]);
		}
		return map;
	}

	/**
	 * Each supporting vector index uses its input components as key and the primary key as its
	 * only data column.
	 */
	private void setupIndices() {
		// supporting vector indexes
		final SupportingVectorDefinition[] svds = this.etalon.getSupportingVectors();
		for (int i = 0; i < svds.length; i++) {
			final SupportingVectorDefinition svd = svds[i];
			final MultiIndex index = getIndex(svd.getName(), svd.getInComponents(), new String[] { this.etalon.getPrimaryKeyComponentId() });
			this.indexMap.put(svd.getName(), new IndexInfo(index));
		}
		
		// entity lookup index: primary key -> all non-union components
		String[] ary = new String[this.etalon.getComponents().length];
		// Union components are skipped, so the entity index data holds only single-column
		// components, in their declared order.
		int cnt = 0;
		for (int i = 0; i < ary.length; i++) {
			if (!(this.etalon.getComponents()[i] instanceof UnionEntityComponent))
				ary[cnt++] = this.etalon.getComponents()[i].getId();
		}
		final String[] entityComponentIds = new String[cnt];
		System.arraycopy(ary, 0, entityComponentIds, 0, cnt);
			
		final MultiIndex index = getIndex(PK_ENTITY_VECTOR_NAME, new EntityComponentReference[] { new EntityComponentReference(this.etalon.getPrimaryKeyComponentId()) }, entityComponentIds);
		this.indexMap.put(PK_ENTITY_VECTOR_NAME, new IndexInfo(index));
	}
	
	/**
	 * Resolves the ids to component objects; an unknown id makes getComponentPosition return -1,
	 * and indexing the array with it throws ArrayIndexOutOfBoundsException.
	 */
	private MultiIndex getIndex(String name, EntityComponentReference[] inComps, String[] outComps) {
		final EntityComponent[] ins = new EntityComponent[inComps.length];
		final EntityComponent[] outs = new EntityComponent[outComps.length];
		for (int i = 0; i < ins.length; i++) {
			ins[i] = getComponent(inComps[i].getId());
		}
		for (int i = 0; i < outs.length; i++) {
			outs[i] = getComponent(outComps[i]);
		}
		return new MultiIndex(name, ins, outs);
	}
	
	/**
	 * Builds one ComponentProcessor per component; each gets one binding per input column it
	 * reads, or Binding.NO_BINDING for any component that has no column mapping.
	 */
	private void setupProcessors(EntityComponent[] components, ComponentMapping[] mappings, IRecordFormat fmt, MatchingValueGeneratorConfig defaultMatchingValueConfig, String primaryKeyId) throws IOException {
		this.rowStore = new FileObjectStore(this.recordSerializer, this.tfp);
		this.compProcessors = new ComponentProcessor[components.length];
		this.searchLookups = new KeyObjectCache[components.length];
		this.realLookups = new KeyObjectCache[components.length];
		// If two mappings name the same component, the later column wins.
		final Map compId2colName = new HashMap();
		for (int i = 0; i < mappings.length; i++) {
			compId2colName.put(mappings[i].getComponentId(), mappings[i].getColumn());
		}
		
		for (int i = 0; i < components.length; i++) {
			final EntityComponent comp = components[i];
			Binding[] binds = null;
			ColumnSerializer serializer = ColumnSerializer.NO_SERIALIZER;
			RuntimeDataType type = RuntimeDataType.NULL;
			// A union component reads one column per sub-component, and its value type comes from
			// the first sub-component that has a mapped column.
			if (comp instanceof UnionEntityComponent) {
				final UnionEntityComponent uac = (UnionEntityComponent)comp;
				final EntityComponentReference[] subs = uac.getComponents();
				binds = new Binding[subs.length];
				for (int j = 0; j < subs.length; j++) {
					binds[j] = Binding.NO_BINDING;
					final String mappedColumnName = (String) compId2colName.get(subs[j].getId());
					if (mappedColumnName != null) {
						binds[j] = fmt.createBinding(mappedColumnName, AccessMode.READ);
						if (type.isNull()) 
							type = getColumnType(mappedColumnName, fmt);
					}
				}
				if (type != null) {
					serializer = ColumnSerializer.getSerializer(type);
				}
			} else {
				// A single component always has exactly one binding, so callers can read its value
				// with binding index 0.
				binds = new Binding[] { Binding.NO_BINDING };
				final String mappedColumnName = (String) compId2colName.get(comp.getId());
				if (mappedColumnName != null) {
					binds[0] = fmt.createBinding((String) compId2colName.get(comp.getId()), AccessMode.READ);
					type = getColumnType((String) compId2colName.get(comp.getId()), fmt);
					serializer = ColumnSerializer.getSerializer(type);
				}
			}
			
			// The primary key gets REAL_VALUE_MVGC so its matching value keeps the text as given,
			// though a matching-value config set on the component itself still takes precedence
			// inside ComponentProcessor.
			MatchingValueGeneratorConfig mvgc = defaultMatchingValueConfig;
			if (comp.getId().equals(primaryKeyId)) {
				mvgc = REAL_VALUE_MVGC;
			}
			// Every component, unions included, must be a DictionaryEntityComponent, or this cast
			// throws ClassCastException.
			this.compProcessors[i] = new ComponentProcessor((DictionaryEntityComponent) comp, binds, serializer, mvgc); 
		}
	}

	private RuntimeDataType getColumnType(String column, IRecordFormat fmt) {
		return fmt.getColumnByName(column).getType();
	}
		
	/**
	 * The input counter is reset first because calculateEstimate reads it after all batches have
	 * been consumed; the folder is prepared before any record is read, and metadata is written
	 * only after all indexes are finished.
	 */
	public void run() throws Exception {
		this.monitoring.inputCounter.setValue(0);
		startBatch();
		IRecord[] data;
		// A null batch marks the end of input.
		while ((data = this.in.getBatch()) != null) {
			for (int i = 0; i < data.length; i++) {
				readRecord(data[i]);
			}
			this.monitoring.inputCounter.inc(data.length);
		}
		finishBatch();
		writeMetadata();
	}

	/**
	 * Creates the destination folder if it does not exist; otherwise removes earlier generated
	 * files so stale lookups and indexes do not survive.
	 */
	private void startBatch() throws IOException {
		if (!this.destFolder.exists()) {
			final boolean res = this.destFolder.mkdirs();
			if (!res) {
				throw new IOException("Cannot create destination folder " + this.destFolder.getAbsolutePath());
			}
		} else {
			clearDirectory(this.destFolder);
		}
	}

	private void clearDirectory(File folder) throws IOException {
		// Only generated file types are selected: names ending in lkp, .cif or .cifIndex, plus
		// metadata.xml. Other files in the folder are left alone.
		final String[] names = folder.list(new FilenameFilter() {
			public boolean accept(File dir, String name) {
				return name.endsWith("lkp") || name.endsWith(".cif") || name.endsWith(".cifIndex") || name.equals("metadata.xml");
			}
			
		});
		for (int i = 0; i < names.length; i++) {
			final File f = new File(folder, names[i]);
			final boolean res = f.delete();
			// A file that cannot be deleted stops the whole run with an IOException.
			if (!res)
				throw new IOException("Cannot delete file " + f.getAbsolutePath());
		}
		
	}

	private void readRecord(IRecord record) throws IOException {
		// The same record goes to the row store and to every component processor, so the later
		// replays see exactly the input the lookups were built from.
		this.rowStore.write(record);
		for (int i = 0; i < this.compProcessors.length; i++) {
			this.compProcessors[i].write(record);
		}
	}

	/**
	 * The order matters: lookup files must exist before they are opened as caches, and the caches
	 * must be open before any index can turn values into ids.
	 */
	private void finishBatch() throws Exception {
		// The total is known only now, when every component store has been filled and the input
		// count is final.
		this.monitoring.progress.initProgressMonitoring(this.monitoring.monitor, calculateEstimate());
		try {
			createComponentLookups();
			openComponentLookups();
			
			createPrimaryIndex(this.monitoring.entityIndexCounter);
			createEntityLookupAndVectors();
			
			this.rowStore.close();
		} catch (StopProcessingException spe) {
			final ILogger logger = this.context.getLogger();
			if (logger != null)
				logger.fatal("StopProcesingException: " + spe.getMessage());
			throw spe;
		} finally {
			this.monitoring.progress.end();
		}
	}

	private void createComponentLookups() throws IOException {
		this.monitoring.componentLookupStart.setValue(System.currentTimeMillis());
		for (int i = 0; i < this.compProcessors.length; i++) {
			this.compProcessors[i].build();
		}
	}

	/**
	 * Sums twice each component store's size with one unit per input record per index. For
	 * example, two stores of 1000 items, three supporting vectors and 500 records give 4000 + 4 ×
	 * 500 = 6000.
	 */
	private long calculateEstimate() {
		int estimate = 0;
		for (int i = 0; i < this.compProcessors.length; i++) {
			estimate += this.compProcessors[i].getTotalCount();
		}
		estimate += (this.etalon.getSupportingVectors().length+1) * this.monitoring.inputCounter.getValue();
		return estimate;
	}
	
	/**
	 * Linear search by id; returns -1 when no component matches.
	 */
	private int getComponentPosition(String id) {
		final EntityComponent[] components = this.etalon.getComponents();
		for (int i = 0; i < components.length; i++) {
			if (components[i].getId().equals(id))
				return i;
		}
		return -1;
	}

	private EntityComponent getComponent(String id) {
		return this.etalon.getComponents()[getComponentPosition(id)];
	}
	
	/**
	 * Turns one record into index rows, each holding key ids followed by entity ids. The two flags
	 * choose whether keys and data come from the real-value caches or the search caches.
	 */
	private int[][] createEntries(IndexInfo ii, IRecord record, boolean keyRealTables, boolean dataRealTables) {
		final KeyObjectCache[] keyLookups = keyRealTables ? this.realLookups : this.searchLookups; 
		final KeyObjectCache[] dataLookups = dataRealTables ? this.realLookups : this.searchLookups; 
		// Each key dimension collects ids from every binding of its component, so a union
		// component can add several candidates. Null values are skipped.
		final int[][] dims = new int[ii.keyComponentRefs.length][];
		for (int i = 0; i < dims.length; i++) {
			final ComponentProcessor cp = this.compProcessors[ii.keyComponentRefs[i]];
			final KeyObjectCache sl = keyLookups[ii.keyComponentRefs[i]];
			final ColumnSerializer serializer = cp.getSerializer();
			final List ary = new ArrayList();
			for (int j = 0; j < cp.getComponentCount(); j++) {
				final String value = cp.getComponentValue(record, j);
				final Integer attr = getAttr(value, serializer, sl);
				if (attr != null)
					ary.add(attr);
			}
			dims[i] = new int[ary.size()];
			for (int j = 0; j < ary.size(); j++) {
				dims[i][j] = ((Integer) ary.get(j)).intValue();
			}
		}
		
		// Entity values use only the first binding, and a null value is stored as -2 instead of an
		// id.
		final int[] entity = new int[ii.entityComponentRefs.length];
		for (int i = 0; i < entity.length; i++) {
			final ComponentProcessor cp = this.compProcessors[ii.entityComponentRefs[i]];
			final String value = cp.getComponentValue(record, 0);
			final KeyObjectCache sl = dataLookups[ii.entityComponentRefs[i]];
			entity[i] = getAttrVal(value, cp.getSerializer(), sl);
		}		
		
		final DimensionDeduplicator[] dds = DimensionDeduplicator.getDeduplicators(ii.index.getInput());
		
		// Produces every combination of one id per dimension that the deduplicators accept. With
		// dims [[5,7],[3]] and entity [9], the rows are [5,3,9] and [7,3,9]. If any dimension is
		// empty, no row is produced for the record.
		final int[][] keys = doCartezian(dims, dds);
		
		final int[][] entries = new int[keys.length][];
		for (int i = 0; i < entries.length; i++) {
			final int[] entry = new int[ii.keyComponentRefs.length + ii.entityComponentRefs.length];
			int cnt = 0;
			for (int j = 0; j < ii.keyComponentRefs.length; j++) {
				entry[cnt++] = keys[i][j];
			}
			for (int j = 0; j < ii.entityComponentRefs.length; j++) {
				entry[cnt++] = entity[j];
			}
			entries[i] = entry;
		}
		
		return entries;
	}
	
	/**
	 * Returns null only for a null value; otherwise the value is normalized by the column
	 * serializer before the cache lookup.
	 */
	private Integer getAttr(String value, ColumnSerializer serializer, KeyObjectCache sl) {
		if (value == null)
			return null;
		return (Integer) sl.getValue(serializer.convertToString(value));
	}

	/**
	 * Uses -2 as the marker for a missing value, so entity columns always hold an int.
	 */
	private int getAttrVal(String value, ColumnSerializer serializer, KeyObjectCache sl) {
		if (value == null)
			return -2;
		return ((Integer) sl.getValue(serializer.convertToString(value))).intValue();
	}

	private int[][] doCartezian(final int[][] dims, DimensionDeduplicator[] dds) {
		final List l = new ArrayList();
		final int[] templ = new int[dims.length];
		final int[] instance = new int[dims.length];
		doCartezian(l, templ, 0, dims, instance, dds);
		return (int[][])l.toArray(new int[l.size()][]);
	}

	/**
	 * Recursive step: templ holds the chosen ids and instance holds their positions in each
	 * dimension. The deduplicators judge the positions, and templ is copied because it is reused
	 * by every branch.
	 */
	private void doCartezian(List l, int[] templ, int level, int[][] dims, int[] instance, DimensionDeduplicator[] dds) {
		if (level >= dims.length) {
			for (int i = 0; i < dds.length; i++) {
				if (!dds[i].accept(instance))
					return;
			}
			final int[] entry = new int[dims.length];
			System.arraycopy(templ, 0, entry, 0, templ.length);
			l.add(entry);
		} else {
			for (int i = 0; i < dims[level].length; i++) {
				templ[level] = dims[level][i];
				instance[level] = i;
				doCartezian(l, templ, level+1, dims, instance, dds);
			}
		}
	}

	/**
	 * Only DictionaryEntityComponents get caches; any other position stays null in both arrays.
	 */
	private void openComponentLookups() throws Exception {
		final EntityComponent[] comps = this.etalon.getComponents();
		for (int i = 0; i < comps.length; i++) {
			if ((comps[i] instanceof DictionaryEntityComponent)) {
				final DictionaryEntityComponent dac = (DictionaryEntityComponent) comps[i];
				this.searchLookups[i] = createLookupCache(dac.doGetFileName());
				this.realLookups[i] = createRealLookupCache(dac.doGetFileName());
			}				
		}
	}

	/**
	 * Each miss opens no file; it asks the already-open StringLookup for the value's key and
	 * caches it as an Integer.
	 */
	private KeyObjectCache createLookupCache(String filename) {
		final StringLookup sl = LookupFactory.createStringLookup(new File(this.destFolder, filename), this.context);
		return new KeyObjectCache(SL_CACHE_SIZE, new KeyObjectCache.IObjectCreator() {
			public Object createInstance(Object key) {
				return new Integer(sl.getCorrespondingValue((String)key));
			}
		});
	}

	/**
	 * The combined id packs the lookup key above rvBits bits of real-value position. The file's
	 * own rvBits metadata is preferred over MV_REAL_RATIO.
	 */
	private KeyObjectCache createRealLookupCache(String filename) throws IOException {
		final File file = new File(this.destFolder, filename);
		final int rvBits = getRvBits(file, MV_REAL_RATIO);
		// With rvBits 4, maxMvCount is (2147483647 >> 4) + 1 = 134217728 keys and maxRvCount is 16
		// rows per key.
		final int maxMvCount = (Integer.MAX_VALUE >> rvBits) + 1;
		final int maxRvCount = 1 << rvBits;
		final StringLookup sl = LookupFactory.createStringLookup(file, this.context);
		return new KeyObjectCache(SL_CACHE_SIZE, new KeyObjectCache.IObjectCreator() {
			public Object createInstance(Object key) {
				final int slKey = sl.getCorrespondingValue((String)key);
				AssertUtil.assertTrue(slKey < maxMvCount, "Too many values to be stored. Adjust dli.components.matchingValueRealValueRatio property in runtime.properties.");
				final String[][] rows = sl.getRows((String)key);
				AssertUtil.assertTrue(rows.length <= maxRvCount, "Too many real values for a single matching value! Adjust dli.components.matchingValueRealValueRatio property in runtime.properties.");
				// Example: lookup key 3 and matching row position 2 with rvBits 4 give (3 << 4) |
				// 2 = 50.
				for (int i = 0; i < rows.length; i++) {
					if (key.equals(rows[i][0])) {
						// matching value key in the high bits, real value position in the low rvBits bits
						final int iKey = (slKey << rvBits) | i; 
						return new Integer(iKey);
					}
				}
				// Reached when none of the rows returned for the key has that key as its first
				// column.
				throw new IllegalStateException("Cannot find the value? ('" + key + "')");
			}
		});
	}

	/**
	 * Each missing level (file metadata, application metadata, item or value) falls back to
	 * defaultValue.
	 */
	public static int getRvBits(File file, int defaultValue) throws IOException {
		final CifFileMetadata cfm = CifFile.getMetadata(file);
		if (cfm == null)
			return defaultValue;
		final Metadata md = cfm.getAppMetadata();
		if (md == null)
			return defaultValue;
		final MetadataItem mdi = md.getMetadataItem(MDITEM_RV_BITS);
		if (mdi == null)
			return defaultValue;
		final Integer objRvBits = (Integer) mdi.getValue();
		if (objRvBits == null)
			return defaultValue;
		return objRvBits.intValue();
	}	
	
	/**
	 * Keys come from the search caches and data from the real-value caches, so the entity index
	 * maps a primary key to exact real values.
	 */
	private void createPrimaryIndex(IncrementalNumCounter counter) throws IOException, StopProcessingException {
		this.monitoring.entityIndexStart.setValue(System.currentTimeMillis());
		IndexInfo primaryIndexInfo = (IndexInfo) this.indexMap.get(PK_ENTITY_VECTOR_NAME);
		final IndexProcessor proc = new IndexProcessor(primaryIndexInfo, false, true, new IntArrayRecEqual());
		// Rewinds so this pass replays the row store from its first record.
		this.rowStore.rewind();
		IRecord record;
		while ((record = (IRecord)this.rowStore.read()) != null) {
			proc.process(record);
			counter.inc(1);
			this.monitoring.progress.inc();
		}
		proc.finish();
		// Duplicate primary keys only become known after the whole index is written. The exception
		// is caught in finishBatch, logged as fatal and rethrown.
		if (proc.isKeyDuplicity())
			throw new StopProcessingException("There has been duplicity in primary keys when creating entity index.");
	}

	/**
	 * All supporting vectors are written in one shared pass over the row store.
	 */
	private void createEntityLookupAndVectors() throws IOException {
		this.monitoring.vectorIndexStart.setValue(System.currentTimeMillis());
		final SupportingVectorDefinition[] svds = this.etalon.getSupportingVectors();
		final IndexInfo[] iis = new IndexInfo[svds.length];
		for (int i = 0; i < svds.length; i++) {
			iis[i] = (IndexInfo) this.indexMap.get(svds[i].getName());
		}
		makeIndexes(iis);
	}

	/**
	 * Processors and monitoring.indexCounters share positions, as both follow the order of
	 * etalon.getSupportingVectors().
	 */
	private void makeIndexes(IndexInfo[] iis) throws IOException {
		final IndexProcessor[] processors = new IndexProcessor[iis.length];
		for (int i = 0; i < processors.length; i++) {
			// Supporting vector indexes use search caches for both keys and data.
			processors[i] = new IndexProcessor(iis[i], false, false, new IntArrayRecEqual());
		}
		this.rowStore.rewind();
		IRecord record;
		while ((record = (IRecord)this.rowStore.read()) != null) {
			for (int i = 0; i < processors.length; i++) {
				processors[i].process(record);
				this.monitoring.indexCounters[i].inc(1); 
			}
		}
		for (int i = 0; i < processors.length; i++) {
			processors[i].finish();
		}		
	}
	
	/**
	 * The folder is cleared on etalon only while it is being serialized, so metadata.xml does not
	 * store it; the finally block restores it even if writing fails.
	 */
	private void writeMetadata() throws Exception {
		final File folder = this.context.getFileSystem().getFile(this.etalon.getFolder());
		final File metaFile = new File(folder, "metadata.xml");
		final Element root = XmlDomUtil.createSingleElementDocument("metadata");
		root.setAttribute("version", (PluginConfiguration.getInstance().getPurityVersion().toString()));
		final Element etalonRoot = XmlDomUtil.appendNewElement(root, "referenceData");
		final String folderBackup = this.etalon.getFolder(); 
		try {
			this.etalon.setFolder(null);
			BeanUtil.serialize(etalonRoot, this.etalon);
			final IndentingXmlWriter writer = new IndentingXmlWriter(new FileOutputStream(metaFile), "UTF-8", "\t");
			XmlPrinter.printXml(root, writer);
			writer.flush();
			writer.close();
		} finally { 
			this.etalon.setFolder(folderBackup);
		}
	}
	
	/**
	 * Resolves an index's input and output components to processor positions once, so
	 * createEntries can use array lookups for each record.
	 */
	private class IndexInfo {
		private final MultiIndex index;
		private int[] keyComponentRefs;
		private int[] entityComponentRefs;
		
		public IndexInfo(MultiIndex index) {
			this.index = index;
			setupBindings(index);
		}

		private void setupBindings(MultiIndex index) {
			this.keyComponentRefs = new int[index.getInput().length];
			this.entityComponentRefs = new int[index.getOutput().length];
			for (int i = 0; i < this.keyComponentRefs.length; i++) {
				this.keyComponentRefs[i] = getComponentPosition(index.getInput()[i].getId());
			}
			for (int i = 0; i < this.entityComponentRefs.length; i++) {
				this.entityComponentRefs[i] = getComponentPosition(index.getOutput()[i].getId());
			}
		}
		
	}
	
	/**
	 * Wraps one VectorIndexWriter; it must receive every record through process, then finish,
	 * before isKeyDuplicity is read.
	 */
	private class IndexProcessor {
		private final IndexInfo ii;
		private final int keyLen;
		private final int dataLen;
		private final VectorIndexWriter writer;
		private final boolean keyRealTables;
		private final boolean dataRealTables;
		private final ProgressCounter progress;

		private IndexProcessor(IndexInfo ii, boolean keyRealTables, boolean dataRealTables, IEqualityComparator recEqual) {
			this.ii = ii;
			this.keyRealTables = keyRealTables;
			this.dataRealTables = dataRealTables;
			this.keyLen = ii.index.getInput().length;
			this.dataLen = ii.index.getOutput().length;
			// The output file name is built from the index's friendly name with the cifIndex
			// extension, inside the destination folder.
			final File f = AddressFileUtils.getFile(destFolder, ii.index.getFriendlyName() + ".idx", "cifIndex", false);
			this.writer = new VectorIndexWriter(this.keyLen, this.dataLen, f, recEqual, context, monitoring.progress);
			this.progress = monitoring.progress;
		}

		/**
		 * Splits each entry into its first keyLen ints as key and the remaining dataLen ints as
		 * value; progress advances once per record, however many entries it made.
		 */
		private void process(IRecord record) throws IOException {
			final int[][] entries = createEntries(this.ii, record, this.keyRealTables, this.dataRealTables);
			for (int i = 0; i < entries.length; i++) {
				final int[] key = new int[this.keyLen];
				final int[] value = new int[this.dataLen];
				System.arraycopy(entries[i], 0, key, 0, this.keyLen);
				System.arraycopy(entries[i], this.keyLen, value, 0, this.dataLen);
				writer.write(key, value);
			}
			this.progress.inc();
		}
		
		private void finish() throws IOException {
			writer.finish();
			writer.close();
		}

		boolean isKeyDuplicity() {
			return this.writer.isKeyDuplicity();
		}
	}
	
	/**
	 * Gathers a component's matching value and real value pairs during input, then writes them as
	 * a lookup file when build is called.
	 */
	private class ComponentProcessor
	{
		/**
		 * Orders pairs by matching value, then by real value, which puts equal matching values
		 * next to each other.
		 */
		private final Comparator COMPARATOR = new Comparator() {
			public int compare(Object o1, Object o2) {
				final String[] a1 = (String[])o1; 
				final String[] a2 = (String[])o2; 
				int diff = a1[0].compareTo(a2[0]);
				if (diff != 0)
					return diff;
				diff = a1[1].compareTo(a2[1]);
				return diff;
			}
		};
		
		/**
		 * Writes and reads a pair as two consecutive strings, matching the layout the store
		 * expects.
		 */
		private final ISerializer SERIALIZER = new ISerializer() {
			public Object deserialize(InputStream input) throws IOException {
				final String[] ary = new String[2];
				ary[0] = Serialize.deserializeString(input);
				ary[1] = Serialize.deserializeString(input);
				return ary;
			}

			public void serialize(Object object, OutputStream output) throws IOException {
				final String[] ary = (String[])object;
				Serialize.serializeString(ary[0], output);
				Serialize.serializeString(ary[1], output);
			}
		};
		
		private final EntityComponent component;
		private final Binding[] columnBindings;
		private final ColumnSerializer serializer;
		private final Frequency store;
		private final MatchingValueGeneratorConfig mvgc;
		private final MatchingValueGenerator mvg;

		public ComponentProcessor(DictionaryEntityComponent component, Binding[] columnBindings, ColumnSerializer serializer, MatchingValueGeneratorConfig defaultMatchingValueConfig) {
			this.component = component;
			this.columnBindings = columnBindings;
			this.serializer = serializer;
			this.store = new Frequency(COMPARATOR, SERIALIZER, tfp);
			// A matching-value config on the component overrides the one passed in; if both are
			// null, a default config is used.
			this.mvgc = component.getMatchingValue() != null ? component.getMatchingValue() : defaultMatchingValueConfig;
			this.mvg = this.mvgc == null ? (new MatchingValueGeneratorConfig()).newInstance() : this.mvgc.newInstance();
		}

		public String getComponentValue(IRecord record, int keyIndex) {
			return (String) this.columnBindings[keyIndex].get(record);
		}
		
		public EntityComponent getComponent() {
			return component;
		}
		
		public int getComponentCount() {
			return this.columnBindings.length;
		}
		
		public ColumnSerializer getSerializer() {
			return serializer;
		}
		
		/**
		 * Null column values are not stored, so a union component stores one pair for each of its
		 * non-null columns.
		 */
		public void write(IRecord record) throws IOException {
			for (int i = 0; i < this.columnBindings.length; i++) {
				final String value = getComponentValue(record, i);
				if (value != null) {
					this.store.write(new String[] { mvg.constructMatchingValue(value), value });
				}
			}
		}
		
		/**
		 * The bit count is computed from the stored pairs and saved in the file's metadata, where
		 * createRealLookupCache reads it back.
		 */
		public void build() throws IOException { 
			int rvBits = calculateMvRvRatio();
			String filename = ((DictionaryEntityComponent)getComponent()).doGetFileName();
			final File fout = new File(destFolder, filename);
			// The word table is written next to the main file as "words." plus the same file name.
			boolean wordTable = createWordLookups;
			final StandaloneTableBuildWorker builder = new StandaloneTableBuildWorker(fout, RuntimeDataType.valueOf(DataTypeEnum.STRING), EMPTY_TABLE_FMT, false, true, true, false, this.mvgc, DefaultPerformanceSettings.INSTANCE, tfp);
			StandaloneTableBuildWorker wordWorker = null;
			if (wordTable) {
				final File wfile = new File(destFolder, "words." + filename);
				wordWorker = new StandaloneTableBuildWorker(wfile, RuntimeDataType.valueOf(DataTypeEnum.STRING), WTABLE_FMT, false, true, false, false, WTABLE_MVGC, DefaultPerformanceSettings.INSTANCE, tfp);
			}
			
			try {
				String lastValue = null;
				long realCnt = 0;
				this.store.rewind();
				IFrequency.IItem fitem;
				while ((fitem = this.store.read()) != null) {
					final String value = ((String[])fitem.getValue())[1];
					// Only changes from the previous real value are added, so the same value
					// coming out again in a row is written once.
					if (!value.equals(lastValue)) {
						lastValue = value;
						final IRecord rec = EMPTY_TABLE_FMT.createNewRecord();
						rec.internalSet(0, value);
						builder.addEntry(value, rec);
						if (wordTable) 
							writeToWordTable(lastValue, wordWorker);
					}
					monitoring.progress.inc();
					realCnt++;
				}
				// Adds the remaining units up to getTotalCount, so each component uses up exactly
				// its share of the estimate.
				monitoring.progress.inc(this.getTotalCount() - realCnt);
				builder.build();
				final Metadata md = new Metadata(PluginConfiguration.getInstance().getMessageResources());
				md.setMetadata(MDITEM_RV_BITS, MetadataType.INTEGER, rvBits);
				builder.appendAppMetadata(md);
				builder.finish();
				if (wordTable) {
					wordWorker.build();
					wordWorker.finish();
				}
				
			} finally {
				// The store is closed and the builders are disposed even if building fails, so the
				// store cannot be read again afterwards.
				this.store.close();
				builder.dispose();
				if (wordTable) 
					wordWorker.dispose();
			}
		}
		
		/**
		 * Single-word values are skipped. For longer values, each word of at least two characters
		 * that is not left empty by TextUtils.killDigits and trimming points to the whole value.
		 */
		private void writeToWordTable(String value, StandaloneTableBuildWorker worker) throws IOException {
			final String[] words = WTABLE_TOK.tokenize(value, false);
			if (words.length == 1) 
				return;
			final IRecord rec = WTABLE_FMT.createNewRecord();
			rec.internalSet(0, value);
			for (int i = 0; i < words.length; i++) {
				if (words[i].length() >= WTABLE_MIN_LEN && 
					(WTABLE_ACC_NUMBERS || StringUtil.trimToNull(TextUtils.killDigits(words[i])) != null)) 
				{
					worker.addEntry(words[i], rec);
				}
			}
		}
		
		/**
		 * Counts each stored item twice, once for the bit-count pass and once for the build pass.
		 */
		public long getTotalCount() {
			return this.store.size() * 2;
		}
		
		/**
		 * Finds the largest run of equal matching values in read order, then picks the fewest bits
		 * (at least one) whose range covers it.
		 */
		private int calculateMvRvRatio() throws IOException {
			String lastValue = null;
			int maxRvCount = 0;
			int rvCount = 0;
			int mvCount = 0;
			this.store.rewind();
			IFrequency.IItem fitem;
			while ((fitem = this.store.read()) != null) {
				final String mv = ((String[])fitem.getValue())[0];
				if (!mv.equals(lastValue)) {
					if (maxRvCount < rvCount) 
						maxRvCount = rvCount;
					lastValue = mv; 
					rvCount = 1;
					mvCount++;
				} else 
					rvCount++;
			}
			if (maxRvCount < rvCount) 
				maxRvCount = rvCount;
			
			// Example: a largest run of 5 gives upper 2 → 4 → 8, so rvBits is 3. An empty store
			// leaves rvBits at 1.
			int rvBits = 1;
			int rvCountUpper = rvBits << 1;
			while (rvBits < 32 && rvCountUpper < maxRvCount) {
				rvCountUpper *= 2;
				rvBits++;
			}
			if (rvBits > 30)
				throw new IllegalStateException("Too many real values for one matching value.");
			// Checks that the number of distinct matching values still fits in the high bits that
			// the combined id leaves free.
			final int maxMvCount = (Integer.MAX_VALUE >> rvBits) + 1;
			if (mvCount > maxMvCount)
				throw new IllegalStateException("Too many matching values.");
			return rvBits;
		}
	}
	
	/**
	 * Counters are created once in the constructor; progress is shared by the lookup builds, the
	 * index writers and the index passes.
	 */
	private class MyCounters {
		private final CounterGroup group;
		private final IProgressMonitor monitor;
		
		private final IncrementalNumCounter inputCounter;
		private final NumCounter componentLookupStart;
		private final ProgressCounter progress = new ProgressCounter();
		private final NumCounter entityIndexStart;
		private final IncrementalNumCounter entityIndexCounter;
		private final NumCounter vectorIndexStart;

		/**
		 * One counter per supporting vector, named after the vector, in the vectors' declared
		 * order.
		 */
		private IncrementalNumCounter[] indexCounters;

		public MyCounters(CounterGroup monitoringGroup) {
			this.group = monitoringGroup;
			this.monitor = ProgressMonitorUtil.createStdMonitor(monitoringGroup);
			
			this.inputCounter = monitoringGroup.createIncNumCounter("input", BaseCounter.Unit.RECORD);
			this.componentLookupStart = monitoringGroup.createNumCounter("component start", BaseCounter.Unit.DATE);
			this.entityIndexStart = monitoringGroup.createNumCounter("entity index start", BaseCounter.Unit.DATE);
			this.entityIndexCounter = monitoringGroup.createIncNumCounter("entity", BaseCounter.Unit.RECORD);
			this.vectorIndexStart = monitoringGroup.createNumCounter("vector start", BaseCounter.Unit.DATE);
			this.indexCounters = new IncrementalNumCounter[etalon.getSupportingVectors().length];
			for (int i = 0; i < indexCounters.length; i++) {
				final String name = etalon.getSupportingVectors()[i].getName();
				this.indexCounters[i] = monitoringGroup.createIncNumCounter(name, BaseCounter.Unit.RECORD);
			}
		}
		
	}
	
	/**
	 * Two arguments are equal only if both are int arrays of the same length with equal elements
	 * at every position; any other argument gives false.
	 */
	private static class IntArrayRecEqual implements IEqualityComparator {
		public boolean isEqual(Object a, Object b) {
			if (a instanceof int[] && b instanceof int[]) {
				final int[] a1 = (int[])a;
				final int[] a2 = (int[])b;
				if (a1.length != a2.length)
					return false;
				for (int i = 0; i < a1.length; i++) {
					if (a1[i] != a2[i])
						return false;
				}
				return true;
			} else
				return false;
		}
	}
}
