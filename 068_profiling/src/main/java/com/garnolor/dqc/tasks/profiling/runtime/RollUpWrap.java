/*
 * Profiles the records of one input at three kinds of level: a top level over all records,
 * foreign-key runtimes taken from parent analyses, and one level per configured roll-up
 * expression. It can also write the records with per-level indicator columns to a drill-through
 * database table. Construction builds the components, the value serializer and the processes.
 * Calls then run start, startBatch, processRecord once per record, finishReading, compute,
 * finishBatch, optionally processDrillDown, and finally stop or reset. Records are appended to
 * shared stores and a sorter under the running count index, and later passes read them back in
 * that same order.
 */
package com.garnolor.dqc.tasks.profiling.runtime;

import com.garnolor.dqc.commons.error.IRuntimeErrorProcessingSupport;
import com.garnolor.dqc.commons.error.RuntimeErrorSeverity;
import com.garnolor.dqc.commons.logging.loggers.ILocLogger;
import com.garnolor.dqc.commons.monitoring.ProgressCounter;
import com.garnolor.dqc.commons.properties.IProgressMonitor;
import com.garnolor.dqc.commons.serialize.IObjectSizeCounter;
import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.serialize.Serialize;
import com.garnolor.dqc.commons.serialize.VectorSerializer;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.commons.util.ArrayUtil;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.commons.util.compare.VectorComparator;
import com.garnolor.dqc.expressions.model.elements.ColumnValue;
import com.garnolor.dqc.expressions.model.elements.Literal;
import com.garnolor.dqc.io.ciffile.Metadata;
import com.garnolor.dqc.io.ciffile.MetadataType;
import com.garnolor.dqc.io.commons.BitSet;
import com.garnolor.dqc.io.data.store.IObjectStore;
import com.garnolor.dqc.io.jdbc.Connector;
import com.garnolor.dqc.io.jdbc.SqlBinding;
import com.garnolor.dqc.io.jdbc.Table;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnSerializerFactory;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.bindings.Binding;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.expressions.proxy.DqcExpressionHelper;
import com.garnolor.dqc.model.expressions.util.IExpression;
import com.garnolor.dqc.model.memory.ObjectSizeCounterFactory;
import com.garnolor.dqc.model.monitoring.ProgressMonitorUtil;
import com.garnolor.dqc.tasks.profiling.common.DrillDownManager;
import com.garnolor.dqc.tasks.profiling.common.DrillDownScoring;
import com.garnolor.dqc.tasks.profiling.common.GlobalRuntimeContext;
import com.garnolor.dqc.tasks.profiling.common.IDrillDownScorer;
import com.garnolor.dqc.tasks.profiling.common.IProfilingProcess;
import com.garnolor.dqc.tasks.profiling.common.IProfilingRuntime;
import com.garnolor.dqc.tasks.profiling.common.ProfilingUtil;
import com.garnolor.dqc.tasks.profiling.common.TableFormatColumn;
import com.garnolor.dqc.tasks.profiling.common.TableFormatMapper;
import com.garnolor.dqc.tasks.profiling.config.ProfilingInput;
import com.garnolor.dqc.tasks.profiling.config.RollUp;
import com.garnolor.dqc.tasks.profiling.result.ProfilingResult;
import com.garnolor.dqc.tasks.profiling.result.RollUpResult;
import com.garnolor.dqc.tasks.profiling.result.RollUpResultItem;
import com.garnolor.dqc.tasks.profiling.result.RollUpWrapResult;
import com.garnolor.profiling.api.IValueStrategy;
import com.garnolor.profiling.results.model.IValueConvertor;
import com.garnolor.profiling.results.storage.IProfilingResultWriter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.PreparedStatement;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Locale;

public class RollUpWrap {

	/**
	 * Rows added to one JDBC batch before executeBatch runs in processDrillDown; commits are
	 * counted separately against profiling.commitSize.
	 */
	private static final int STBATCH_SIZE = 100;
	private final GlobalRuntimeContext grc;
	private final String name;
	/**
	 * True only when both the input configuration and the global context enable drill-through.
	 */
	private final boolean drillDown;
	/**
	 * A value of 0 means unlimited, because limitDrillDown returns false whenever this is not
	 * positive.
	 */
	private final int drillDownLimit;
	private final ProgressCounter rollUpCounter = new ProgressCounter();
	private final ProgressCounter drillDownCounter = new ProgressCounter();
	/**
	 * Unlike the other two counters, which report to the main monitor, this one reports to the
	 * drill-through monitor.
	 */
	private final ProgressCounter drillDownWriteCounter = new ProgressCounter();

