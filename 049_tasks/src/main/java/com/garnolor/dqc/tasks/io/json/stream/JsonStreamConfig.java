/*
 * Configures one JSON data stream: a JSON path, attribute and shadow columns that make up its
 * record format, nested child streams, and scoring rules for missing or repeated records. When
 * properties change, the config rebuilds its output endpoint and format, and collectEndpoints
 * gathers the endpoints of the whole stream tree. At run time the inner JsonStream receives parser
 * tokens through process, creates a record for each object or scalar at its exact path, and caches
 * it under its immediate parent record. postProcess later drains that cache, fills shadow columns
 * and submits records to the endpoint's queue, recursing through the child streams in the same
 * way.
 */
package com.garnolor.dqc.tasks.io.json.stream;

import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.annotations.PropertyTab;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.expressions.model.elements.Literal;
import com.garnolor.dqc.model.annotations.Column;
import com.garnolor.dqc.model.annotations.Expression;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.EmptyRecordFormat;
import com.garnolor.dqc.model.elements.data.IDotSource;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.StandardRecordFormat;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.QueueBatcher;
import com.garnolor.dqc.model.elements.data.flow.RecordDescriptorOutputBatcher;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IProcessStepConfig;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.expressions.util.IExpression;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.tasks.common.column.ColumnAssignRuntime;
import com.garnolor.dqc.tasks.common.column.FillableShadowColumnDef;
import com.garnolor.dqc.tasks.common.column.ShadowColumnDef;
import com.garnolor.dqc.tasks.common.parse.DataFormatParameters;
import com.garnolor.dqc.tasks.common.scoring.Scorer;
import com.garnolor.dqc.tasks.common.scoring.ScorerInstance;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@DisplayExpression("${name}")
public abstract class JsonStreamConfig implements IValidatedConfigElement
{
	/**
	 * Captures the index from a path token such as "dataStreams[3]"; find() is used, so text
	 * around the bracketed part is allowed.
	 */
	public static final Pattern DATA_STREAMS_PATH_PATTERN = Pattern.compile("dataStreams\\[(\\d+)\\]");

	/**
	 * Shared empty array that setDataStreams substitutes for null, so loops over dataStreams never
	 * meet null.
	 */
	public static final ChildJsonStreamConfig[] NO_STREAMS = new ChildJsonStreamConfig[0];

	private String name;

	private String path;

	private ChildJsonStreamConfig[] dataStreams = NO_STREAMS;

	private Attribute[] attributes = Attribute.NO_ATTRIBUTES;

	private FillableShadowColumnDef[] shadowColumns = FillableShadowColumnDef.EMPTY;

	private DataFormatParameters dataFormatParameters;

	/**
	 * Replaced by createRecordFormat whenever fmtChanged reports a difference; runtime attributes,
	 * shadow columns, new records and dot sources all read it.
	 */
	private IRecordFormat format = EmptyRecordFormat.INSTANCE;

	private String recordDescriptor;

	/**
	 * Optional expression evaluated over the chain of ancestor records to give each submitted
	 * record its group id.
	 */
	private ExpressionWrapper parentIdColumn;

	/**
	 * When set, a parent with no records in this stream gets one empty record scored NOT_FOUND or
	 * PARENT.
	 */
	private boolean minOneRecord = false;

	/**
	 * When set, a parent with more than one record gets a single empty record scored MULTIPLE in
	 * place of the real ones.
	 */
	private boolean maxOneRecord = false;

	private final Scorer scorer;

	/**
	 * Stays null until recalculateFormat runs with a non-null name; the JsonStream constructor
	 * dereferences it, so runtimes must be created after that.
	 */
	private EndPoint ep = null;

	public JsonStreamConfig()
	{
		// The scorer is keyed by the concrete subclass, not by JsonStreamConfig itself.
		this.scorer = new Scorer(this.getClass());
	}

	public JsonStream createRuntime(JSONPath parent, IProcessContext pc, EndPointMapping[] epm)
	{
		// The runtime is an inner instance bound to this config and reads its fields directly, so
		// config changes made after creation are visible to it.
		return new JsonStream(parent, pc, epm, this);
	}

