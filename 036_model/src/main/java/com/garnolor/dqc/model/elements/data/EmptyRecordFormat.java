/*
 * Singleton record format with no columns whose records are one shared EmptyRecord that stores
 * nothing. Serialization writes no bytes and deserialization reads none, returning the shared
 * record, and size counting reports 0. It is compatible and format-equal only with itself, and a
 * union with any formats is again this instance.
 */
package com.garnolor.dqc.model.elements.data;

import com.garnolor.dqc.commons.serialize.IObjectSizeCounter;
import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.model.elements.IModelElement;
import com.garnolor.dqc.model.messages.ModelMessages;

import java.io.InputStream;
import java.io.OutputStream;

public class EmptyRecordFormat extends AbstractRecordFormat {

	public static final IRecordFormat INSTANCE = new EmptyRecordFormat();

	/**
	 * Writes nothing; reading returns the shared record without consuming any input.
	 */
	private static final ISerializer SERIALIZER = new ISerializer() {
		@Override
		public void serialize(Object object, OutputStream output) {
		}

		@Override
		public Object deserialize(InputStream input) {
			return INSTANCE.createNewRecord();
		}
	};
	private static final ColumnInfo[] EMPTYCOLS = new ColumnInfo[0];
	private static final IObjectSizeCounter EMPTYOSC = new IObjectSizeCounter() {

		@Override
		public long getObjectSize(Object obj) {
			return 0;
		}
	};

	private EmptyRecordFormat() {
	}

	@Override
	public IRecord createNewRecord() {
		return EmptyRecord.INSTANCE;
	}

	@Override
	public IRecord createNewRecord(IRecord rec) {
		return EmptyRecord.INSTANCE ;
	}

	@Override
	public ColumnInfo getColumnByName(String name) {
		return null;
	}

	@Override
	public ColumnInfo[] getColumns() {
		return EMPTYCOLS;
	}

	@Override
	public boolean isCompatibleWith(IRecordFormat that) {
		// An identity check is enough because the constructor is private and INSTANCE is the only
		// object.
		return that == INSTANCE;
	}

	@Override
	public IObjectSizeCounter objectSizeCounter() {
		return EMPTYOSC;
	}

	@Override
	public ModelMessages validate(IModelElement referenceModelElement) {
		return null;
	}

	@Override
	public ISerializer serializer() {
		return SERIALIZER;
	}

	/**
	 * Stateless record: a copy is the same object, reads give null, writes and id changes are
	 * ignored, and the id reads as -1, the value of IRecord.UNKNOWN_ID.
	 */
	private static class EmptyRecord implements IRecord {

		private static final IRecord INSTANCE = new EmptyRecord();

		@Override
		public IRecord createCopy() {
			return this;
		}

		@Override
		public IRecordFormat getRecordFormat() {
			return EmptyRecordFormat.INSTANCE;
		}

		@Override
		public long getRecordId() {
			return -1;
		}

		@Override
		public long getRecordMemorySize() {
			return 0;
		}

		@Override
		public Object internalGet(int pos) {
			return null;
		}

		@Override
		public void internalSet(int pos, Object value) {
		}

		@Override
		public void setRecordId(long id) {
		}
	}

	@Override
	public IRecordFormat createUnionFormat(IRecordFormat[] otherFmts) {
		return INSTANCE;
	}

	@Override
	public IOneWayRecordConverter createConverter(IRecordFormat fmtTo) {
		// Uses the shared column-copying converter with this format as the source.
		return AbstractRecordFormat.createCopyColumnsConvertor(fmtTo, this);
	}

	@Override
	public boolean equalsFmt(IRecordFormat fmt) {
		return fmt == this;
	}
}