	private final IRecordFormat valFmt;
	private final TableFormatColumn[] valCols;
	private final TableFormatColumn[] indCols;
	private final DrillDownScoring drillDownScoring;
	private final IProfilingRuntime<ProfilingResult<?>> runtime;
	private final IProfilingProcess<ProfilingResult<?>> topLevel;
	private final IProfilingProcess<ProfilingResult<?>>[] levels;
	private final IProfilingRuntime<ProfilingResult<?>> fkRuntime;
	private final IProfilingProcess<ProfilingResult<?>> fkProcess;

	/**
	 * Slot i matches levels[i] and position i of every value vector.
	 */
	private final RollUpComponent[] rollUpComponents;

	private final int inFmtLength;
	private final int rollUpCount;
	/**
	 * The first rollUpCount slots hold roll-up keys in the value strategy's internal form; the
	 * remaining slots are types added by runtime and then by fkRuntime.
	 */
	private final int valueCount;
	private final ISerializer<Object[]> valueSerializer;
	private final ILocLogger logger;
	
	private final Metadata metadata = new Metadata();
	
	/**
	 * Index of the next record within the batch; startBatch resets it, and it pairs sorter entries
	 * and store rows with their record.
	 */
	private int count = 0;
	/**
	 * The three stores start as ProfilingUtil trash stores so that processRecord, stop and reset
	 * can call them unconditionally; start replaces them only when roll-ups or drill-down need
	 * them.
	 */
	private IObjectStore<IRecord> recordStore = ProfilingUtil.getTrash();
	private IObjectStore<IDrillDownScorer> scorerStore = ProfilingUtil.getTrash();
	private IObjectStore<Entry> sorter = ProfilingUtil.getTrash();

	public RollUpWrap(int order, ProfilingInput cfg, IRecordFormat inFmt,
			FkAnalysisRuntime[] fkParentRuntimes, GlobalRuntimeContext grc) throws ParseException {
		this.grc = grc;
		this.name = cfg.getName();
		this.drillDown = cfg.isDrillThrough() && grc.isDrillDown();
		if (drillDown){
			Integer ddl = cfg.getDrillThroughLimit();
			this.drillDownLimit = (ddl == null) ? 0 : ddl;
		}else{
			this.drillDownLimit = 0;
		}
		
		this.inFmtLength = inFmt.getColumns().length;
		this.runtime = new ProfilingInputRuntime(cfg,drillDown,grc);
		RollUp[] rups = cfg.getRollUps();
		this.rollUpCount = rups.length;
		this.rollUpComponents = new RollUpComponent[rollUpCount];
		// Each suffix is "_" plus the roll-up name, or "_" plus the index when the name is
		// missing; for example, a second unnamed roll-up gets "_1". It names the level process and
		// the generated column "ru_1".
		for (int i = 0; i < rollUpCount; i++){
			String sufix; 
			if (rups[i].getName() == null){
				sufix = "_" + i;
			}else{
				sufix = "_" + rups[i].getName();
			}
			this.rollUpComponents[i] = new RollUpComponent(grc.getDefaultLocale(), rups[i].getExpression(), sufix, grc.getContext());
		}
		this.fkRuntime = new CompositeProfilingRuntime(getFkRuntimes(name,fkParentRuntimes));
		
		// Roll-up types come first, then runtime and fkRuntime append theirs, and that order fixes
		// the slot layout for every value vector.
		Collection<RuntimeDataType> vts = new ArrayList<RuntimeDataType>();
		for (int i = 0; i < rollUpCount; i++){
			vts.add(rollUpComponents[i].type);
		}
		
		runtime.populateValueTypes(vts);
		fkRuntime.populateValueTypes(vts);
		
		RuntimeDataType[] cts = vts.toArray(new RuntimeDataType[vts.size()]);
		this.valueCount = cts.length;
		ISerializer<Object>[] sers = new ISerializer[valueCount];
		IObjectSizeCounter[] oscs = new IObjectSizeCounter[valueCount];
		// Roll-up slots use the strategy serializer because populateRecord stores them via
		// toInternal; the other slots use a serializer chosen by column type.
		for (int i = 0; i < valueCount; i++){
			if (i < rollUpCount){
				sers[i] = rollUpComponents[i].valueStrategy.getSerializer();
				oscs[i] = rollUpComponents[i].valueStrategy.getObjectSizeCounter();
			}else{
				sers[i] = ColumnSerializerFactory.getSafeSerializer(cts[i]);
				oscs[i] = ObjectSizeCounterFactory.getObjectSizeCounter(cts[i].getTypeClass());
			}
		}
		this.valueSerializer = (ISerializer) new VectorSerializer(sers);
		
		// The top level gets no suffix, and each roll-up level is created with its own suffix.
		this.topLevel = runtime.createProcess(null);
		this.levels = new IProfilingProcess[rollUpCount];
		for (int i = 0; i < rollUpCount; i++){
			this.levels[i] = runtime.createProcess(rollUpComponents[i].sufix);
		}
		this.fkProcess = fkRuntime.createProcess(null);
		
		// populateDrillDownFormats registers columns on the mapper, so it must run after the
		// processes exist and before the mappings and valFmt are read; initBindings then needs
		// valFmt.
		TableFormatMapper tableFormatMapper = new TableFormatMapper(inFmt);
		this.drillDownScoring = new DrillDownScoring(grc);
		populateDrillDownFormats(tableFormatMapper, drillDownScoring);
		this.valCols = tableFormatMapper.getValueColumnMappings();
		this.indCols = tableFormatMapper.getIndicatorColumnMappings();
		this.valFmt = TableFormatMapper.createFormat(valCols);
		
		this.logger = grc.getContext().getLocalizedLogger().createSubLogger(name);
		
		initBindings();
	}