	public void collectEndpoints(IProcessStepConfig step, Map<String, EndPoint> endpoints, IValidationContext ctx, PathContext path)
	{
		// Only a named stream has an endpoint; unnamed streams still recurse so their children can
		// register.
		if (this.ep != null)
		{
			// the names "in" and "out" are reserved
			if ("out".equals(this.name) || "in".equals(this.name))
			{
				if (ctx != null)
				{
					ctx.addMessage(Severity.ERROR, "tasks.dataStream.nameCannotBeInOut", new Object[]{this.name},
							path.addProperty("name"));
				}
			}
			else if (endpoints.containsKey(this.name))
			{
				if (ctx != null)
				{
					// The first stream to claim a name keeps it; later duplicates are reported and
					// not registered. With a null ctx the conflict is dropped silently.
					ctx.addMessage(Severity.ERROR, "hadoop.io.avro.reader.duplicitousEndpoint", null, path.addProperty("name"));
				}
			}
			else
			{
				endpoints.put(this.name, this.ep);
			}
		}

		for (int i = 0; i < this.dataStreams.length; i++)
		{
			// Child paths take the form dataStreams[i]; a null path stays null all the way down
			// the tree.
			this.dataStreams[i].collectEndpoints(step, endpoints, ctx, path == null ? null : path.addProperty("dataStreams").addIndex(i));
		}
	}

	public boolean collectDotSources(StringTokenizer path, List<IDotSource> ds)
	{
		// An exhausted path refers to this stream itself, as an unnamed source.
		if (!path.hasMoreTokens())
		{
			ds.add(createDotSource(false));
			return true;
		}

		String token = path.nextToken();
		if (token.startsWith("dataStreams"))
		{
			Matcher m = DATA_STREAMS_PATH_PATTERN.matcher(token);
			int index = 0;
			if (m.find())
			{
				// Example: "dataStreams[1]" gives index 1. Only digits can match, but a digit run
				// too large for an int makes valueOf throw NumberFormatException.
				index = Integer.valueOf(m.group(1));
				if (index >= 0 && index < this.dataStreams.length)
				{
					// The walk adds a named source for this stream and then lets the child consume
					// the remaining tokens. For example, "dataStreams[0]" followed by "x" adds
					// this stream as named and the child as unnamed.
					ds.add(createDotSource(true));
					return this.dataStreams[index].collectDotSources(path, ds);
				}
				else
				{
					return false;
				}
			}
			// The token starts with dataStreams but has no bracketed index.
			return false;
		}
		else if (token.equals("parentIdColumn"))
		{
			// A parentIdColumn reference is accepted but contributes no source.
			return true;
		}

		ds.add(createDotSource(false)); //a block from the current stream is referenced
		return true;
	}

	private IDotSource createDotSource(boolean named)
	{
		return new StreamDotSource(named);
	}

	public void onPropertiesChanged(IProcessStepConfig step)
	{
		// This stream's format is rebuilt before the children's; each stream's format depends only
		// on its own columns.
		recalculateFormat(step);

		for (int i = 0; i < this.dataStreams.length; i++)
		{
			this.dataStreams[i].onPropertiesChanged(step);
		}
	}

	/**
	 * Calculate our own format and recreate the endpoint. We are the only ones who know our internal structure
	 * so the calculation does not need to be joined with others.
	 *
	 * @param step the owning step
	 */
	private void recalculateFormat(IProcessStepConfig step)
	{
		if (this.name == null)
		{
			// Without a name there is no endpoint, and the current format is left as it is.
			this.ep = null;
			return;
		}

		if (outEpCfgChanged())
		{
			this.ep = new EndPoint(step, this.name, false, false, 1);
		}

		if (fmtChanged())
		{
			this.format = createRecordFormat(step);
			// If the name is non-null, ep was either already set or created just above, so it is
			// never null here.
			this.ep.setRecordFormat(this.format);
		}
	}

	private boolean outEpCfgChanged()
	{
		if (ep == null)
			return true;
		return !this.ep.getName().equals(this.name);
	}

