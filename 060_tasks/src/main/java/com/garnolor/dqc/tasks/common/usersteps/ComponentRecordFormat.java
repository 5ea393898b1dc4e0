/*
 * Defines a record format whose columns are collected while it is unlocked. Once locked, it
 * produces records made of two parts: an outer record from the origin's outer format and a local
 * record holding every column of this format. lock() copies the column list into a standard local
 * format. Records, serializers and converters assert that the lock has happened, and column
 * changes assert that it has not. Field access, record ids and the local half of serialization go
 * to the local record, while the outer record is carried along, serialized first and reused by
 * converters.
 */
package com.garnolor.dqc.tasks.common.usersteps;

import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.util.ArrayUtil;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.FastStringBuffer;
import com.garnolor.dqc.commons.util.ObjectSize;
import com.garnolor.dqc.model.elements.IModelElement;
import com.garnolor.dqc.model.elements.data.AbstractRecordFormat;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.IUpdateableRowFormat;
import com.garnolor.dqc.model.elements.data.StandardRecordFormat;
import com.garnolor.dqc.model.messages.ModelMessage;
import com.garnolor.dqc.model.messages.ModelMessages;
import com.garnolor.dqc.model.messages.Severity;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Non thread safe record format which can keep track of itself while accepting new columns even though the format is set
 * to input steps whose format instance has been lost in the process.
 */
public class ComponentRecordFormat extends AbstractRecordFormat implements IUpdateableRowFormat {

	/**
	 * Extra size added to each component record in getRecordMemorySize, on top of the sizes of
	 * both of its parts.
	 */
	private static final int RECMEMSIZE = ObjectSize.objectSize(8);

	private final ComponentFlowOrigin origin;
	/**
	 * Column order here defines field positions in local records once the format is locked.
	 */
	private final List<ColumnInfo> columns = new ArrayList<ColumnInfo>();
	/**
	 * Name index for lookups; adding a second column with the same name overwrites the entry,
	 * while the list keeps both columns.
	 */
	private final Map<String, ColumnInfo> columnsByName = new HashMap<String, ColumnInfo>();
	/**
	 * Names of the columns expected to arrive from the outer environment, a subset of the names in
	 * the column list.
	 */
	private final Set<String> inputColumns = new HashSet<String>();
	private boolean locked = false;
	/**
	 * Null until lock() is called; every method that needs it must run after locking.
	 */
	private IRecordFormat localFormat;

	public ComponentRecordFormat(ComponentFlowOrigin owner) {
		this.origin = owner;
	}

	/**
	 * Returns array of names of columns which are expected to come from outer environment
	 */
	public String[] getInputColumns() {
		return this.inputColumns.toArray(new String[this.inputColumns.size()]);
	}

	/**
	 * Returns information if given column comes from outer environment
	 *
	 * @param columnName
	 */
	public boolean isInputColumn(String columnName) {
		return this.inputColumns.contains(columnName);
	}

	public int getColumnCount() {
		return this.columns.size();
	}

	@Override
	public ColumnInfo[] getColumns() {
		return this.columns.toArray(new ColumnInfo[this.columns.size()]);
	}

	@Override
	public ColumnInfo getColumnByName(String name) {
		AssertUtil.assertNotNull(name, "no column name?");
		return this.columnsByName.get(name);
	}

	@Override
	public void addColumn(int columnIndex, ColumnInfo column) {
		// An index greater than the current column count makes List.add throw.
		checkUnlocked();
		this.columns.add(columnIndex, column);
		this.columnsByName.put(column.getName(), column);
	}

	/**
	 * Convenience method for adding new columns which will appear through outer environment
	 *
	 * @param column
	 */
	public void addInputColumn(ColumnInfo column) {
		checkUnlocked();
		addColumn(this.columns.size(), column);
		this.inputColumns.add(column.getName());
	}

	/**
	 * The replacement loses input-column status, because removeColumn drops the name from the
	 * input set and addColumn does not add it back.
	 */
	public void replaceColumn(int columnIndex, ColumnInfo column) {
		checkUnlocked();
		removeColumn(columnIndex);
		addColumn(columnIndex, column);
	}

	/**
	 * Removes given column
	 *
	 * @param columnIndex
	 */
	public void removeColumn(int columnIndex) {
		checkUnlocked();
		ColumnInfo removed = this.columns.remove(columnIndex);
		this.inputColumns.remove(removed.getName());
		this.columnsByName.remove(removed.getName());
	}

