package com.garnolor.dqc.model.elements.data;

import com.garnolor.dqc.commons.serialize.IObjectSizeCounter;
import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.model.elements.IModelElement;
import com.garnolor.dqc.model.elements.data.bindings.Binding;
import com.garnolor.dqc.model.elements.data.bindings.BooleanBinding;
import com.garnolor.dqc.model.elements.data.bindings.DateBinding;
import com.garnolor.dqc.model.elements.data.bindings.DateTimeBinding;
import com.garnolor.dqc.model.elements.data.bindings.DoubleBinding;
import com.garnolor.dqc.model.elements.data.bindings.IntBinding;
import com.garnolor.dqc.model.elements.data.bindings.LongBinding;
import com.garnolor.dqc.model.elements.data.bindings.StringBinding;
import com.garnolor.dqc.model.messages.ModelMessages;

/**
 * Record format definition. Basic informations about IRecord structure, creation
 * of new IRecord instances, data binding method, serialization methods and some
 * technical informations.
 */
public interface IRecordFormat {

	/**
	 * @return new IRecord instance
	 */
	public IRecord createNewRecord();

	/**
	 * @return new IRecord instance created for the given record
	 */
	public IRecord createNewRecord(IRecord rec);
	/**
	 * Columns in record position order; may be empty but not null in the shown implementations.
	 */
	public ColumnInfo[] getColumns();

	/**
	 * Returns null when no such column is visible.
	 */
	public ColumnInfo getColumnByName(String name);

	/**
	 * May return null when there is nothing to report.
	 */
	public ModelMessages validate(IModelElement referenceModelElement);

	public Binding createBinding(final String name, AccessMode mode);

	public StringBinding createStringBinding(final String name, AccessMode mode);

	public IntBinding createIntBinding(final String name, AccessMode mode);

	public DateBinding createDateBinding(final String name, AccessMode mode);

	public BooleanBinding createBooleanBinding(final String name, AccessMode mode);

	public LongBinding createLongBinding(final String name, AccessMode mode);

	public DoubleBinding createDoubleBinding(final String name, AccessMode mode);

	public DateTimeBinding createDateTimeBinding(final String name, AccessMode mode);

	/**
	 * Serializer for whole records of this format.
	 */
	public ISerializer<IRecord> serializer();

	public IObjectSizeCounter objectSizeCounter();

	/**
	 * Tells whether records of the given format can be used where this format is expected.
	 */
	public boolean isCompatibleWith(IRecordFormat that);

	/**
	 * @return column position in record
	 */
	public int getColumnPosition(String coumnName);

	/**
	 * Create union format from given formats in this.
	 *
	 * @param otherFmts
	 * @return union format
	 */
	public IRecordFormat createUnionFormat(IRecordFormat[] otherFmts);

	public interface IOneWayRecordConverter {
		/**
		 * Converter that returns the same record unchanged, for formats that need no conversion.
		 */
		IOneWayRecordConverter IDENTITY = new IOneWayRecordConverter() {
			@Override
			public IRecord convert(IRecord rec) {
				return rec;
			}
		};

		/**
		 * @param rec
		 *            In source format.
		 * @return IRecord in destination format.
		 */
		public IRecord convert(IRecord rec);
	}

	/**
	 * Builds a converter from records of this format into fmtTo.
	 */
	public IOneWayRecordConverter createConverter(IRecordFormat fmtTo);

	/**
	 * Format equality separate from Object.equals; implementations may throw.
	 */
	boolean equalsFmt(IRecordFormat fmt);
}