	/**
	 * Compares the endpoint's columns, by position, name and runtime type, against the attributes
	 * followed by the shadow columns. Because createRecordFormat leaves out blank-named or untyped
	 * entries, a config that has such entries never matches the count and is rebuilt on every
	 * call.
	 */
	private boolean fmtChanged()
	{
		IRecordFormat fmt = this.ep.getRecordFormat();
		if (fmt == null)
			return true;
		ColumnInfo[] cols = fmt.getColumns();
		final int attrLen = attributes != null ? attributes.length : 0;
		final int shColsLen = shadowColumns != null ? shadowColumns.length : 0;
		if (cols.length != attrLen + shColsLen)
			return true;
		for (int i = 0; i < attrLen; i++)
		{
			if (i >= cols.length)
				return true;
			final Attribute attr = attributes[i];
			final ColumnInfo col = cols[i];
			if (!col.getName().equals(attr.getName()) ||
					!col.getType().equals(RuntimeDataType.from(attr.getType())))
				return true;
		}
		for (int i = 0; i < shColsLen; i++)
		{
			if (i + attrLen >= cols.length)
				return true;
			final ShadowColumnDef shCol = shadowColumns[i];
			final ColumnInfo col = cols[i + attrLen];
			if (!col.getName().equals(shCol.getName()) ||
					!col.getType().equals(RuntimeDataType.from(shCol.getType())))
				return true;
		}
		return false;
	}

	private IRecordFormat createRecordFormat(IProcessStepConfig step)
	{
		StandardRecordFormat f = new StandardRecordFormat();
		// Column order is all attributes, then all shadow columns, each read-write; fmtChanged
		// relies on this order.
		for (Attribute c : this.attributes)
		{
			if (StringUtil.trimToNull(c.getName()) != null && c.getType() != null)
			{
				f.addColumn(new ColumnInfo(c.getType(), c.getName(), AccessMode.RW));
			}
		}
		for (ShadowColumnDef c : this.shadowColumns)
		{
			if (StringUtil.trimToNull(c.getName()) != null && c.getType() != null)
			{
				f.addColumn(new ColumnInfo(c.getType(), c.getName(), AccessMode.RW));
			}
		}
		// The format is locked before it is shared with the endpoint and the runtimes.
		f.lock();
		return f;
	}

	/**
	 * Immutable holder pairing an attribute name with its path and runtime type.
	 */
	public static class TypedAttrNameWithPath
	{
		private final RuntimeDataType type;
		private final String name;
		private final String path;

		public TypedAttrNameWithPath(String name, String path, RuntimeDataType type)
		{
			this.path = path;
			this.name = name;
			this.type = type;
		}

		public RuntimeDataType getType()
		{
			return this.type;
		}

		public String getName()
		{
			return this.name;
		}

		public String getPath()
		{
			return this.path;
		}
	}

	public void validate(IValidationContext ctx, PathContext path)
	{
		if (this.path != null)
		{
			// Only a non-null path is checked here; a missing path is left to the @Required
			// annotation on getPath.
			JSONPath.validate(this.path, ctx, path.addProperty("path"), true);
		}

		// recordDescriptor and parentIdColumn are expected together, so setting either one alone
		// only warns.
		if (this.recordDescriptor != null && this.parentIdColumn == null)
			ctx.addMessage(Severity.WARNING, "tasks.dataStream.parentIdNullWhenRecordDescriptor", null, path.addProperty("parentIdColumn"));
		if (this.recordDescriptor == null && this.parentIdColumn != null)
			ctx.addMessage(Severity.WARNING, "tasks.dataStream.recordDescriptorNullWhenParentId", null, path.addProperty("recordDescriptor"));

		// verify uniqueness of column names
		Set<String> names = new HashSet<>();
		PathContext attrs = path.addProperty("attributes");
		for (int i = 0; i < this.attributes.length; i++)
		{
			final String name = this.attributes[i].getName();
			if (names.contains(name))
			{
				ctx.addMessage(Severity.ERROR, "task.reader_column_has_nonuniqe_name", new Object[]{name},
						attrs.addIndex(i).addProperty("name"));
			}

			names.add(name);
		}
		PathContext shCols = path.addProperty("shadowColumns");
		for (int i = 0; i < this.shadowColumns.length; i++)
		{
			final String name = this.shadowColumns[i].getName();
			if (names.contains(name))
			{
				ctx.addMessage(Severity.ERROR, "task.reader_shadow_column_has_nonuniqe_name", new Object[]{name},
						shCols.addIndex(i).addProperty("name"));
			}

			names.add(name);
		}
	}