	@Override
	public ModelMessages validate(IModelElement referenceModelElement) {
		ModelMessages mm = new ModelMessages();
		// check for no columns
		ColumnInfo[] cis = getColumns();
		if (cis.length == 0) {
			mm.addMessage(new ModelMessage(referenceModelElement, Severity.WARNING, "record_format.no_fields"));
		}
		// check for duplicities in names
		Set<String> names = new HashSet<String>();
		for (int i = 0; i < cis.length; i++) {
			String name = cis[i].getName();
			if (names.contains(name)) {
				mm.addMessage(
				        new ModelMessage(referenceModelElement, Severity.ERROR, "record_format.multiple_fields", new Object[] {
				                name
				        }));
				break;
			}
			names.add(name);
		}
		return mm;
	}

	@Override
	public ISerializer<IRecord> serializer() {
		checkLocked();
		// The outer half uses the origin's current outer format, which is the default format until
		// an end point is set.
		return new ComponentRecordSerializer(this.origin.getOuterRecordFormat().serializer(), this.localFormat.serializer());
	}

	public boolean isLocked() {
		return this.locked;
	}

	@Override
	public void lock() {
		this.locked = true;
		// Calling lock() again rebuilds the local format from the current columns.
		this.localFormat = createLocalFormat();
	}

	private IRecordFormat createLocalFormat() {
		StandardRecordFormat srf = new StandardRecordFormat();
		for (ColumnInfo col : this.columns) {
			srf.addColumn(col);
		}
		srf.lock();
		return srf;
	}

	@Override
	public IRecord createNewRecord() {
		checkLocked();
		return new ComponentRecord(this.origin.getOuterRecordFormat().createNewRecord(), this.localFormat.createNewRecord());
	}

	@Override
	public IRecord createNewRecord(IRecord rec) {
		checkLocked();
		// An existing component record contributes only its outer part; its local values are not
		// copied into the new empty local record.
		if (rec instanceof IComponentRecord) {
			IComponentRecord cr = (IComponentRecord) rec;
			return createNewComponentRecord(cr.getOuterRecord(), this.localFormat.createNewRecord());
		}
		// Any other record is taken as the outer part as it stands.
		return createNewComponentRecord(rec, this.localFormat.createNewRecord());
	}

	/**
	 * Creates component record around outer one
	 *
	 * @param outer
	 */
	public IRecord createNewComponentRecord(IRecord outer) {
		checkLocked();
		return createNewComponentRecord(outer, this.localFormat.createNewRecord());
	}

	/**
	 * Creates component record directly from provided parts
	 *
	 * @param outer
	 * @param local
	 */
	public IRecord createNewComponentRecord(IRecord outer, IRecord local) {
		checkLocked();
		return new ComponentRecord(outer, local);
	}

	public IRecord getOuterRecord(IRecord rec) {
		// Only records of this class are unwrapped; every other record is returned unchanged.
		if (rec instanceof ComponentRecord) {
			return ((ComponentRecord) rec).getOuterRecord();
		}
		return rec;
	}

	/**
	 * Getter for the flow origin so that downstream components can be aware from which edge or chain of edges assembled
	 * (or will be assembled) this format.
	 */
	public ComponentFlowOrigin getOrigin() {
		return this.origin;
	}

	@Override
	public boolean equalsFmt(IRecordFormat fmt) {
		if (fmt == null) {
			return false;
		}
		if (!(fmt instanceof ComponentRecordFormat)) {
			return false;
		}
		ComponentRecordFormat other = (ComponentRecordFormat) fmt;
		// The lock state is not compared, but the origin must be the very same instance.
		return (other.origin == this.origin) && this.inputColumns.equals(other.inputColumns) && this.columns.equals(other.columns);
	}

	@Override
	public boolean isCompatibleWith(IRecordFormat that) {
		// Delegates to the local format, so lock() must have been called first.
		return this.localFormat.isCompatibleWith(that);
	}

	public IRecordFormat createUnionFormat(IRecordFormat[] otherFmts) {
		AssertUtil.assertNotNull(otherFmts, "No format list was present.");
		// An empty array returns this format. A null element or any differing format falls back to
		// a standard format with this format's columns.
		for (IRecordFormat fmt : otherFmts) {
			if (!equalsFmt(fmt)) {
				return StandardRecordFormat.createFormatFor(getColumns());
			}
		}
		return this;
	}

	@Override
	public IOneWayRecordConverter createConverter(IRecordFormat fmtTo) {
		if (fmtTo == this) {
			return IOneWayRecordConverter.IDENTITY;
		}
		if (!(fmtTo instanceof ComponentRecordFormat)) {
			// For a non-component target, columns are copied by the generic converter, with the
			// target first and this format as the source.
			return AbstractRecordFormat.createCopyColumnsConvertor(fmtTo, this);
		}
		ComponentRecordFormat crfTo = (ComponentRecordFormat) fmtTo;
		AssertUtil.assertTrue(crfTo.origin == this.origin, "Cannot convert between formats from different input steps");
		// The converter's constructor reads both local formats, so both formats must already be
		// locked.
		return new ComponentRecordConvertor(crfTo);
	}