	/**
	 * The sorter is created only when roll-ups exist, ordering entries by their roll-up key
	 * vectors with the strategy comparators; otherwise entries written in processRecord go to the
	 * trash store.
	 */
	public void start() throws Exception{
		runtime.start();
		fkRuntime.start();
		topLevel.start();
		fkProcess.start();
		if (rollUpCount > 0){
			Comparator[] comparators = new Comparator[rollUpCount];
			for (int i = 0; i < rollUpCount; i++){
				comparators[i] = rollUpComponents[i].valueStrategy.getComparator();
				levels[i].start();
			}
			sorter = grc.createSorter(new EntryComparator(new VectorComparator(comparators)), new EntrySerializer(valueSerializer), false);
		}
		
		if (drillDown){
			this.recordStore = grc.createStore(valFmt.serializer(),true);
			// Scorers are kept only when a positive limit may require selecting records; otherwise
			// scorerStore stays trash.
			if (drillDownLimit > 0){
				this.scorerStore = grc.createStore(drillDownScoring.serializer(),true);
			}
		}
	}
	
	/**
	 * Trash stores are closed too, which is why they are never null.
	 */
	public void stop() throws Exception{
		runtime.stop();
		fkRuntime.stop();
		topLevel.stop();
		fkProcess.stop();
		for (int i = 0; i < rollUpCount; i++){
			levels[i].stop();
		}
		sorter.close();
		recordStore.close();
		scorerStore.close();
	}
	
	public void reset() throws Exception{
		runtime.reset();
		fkRuntime.reset();
		topLevel.reset();
		fkProcess.reset();
		for (int i = 0; i < rollUpCount; i++){
			levels[i].reset();
		}
		sorter.reset();
		recordStore.reset();
		scorerStore.reset();
	}
	
	/**
	 * Each process opens both a batch and its first chunk, and count restarts at zero so record
	 * indexes begin anew.
	 */
	public void startBatch() throws Exception{
		runtime.startBatch();
		fkRuntime.startBatch();
		topLevel.startBatch();
		topLevel.startChunk();
		fkProcess.startBatch();
		fkProcess.startChunk();
		for (int i = 0; i < rollUpCount; i++){
			levels[i].startBatch();
			levels[i].startChunk();
		}
		
		count = 0;
	}
	
