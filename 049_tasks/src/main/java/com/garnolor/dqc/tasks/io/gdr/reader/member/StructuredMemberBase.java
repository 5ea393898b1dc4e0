/*
 * Wraps a structured member of the generic data reader delegate as a configurable member. Name,
 * encoding and padding are forwarded to the delegate, while child members, shadow columns, a
 * parent-id expression and a record-descriptor column are kept here. setMembers and
 * setShadowColumns rebuild a locked record format from typed fields and valid shadow columns, and
 * collectEndpoints attaches that format to an endpoint when the structure is flagged as one. At
 * run time createRuntime builds a tree of StructureStream objects that mirrors the member tree.
 * The delegate's readContent pushes fields and structures into them, and each emitted structure is
 * submitted as one record to its endpoint queue.
 */
package com.garnolor.dqc.tasks.io.gdr.reader.member;

import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.annotations.Invisible;
import com.garnolor.dqc.commons.annotations.PropertyCategory;
import com.garnolor.dqc.commons.annotations.PropertyTab;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.annotations.ValueList;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.gdr.DataType;
import com.garnolor.dqc.gdr.exception.GDRException;
import com.garnolor.dqc.gdr.input.IDataStream;
import com.garnolor.dqc.gdr.output.IFieldData;
import com.garnolor.dqc.gdr.output.IMemberDataContainer;
import com.garnolor.dqc.gdr.output.IStructureData;
import com.garnolor.dqc.model.annotations.Column;
import com.garnolor.dqc.model.annotations.Expression;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.DotSourceProvider;
import com.garnolor.dqc.model.elements.data.EmptyRecordFormat;
import com.garnolor.dqc.model.elements.data.IDotSource;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.StandardRecordFormat;
import com.garnolor.dqc.model.elements.data.bindings.Binding;
import com.garnolor.dqc.model.elements.data.bindings.StringBinding;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.QueueBatcher;
import com.garnolor.dqc.model.elements.data.flow.RecordDescriptorOutputBatcher;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IProcessStepConfig;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.expressions.IExpressionCompiler;
import com.garnolor.dqc.model.expressions.util.ExpressionCompiler;
import com.garnolor.dqc.model.expressions.util.IExpression;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.tasks.common.column.ColumnAssignRuntime;
import com.garnolor.dqc.tasks.common.column.ShadowColumnDef;
import com.garnolor.dqc.tasks.io.gdr.reader.DataTypeUtil;
import com.garnolor.dqc.tasks.io.gdr.reader.GenericDataReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public abstract class StructuredMemberBase extends MemberBase implements IStructuredMember, IValidatedConfigElement {
	public static final Pattern PATH_PATTERN = Pattern.compile("members\\[(\\d+)\\]");
	
	protected final com.garnolor.dqc.gdr.member.StructuredMemberBase delegate;
	protected IMember[] members = IMember.EMPTY;
	
	protected EndPoint ep = null;
	protected IRecordFormat format = EmptyRecordFormat.INSTANCE;
	protected boolean endpoint = false;
	protected ShadowColumnDef[] shadowColumns = ShadowColumnDef.EMPTY;
	private ExpressionWrapper parentIdColumn;
	private String recordDescriptor;
	/**
	 * Both sources expose this structure's current format as input. The unnamed one backs this
	 * structure's own compiler, and the named one is added when compiling for a child, so child
	 * expressions can refer to this structure by name.
	 */
	private final IDotSource dsThis;
	private final IDotSource dsThisNamed;
	private final IExpressionCompiler compThis;
	
	protected StructuredMemberBase(com.garnolor.dqc.gdr.member.StructuredMemberBase delegate) {
		this.delegate = delegate;
		dsThis = new IDotSource() {
			@Override
			public boolean isInput() {
				return true;
			}

			@Override
			public String getSourceIdentificationName() {
				return null;
			}

			@Override
			public IRecordFormat getRecordFormat() {
				return format;
			}
		};
		dsThisNamed = new IDotSource() {
			@Override
			public boolean isInput() {
				return true;
			}

			@Override
			public String getSourceIdentificationName() {
				return getName();
			}

			@Override
			public IRecordFormat getRecordFormat() {
				return format;
			}
		};
		// The sources read the format field on every call, so this compiler sees the format
		// produced by the latest createFormat without being rebuilt.
		compThis = new ExpressionCompiler(new DotSourceProvider(new IDotSource[] {dsThis}));
	}
	
	@Override
	@Required
	@DisplayPriority(priority = 10)
	@PropertyCategory(value = "propertyCategory.parameters", priority = 10)
	public String getName() {
		return delegate().getName();
	}
	public void setName(String name) {
		delegate().setName(name);
	}
	
	@Override
	@Required
	@DisplayPriority(priority = 20)
	@PropertyCategory(value = "propertyCategory.parameters", priority = 10)
	public boolean isEndpoint() {
		return endpoint;
	}
	public void setEndpoint(boolean endpoint) {
		this.endpoint = endpoint;
	}
	
	@Override
	@DisplayPriority(priority = 22)
	@PropertyCategory(value = "propertyCategory.parameters", priority = 10)
	@ValueList(source="com.garnolor.dqc.commons.util.StringUtil.getAvailableCharsets",
			validateMethod = "com.garnolor.dqc.commons.util.StringUtil.isCharsetAvailable", caseInsensitive = true)
	public String getEncoding() {
		return delegate().getEncoding();
	}
	public void setEncoding(String encoding) {
		delegate().setEncoding(encoding);
	}
	
	@Override
	@DisplayPriority(priority = 24)
	@PropertyCategory(value = "propertyCategory.parameters", priority = 10)
	public String getPaddingCharacter() {
		return delegate().getPaddingCharacter();
	}
	public void setPaddingCharacter(String paddingCharacter) {
		delegate().setPaddingCharacter(paddingCharacter);
	}

	@Override
	@Invisible
	public Integer getPaddingCharacterInternal() {
		return delegate().getPaddingCharacterInternal();
	}
	
	@Override
	@Required
	@DisplayPriority(priority = 30)
	@PropertyCategory(value = "propertyCategory.parameters", priority = 10)
	@Expanded
	public IMember[] getMembers() {
		return members;
	}
	/**
	 * The delegate receives the unwrapped members first, and null reaches it as null while the
	 * local array becomes empty. The format is rebuilt last because its columns come from the new
	 * members.
	 */
	public void setMembers(IMember[] members) {
		delegate().setMembers( getGdrMembers(members) );
		this.members = members == null ?IMember.EMPTY : members;
		// set this structure as the parent of each member
		for (IMember m : this.members) {
			m.doSetParent(this);
		}
		createFormat();
	}

	/**
	 * Maps each wrapper to its delegate position by position, so both arrays keep the same order.
	 */
	private com.garnolor.dqc.gdr.member.IMember[] getGdrMembers(IMember[] members) {
		if (members == null) return null;
		com.garnolor.dqc.gdr.member.IMember[] ary = new com.garnolor.dqc.gdr.member.IMember[members.length];
		
		for (int i = 0; i < members.length; i++) {
			ary[i] = members[i].delegate();
		}
		
		return ary;
	}
	
	@Override
	@PropertyTab(value = "propertyTab.shadowColumns", priority = 160)
	@Expanded
	public ShadowColumnDef[] getShadowColumns() {
		return shadowColumns;
	}
	
	@Override
	public void setShadowColumns(ShadowColumnDef[] shadowColumns) {
		// Null is normalised to the empty array so createFormat and the runtime can iterate
		// without null checks.
		this.shadowColumns = shadowColumns == null ? ShadowColumnDef.EMPTY : shadowColumns;
		createFormat();
	}
	
	@Expression(simple = true)
	public ExpressionWrapper getParentIdColumn() {
		return parentIdColumn;
	}
	public void setParentIdColumn(ExpressionWrapper idColumn) {
		this.parentIdColumn = idColumn;
	}
	
	@Column(expectedColumnTypes = DataTypeEnum.STRING)
	public String getRecordDescriptor() {
		return recordDescriptor;
	}
	public void setRecordDescriptor(String rdColumn) {
		this.recordDescriptor = rdColumn;
	}
	
	@Override
	public com.garnolor.dqc.gdr.member.IStructuredMember delegate() {
		return delegate;
	}

	@Override
	public void validate(IValidationContext ctx, PathContext path) {
		GenericDataReader.validatePaddingCharacter(this, ctx, path);
	}
	
	/**
	 * Built from the provider passed on the first call for shadowColumns or parentIdColumn, then
	 * reused on later calls.
	 */
	private ExpressionCompiler compParent = null;
	
	@Override
	public IExpressionCompiler getCompiler(String[] path, int pos, DotSourceProvider dsp) {
		if (pos < path.length) {
			String prop = path[pos];
			if ("shadowColumns".equals(prop) || "parentIdColumn".equals(prop)) {
				if (compParent == null) {
					compParent = new ExpressionCompiler(dsp);
				}
				return compParent;
			}
			else if ("recordDescriptor".equals(prop)) {
				return compThis;
			}
			else if ("members".equals(prop) && pos + 1 < path.length) {
				int idx = Integer.parseInt(path[pos + 1]);
				if (idx >= 0 && idx < members.length && members[idx] instanceof IStructuredMember) {
					dsp.addSource(dsThisNamed);
					return ((IStructuredMember) members[idx]).getCompiler(path, pos + 2, dsp);
				}
			}
		}
		return compThis;
	}
	
	@Override
	public void createFormat() {
		StandardRecordFormat format = new StandardRecordFormat();
		for (IMember m : members) {
			if (!(m instanceof Field)) {
				continue;
			}
			Field field = (Field) m;
			DataType gdrDataType = field.getType();
			if (gdrDataType == null) {
				continue;
			}
			DataTypeEnum type = DataTypeUtil.getCorrespondingDQCType(gdrDataType);
			if (type == null) {
				continue; // not into the column list
			}
			String name = field.getName();
			if (name == null) {
				continue;
			}
			format.addColumn(new ColumnInfo(type, field.getName(), AccessMode.RW));
		}
		for (ShadowColumnDef c : shadowColumns) {
			if (StringUtil.trimToNull(c.getName()) == null || c.getType() == null) {
				continue;
			}
			format.addColumn(new ColumnInfo(c.getType(), c.getName(), AccessMode.RW));
		}
		format.lock();
		this.format = format;
		// An endpoint created earlier keeps pointing at the old format unless it is updated here.
		if (ep != null) {
			ep.setRecordFormat(format);
		}
	}

	@Override
	public void collectEndpoints(IProcessStepConfig step, List<EndPoint> endpoints) {
		if (endpoint && StringUtil.trimToNull(delegate().getName()) != null) {
			if (ep == null || !ep.getName().equals(delegate().getName())) {
				ep = new EndPoint(step, delegate().getName(), false, false, 0);
				ep.setRecordFormat(format);
			}
		} else {
			ep = null;
		}
		if (ep != null) {
			endpoints.add(ep);
		}
		for (IMember child : getMembers()) {
			if (child instanceof IStructuredMember) {
				((IStructuredMember) child).collectEndpoints(step, endpoints);
			}
		}
	}
	
	@Override
	public StructureStream createRuntime(StructureStream parent, GenericDataReader step, IProcessContext pc, EndPointMapping[] epm, int level) {
		return new StructureStream(parent, step, pc, epm, level);
	}
	
	@Override
	public void readContent(IDataStream stream, IMemberDataContainer owner, String encoding, Integer paddingCharacter, boolean allowErrors) throws IOException, GDRException {
		delegate().readContent(stream, owner, encoding, paddingCharacter, allowErrors);
	}
	
	/**
	 * Runtime state for one structure during one read. The current record is created on the first
	 * field or emit, filled, submitted by emitStructureData and then reset for the next
	 * occurrence.
	 */
	public class StructureStream implements IStructureData  {
		private final Map<String, StructureStream> children = new HashMap<String, StructureStream>();
		private final Map<String, Binding> columns = new HashMap<String, Binding>();
		private final ColumnAssignRuntime[] shadowColumns;
		private final RecordDescriptorOutputBatcher batcher;
		private final int level;
		private final StructureStream parent;
		private IRecord record = null;
		private final IExpression.IExpressionInstance eId;
		private Object groupId = null;
		
		public StructureStream(StructureStream parent, GenericDataReader step, IProcessContext pc, EndPointMapping[] epm, int level) {
			this.parent = parent;
			this.level = level;
			
			// Writes the record-descriptor column into each emitted record when one is configured.
			StringBinding bRd = recordDescriptor == null ? null : format.createStringBinding(recordDescriptor, AccessMode.WRITE);
			
			// Without a queue mapped to this endpoint there is no batcher, and emitted records are
			// dropped.
			IQueueInputEndpoint qIn = ep == null ? null : step.findInQueue(ep, epm, false);
			batcher = qIn == null ? null : new RecordDescriptorOutputBatcher(new QueueBatcher(qIn, 25), bRd);
			
			for (IMember member : getMembers()) {
				if (member instanceof IStructuredMember) {
					IStructuredMember c = (IStructuredMember) member;
					// Children are keyed by name, so a later child with a duplicate name replaces
					// the earlier one.
					children.put(c.getName(), c.createRuntime(this, step, pc, epm, level + 1));
					continue;
				}
				if (!(member instanceof Field)) {
					// Only structured members and Field instances are supported here.
					throw new IllegalStateException();
				}
				Field field = (Field) member;
				DataTypeEnum type = DataTypeUtil.getCorrespondingDQCType(field.getType());
				// Mirrors createFormat, which created no column for such a field. appendField
				// returns before the lookup for the same case.
				if (type == null) {
					continue;
				}
				columns.put(field.getName(), format.createBinding(field.getName(), AccessMode.RW));
			}
			shadowColumns = new ColumnAssignRuntime[StructuredMemberBase.this.shadowColumns.length];
			for (int i = 0; i < shadowColumns.length; i++) {
				shadowColumns[i] = StructuredMemberBase.this.shadowColumns[i].createRuntime(format, pc);
			}
			if (parentIdColumn == null) {
				this.eId = null;
			} else {
				// Evaluated once per record, against the ancestors' records.
				this.eId = parentIdColumn.compile().createInstance(pc);
			}
		}

		@Override
		public IStructureData appendStructure(com.garnolor.dqc.gdr.member.IStructuredMember md, long offset) throws IOException {
			// Returns the pre-built child stream; a name not present among the members is treated
			// as an inconsistency with the delegate.
			IStructureData target = children.get(md.getName());
			if (target == null) {
				throw new IllegalStateException("Attempting to append an unknown structure " + md.getName() + " to " + getPath());
			}
			return target;
		}

		@Override
		public IFieldData appendField(com.garnolor.dqc.gdr.member.Field md, Object value, long offset, long size) throws IOException {
			if (DataTypeUtil.getCorrespondingDQCType(md.getType()) == null) {
				return null;
			}
			Binding b = columns.get(md.getName());
			if (b == null) {
				throw new IllegalStateException("Attempting to append an unknown field " + md.getName() + " to " + getPath());
			}
			// Makes sure this record and every ancestor's record exist before the value is stored.
			// The argument is only an initial capacity.
			setShadowColumns(new ArrayList<IRecord>(level));
			b.set(record, value);
			return null;
		}

		public void appendError(com.garnolor.dqc.gdr.member.Field md, Throwable t) {
			throw new IllegalStateException("Cannot set error during normal run - errors are not allowed");
		}

		/**
		 * Recurses to the root first, so the list is filled root first. For root, A and B called
		 * on B: the root record gets an empty array, A gets [root] and B gets [root, A]. The list
		 * ends as [root, A, B]. Later calls find the records already present, so shadow
		 * assignments and the group id run once per record.
		 */
		private void setShadowColumns(List<IRecord> records) {
			if (parent != null) {
				parent.setShadowColumns(records);
			}
			if (record == null) {
				record = format.createNewRecord();
				IRecord[] recA = records.toArray(new IRecord[records.size()]);
				for (ColumnAssignRuntime c : shadowColumns) {
					c.execute(record, recA);
				}
				if (eId != null) {
					groupId = eId.evaluate(recA);
				}
			}
			records.add(record);
		}
		
		@Override
		public void emitStructureData(long dataSize) throws IOException {
			// Creating the record here lets a structure with no fields still emit a record with
			// its shadow columns set.
			setShadowColumns(new ArrayList<IRecord>());
			if (batcher != null) {
				try {
					// The group id is not cleared after emitting and is only recomputed when a
					// parent-id expression exists.
					batcher.setGroupId(groupId);
					batcher.submitRecord(record);
				} catch (Exception e) {
					// Checked exceptions from the batcher are wrapped because this method may only
					// throw IOException.
					throw new RuntimeException(e);
				}
			}
			record = null;
		}

		/**
		 * Flushes this stream's batcher, then recurses into every child stream. Call it once after
		 * reading ends so partially filled batches are delivered.
		 */
		public void finish() throws Exception {
			if (batcher != null) {
				batcher.finish();
			}
			for (IStructureData child : children.values()) {
				if (child instanceof StructureStream) {
					((StructureStream) child).finish();
				}
			}
		}

		/**
		 * Reads from the record currently being filled for this occurrence.
		 */
		public Object getFieldValue(String name) {
			Binding b = columns.get(name);
			if (b == null) {
				throw new IllegalStateException("Attempting to access an unknown field: " + name);
			}
			return b.get(record);
		}
		
		public String getName() {
			return StructuredMemberBase.this.getName();
		}
	}
}