	@Required
	@DisplayPriority(priority = 10)
	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	@Required
	@DisplayPriority(priority = 20)
	public String getPath()
	{
		return path;
	}

	public void setPath(String path)
	{
		this.path = path;
	}

	@Required
	@DisplayPriority(priority = 30)
	@Expanded
	public Attribute[] getAttributes()
	{
		return attributes;
	}

	public void setAttributes(Attribute[] attributes)
	{
		// Setters map null to the shared empty arrays, which keeps every length loop in this class
		// free of null checks.
		this.attributes = attributes == null ? Attribute.NO_ATTRIBUTES : attributes;
	}

	@DisplayPriority(priority = 40)
	@PropertyTab(value = "propertyTab.shadowColumns", priority = 160)
	@Expanded
	public FillableShadowColumnDef[] getShadowColumns()
	{
		return shadowColumns;
	}

	public void setShadowColumns(FillableShadowColumnDef[] shadowColumns)
	{
		this.shadowColumns = shadowColumns == null ? FillableShadowColumnDef.EMPTY : shadowColumns;
	}

	@DisplayPriority(priority = 13)
	@PropertyTab(value = "propertyTab.advanced", priority = 200)
	@Expanded
	public DataFormatParameters getDataFormatParameters()
	{
		return dataFormatParameters;
	}

	public void setDataFormatParameters(DataFormatParameters dataFormatParameters)
	{
		this.dataFormatParameters = dataFormatParameters;
	}

	@DisplayPriority(priority = 50)
	public ChildJsonStreamConfig[] getDataStreams()
	{
		return dataStreams;
	}

	public void setDataStreams(ChildJsonStreamConfig[] dataStreams)
	{
		this.dataStreams = dataStreams == null ? NO_STREAMS : dataStreams;
	}

	@DisplayPriority(priority = 28)
	@Expression(simple = true)
	public ExpressionWrapper getParentIdColumn()
	{
		return parentIdColumn;
	}

	public void setParentIdColumn(ExpressionWrapper parentIdColumn)
	{
		this.parentIdColumn = parentIdColumn;
	}

	public void setRecordDescriptor(String recordDescriptor)
	{
		this.recordDescriptor = recordDescriptor;
	}

	@DisplayPriority(priority = 29)
	@Column(expectedColumnTypes = DataTypeEnum.STRING)
	public String getRecordDescriptor()
	{
		return recordDescriptor;
	}

	@DisplayPriority(priority = 40)
	public boolean isMinOneRecord()
	{
		return minOneRecord;
	}

	public void setMinOneRecord(boolean minOneRecord)
	{
		this.minOneRecord = minOneRecord;
	}

	@DisplayPriority(priority = 41)
	public boolean isMaxOneRecord()
	{
		return maxOneRecord;
	}

	public void setMaxOneRecord(boolean maxOneRecord)
	{
		this.maxOneRecord = maxOneRecord;
	}

	@Required
	@DisplayPriority(priority = 70)
	@PropertyTab(value = "propertyTab.errorHandling", priority = 175)
	@Expanded
	public Scorer getScorer()
	{
		return scorer;
	}

	/**
	 * Runtime mirror of one config node. Its children are built from the child configs, so the
	 * runtime tree has the same shape as the stream tree.
	 */
	public class JsonStream
	{
		/**
		 * Keys are compared by identity, so two parent records with equal contents still get
		 * separate lists. The root stream's records are stored under the key null.
		 */
		private final JsonStream[] dataStreams;
		private final Attribute.AttributeRuntime[] attributes;
		private final ColumnAssignRuntime[] shadowColumns;
		private final JSONPath path;
		private final RecordDescriptorOutputBatcher batcher;
		private final IExpression.IExpressionInstance expressionInstance;