	/**
	 * The copy is a new, unlocked format with the same origin. It is empty when copyColumns is
	 * false; otherwise it holds the same ColumnInfo instances in the same order, with input flags
	 * kept.
	 */
	public IUpdateableRowFormat createCopy(boolean copyColumns) {
		ComponentRecordFormat copy = new ComponentRecordFormat(this.origin);
		if (copyColumns) {
			for (ColumnInfo col : this.columns) {
				if (isInputColumn(col.getName())) {
					copy.addInputColumn(col);
				} else {
					copy.addColumn(copy.getColumnCount(), col);
				}
			}
		}
		return copy;
	}

	@Override
	public String toString() {
		FastStringBuffer buf = new FastStringBuffer();
		buf.append("CRF(");
		buf.append("all:").append(ArrayUtil.toString(getColumns()));
		buf.append(';');
		buf.append("outer:").append(ArrayUtil.toString(getInputColumns()));
		buf.append(')');
		return buf.toString();
	}

	/**
	 * @throws AssertionError
	 *             fails when not locked yet
	 */
	private void checkLocked() {
		AssertUtil.assertTrue(this.locked, "not locked!");
	}

	/**
	 *
	 * @throws AssertionError
	 *             fails when had been locked
	 */
	private void checkUnlocked() {
		AssertUtil.assertFalse(this.locked, "locked!");
	}

	private class ComponentRecordConvertor implements IOneWayRecordConverter {

		private final ComponentRecordFormat targetFmt;
		private final IOneWayRecordConverter localConvertor;

		public ComponentRecordConvertor(ComponentRecordFormat targetFmt) {
			super();
			this.targetFmt = targetFmt;
			this.localConvertor = ComponentRecordFormat.this.localFormat.createConverter(targetFmt.localFormat);
		}

		@Override
		public IRecord convert(IRecord rec) {
			if (rec == null) {
				return null;
			}
			ComponentRecord cr = (ComponentRecord) rec;
			IRecord localOther = this.localConvertor.convert(cr.localRecord);
			return this.targetFmt.createNewComponentRecord(cr.outerRecord, localOther);
		}
	}

	private class ComponentRecord implements IRecord, IComponentRecord {

		private final IRecord outerRecord;
		private final IRecord localRecord;

		public ComponentRecord(IRecord outerRec, IRecord localRec) {
			this.outerRecord = outerRec;
			this.localRecord = localRec;
		}

		@Override
		public IRecord getOuterRecord() {
			return this.outerRecord;
		}

		@Override
		public IRecordFormat getRecordFormat() {
			return ComponentRecordFormat.this;
		}

		/**
		 * Copies both parts through their own createCopy, so the copy shares no part with the
		 * original.
		 */
		@Override
		public IRecord createCopy() {
			return new ComponentRecord(this.outerRecord.createCopy(), this.localRecord.createCopy());
		}

		@Override
		public Object internalGet(int pos) {
			return this.localRecord.internalGet(pos);
		}

		@Override
		public void internalSet(int pos, Object value) {
			this.localRecord.internalSet(pos, value);
		}

		@Override
		public long getRecordId() {
			return this.localRecord.getRecordId();
		}

		@Override
		public void setRecordId(long id) {
			this.localRecord.setRecordId(id);
		}

		@Override
		public long getRecordMemorySize() {
			return this.localRecord.getRecordMemorySize() + this.outerRecord.getRecordMemorySize() + RECMEMSIZE;
		}

		@Override
		public String toString() {
			FastStringBuffer buf = new FastStringBuffer();
			buf.append("CR(");
			buf.append(this.localRecord == null ? "null" : this.localRecord.toString());
			buf.append(">");
			buf.append(this.outerRecord == null ? "null" : this.outerRecord.toString());
			buf.append(")");
			return buf.toString();
		}
	}

	private class ComponentRecordSerializer implements ISerializer<IRecord> {

		private final ISerializer<IRecord> outerSerializer;
		private final ISerializer<IRecord> localSerializer;

		public ComponentRecordSerializer(ISerializer<IRecord> outerSerializer, ISerializer<IRecord> localSerializer) {
			super();
			this.outerSerializer = outerSerializer;
			this.localSerializer = localSerializer;
		}

		@Override
		public void serialize(IRecord object, OutputStream output) throws IOException {
			IComponentRecord cr = (IComponentRecord) object;
			this.outerSerializer.serialize(cr.getOuterRecord(), output);
			// The local serializer receives the whole component record, whose field access goes to
			// the local part.
			this.localSerializer.serialize(cr, output);
		}

		@Override
		public IRecord deserialize(InputStream input) throws IOException {
			IRecord outer = this.outerSerializer.deserialize(input);
			IRecord local = this.localSerializer.deserialize(input);
			return new ComponentRecord(outer, local);
		}
	}
}
