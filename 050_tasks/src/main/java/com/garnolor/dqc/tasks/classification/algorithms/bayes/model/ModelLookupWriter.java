/*
 * Builds a lookup table file that maps string keys to rows of floating-point values, with one
 * column per name in valueColumns. The constructor opens the file and prepares a table builder
 * that writes into a CIF container. writeRow adds one keyed record per call, and finish completes
 * the table, appends a header section and application metadata, flushes, and closes the storage.
 * Calls must follow this order: construct, then any number of writeRow calls, then finish.
 */
package com.garnolor.dqc.tasks.classification.algorithms.bayes.model;

import com.garnolor.dqc.commons.fs.ITemporaryFileProvider;
import com.garnolor.dqc.commons.properties.IPerformanceSettings;
import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.io.ciffile.CifFileWriter;
import com.garnolor.dqc.io.ciffile.ICifSection;
import com.garnolor.dqc.io.ciffile.Metadata;
import com.garnolor.dqc.io.ciffile.MetadataType;
import com.garnolor.dqc.io.storage.IRWStorage;
import com.garnolor.dqc.io.storage.RafStorage;
import com.garnolor.dqc.io.stream.StorageOutputStream;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.tasks.common.data.BuilderUtil;
import com.garnolor.dqc.tasks.common.data.table.DataStrategyFlexDir;
import com.garnolor.dqc.tasks.common.data.table.GenericTableBuilder;
import com.garnolor.dqc.tasks.common.data.table.IDataStrategy;
import com.garnolor.dqc.tasks.common.data.table.ILookupStrategy;
import com.garnolor.dqc.tasks.common.data.table.LookupRecordFormat;
import com.garnolor.dqc.tasks.common.data.table.MPHashLookupStrategy;
import com.garnolor.dqc.tasks.common.data.table.TableHeader;
import com.garnolor.dqc.tasks.common.data.table.TableRecord;
import com.garnolor.dqc.tasks.common.util.matching.MatchingValueGeneratorConfig;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.util.List;

public class ModelLookupWriter {

	private boolean compress = false;
	/**
	 * Keys are stored as STRING and every value column as FLOAT; the same keyType is written to
	 * the header and the metadata.
	 */
	private RuntimeDataType keyType = RuntimeDataType.valueOf(DataTypeEnum.STRING);
	private RuntimeDataType recType = RuntimeDataType.valueOf(DataTypeEnum.FLOAT);

	private List<String> valueColumns;

	private File lookupFile;
	private IRWStorage rafStorage;
	private CifFileWriter cifFileWriter;

	private LookupRecordFormat lookupRecordFormat;
	private GenericTableBuilder<String, TableRecord> genericTableBuilder;
	private ISerializer<String> keySerializer;
	private IPerformanceSettings ps;
	private ITemporaryFileProvider tfp;
	private MatchingValueGeneratorConfig mvgc;

	public ModelLookupWriter(File lookupFile, List<String> valueColumns, ISerializer<String> keySerializer,
							 IPerformanceSettings ps, ITemporaryFileProvider tfp, MatchingValueGeneratorConfig mvgc) throws IOException {

		this.lookupFile = lookupFile;
		this.valueColumns = valueColumns;
		this.keySerializer = keySerializer;
		this.ps = ps;
		this.tfp = tfp;
		this.mvgc = mvgc;

		initialize();
	}

