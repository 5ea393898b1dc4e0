/*
 * Joins parent records with child records that carry a record descriptor, and builds output
 * records from configurable column definitions. The configuration side holds the key and
 * descriptor expressions, the join mode and the outer flag. It rebuilds the output record format
 * whenever properties or input formats change. At run time TheInstance reads both input queues on
 * two threads and feeds each record, tagged as parent or child, into a FlowGroupingWorker.
 * TheGroupResolver places items in groups keyed by the parent key or by the key parsed from the
 * child descriptor, and resolved groups come back through submitGroup, which evaluates the columns
 * and writes to the output queue.
 */
package com.garnolor.dqc.tasks.merge;

import com.garnolor.dqc.commons.annotations.DisplayName;
import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.annotations.PropertyTab;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.launch.LaunchType;
import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.io.data.grouping.IFlowGrouper;
import com.garnolor.dqc.model.annotations.Algorithm;
import com.garnolor.dqc.model.annotations.AlgorithmCategory;
import com.garnolor.dqc.model.annotations.Expression;
import com.garnolor.dqc.model.annotations.UnsupportedStep;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.DotSourceProvider;
import com.garnolor.dqc.model.elements.data.IDotSource;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.IRecordFormatListener;
import com.garnolor.dqc.model.elements.data.StandardRecordFormat;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.QueueBatcher;
import com.garnolor.dqc.model.elements.data.flow.RecordDescriptorException;
import com.garnolor.dqc.model.elements.data.flow.RecordDescriptorFormatter;
import com.garnolor.dqc.model.elements.steps.ComplexStepBase;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.EndPointDotSource;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IComplexStep;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.expressions.IExpressionCompiler;
import com.garnolor.dqc.model.expressions.util.ExpressionCompiler;
import com.garnolor.dqc.model.expressions.util.IExpression;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.tasks.common.column.ColumnAssignRuntime;
import com.garnolor.dqc.tasks.common.config.ComplexStepConfigBase;
import com.garnolor.dqc.tasks.common.expressions.AggregatingExpressionCompiler;
import com.garnolor.dqc.tasks.common.group.FlowGroupingWorker;
import com.garnolor.dqc.tasks.common.group.IGroupResolver;
import com.garnolor.dqc.tasks.common.group.IGroupStore;
import com.garnolor.dqc.tasks.common.group.RecordDescriptorReporter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

@Algorithm(smallIcon = "icons/Join.small.png", largeIcon = "icons/RdJoin.large.png",
    category = @AlgorithmCategory("category.flow_control"))
@DisplayName("tasks.rdjoin.step")
@UnsupportedStep({LaunchType.MAP_REDUCE, LaunchType.SPARK})
public class RdJoin extends ComplexStepConfigBase implements IValidatedConfigElement,IRecordFormatListener
{
	// PARENT yields one output record per parent in a group; CHILD yields one per child for each
	// parent.
	public enum JoinMode {PARENT, CHILD}

	private final EndPoint parent = new EndPoint(this,"parent",true,false,1);
	private final EndPoint child = new EndPoint(this,"child",true,false,1);
	private final EndPoint out = new EndPoint(this,"out",false,false,1);
	
	// compParent sees only the parent input and compChild only the child input; they compile the
	// key and descriptor expressions. The two aggregating compilers serve column expressions and
	// are chosen by join mode in getCompilerFor.
	private final IExpressionCompiler compParent;
	private final IExpressionCompiler compChild;
	private final IExpressionCompiler acParentMode;
	private final IExpressionCompiler acChildMode;
	
	private ExpressionWrapper parentKey;
	private ExpressionWrapper childRecordDescriptor;
	private ColumnDefinition[] columnDefinitions = new ColumnDefinition[0];
	private JoinMode joinMode;
	private boolean outer;
	
