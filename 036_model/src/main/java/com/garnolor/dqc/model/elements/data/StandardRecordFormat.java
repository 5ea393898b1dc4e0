/*
 * Describes a record layout as an ordered list of named, typed columns that stays editable until
 * lock() freezes it, and then creates, copies, compares, sizes and serializes records of that
 * layout. Column edits keep the ordered list and a name lookup map in step; lock() turns the final
 * column order into one ColumnAccessor per position plus a hash of the layout. Records are
 * instances of the inner Record class with one slot per accessor, so record creation, the
 * serializer and the accessor getters all require a locked format. Per-column work such as copying
 * values, equality, memory size and stream I/O is delegated through the accessors to each column's
 * type support.
 */
package com.garnolor.dqc.model.elements.data;

import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.serialize.Serialize;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.commons.util.ArrayUtil;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.ObjectSize;
import com.garnolor.dqc.commons.util.TypedList;
import com.garnolor.dqc.model.elements.IModelElement;
import com.garnolor.dqc.model.messages.ModelMessage;
import com.garnolor.dqc.model.messages.ModelMessages;
import com.garnolor.dqc.model.messages.Severity;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Standard record format.
 */
public class StandardRecordFormat extends AbstractRecordFormat implements IUpdateableRowFormat {

  /**
   * False until lock(); once true, every column edit fails its checkUnlocked assertion and record
   * creation becomes allowed.
   */
  protected boolean locked;

  /**
   * Columns in record slot order; slot i of every record holds the value of column i.
   */
  private final TypedList columns;
  /**
   * Name lookup kept beside the list by each edit; when several columns share a name, the map
   * holds the one put last.
   */
  private final Map<String, ColumnInfo> columnsByName;
  /**
   * Layout hash, left at 0 until lock(); isCompatibleWith uses it as a quick reject between
   * standard formats.
   */
  private int hash;
  private ISerializer<IRecord> ser;

  /**
   * One accessor per column, built by lock() and null before it, which is why record-related
   * methods check the lock first.
   */
  private ColumnAccessor[] accessors;

  public StandardRecordFormat() {
    this.locked = false;
    this.columns = new TypedList(ColumnInfo.class);
    this.columnsByName = new HashMap<>();
    this.hash = 0;
    this.ser = null;
    this.accessors = null;
  }

  /**
   * The copy is a new, unlocked format sharing the same ColumnInfo objects in the same order, so
   * columns can still be added or changed on it.
   */
  @Override
  public IUpdateableRowFormat createCopy(boolean copyColumns) {
    StandardRecordFormat copy = new StandardRecordFormat();
    if (copyColumns) {
        ColumnInfo[] cols = getColumns();
        for (int i=0; i<cols.length; i++) copy.addColumn(cols[i]);
    }
    return copy;
  }

  /**
   * Repeated calls do nothing, so accessors and the hash are built once, from the column order at
   * the first call.
   */
  public void lock() {
    if (locked) return;
    locked = true;
    setAccessors();
    computeHash();
  }
  /**
   * Warns on an empty format and reports only the first repeated name as an error, since the loop
   * stops there; for columns a, b, a, c a single error naming a is added.
   */
  @Override
public ModelMessages validate(IModelElement referenceModelElement) {		
		ModelMessages mm= new ModelMessages();
			Set<String> names = new HashSet<>();
			ColumnInfo[] cis = getColumns();	
			if (cis.length==0){
				mm.addMessage(new ModelMessage( referenceModelElement, Severity.WARNING, "record_format.no_fields"));
			}
			for (int i=0; i<cis.length; i++){
				String name=cis[i].getName();
				if (names.contains(name)){
					mm.addMessage(new ModelMessage( referenceModelElement, Severity.ERROR, "record_format.multiple_fields", new Object[]{name}));
					break;
				} 
				names.add(name);
			}
		return mm;
	}


  @Override
  public void removeColumn(int columnIndex) {
    checkUnlocked();
    ColumnInfo col = (ColumnInfo) columns.remove(columnIndex);
    columnsByName.remove(col.getName());
  }

  @Override
  public void addColumn(int columnIndex, ColumnInfo column) {
    checkUnlocked();
    AssertUtil.assertNotNull(column, "null column?");
    columns.add(columnIndex, column);
    columnsByName.put(column.getName(), column);
  }

  /**
   * Adds column at the end of existing columns.
   * @param column column to add
   * @see #addColumn(int, com.garnolor.dqc.model.elements.data.ColumnInfo)
   */
  public void addColumn(ColumnInfo column) {
    checkUnlocked();
    AssertUtil.assertNotNull(column, "null column?");
    columns.add(column);
    columnsByName.put(column.getName(), column);
  }