		/**
		 * Keeps record <i>mapping</i> - maps immediate parent record to records of the current stream
		 */
		protected final Map<IRecord, List<IRecord>> cachedRecords = new IdentityHashMap<>();

		/**
		 * Record of this stream currently being read
		 */
		private IRecord record;

		/**
		 * Holds the current record as the parent record passed to sub-streams
		 */
		private IRecord[] recordAsParents = new IRecord[1];

		/**
		 * Related to some parent in collection of cachedRecords, currently active parent
		 */
		private IRecord currentParent;

		/**
		 * Points to cache under currentParent inside collection of cachedRecords where all valid stream records are stored
		 */
		private List<IRecord> currentParentCache;

		private final ScorerInstance scorerInstance;

		public JsonStream(JSONPath parent, IProcessContext pc, EndPointMapping[] epm, JsonStreamConfig jsonStreamConfig)
		{
			this.scorerInstance = scorer.createInstance(JsonStreamConfig.this.ep.getRecordFormat());
			// The full path is the parent's path with this stream's relative path appended, then
			// normalized; children append to this full path.
			this.path = parent.append(new JSONPath(JsonStreamConfig.this.path)).normalize();

			this.dataStreams = new JsonStream[JsonStreamConfig.this.dataStreams.length];
			for (int i = 0; i < this.dataStreams.length; i++)
			{
				this.dataStreams[i] = JsonStreamConfig.this.dataStreams[i].createRuntime(path, pc, epm);
			}

			this.attributes = new Attribute.AttributeRuntime[JsonStreamConfig.this.attributes.length];
			for (int i = 0; i < this.attributes.length; i++)
			{
				this.attributes[i] = JsonStreamConfig.this.attributes[i].createRuntime(this.path, JsonStreamConfig.this.format);
			}

			this.shadowColumns = new ColumnAssignRuntime[JsonStreamConfig.this.shadowColumns.length];
			for (int i = 0; i < this.shadowColumns.length; i++)
			{
				this.shadowColumns[i] = JsonStreamConfig.this.shadowColumns[i].createRuntime(JsonStreamConfig.this.format, pc);
			}

			// The endpoint must appear in the mapping; otherwise findInQueue throws.
			IQueueInputEndpoint queue = findInQueue(JsonStreamConfig.this.ep, epm, true);
			if (jsonStreamConfig.getRecordDescriptor() == null)
			{
				// Output is batched in groups of 25 records. With a record descriptor, a write
				// binding for that column of the format is also handed to the batcher.
				this.batcher = new RecordDescriptorOutputBatcher(
						new QueueBatcher(queue, 25), null);
			}
			else
			{
				this.batcher = new RecordDescriptorOutputBatcher(
						new QueueBatcher(queue, 25),
						JsonStreamConfig.this.format.createStringBinding(jsonStreamConfig.getRecordDescriptor(), AccessMode.WRITE));
			}

			ExpressionWrapper parentIdColumn = jsonStreamConfig.getParentIdColumn();
			// safeCompile gets an empty-string literal as its fallback; the instance is null only
			// when no parentIdColumn is configured.
			this.expressionInstance = parentIdColumn == null ? null : ExpressionWrapper
					.safeCompile(parentIdColumn, Literal.EMPTY_STRING)
					.createInstance(pc);
		}