	public RdJoin()
	{
		super(null);
		parent.addRecordFormatListener(this);
		child.addRecordFormatListener(this);
		EndPointDotSource dsP = new EndPointDotSource(parent,parent.getName());
		EndPointDotSource dsC = new EndPointDotSource(child);
		DotSourceProvider dspPC = new DotSourceProvider(new IDotSource[] {dsP,dsC});
		// In PARENT mode the second provider holds only the parent source, while CHILD mode passes
		// the combined parent-and-child provider for both arguments.
		acParentMode = new AggregatingExpressionCompiler(dspPC,new DotSourceProvider(new IDotSource[] {dsP}));
		acChildMode = new AggregatingExpressionCompiler(dspPC,dspPC);
		
		compParent = new ExpressionCompiler(new DotSourceProvider(new IDotSource[] {new EndPointDotSource(parent)}));
		compChild = new ExpressionCompiler(new DotSourceProvider(new IDotSource[] {dsC}));
	}
	
	@Override public EndPoint[] getEndpoints()
	{
		return new EndPoint[] {parent,child,out};
	}
	
	// Any other property path, such as a column expression, gets the aggregating compiler for the
	// current mode; a null join mode falls to the CHILD-mode compiler.
	@Override public IExpressionCompiler getCompilerFor(String propertyPath)
	{
		if (propertyPathMatches("/parentKey",propertyPath)) return compParent;
		else if (propertyPathMatches("/childRecordDescriptor",propertyPath)) return compChild;
		else return joinMode == JoinMode.PARENT ? acParentMode : acChildMode;
	}

	// Reports duplicate column names, then lets the output format validate itself, skipping that
	// check while no output format has been set.
	public void validate(IValidationContext ctx, PathContext path)
	{
		validateDefinitions(ctx,path);
		
		IRecordFormat fmt = out.getRecordFormat();
		if (fmt != null)
			ctx.getMessages().addMessages(fmt.validate(this));
	}

	@Override public void onPropertiesChanged()
	{
		super.onPropertiesChanged();
		setOutputFormat();
	}

	// Both endpoints registered this listener in the constructor, so a change to either input's
	// format rebuilds the output format.
	@Override public void recordFormatChanged(IRecordFormat oldValue, IRecordFormat newValue)
	{
		setOutputFormat();
	}

	// Looks up the queues bound to the three endpoints; the instance reads from parent and child
	// and writes to out.
	public IComplexStep createComplexStep(EndPointMapping[] epm, IAlgorithmContext context)
	{
		IQueueOutputEndpoint qParent = findOutQueue(parent,epm);
		IQueueOutputEndpoint qChild = findOutQueue(child,epm);
		IQueueInputEndpoint qOut = findInQueue(out,epm,false);
		return new TheInstance(qParent,qChild,qOut,context.getProcessContext());
	}

	// Builds a new locked format with one read-write column per usable definition. Names are
	// trimmed, and blank names or repeats of an earlier trimmed name are skipped, so definitions
	// named "a", " a " and "" give a single column a. A definition with no declared type takes its
	// compiled expression's type, and is dropped if neither yields one.
	private void setOutputFormat()
	{
		Set<String> names = new HashSet<String>();
		StandardRecordFormat srf = new StandardRecordFormat();
		for (int i = 0; i < columnDefinitions.length; i++)
		{
			ColumnDefinition def = columnDefinitions[i];
			String name = StringUtil.trimToNull(def.getName());
			if (name == null || !names.add(name)) continue;
			RuntimeDataType ct = RuntimeDataType.from(def.getType());
			if (ct.isNull())
			{
				IExpression expr = ExpressionWrapper.safeCompile(def.getExpression(),null);
				if (expr != null) ct = expr.getType();
			}
			if (ct.isNull()) continue;
			srf.addColumn(new ColumnInfo(ct,name,AccessMode.RW));
		}
		srf.lock();
		out.setRecordFormat(srf);
	}