	private void initialize() throws IOException {
		// create the lookup record format for double values
		lookupRecordFormat = new LookupRecordFormat();
		for (String category : valueColumns) {
			// Column order follows valueColumns, so the i-th value of a row is stored in the
			// column named by the i-th entry.
			lookupRecordFormat.addColumn(new ColumnInfo(recType, category, AccessMode.RW));
		}
		// The format is locked before the record serializer and any records are created from it.
		lookupRecordFormat.lock();

		// opening random access storage
		this.rafStorage = new RafStorage(lookupFile);

		rafStorage.open();

		// prepare the header
		cifFileWriter = new CifFileWriter(rafStorage, "LKPTABLE");

		// create strategies
		IDataStrategy<String, TableRecord> dataStrategy = DataStrategyFlexDir.INSTANCE;
		// Only the hash lookup strategy is registered, and writeMetadata records allowHL as true
		// with the other lookup flags false.
		ILookupStrategy<String>[] lookupStrategies = new ILookupStrategy[]{MPHashLookupStrategy.INSTANCE};

		ISerializer<TableRecord> recSerializer = new TableRecord.Serializer(lookupRecordFormat.serializer(), false);
		genericTableBuilder = new GenericTableBuilder<String, TableRecord>(
				dataStrategy, lookupStrategies,
				keySerializer, recSerializer,
				compress, cifFileWriter, ps, tfp);
	}


	public void writeRow(String key, List<Double> values) throws IOException {
		// A row must hold exactly one value per column; for example, three categories need three
		// doubles, and any other size throws before anything is added.
		if (values.size() == valueColumns.size()) {
			IRecord record = createDoubleRecord(values);
			// Each key is stored with an array of a single record.
			genericTableBuilder.addEntry(key, new TableRecord[]{new TableRecord(record)});
		} else {
			throw new RuntimeException("LogLikelihooods number does not match categories count!");
		}
	}

	private IRecord createDoubleRecord(List<Double> values) {
		IRecord record = lookupRecordFormat.createNewRecord();
		for (int i=0; i<values.size(); i++) {
			// new BigDecimal(double) keeps the exact binary value of the double; a NaN or infinite
			// value throws NumberFormatException, and a null element fails when it is unboxed.
			record.internalSet(i, new BigDecimal(values.get(i)));
		}
		return record;
	}

	public void finish() throws IOException{
		// The builder is finished first so that its key and record counts are final before
		// writeMetadata reads them.
		genericTableBuilder.finish();
		writeMetadata();
		cifFileWriter.flush();
		// The builder is disposed only after the CIF data has been flushed, and the storage is
		// closed last.
		genericTableBuilder.dispose();
		rafStorage.close();
	}

	private void writeMetadata() throws IOException {
		boolean allowHL = true, allowSL = false, bidirSL = false, allowML = false;
		TableHeader header = new TableHeader(keyType, lookupRecordFormat, mvgc, allowHL, allowSL, allowML);

		// The table header is placed in its own appended section of the CIF file.
		ICifSection headerSection = cifFileWriter.appendSection(16);

		// write TableHeader as CIF section
		IRWStorage headerStorage = headerSection.getWriteStorage();
		headerStorage.open();
		OutputStream os = new StorageOutputStream(headerStorage);
		header.save(os);
		// The stream is closed before the section storage so the header bytes are written out
		// before that storage is released.
		os.close();
		headerStorage.close();

		// write app metadata
		Metadata appMeta = cifFileWriter.getMetadata().getAppMetadata();
		// The key and record counts come from the builder and are complete only because finish
		// already ran genericTableBuilder.finish().
		BuilderUtil.populateAppMetadata(appMeta, "TABLE", mvgc,
				genericTableBuilder.getNumKeys(), genericTableBuilder.getNumRecs());
		appMeta.setMetadata("KEYTYPE", MetadataType.SSTRING, keyType.toEnum().toString());
		appMeta.setMetadata("ALLOWHL", MetadataType.BOOLEAN, allowHL);
		appMeta.setMetadata("ALLOWSL", MetadataType.BOOLEAN, allowSL);
		appMeta.setMetadata("BIDIRSL", MetadataType.BOOLEAN, bidirSL);
		appMeta.setMetadata("ALLOWML", MetadataType.BOOLEAN, allowML);
		appMeta.setMetadata("COMPRESSED", MetadataType.BOOLEAN, compress);
		// The text form of the record format, listing the value columns, is stored alongside the
		// flags.
		appMeta.setMetadata("FORMAT", MetadataType.LSTRING, lookupRecordFormat.toString());
	}

}
