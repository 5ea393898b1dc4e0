/*
 * Writes a lookup table file through a GenericTableBuilder that sits on a CIF writer over
 * random-access file storage. The constructor picks the record serializer and lookup strategies
 * from the flags and opens the file; callers then feed entries through addEntry, optionally
 * normalizing keys with adjustKey first. finish must follow the last entry: it completes the
 * builder, appends a header section and application metadata, and flushes. dispose then releases
 * the builder and closes the storage. Matching values and per-record matching keys are used only
 * when the key type is a string.
 */
package com.garnolor.dqc.tasks.common.data.table;

import com.garnolor.dqc.commons.fs.ITemporaryFileProvider;
import com.garnolor.dqc.commons.monitoring.IProgresMonitorSupport;
import com.garnolor.dqc.commons.properties.IPerformanceSettings;
import com.garnolor.dqc.commons.properties.IProgressMonitor;
import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.commons.util.fs.FSMark;
import com.garnolor.dqc.commons.util.fs.LocalFSMark;
import com.garnolor.dqc.io.ciffile.CifFileWriter;
import com.garnolor.dqc.io.ciffile.ICifSection;
import com.garnolor.dqc.io.ciffile.Metadata;
import com.garnolor.dqc.io.ciffile.MetadataType;
import com.garnolor.dqc.io.storage.IRWStorage;
import com.garnolor.dqc.io.storage.RafStorage;
import com.garnolor.dqc.io.stream.StorageOutputStream;
import com.garnolor.dqc.model.elements.data.ColumnSerializerFactory;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.RecordLegacySerializer;
import com.garnolor.dqc.model.monitoring.ProgressMonitorUtil;
import com.garnolor.dqc.tasks.common.data.BuilderUtil;
import com.garnolor.dqc.tasks.common.util.matching.MatchingValueGenerator;
import com.garnolor.dqc.tasks.common.util.matching.MatchingValueGeneratorConfig;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

public class StandaloneTableBuilder implements IProgresMonitorSupport {
	private final RuntimeDataType keyType;
	private final IRecordFormat fmt;
	private final boolean allowHL;
	private final boolean allowSL;
	private final boolean bidirSL;
	private final boolean allowML;
	private final MatchingValueGeneratorConfig mvgc;
	private final boolean compress;
	
	private final IRWStorage storage;
	private final CifFileWriter writer;
	
	private final GenericTableBuilder builder;
	private final MatchingValueGenerator mvg;
	
	public StandaloneTableBuilder(File file, RuntimeDataType keyType, IRecordFormat fmt, boolean allowHL, boolean allowSL, boolean bidirSL, boolean allowML, MatchingValueGeneratorConfig mvgc, boolean compress, IPerformanceSettings ps, ITemporaryFileProvider tfp) throws IOException {
		this.keyType = keyType;
		this.fmt = fmt;
		this.allowHL = allowHL;
		this.allowSL = allowSL;
		this.bidirSL = bidirSL;
		this.mvgc = mvgc;
		this.compress = compress;
		// For a non-string key type no generator is created and allowML is forced to false
		// whatever was passed, so adjustKey returns keys unchanged and records carry no matching
		// key.
		if (keyType.isString()) {
			this.mvg = mvgc.newInstance();
			this.allowML = allowML;
		} else {
			this.mvg = null;
			this.allowML = false;
		}
		
		// Built from the field, not the parameter, so the serializer's matching-key setting always
		// agrees with the TableRecord form that adjustRecords creates.
		ISerializer<TableRecord> rs = new TableRecord.Serializer(new RecordLegacySerializer(fmt), this.allowML);
		IDataStrategy<Object,TableRecord> dataStg = DataStrategyFlexDir.INSTANCE;
		ILookupStrategy<String> strStg = bidirSL ? StringLookupStrategy.INSTANCE : StringLookupStrategy.INSTANCE_UNIDIR;

		// Hash lookup always comes before string lookup, and with neither flag set the array is
		// empty; for example allowHL=true, allowSL=true, bidirSL=false gives {MPHash,
		// unidirectional string lookup}.
		ILookupStrategy<Object>[] lookupStgs; 
		if (allowHL) {
			if (allowSL) {
				lookupStgs = new ILookupStrategy[]{MPHashLookupStrategy.INSTANCE, strStg};
			} else {
				lookupStgs = new ILookupStrategy[]{MPHashLookupStrategy.INSTANCE};
			}
		} else {
			if (allowSL) {
				lookupStgs = new ILookupStrategy[]{strStg};
			} else {
				lookupStgs = new ILookupStrategy[]{};
			}
		}
		
		// Anything at this path carrying the output mark is deleted first; if a directory is still
		// there afterwards, the file is refused before any storage is opened.
		LocalFSMark outputMark = LocalFSMark.getFor(FSMark.OUTPUT, null);
		outputMark.deleteMarked(file);
		if (file.isDirectory()) {
			throw new IOException("The file " + file + " is a directory, which prevents it to be used.");
		}
		storage = new RafStorage(file);
		storage.open();
		writer = new CifFileWriter(storage, "LKPTABLE");
		builder = new GenericTableBuilder(dataStg, lookupStgs, ColumnSerializerFactory.getLegacySerializer(keyType), rs, compress, writer, ps, tfp);
	}
	