	/**
	 * Roll-up slots are filled by convertAndPopulate, and the runtimes fill the rest. The record
	 * and its scorer are written at the same position, so later passes can pair them by read order
	 * with indStore and the indicator index.
	 */
	public void processRecord(IRecord record) throws IOException{
		Object[] values = new Object[valueCount];
		IRecord valRec = convertAndPopulate(record,values);
		if (drillDown){
			IDrillDownScorer scorer = drillDownScoring.createInstance();
			runtime.populateValues(valRec, values, count, scorer);
			fkRuntime.populateValues(valRec, values, count, scorer);
			recordStore.write(valRec);
			scorerStore.write(scorer);
		}else{
			runtime.populateValues(valRec, values, count, null);
			fkRuntime.populateValues(valRec, values, count, null);
		}
		topLevel.processValues(values, count);
		fkProcess.processValues(values, count);
		sorter.write(new Entry(values, count));
		count++;
	}
	
	/**
	 * Sets totals for progress counters before compute and processDrillDown advance them.
	 */
	public void finishReading(){
		IProgressMonitor monitor = grc.getMonitor();
		ProgressMonitorUtil.initProgressMonitoring(sorter, monitor, count);
		topLevel.initProgressMonitoring(monitor, count);
		for (int i = 0; i < levels.length; i++){
			levels[i].initProgressMonitoring(monitor, count);
		}
		// compute increments this once per level per sorted entry, hence levels × records.
		rollUpCounter.initProgressMonitoring(monitor, levels.length * count);
		fkProcess.initProgressMonitoring(monitor, count);
		
		
		if (drillDown){
			IProgressMonitor dtMonitor = grc.getDtMonitor();
			// The counter totals match the increments in processDrillDown. In the limited case,
			// the scoring pass adds 1 per record, selection adds 1 per chosen index, and writing
			// adds 10 per record; for example, 1000 records with a limit of 100 give 1000 + 100 +
			// 10000 = 11100. The unlimited path only writes, at 10 per record.
			if (limitDrillDown(count)){
				drillDownCounter.initProgressMonitoring(monitor,11*count + drillDownLimit);
				drillDownWriteCounter.initProgressMonitoring(dtMonitor,drillDownLimit);
			}else{
				drillDownCounter.initProgressMonitoring(monitor,10*count);
				drillDownWriteCounter.initProgressMonitoring(dtMonitor,count);
			}
		}
		
		metadata.setMetadata(name + ".RECS", "Records in " + name, MetadataType.INTEGER, new Integer(count));
	}
	
	/**
	 * Closes the top and fk chunks to build the top-level result. It then replays the sorted
	 * entries so each roll-up level sees one contiguous group per distinct key prefix.
	 */
	public RollUpWrapResult compute(IProfilingResultWriter writer) throws IOException{
		logger.debug("profile.runtime.finish");
		runtime.finishBatch();
		fkRuntime.finishBatch();
		
		logger.debug("profile.runtime.computing");

		topLevel.finishChunk();
		fkProcess.finishChunk();
		RollUpWrapResult topResult = new RollUpWrapResult(name, writer.getIndex(), topLevel.getResult(writer));
		
		if (rollUpCount > 0){
			logger.debug("profile.runtime.rollups");

			Comparator[] comparators = new Comparator[rollUpCount];
			RollUpResult[] rollUpResults = new RollUpResult[rollUpCount];
			for (int i = 0; i < rollUpCount; i++){
				comparators[i] = rollUpComponents[i].valueStrategy.getComparator();
				rollUpResults[i] = rollUpComponents[i].createRollUpResult();
			}
			
			sorter.rewind();
			
			Entry ent;
			Object[] lastValues = null;
			// For the first entry, lastValues equals its own values, so every level matches, i
			// reaches rollUpCount, and finishChunksAndRollUp closes nothing.
			while ((ent = sorter.read()) != null){
				if (lastValues == null){
					lastValues = ent.values;
				}
				// levels sharing the previous prefix keep accumulating; the rest are closed and restarted
				int i = 0;
				// i ends at the first level whose key differs from the previous entry. For
				// example, with two levels, going from (A,X) to (A,Y) gives i = 1: level 0 keeps
				// accumulating, level 1 is closed for X and restarted for Y.
				while (i < rollUpCount && comparators[i].compare(ent.values[i],lastValues[i]) == 0){
					levels[i].processValues(ent.values, ent.index);
					rollUpCounter.inc();
					i++;
				}
				// Closing uses lastValues, so the finished items carry the keys of the group that
				// just ended.
				finishChunksAndRollUp(rollUpResults,i,lastValues,writer);
				for (;i < rollUpCount; i++){
					levels[i].startChunk();
					levels[i].processValues(ent.values, ent.index);
					rollUpCounter.inc();
				}
				lastValues = ent.values;
			}
			sorter.reset();

			// The final flush closes every level from 0; because rollUpResults[0] is never
			// replaced, it ends holding the whole tree of top-level items.
			if (lastValues != null){
				finishChunksAndRollUp(rollUpResults,0,lastValues,writer);
			}
			
			topResult.setRollUp(rollUpResults[0]);
			metadata.setMetadata(name + ".RU", "RollUp levels of " + name, MetadataType.INTEGER, new Integer(rollUpComponents.length));
		}
		logger.debug("profile.runtime.computed");

		return topResult;
	}

