package com.garnolor.dqc.rjoin.runtime;

import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.serialize.Serialize;
import com.garnolor.dqc.commons.util.ArrayUtil;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;

/**
 * Reference record internal format. It can contain:
 * <ul> 
 * <li>KeyValue,DataRecord pair</li>
 * <li>Or KeyValue only to remove from repository</li>
 * </ul>
 */
public class RefRecord {
	private final String pk;
	private final IRecord record;
	private final String[] keys;
	
	/**
	 * Data creator.
	 * @param record data record
	 * @param keys collection of keys
	 */
	public RefRecord(final IRecord record, final Collection<String> keys) {
		// A data record has no pk here; its keys are copied into an array, so a non-null keys
		// array is what marks it as not a delete.
		this(null, record, keys.toArray(new String[keys.size()]));
	}
	
	/**
	 * Delete request.
	 * @param pk the PK which specifies the instance
	 */
	public RefRecord(final String pk) {
		// A null keys array marks a delete request; isDelete, toString and the serializer all rely
		// on it.
		this(pk, null, null);
	}
	
	public RefRecord(final String pk, final IRecord record, final String[] keys) {
		this.pk = pk;
		this.record = record;
		this.keys = keys;
	}
	
	/**
	 * @return the pk
	 */
	public String getPk() {
		return pk;
	}

	/**
	 * @return true if this record is just a delete request. If it is, than does not contain key data.
	 */
	public boolean isDelete() {
		return keys==null;
	}
	
	/**
	 * @return the record
	 */
	public IRecord getRecord() {
		return record;
	}

	/**
	 * @return the keys
	 */
	public String[] getKeys() {
		return keys;
	}

	@Override
	public String toString() {
		if (keys==null) return pk+"/d";
		return pk+ArrayUtil.toString(keys)+record.toString();
	}
	
	/**
	 * Serializer for this object.
	 *
	 */
	public static class Serializer implements ISerializer<RefRecord> {
		private final ISerializer<IRecord> inner;
		
		/**
		 * Creator of serializer.
		 * @param fmt record format
		 */
		public Serializer(final IRecordFormat fmt) {
			this.inner = fmt.serializer();
		}
		
		@Override
		public void serialize(RefRecord object, OutputStream output) throws IOException {
			Serialize.serializeString(object.pk, output);
			Serialize.serializeStringArray(object.keys, output);
			// The record is written only for non-delete entries; deserialize mirrors this by
			// reading a record only when the keys array is present, so both sides must keep the
			// same order: pk, keys, record.
			if (object.keys != null) {
				inner.serialize(object.record, output);
			}
		}

		@Override
		public RefRecord deserialize(InputStream input) throws IOException {
			String pk = Serialize.deserializeString(input);
			String[] keys = Serialize.deserializeStringArray(input);
			if (keys == null) {
				return new RefRecord(pk);
			} else {
				IRecord record = inner.deserialize(input);
				return new RefRecord(pk, record, keys);
			}
		}
		
	}
}