		/**
		 * Called for every parser token together with that token's path. Tokens outside this
		 * stream's path stop here, and a non-null dataFormatParameters overrides dfp for the whole
		 * subtree below.
		 */
		public void process(JSONPath path, JsonParser parser, IRecord[] parentRecords, DataFormatParameters dfp) throws Exception
		{
			// early out for subtrees
			if (!this.path.isPrefixOf(path)) return;

			// setup JSON data format parameters for this entire subtree
			if (JsonStreamConfig.this.dataFormatParameters != null)
			{
				dfp = JsonStreamConfig.this.dataFormatParameters;
			}

			boolean recordComplete = false;

			JsonToken token = parser.getCurrentToken();
			switch (token)
			{
				case START_OBJECT:
					// new record created
					if (this.path.equals(path))
					{
						// Records at this path must not nest: a second start before the matching
						// end trips the assertion.
						AssertUtil.assertNull(this.record, "New record started before the previous completed.");

						createNewRecord(parentRecords);
					}
					break;
				case END_OBJECT:
					// record completed
					if (this.path.equals(path))
					{
						AssertUtil.assertNotNull(this.record, "An object representing record completed, but there is no record.");

						recordComplete = true;
					}
					break;
				case VALUE_STRING:
				case VALUE_TRUE:
				case VALUE_FALSE:
				case VALUE_NUMBER_FLOAT:
				case VALUE_NUMBER_INT:
				case VALUE_NULL:
					if (this.path.equals(path))
					{
						AssertUtil.assertNull(this.record, "New record started before the previous completed.");

						createNewRecord(parentRecords);
						recordComplete = true;
					}
					break;
				default:
					// Any other token, such as a field name or array bound, is not passed to child
					// streams or attributes.
					return;
			}

			// Children and attributes run after record creation so they can write into the new
			// record, and before it is cleared so that the closing token still reaches them.
			for (JsonStream s : this.dataStreams)
			{
				s.process(path, parser, this.recordAsParents, dfp);
			}

			for (Attribute.AttributeRuntime a : this.attributes)
			{
				a.process(path, parser, this.record, dfp);
			}

			if (recordComplete)
			{
				this.record = null;
				this.recordAsParents[0] = null;

				// Hook that is empty here; it runs after the record fields are cleared.
				recordCompleted(parentRecords);
			}
		}

		protected void recordCompleted(IRecord[] parentRecords) throws Exception
		{
		}

		/**
		 * Appends the new record to the list of its direct parent. The currentParent and
		 * currentParentCache fields skip the map lookup while consecutive records share the same
		 * parent.
		 */
		protected void createNewRecord(IRecord[] parentRecords)
		{
			this.record = format.createNewRecord();
			this.recordAsParents[0] = this.record;

			IRecord possibleNewParent = this.getDirectParentRecordOrNull(parentRecords);
			if (currentParentCache == null || currentParent != possibleNewParent)
			{
				// move to new parent
				currentParentCache = cachedRecords.computeIfAbsent(possibleNewParent, k -> new ArrayList<>(1));
				currentParent = possibleNewParent;
			}
			currentParentCache.add(this.record);
		}

		/**
		 * @param parentRecords  Processed line parent records, but first IRecord is root
		 * @param parentError If the parent record is an error record
		 */
		protected void postProcess(IRecord[] parentRecords, boolean parentError) throws Exception
		{
			//clear caches always
			//in next iteration so stream must create new ones
			this.currentParentCache = null;
			this.currentParent = null;

			IRecord parentRecord = this.getDirectParentRecordOrNull(parentRecords);

			List<IRecord> recordsOfImmediateParent = this.cachedRecords.remove(parentRecord);

			// The copy is one slot longer; each record of this stream fills the last slot in turn.
			// For example, [root] becomes [root, current].
			IRecord[] newParentRecords = Arrays.copyOfRange(parentRecords, 0, parentRecords.length + 1);

			if (recordsOfImmediateParent != null && !recordsOfImmediateParent.isEmpty())
			{
				if (JsonStreamConfig.this.isMaxOneRecord() && recordsOfImmediateParent.size() > 1)
				{
					IRecord fakeRecord = format.createNewRecord();
					this.scorerInstance.score(fakeRecord, JsonStreamConstants.MULTIPLE);
					postProcessRecord(newParentRecords, fakeRecord, true);
				}
				else
				{
					for (IRecord cachedRecord : recordsOfImmediateParent)
					{
						postProcessRecord(newParentRecords, cachedRecord, false);
					}
				}
			}
			else if (JsonStreamConfig.this.isMinOneRecord())
			{
				IRecord fakeRecord = format.createNewRecord();
				if (parentError)
				{
					this.scorerInstance.score(fakeRecord, JsonStreamConstants.PARENT);
				}
				else
				{
					this.scorerInstance.score(fakeRecord, JsonStreamConstants.NOT_FOUND);
				}
				postProcessRecord(newParentRecords, fakeRecord, true);
			}
		}