	public void finishBatch() throws IOException{
		topLevel.finishBatch();
		for (int i = 0; i < rollUpCount; i++){
			levels[i].finishBatch();
		}
		fkProcess.finishBatch();

		logger.debug("profile.runtime.done");
	}
	
	public Metadata getMetadata(){
		return metadata;
	}
	
	public String getName(){
		return name;
	}
	
	/**
	 * Builds the drill-through table and inserts rows. Any failure is reported as a warning rather
	 * than rethrown, and the finally block always releases the statement, stores and counters.
	 */
	public void processDrillDown(RollUpWrapResult result){
		if (!drillDown) return;
		PreparedStatement stmt = null;
		try{
			logger.debug("profile.runtime.dt_prepare");
			topLevel.startDrillDown();
			for (int i = 0; i < rollUpCount; i++){
				levels[i].startDrillDown();
			}
			fkProcess.startDrillDown();
			DrillDownManager ddm = grc.getDrillDownManager();
			Connector connector = ddm.getConnector();
			
			Table table = new Table();
			table.setComment(name);
			populateDrillDownTable(table,valCols);
			for (TableFormatColumn c : indCols){
				table.addColumn(c.getColumn(),Long.class).setComment(c.getName());
			}
			
			SqlBinding[] sqlBinds = new SqlBinding[valCols.length];
			Binding[] fmtBinds = new Binding[valCols.length];
			IValueConvertor[] convs = new IValueConvertor[valCols.length];
			for (int i = 0; i < valCols.length; i++){
				sqlBinds[i] = connector.createBinding(valCols[i].getType());
				convs[i] = ProfilingUtil.getDbValueConvertor(valCols[i].getType());
				fmtBinds[i] = valFmt.createBinding(valCols[i].getColumn(), AccessMode.READ);
			}
			
			ddm.createTable(table);

			// The trailing ", " is removed after the column list, and substring(1) drops the
			// leading comma of the placeholders. For example, columns a, b, c give "INSERT INTO t
			// (a, b, c) VALUES( ?, ?, ?)".
			StringBuilder insertSql = new StringBuilder("INSERT INTO ").append(connector.quoteName(table.getName())).append(" (");
			for (TableFormatColumn tfc : valCols){
				insertSql.append(tfc.getColumn()).append(", ");
			}
			for (TableFormatColumn tfc : indCols){
				insertSql.append(tfc.getColumn()).append(", ");
			}
			insertSql.setLength(insertSql.length() - 2);
			insertSql.append(") VALUES(").append(StringUtil.replicate(", ?", valCols.length + indCols.length).substring(1)).append(")");
			stmt = connector.prepareStatement(insertSql.toString());
			
			recordStore.rewind();
			scorerStore.rewind();
			IRecord valRec;
			// A commitSize of zero or less disables intermediate commits; the final commit after
			// the loops still runs.
			int commitSize = grc.getPerformanceSettings().getRuntimeProperties().getIntProperty("profiling.commitSize", 10000);
			int bs = 0, cs = 0;
			boolean ddlimit = limitDrillDown(count);
			if (!ddlimit){
				logger.debug("profile.runtime.dt_writing");
				long index = 0;
				// The indicator array is reused for every record and fully refilled by
				// populateDrillDown with no scorer.
				long[] indicators = new long[indCols.length];
				while ((valRec = recordStore.read()) != null){
					populateDrillDown(indicators,index,null);
					for (int i = 0; i < fmtBinds.length; i++){
						// Value columns bind to parameters 1 to valCols.length, converted to
						// database form; indicators follow in the next positions.
						sqlBinds[i].set(stmt, i+1, convs[i].toInternal(fmtBinds[i].get(valRec)));
					}
					int pos = fmtBinds.length + 1;
					for (int i = 0; i < indicators.length; i++){
						stmt.setLong(pos++, indicators[i]);
					}
					stmt.addBatch();
					// Batches are executed every STBATCH_SIZE rows, and cs counts executed rows
					// until a commit; with the default of 10000, that is a commit after every 100
					// batches.
					if (++bs >= STBATCH_SIZE){
						stmt.executeBatch();
						cs += bs;
						if ((commitSize > 0) && (cs >= commitSize)){
							connector.commitTransaction();
							cs = 0;
						}
						bs = 0;
					}
					index++;
					drillDownCounter.inc(10);
					drillDownWriteCounter.inc();
				}
			}else{
				// score all records first, then write only the records selected by the scoring
				logger.debug("profile.runtime.dt_restrict");
				drillDownScoring.start();
				IObjectStore<long[]> indStore = grc.createStore(new IndicatorsSerializer(indCols.length),false);
				long index = 0;
				IDrillDownScorer scorer;
				while ((scorer = scorerStore.read()) != null){
					long[] indicators = new long[indCols.length];
					populateDrillDown(indicators,index,scorer);
					indStore.write(indicators);
					drillDownScoring.account(scorer, index);
					index++;
					drillDownCounter.inc();
				}
				drillDownScoring.calculate();
				BitSet bitSet = new BitSet(grc.getTemporaryFileProvider());
				// limitDrillDown guarantees count > drillDownLimit, so exactly drillDownLimit
				// indexes are requested.
				for (int i = 0; i < drillDownLimit; i++){
					long idx = drillDownScoring.nextIndex();
					bitSet.set(idx);
					drillDownCounter.inc();
				}
				drillDownScoring.stop();
				logger.debug("profile.runtime.dt_writing");
				indStore.rewind();
				index = 0;
				while ((valRec = recordStore.read()) != null){
					long[] indicators = indStore.read();
					if (bitSet.contains(index)){
						for (int i = 0; i < fmtBinds.length; i++){
							sqlBinds[i].set(stmt, i+1, convs[i].toInternal(fmtBinds[i].get(valRec)));
						}
						int pos = fmtBinds.length + 1;
						for (int i = 0; i < indicators.length; i++){
							stmt.setLong(pos++, indicators[i]);
						}
						stmt.addBatch();
						if (++bs >= STBATCH_SIZE){
							stmt.executeBatch();
							cs += bs;
							if ((commitSize > 0) && (cs >= commitSize)){
								connector.commitTransaction();
								cs = 0;
							}
							bs = 0;
						}
					}
					index++;
					drillDownCounter.inc(10);
					drillDownWriteCounter.inc();
				}
				indStore.close();
				bitSet.close();
			}
			// Sends the last partial batch, which has fewer than STBATCH_SIZE rows.
			if (bs > 0){
				stmt.executeBatch();
			}
			connector.commitTransaction();

			// Columns are listed in the same order as the INSERT: values first, then indicators.
			TableFormatColumn[] cols = ArrayUtil.joinArrays(TableFormatColumn.class, valCols, indCols);
			result.setDrillDown(connector.quoteName(table.getName()), cols, ddlimit);
			metadata.setMetadata(name + ".DD", "Drill-through table of " + name, MetadataType.SSTRING, table.getName());
			if (ddlimit){
				metadata.setMetadata(name + ".DDL", "Drill-through limit of " + name, MetadataType.INTEGER, new Integer(drillDownLimit));
			}
			
			logger.debug("profile.runtime.dt_done");
		}catch(Throwable e){
			IRuntimeErrorProcessingSupport errorReporter = grc.getContext().getErrorProcessingSupport();
			errorReporter.reportError(RuntimeErrorSeverity.WARNING, e, "runtime.error.profiling.failed_drill_through");
		}finally{
			try{
				if (stmt != null) stmt.close();
				recordStore.reset();
				scorerStore.reset();
				drillDownCounter.end();
				drillDownWriteCounter.end();
			}catch(Exception e1){}
		}
	}
	