	// Compares names without trimming, unlike setOutputFormat, so "a" and " a " are not flagged;
	// each repeat after the first is reported at its own index.
	private void validateDefinitions(IValidationContext ctx, PathContext path)
	{
		Set<String> names = new HashSet<String>();
		path = path.addProperty("columnDefinitions");
		for (int i = 0; i < columnDefinitions.length; i++)
		{
			ColumnDefinition def = columnDefinitions[i];
			if (!names.add(def.getName()))
				ctx.addMessage(Severity.ERROR,"tasks.vmerger.err_cd_name_duplicated",
						new Object[] {def.getName()},path.addIndex(i).addProperty("name"));
		}
	}

	@Expanded(expandInTree = true)
	@PropertyTab(value="propertyTab.columns",priority=150)
	public ColumnDefinition[] getColumnDefinitions() {return columnDefinitions;}
	
	// A null array is ignored and the previous definitions stay in place.
	public void setColumnDefinitions(ColumnDefinition[] _columnDefinitions)
	{
		if (_columnDefinitions != null) this.columnDefinitions = _columnDefinitions;
	}
	
	@Required
	@Expression(simple = true, allowUntyped = false)
	@DisplayPriority(priority = 1)
	public ExpressionWrapper getParentKey()
	{
		return parentKey;
	}

	public void setParentKey(ExpressionWrapper _parentKey)
	{
		this.parentKey = _parentKey;
	}
	
	@Required
	@Expression(simple = true, returnType = DataTypeEnum.STRING)
	@DisplayPriority(priority = 2)
	public ExpressionWrapper getChildRecordDescriptor()
	{
		return childRecordDescriptor;
	}

	public void setChildRecordDescriptor(ExpressionWrapper _childRecordDescriptor)
	{
		this.childRecordDescriptor = _childRecordDescriptor;
	}

	@Required @DisplayPriority(priority=3)
	public JoinMode getJoinMode()
	{
		return joinMode;
	}

	@DisplayPriority(priority=4)
	public boolean isOuter()
	{
		return outer;
	}
	
	public void setOuter(boolean _outer)
	{
		this.outer = _outer;
	}
	
	public void setJoinMode(JoinMode _joinMode)
	{
		this.joinMode = _joinMode;
	}
	
	// Pairs a record with the input it came from, so grouping and serialization can tell parents
	// from children.
	private static class RecordEntry
	{
		private final boolean parent;
		private final IRecord record;
		
		private RecordEntry(boolean parent, IRecord record)
		{
			this.parent = parent;
			this.record = record;
		}
	}
	
	// Runtime of one execution; as the grouping client it receives resolved groups from the worker
	// through submitGroup.
	private class TheInstance extends ComplexStepBase implements IFlowGrouper.IClient<RecordEntry>
	{
		private final Runnable rParent;
		private final Runnable rChild;
		private final QueueBatcher outBatch;
		private final IRecordFormat outFmt;
		
		private final ColumnAssignRuntime[] cars;
		private final FlowGroupingWorker<RecordEntry> fgw;
		private final boolean parentMode;
		private final boolean innerMode;
		private final IRecord emptyParent;
		private final boolean aggregated;
		
		/**
		 * First failure reported by either reader thread; reportError drops later ones.
		 */
		private volatile Throwable error;
		