	public int getNumKeys() {
		return builder.getNumKeys();
	}
	
	public int getNumRecs() {
		return builder.getNumRecs();
	}
	
	public void appendMetadata(Metadata metadata) {
		metadata.appendTo(writer.getMetadata().getMetadata());
	}
	
	public void appendAppMetadata(Metadata metadata) {
		metadata.appendTo(writer.getMetadata().getAppMetadata());
	}
	
	/**
	 * With a generator, the key must be a String and is replaced by its matching value; any other
	 * type then fails with a ClassCastException.
	 */
	public Object adjustKey(Object key) {
		if (mvg == null) return key;
		return mvg.constructMatchingValue((String)key);
	}
	
	public void addEntry(Object key, Object[] rkeys, IRecord[] recs) throws IOException {
		builder.addEntry(key, adjustRecords(rkeys, recs));
	}
	
	/**
	 * When allowML is set, rkeys must hold a String at every index used by recs; otherwise rkeys
	 * is never read and may be null. The output keeps one TableRecord per record, in the same
	 * order.
	 */
	private TableRecord[] adjustRecords(Object[] rkeys, IRecord[] recs) {
		TableRecord[] out = new TableRecord[recs.length];
		for (int i = 0; i < recs.length; i++) {
			if (allowML) {
				out[i] = new TableRecord((String)rkeys[i], recs[i]);
            } else {
            	out[i] = new TableRecord(recs[i]);
            }
		}
		return out;
	}
	
	/**
	 * builder.finish runs first so the entries are complete before the header section is added and
	 * the key and record counts are read; writer.flush comes last, after every section and
	 * metadata value is set.
	 */
	public void finish() throws IOException {
		builder.finish();
		
		// Header
		TableHeader header = new TableHeader(keyType, fmt, mvgc, allowHL, allowSL, allowML);
		// The header goes into a new section whose storage is opened here and closed once the
		// stream has been closed.
		ICifSection secHeader = writer.appendSection(16);
		IRWStorage stgHeader = secHeader.getWriteStorage();
		stgHeader.open();		
        OutputStream os = new StorageOutputStream(stgHeader);
        header.save(os);
        os.close();
        stgHeader.close();
        
        Metadata appMeta = writer.getMetadata().getAppMetadata();
        // The flags written are the effective ones, so ALLOWML is false for a non-string key type
        // even when true was requested.
        BuilderUtil.populateAppMetadata(appMeta, "TABLE", mvgc, builder.getNumKeys(), builder.getNumRecs());
        appMeta.setMetadata("KEYTYPE", MetadataType.SSTRING, keyType.toString());
        appMeta.setMetadata("ALLOWHL", MetadataType.BOOLEAN, Boolean.valueOf(allowHL));
        appMeta.setMetadata("ALLOWSL", MetadataType.BOOLEAN, Boolean.valueOf(allowSL));
        appMeta.setMetadata("BIDIRSL", MetadataType.BOOLEAN, Boolean.valueOf(bidirSL));
        appMeta.setMetadata("ALLOWML", MetadataType.BOOLEAN, Boolean.valueOf(allowML));
        appMeta.setMetadata("COMPRESSED", MetadataType.BOOLEAN, Boolean.valueOf(compress));
        appMeta.setMetadata("FORMAT", MetadataType.LSTRING, fmt.toString());
        
        writer.flush();
	}

	/**
	 * The builder is disposed before the file storage is closed; nothing here checks that finish
	 * ran first.
	 */
	public void dispose() throws IOException {
		builder.dispose();
		storage.close();
	}
	
	public void initProgressMonitoring(IProgressMonitor monitor, long estimatedTotal) {
		ProgressMonitorUtil.initProgressMonitoring(builder, monitor, estimatedTotal);
	}
	
}