	/**
	 * Keeps only parent runtimes that return a part for this input name; with none, the composite
	 * runtime has no members.
	 */
	private static IProfilingRuntime<ProfilingResult<?>>[] getFkRuntimes(String inputName, FkAnalysisRuntime[] fkprs){
		Collection<IProfilingRuntime<?>> out = new ArrayList<IProfilingRuntime<?>>(fkprs.length);
		for (int i = 0; i < fkprs.length; i++){
			IProfilingRuntime<?> fkar = fkprs[i].getRuntimePart(inputName);
			if (fkar != null) out.add(fkar);
		}
		return (IProfilingRuntime<ProfilingResult<?>>[]) out.toArray(new IProfilingRuntime[out.size()]);
	}
	
	private void initBindings(){
		for (int i = 0; i < rollUpCount; i++){
			rollUpComponents[i].initBindings(valFmt);
		}
		runtime.initBindings(valFmt);
		fkRuntime.initBindings(valFmt);
	}
	
	/**
	 * Walks from the deepest level up to from, so each level's item can link the result of the
	 * level below it through nextRur. Each deeper result is then replaced with a fresh one for the
	 * next group, while the result at from is kept to collect further sibling items. For example,
	 * with two levels and from = 0, level 1's item goes into rollUpResults[1]; that result is
	 * linked from level 0's item and then replaced.
	 */
	private void finishChunksAndRollUp(RollUpResult[] rollUpResults, int from, Object[] values, IProfilingResultWriter writer) throws IOException{
		RollUpResult nextRur = null;
		for (int i = rollUpCount - 1; i >= from; i--){
			IProfilingProcess<ProfilingResult<?>> level = levels[i];
			level.finishChunk();
			rollUpResults[i].addItem(new RollUpResultItem(rollUpComponents[i].type, rollUpComponents[i].valueStrategy.fromInternal(values[i]), level.getResult(writer), nextRur, writer));
			nextRur = rollUpResults[i];
			if (i > from){
				rollUpResults[i] = rollUpComponents[i].createRollUpResult();
			}
		}
	}
	