		private TheInstance(IQueueOutputEndpoint qParent, IQueueOutputEndpoint qChild, IQueueInputEndpoint qOut, IProcessContext pc)
		{
			this.rParent = new QueueReader(qParent, true);
			this.rChild = new QueueReader(qChild, false);
			this.outBatch = new QueueBatcher(qOut,25);
			this.outFmt = out.getRecordFormat();

			// Column runtimes are built against the output format in definition order; if any
			// aggregates, submitGroup runs an accumulate pass for each parent.
			this.cars = new ColumnAssignRuntime[columnDefinitions.length];
			boolean anyAggregating = false;
			for (int i = 0; i < cars.length; i++)
			{
				cars[i] = columnDefinitions[i].createRuntime(outFmt, pc);
				if (cars[i].isAggregating())
					anyAggregating = true;
			}
			this.aggregated = anyAggregating;

			IGroupResolver<RecordEntry> res = new TheGroupResolver(pc);
			// Arguments go in parent-then-child order; the serializer stores them at index 1 and 0
			// respectively.
			ISerializer<RecordEntry> ser = new RecordEntrySerializer(
					parent.getRecordFormat().serializer(),
					child.getRecordFormat().serializer());
			this.fgw = new FlowGroupingWorker<RecordEntry>(res,ser,this,pc);
			
			this.parentMode = joinMode == JoinMode.PARENT;
			this.innerMode = !outer;
			// Blank parent used in outer mode for groups that have children but no parent; created
			// once and shared by every such group.
			this.emptyParent = parent.getRecordFormat().createNewRecord();
		}
		
		/**
		 * Both readers run concurrently and must end before finish() flushes the grouping worker.
		 * On error the output is closed and the error rethrown, with a non-Exception Throwable
		 * wrapped, and finish is skipped.
		 */
		@Override public void run() throws Exception
		{
			start();
			Thread[] thrs = new Thread[] {new Thread(rParent), new Thread(rChild)};
			for (Thread t : thrs) t.start();
			for (Thread t : thrs) t.join();
			if (error != null) outBatch.close();
			if (error instanceof Exception) throw (Exception) error;
			if (error != null) throw new Exception(error);
			finish();
		}
		
		/**
		 * A first pass collects the parents; rewind lets the same entries be walked again. For
		 * each parent, recA[0] holds the parent and recA[1] the current child. With two parents
		 * and three children, CHILD mode writes six records and PARENT mode writes two.
		 */
		public void submitGroup(IFlowGrouper.IIterator<RecordEntry> grp) throws Exception
		{
			Collection<IRecord> parents = new ArrayList<IRecord>();
			RecordEntry re;
			while ((re = grp.next()) != null)
				if (re.parent) parents.add(re.record);
			if (parents.size() == 0)
			{
				//inner -> no parent -> forget this group
				if (innerMode) return;
				//outer -> no parent -> only child can work. Pass it through expressions
				else parents.add(emptyParent);
			}
			IRecord[] recA = new IRecord[2];
			for (IRecord par : parents)
			{
				recA[0] = par;
				// Aggregates are reset and recomputed over all children for every parent, so each
				// parent's output sees totals for the whole group.
				if (aggregated)
				{
					for (ColumnAssignRuntime car : cars) car.reset();
					grp.rewind();
					while ((re = grp.next()) != null)
					{
						if (re.parent) continue;
						recA[1] = re.record;
						for (ColumnAssignRuntime car : cars) car.accumulate(recA);
					}
					for (ColumnAssignRuntime car : cars) car.compute();
				}
				// Here recA[1] is null unless an aggregation pass ran, in which case it still
				// holds the group's last child.
				if (parentMode)
				{
					IRecord out = outFmt.createNewRecord();
					for (ColumnAssignRuntime car : cars) car.execute(out, recA);
					outBatch.addRecord(out);
				}
				else
				{
					// CHILD mode emits nothing for a parent whose group has no children.
					grp.rewind();
					while ((re = grp.next()) != null)
					{
						if (re.parent) continue;
						IRecord out = outFmt.createNewRecord();
						recA[1] = re.record;
						for (ColumnAssignRuntime car : cars) car.execute(out, recA);
						outBatch.addRecord(out);
					}
				}
			}
		}

		/**
		 * Clears any error left from a previous run and resets the grouping worker.
		 */
		private void start() throws IOException
		{
			error = null;
			fgw.reset();
		}
		
		/**
		 * The worker is finished before the output batch closes, so records produced while
		 * finishing can still be added.
		 */
		private void finish() throws Exception
		{
			fgw.finish();
			fgw.reset();
			outBatch.close();
		}
		