  /**
   * The old name is removed before the new one is put, so replacing a column with one of the same
   * name keeps that name in the map.
   */
  @Override
  public void replaceColumn(int columnIndex, ColumnInfo column) {
    checkUnlocked();
    AssertUtil.assertNotNull(column, "null column?");
    ColumnInfo old = (ColumnInfo) columns.set(columnIndex, column);
    columnsByName.remove(old.getName());
    columnsByName.put(column.getName(), column);
  }

  @Override
  public int getColumnCount() {
    return columns.size();
  }

  /**
   * The slot count comes from the accessors fixed at lock time.
   */
  public IRecord createNewRecord() {
    checkLocked();
    return new Record(accessors.length);
  }

  @Override
  public IRecord createNewRecord(IRecord rec) {
    // A standard record holds only its own values, so the given record is not part of it.
    return createNewRecord();
  }

  @Override
  public ColumnInfo[] getColumns() {
    return (ColumnInfo[]) columns.toArray();
  }

  @Override
  public ColumnInfo getColumnByName(String name) {
    AssertUtil.assertNotNull(name, "no column name?");
    return columnsByName.get(name);
  }

  private void checkLocked() {
    AssertUtil.assertTrue(locked, "not locked!");
  }

  private void checkUnlocked() {
    AssertUtil.assertFalse(locked, "locked!");
  }

  /**
   * Concatenates name, type text and access mode of every column in order and hashes the result,
   * so layouts with the same columns in the same order get the same value.
   */
  private void computeHash() {
    ColumnInfo[] cols = getColumns();
    StringBuilder sb = new StringBuilder();
    for (int i=0; i<cols.length; i++) {
      ColumnInfo ci = cols[i];
      sb.append(ci.getName()).append(ci.getType().toString()).append(ci.getAccessMode().toString());
    }
    hash = sb.toString().hashCode();
  }

  private void setAccessors() {
    ColumnInfo[] cols = getColumns();
    accessors = new ColumnAccessor[cols.length];
    for (int i=0; i<cols.length; i++) {
      accessors[i] = new ColumnAccessor(i, cols[i]);
    }
  }

  /**
   * Compatible means the same number of columns and equal ColumnInfo at each position; order
   * matters, so columns a, b and b, a are not compatible.
   */
  @Override
  public boolean isCompatibleWith(IRecordFormat that) {
    // do a quick check
    if (this == that) return true;
    if (that == null) return false;
    
    // Differing hashes reject early only when both are standard formats; equal hashes still fall
    // through to the full comparison because hashes can collide.
    if (that instanceof StandardRecordFormat && 
        this.hash != ((StandardRecordFormat)that).hash) return false;

    // full cross-compare
    ColumnInfo[] thisColumns = getColumns();
    ColumnInfo[] thatColumns = that.getColumns();
    if (thisColumns.length != thatColumns.length) return false;
    for (int i=0; i<thisColumns.length; i++) {
      if (!thisColumns[i].equals(thatColumns[i])) return false;
    }
    return true;
  }

  /**
   * Binds one slot index to the type support of its column's type, which does value copies,
   * equality, sizing and stream I/O for that slot.
   */
  protected static final class ColumnAccessor implements IFormatBinding {
    private final int index;
    private final ColumnTypeSupport cts;
    protected ColumnAccessor(int index, ColumnInfo ci) {
      this.index = index;
      RuntimeDataType ct = ci.getType();
      this.cts = ColumnTypeSupport.getSupport(ct);
    }
    /**
     * Returns a copy made by the type support, so callers cannot alter the stored value through
     * it; set stores the given value as is.
     */
    @Override
    public Object get(IRecord record) {
      return cts.getCopy(record.internalGet(index));
    }
    @Override
    public void set(IRecord record, Object value) {
      record.internalSet(index, value);
    }
    protected void copy(IRecord src, IRecord dst) {
      dst.internalSet(index, cts.getCopy(src.internalGet(index)));
    }
    protected long objSize(IRecord record) {
      return cts.getMemorySize(record.internalGet(index));
    }
    protected boolean equals(IRecord rec1, IRecord rec2) {
      return cts.equals(rec1.internalGet(index), rec2.internalGet(index));
    }
    public void serialize(IRecord rec, OutputStream os) throws IOException {
      cts.serialize(rec.internalGet(index), os);
    }
    public void deserialize(IRecord rec, InputStream is) throws IOException {
      set(rec, cts.deserialize(is));
    }
  }//ColumnAccessor