	private void populateDrillDownFormats(TableFormatMapper tableFormatMapper, DrillDownScoring drillDownScoring){
		for (int i = 0; i < rollUpCount; i++){
			rollUpComponents[i].populateDrillDownFormat(tableFormatMapper);
		}
		runtime.populateDrillDownFormat(tableFormatMapper,drillDownScoring);
		fkRuntime.populateDrillDownFormat(tableFormatMapper,drillDownScoring);
		topLevel.populateDrillDownFormat(tableFormatMapper,drillDownScoring);
		for (int i = 0; i < rollUpCount; i++){
			levels[i].populateDrillDownFormat(tableFormatMapper,drillDownScoring);
		}
		fkProcess.populateDrillDownFormat(tableFormatMapper,drillDownScoring);
	}
	
	/**
	 * For example, a limit of 100 with exactly 100 records returns false, and all records are
	 * written.
	 */
	private boolean limitDrillDown(int count){
		return (drillDownLimit > 0) && (count > drillDownLimit);
	}
	
	/**
	 * Uses the same process order as populateDrillDownFormats: top, then levels, then fk. Each
	 * process fills the indicator slots it registered.
	 */
	private void populateDrillDown(long[] indicators, long index, IDrillDownScorer scorer) throws IOException{
		topLevel.populateDrillDown(indicators, index, scorer);
		for (int i = 0; i < rollUpCount; i++){
			levels[i].populateDrillDown(indicators, index, scorer);
		}
		fkProcess.populateDrillDown(indicators, index, scorer);
	}

	/**
	 * String columns get a fixed length of 400; other columns take their type's Java class.
	 */
	private void populateDrillDownTable(Table table, TableFormatColumn[] cols){
		for (int i = 0; i < cols.length; i++){
			DataTypeEnum ct = cols[i].getType();
			Table.Column col;
			if (ct == DataTypeEnum.STRING){
				col = table.addColumn(cols[i].getColumn(), String.class, 400, true);
			}else{
				col = table.addColumn(cols[i].getColumn(), ct.getTypeClass());
			}
			col.setComment(cols[i].getName());
		}
	}

	/**
	 * Copies the input columns positionally into the leading columns of valFmt. Roll-up
	 * expressions are evaluated against the original record, and their internal-form keys go into
	 * the first slots of values.
	 */
	private IRecord convertAndPopulate(IRecord record, Object[] values){
		IRecord out = valFmt.createNewRecord();
		for (int i = 0; i < inFmtLength; i++){
			out.internalSet(i, record.internalGet(i));
		}
		IRecord[] recA = new IRecord[]{record};
		for (int i = 0; i < rollUpCount; i++){
			values[i] = rollUpComponents[i].populateRecord(recA,out);
		}
		return out;
	}
	