		/**
		 * Called from both reader threads; the lock on fgw admits one submission at a time, item
		 * by item, so the two inputs may interleave.
		 */
		private void submitBatch(IRecord[] batch, boolean parent) throws Exception
		{
			for (IRecord rec : batch)
			{
				synchronized (fgw)
				{
					fgw.submitItem(new RecordEntry(parent, rec));
				}
			}
		}
		
		private void reportError(Throwable e)
		{
			if (error == null) error = e;
		}
		
		/**
		 * Drains one input queue until getBatch returns null, then closes it; any exception,
		 * including one from submission, is recorded instead of thrown.
		 */
		private class QueueReader implements Runnable
		{
			private final IQueueOutputEndpoint qIn;
			private final boolean parent;
			
			private QueueReader(IQueueOutputEndpoint qIn, boolean parent)
			{
				this.qIn = qIn;
				this.parent = parent;
			}
			
			@Override public void run()
			{
				try
				{
					IRecord[] batch;
					while ((batch = qIn.getBatch()) != null)
						submitBatch(batch,parent);
					qIn.close();
				}
				catch (Throwable e)
				{
					reportError(e);
				}
			}
		}
	}
	
	// Bookkeeping for one key: the parents and children seen, and the largest child count claimed
	// by any descriptor in the group.
	private static class RecGroup implements IGroupResolver.IGroup<RecordEntry>
	{
		private int cParent = 0;
		private int cChild = 0;
		private int cChildEst = 0;
		private IGroupStore<RecordEntry> store;
		
		public int estimatedSize()
		{
			// One expected parent plus the claimed children; a claim of 3 gives 4.
			return 1+cChildEst;
		}

		public int size()
		{
			return cParent+cChild;
		}

		public boolean isComplete()
		{
			// Complete once there is a positive child claim, at least one parent and the claimed
			// number of children. With a claim of 3, the parent and the third child complete it in
			// either order, and a group with no claim never completes.
			return cChildEst > 0 && cParent > 0 && cChild >= cChildEst;
		}

		public IGroupStore<RecordEntry> getStore()
		{
			return store;
		}

		public void setStore(IGroupStore<RecordEntry> _store)
		{
			this.store = _store;
		}
	}
	
	private class TheGroupResolver implements IGroupResolver<RecordEntry>
	{
		private final IExpression.IExpressionInstance eParentKey;
		private final IExpression.IExpressionInstance eChildRd;
		/**
		 * recA is a single slot reused for every evaluation; cnt receives the counters parsed from
		 * each descriptor, with cnt[0] as the claimed child count.
		 */
		private final IRecord[] recA;
		private final int[] cnt;
		private final RecordDescriptorReporter reporter;
		private final Map<String, RecGroup> grpMap;
		
		private TheGroupResolver(IProcessContext pc)
		{
			this.eParentKey = parentKey.compile().createInstance(pc);
			this.eChildRd = childRecordDescriptor.compile().createInstance(pc);
			this.recA = new IRecord[1];
			grpMap = new HashMap<String, RecGroup>();
			cnt = new int[2];
			this.reporter = new RecordDescriptorReporter(pc.getErrorProcessingSupport());
		}
		