		private void postProcessRecord(IRecord[] newParentRecords, IRecord currentRecord, boolean error) throws Exception
		{
			// Shadow columns are evaluated only now, after attributes are filled, with the full
			// ancestor chain available.
			newParentRecords[newParentRecords.length - 1] = currentRecord;
			evalShadowRecords(currentRecord, newParentRecords);

			// The group id is set before the submit so the record is batched under its parent's
			// id. Children are posted afterwards, so their output follows their parent's record.
			this.batcher.setGroupId(getParentId(newParentRecords));
			this.batcher.submitRecord(currentRecord);

			for (JsonStream dataStream : this.dataStreams)
			{
				dataStream.postProcess(newParentRecords, error);
			}
		}

		/**
		 * With all false, only the in-progress state is reset and cached records survive; with
		 * true, the cache is emptied as well. The same reset is applied down the child tree.
		 */
		protected void clearCaches(boolean all)
		{
			recordAsParents[0] = null;
			record = null;
			currentParentCache = null;
			currentParent = null;
			if (all)
				this.cachedRecords.clear();

			for (JsonStream dataStream : this.dataStreams)
			{
				dataStream.clearCaches(all);
			}
		}

		/**
		 * @param parentRecords  Process line records
		 * @return Returns null if and only if parentRecords is empty
		 */
		protected IRecord getDirectParentRecordOrNull(IRecord[] parentRecords)
		{
			// The direct parent is the last element of the chain.
			return parentRecords.length > 0 ? parentRecords[parentRecords.length - 1] : null;
		}

		/**
		 * @param parentRecords  Process line records
		 * @return  Returns result of evaluated parent Id expression using process line records or null if no parent id expression defined
		 */
		private Object getParentId(IRecord[] parentRecords)
		{
			if (expressionInstance == null)
				return null;
			return expressionInstance.evaluate(parentRecords);
		}

		/**
		 * Evaluates and sets values for shadow columns based on current record values and stream parent records
		 */
		private void evalShadowRecords(IRecord record, IRecord[] parentRecords)
		{
			for (ColumnAssignRuntime c : this.shadowColumns)
			{
				c.execute(record, parentRecords);
			}
		}

		public void flush() throws Exception
		{
			// Own batcher first, then the children depth-first; closeOutputs uses the same order.
			this.batcher.flush();
			for (JsonStream s : this.dataStreams)
			{
				s.flush();
			}
		}

		public void closeOutputs() throws Exception
		{
			this.batcher.finish();
			for (JsonStream s : this.dataStreams)
			{
				s.closeOutputs();
			}
		}

		protected IQueueInputEndpoint findInQueue(EndPoint ep, EndPointMapping[] epm, boolean required)
		{
			for (int i = 0; i < epm.length; i++)
			{
				EndPointMapping mapping = epm[i];
				// Endpoints are matched by identity, not by name.
				if (mapping.getEndPoint() == ep)
				{
					return mapping.getQueueInputEndpoint();
				}
			}
			if (required)
				throw new IllegalArgumentException("Endpoint not present in mapping: " + ep);
			return null;
		}
	}


	/**
	 * Exposes a stream's format as an input source; only named instances report the stream's name.
	 */
	public class StreamDotSource implements IDotSource
	{
		private boolean named = false;

		public StreamDotSource(boolean named)
		{
			this.named = named;
		}

		@Override
		public String getSourceIdentificationName()
		{
			return this.named ? JsonStreamConfig.this.name : null;
		}

		@Override
		public IRecordFormat getRecordFormat()
		{
			// Reads the field at call time, so a source created earlier reflects later format
			// rebuilds.
			return JsonStreamConfig.this.format;
		}

		@Override
		public boolean isInput()
		{
			return true;
		}
	}
}