  /**
   * Values live in a plain array indexed like the format's columns; memorySize -1 means not yet
   * computed and id -1 means no id assigned.
   */
  public class Record implements IRecord {
    private final Object[] data;
    private int memorySize;
    private long id;
    private Record(int num) {
      this.data = new Object[num];
      this.memorySize = -1;
      this.id = -1;
    }
    /**
     * Each value is copied through its accessor's type support; the cached size and the id are
     * carried over unchanged.
     */
    private Record(Record src) {
      this(src.data.length);
      for (ColumnAccessor ca: accessors) ca.copy(src, this);
      this.memorySize = src.memorySize;
      this.id = src.id;
    }
    public IRecord createCopy() {
      return new Record(this);
    }
    public IRecordFormat getRecordFormat() {
      return StandardRecordFormat.this;
    }
    public long getRecordId() {
      return id;
    }
    public Object internalGet(int pos) {
      return data[pos];
    }
    public void internalSet(int pos, Object value) {
      data[pos] = value;
      memorySize = -1;
    }
    public void setRecordId(long id) {
      this.id = id;
    }
    /**
     * Equal means the other record's format is compatible and every slot compares equal through
     * its type support; record ids are not compared.
     */
    public boolean equals(Object obj) {
      if (!(obj instanceof IRecord)) return false;
      IRecord rec = (IRecord) obj;
      if (!getRecordFormat().isCompatibleWith(rec.getRecordFormat())) return false;
      for (ColumnAccessor ca: accessors) if (!ca.equals(this, rec)) return false;
      return true;
    }
    public int hashCode() {
      // Values are compared through the type support, so only the column count enters the hash.
      return data.length;
    }
    public String toString() {
        return ArrayUtil.toString(data);
    }
    /**
     * Computed lazily as a fixed object estimate, plus the slot array, plus each value's size from
     * its type support; any internalSet resets the cache to -1.
     */
    public long getRecordMemorySize() {
      if (memorySize < 0) {
        long s = ObjectSize.objectSize(8+4);
        s += ObjectSize.arraySize(accessors.length, null);
        for (ColumnAccessor ca: accessors) {
          s += ca.objSize(this);
        }
        // The long total is narrowed to int when cached.
        memorySize = (int)s;
      }
      return memorySize;
    }//getRecordMemorySize
  }//Record

	/**
	 * Writes the record id as a long, then each column value in slot order; deserialize reads them
	 * back in that same order into a new record, so both sides need formats with the same layout.
	 */
	private class Serializer implements ISerializer<IRecord> {
		public void serialize(IRecord r, OutputStream output) throws IOException {
			Serialize.serializeLong(r.getRecordId(), output);
			for (int i=0; i<accessors.length; i++) accessors[i].serialize(r, output);
		}
		public IRecord deserialize(InputStream input) throws IOException {
			IRecord r = createNewRecord();
			r.setRecordId(Serialize.deserializeLong(input));
			for (int i=0; i<accessors.length; i++) accessors[i].deserialize(r, input);
			return r;
		}
	}//Serializer

	/**
	 * The lazy creation is synchronized so that concurrent first calls build a single instance.
	 */
	public ISerializer<IRecord> serializer() {
		checkLocked();
		synchronized(this) { if (ser == null) ser = new Serializer(); }
		return ser;
	}

	protected IFormatBinding getFormatBinding(int pos) {
		checkLocked();
		return accessors[pos];
	}

	/**
	 * The array is cloned, but the accessor objects inside it are shared with this format.
	 */
	protected ColumnAccessor[] getAccessors() {
		checkLocked();
		return accessors.clone();
	}

	/**
	 * The other formats are only checked for null; a locked format returns itself, and an unlocked
	 * one returns a new locked format built from a snapshot of its current columns.
	 */
	public IRecordFormat createUnionFormat(IRecordFormat[] otherFmts) {
		AssertUtil.assertNotNull(otherFmts, "No format list was present.");
		if(locked) return this;
		return createFormatFor(this.getColumns());
	}

	/**
	 * Only the very same instance converts by identity; any other target goes through the
	 * copy-columns convertor with this format as the source side.
	 */
	public IOneWayRecordConverter createConverter(IRecordFormat fmtTo) {
		if (fmtTo==this) return IOneWayRecordConverter.IDENTITY;
		return createCopyColumnsConvertor(fmtTo, this);
	}

	/**
	 * Only another StandardRecordFormat can match, and then the isCompatibleWith rules decide.
	 */
	public boolean equalsFmt(IRecordFormat fmt) {
		if (!(fmt instanceof StandardRecordFormat)) return false;
		return this.isCompatibleWith(fmt);
	}

    /**
     * Adds the columns in array order and locks before returning, so the result can create records
     * at once but can no longer be edited.
     */
    public static IRecordFormat createFormatFor(ColumnInfo[] columns) {
        StandardRecordFormat fmt = new StandardRecordFormat();
        for (ColumnInfo c : columns)
            fmt.addColumn(c);
        fmt.lock();
        return fmt;
    }

    public boolean isLocked() {
        return locked;
    }
}