	/**
	 * Pairs a value vector with its record index, so roll-up levels process sorted entries under
	 * their original index.
	 */
	private static class Entry{
		private final Object[] values;
		private final int index;
		
		private Entry(Object[] values, int index) {
			this.values = values;
			this.index = index;
		}
	}
	
	private static class EntryComparator implements Comparator<Entry>{
		
		private final Comparator<Object[]> inner;
		
		private EntryComparator(Comparator<Object[]> inner) {
			this.inner = inner;
		}

		public int compare(Entry e1, Entry e2) {
			return inner.compare(e1.values,e2.values);
		}
	}
	
	private static class EntrySerializer implements ISerializer<Entry>{

		private final ISerializer<Object[]> valueSerializer;
		
		private EntrySerializer(ISerializer<Object[]> valueSerialize) {
			this.valueSerializer = valueSerialize;
		}

		/**
		 * The index is written as a long and cast back to int when read.
		 */
		public void serialize(Entry entry, OutputStream output) throws IOException {
			valueSerializer.serialize(entry.values, output);
			Serialize.serializeLong(entry.index, output);
		}

		public Entry deserialize(InputStream input) throws IOException {
			Object[] values = valueSerializer.deserialize(input);
			int index = (int) Serialize.deserializeLong(input);
			return new Entry(values, index);
		}
	}
	
	/**
	 * A roll-up is a plain column reference when rsbv is set. Its drill-down value then reuses the
	 * mapped source column and no write binding is created. Otherwise a new column "ru" plus
	 * suffix, such as "ru_region", is added and filled by populateRecord.
	 */
	private static class RollUpComponent{
		private final String sufix;
		private final String expression;
		private final IExpression.IExpressionInstance expr;
		private final RuntimeDataType type;
		private final IValueStrategy valueStrategy;
		private final String valCol;
		private final boolean rsbv;
		private String col = null;
		private Binding valBinding = Binding.NO_BINDING;
		
		private RollUpComponent(Locale locale, ExpressionWrapper expression, String sufix, IProcessContext ctx) {
			this.expression = expression.toString();
			this.sufix = sufix;
			IExpression exp = ExpressionWrapper.safeCompile(expression, Literal.EMPTY_STRING);
			this.expr = exp.createInstance(ctx);
			this.type = exp.getType();
			this.valueStrategy = ProfilingUtil.getStrategy(type, locale);
			ColumnValue cv = DqcExpressionHelper.getSimpleColumnValue(exp);
			if (cv != null){
				this.rsbv = true;
				this.valCol = cv.getColumnName();
			}else{
				this.rsbv = false;
				this.valCol = "ru" + sufix;
			}
		}
		
		/**
		 * Must run before initBindings, which needs col.
		 */
		public void populateDrillDownFormat(TableFormatMapper mapper){
			if (rsbv){
				col = mapper.mapSourceColumn(valCol);
			}else{
				col = mapper.addColumn(valCol, type.toEnum());
			}
		}

		public void initBindings(IRecordFormat valFmt){
			if (!rsbv){
				valBinding = valFmt.createBinding(col, AccessMode.WRITE);
			}
		}

		/**
		 * When the source column is reused, valBinding stays NO_BINDING. The returned value is the
		 * internal form used for sorting and comparison.
		 */
		private Object populateRecord(IRecord[] inRecA, IRecord record){
			Object val = expr.evaluate(inRecA);
			valBinding.set(record, val);
			return valueStrategy.toInternal(val);
		}
		
		/**
		 * Uses the same "ru" plus suffix name as the generated column, with col as the drill-down
		 * column.
		 */
		private RollUpResult createRollUpResult(){
			return new RollUpResult("ru" + sufix, expression, col, type);
		}
	}
	
	/**
	 * Writes exactly num longs with no length prefix, so the reader must use the same num as the
	 * writer.
	 */
	private static class IndicatorsSerializer implements ISerializer<long[]>{
		
		private final int num; 
		
		private IndicatorsSerializer(int num) {
			this.num = num;
		}

		public void serialize(long[] inds, OutputStream output) throws IOException {
			for (int i = 0; i < num; i++){
				Serialize.serializeLong(inds[i], output);
			}
		}

		public long[] deserialize(InputStream input) throws IOException {
			long[] inds = new long[num];
			for (int i = 0; i < num; i++){
				inds[i] = Serialize.deserializeLong(input);
			}
			return inds;
		}
	}
}