		/**
		 * Assigns an item to its group and updates the counts. Completed groups leave the map, so
		 * a later item with the same key starts a new group.
		 */
		@Override public IGroupResolver.IGroup<RecordEntry> register(RecordEntry item)
		{
			String krd = getKeyOrRd(item);
			if (item.parent)
			{
				// A parent with a null key cannot be matched and goes to SINGLE_GROUP.
				if (krd == null) return IGroupResolver.SINGLE_GROUP;
				RecGroup rg = getGroup(krd);
				//a second parent for the same key
				if (rg.cParent == 1)
					reporter.report("duplparent",new Object[] {krd});
				// Only the step from one parent to two is reported; a third parent for the same
				// key is counted but not reported again.
				rg.cParent++;
				if (rg.isComplete()) grpMap.remove(krd);
				return rg;
			}
			else
			{
				try
				{
					// Splits the descriptor into the group key and fills cnt; a malformed
					// descriptor throws RecordDescriptorException, which is handled below.
					String key = RecordDescriptorFormatter.parseDescriptor(krd,cnt);
					reporter.checkCounters(cnt,krd);
					RecGroup rg = getGroup(key);
					// The estimate only grows: claims of 2 then 3 give 3 with one report, while a
					// later claim of 2 is ignored.
					if (rg.cChildEst < cnt[0])
					{
						if (rg.cChildEst > 0) //there were contrary claims
							reporter.reportDifferentGroupSize(krd,rg.cChildEst,cnt[0]);
						rg.cChildEst = cnt[0];
					}
					rg.cChild++;
					if (rg.isComplete()) grpMap.remove(key);
					return rg;
				}
				catch (RecordDescriptorException e)
				{
					// An unparseable child is reported and put in SINGLE_GROUP instead of failing
					// the run.
					reporter.reportBadDescriptor(e);
					return IGroupResolver.SINGLE_GROUP;
				}
			}
		}

		private RecGroup getGroup(String key)
		{
			RecGroup out = grpMap.get(key);
			if (out == null) grpMap.put(key,out = new RecGroup());
			return out;
		}
		
		/**
		 * The parent key goes through String.valueOf so it can match the descriptor's string key;
		 * a key of 42 matches "42". The child expression's result is cast to String.
		 */
		private String getKeyOrRd(RecordEntry item)
		{
			recA[0] = item.record;
			if (item.parent)
			{
				Object key = eParentKey.evaluate(recA);
				return key == null ? null : String.valueOf(key);
			}
			else
			{
				return (String)eChildRd.evaluate(recA);
			}
		}

		/**
		 * Reports each group left open as missing a parent or short of children, and returns all
		 * of them. While the reporter is exiting, nothing is reported and an empty collection is
		 * returned.
		 */
		public Collection<IGroupResolver.IGroup<RecordEntry>> finishAndGetUnresolved()
		{
			Collection<IGroupResolver.IGroup<RecordEntry>> out = new ArrayList<IGroupResolver.IGroup<RecordEntry>>();
			if (!reporter.isExiting())
			{
				for (Map.Entry<String, RecGroup> me : grpMap.entrySet())
				{
					RecGroup rg = me.getValue();
					if (rg.cParent == 0)
						reporter.report("noparent",new Object[] {me.getKey(),rg.cChildEst,rg.cChild});
					if (rg.cChild < rg.cChildEst)
						reporter.reportIncompleteGroup(me.getKey(),rg.cChildEst,rg.cChild);
					out.add(rg);
				}
				reporter.reportTotals();
			}
			return out;
		}

		/**
		 * Only the reporter is reset; grpMap keeps its entries.
		 */
		public void reset()
		{
			reporter.reset();
		}
	}
	
	// Writes one tag byte, 1 for a parent and 0 for a child, followed by the record in that
	// input's format.
	private static class RecordEntrySerializer implements ISerializer<RecordEntry>
	{
		//index 0 = child, index 1 = parent
		private final ISerializer<IRecord>[] sers;
		
		@SuppressWarnings("unchecked")
		private RecordEntrySerializer(ISerializer<IRecord> serParent, ISerializer<IRecord> serChild)
		{
			sers = new ISerializer[] {serChild,serParent};
		}
		
		@Override public void serialize(RecordEntry obj, OutputStream os) throws IOException
		{
			int i = obj.parent ? 1 : 0;
			os.write(i);
			sers[i].serialize(obj.record, os);
		}

		@Override public RecordEntry deserialize(InputStream is) throws IOException
		{
			int i = is.read();
			// This also rejects -1, which read returns at end of stream.
			if (i < 0 || i > 1) throw new IOException("illegal code in serialized data: " + i);
			return new RecordEntry(i == 1, sers[i].deserialize(is));
		}
	}
}
