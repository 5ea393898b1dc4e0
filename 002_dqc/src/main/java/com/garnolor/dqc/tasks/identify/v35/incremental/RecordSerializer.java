package com.garnolor.dqc.tasks.identify.v35.incremental;

import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.serialize.Serialize;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.tasks.identify.repository.file.RecordFlatSerializer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Serializes a record with {@link RecordFlatSerializer}, followed by one long value per
 * column. These values are written as zero and skipped when reading.
 *
 */
public class RecordSerializer implements ISerializer {

	/**
	 * Each stored record is the flat form followed by numCols longs, all zero when written. For a
	 * format with 3 columns that is the record plus 3 longs.
	 */
	private final ISerializer ser;

	private final int numCols;

	public RecordSerializer(IRecordFormat fmt) {
		ser = new RecordFlatSerializer(fmt);
		numCols = fmt.getColumns().length;
	}

	public Object deserialize(InputStream input) throws IOException {
		IRecord rec = (IRecord)ser.deserialize(input);
		// The trailing longs are read and discarded so the stream lines up on the next record; the
		// count comes from this format, so a file written with a different column count would be
		// misread.
		for (int i=0; i<numCols; ++i) Serialize.deserializeLong(input);
		return rec;
	}

	public void serialize(Object object, OutputStream output) throws IOException {
		ser.serialize(object, output);
		// Zero placeholders keep the layout the reader expects; the column count must not change
		// between writing and reading.
		for (int i=0; i<numCols; ++i) Serialize.serializeLong(0, output);
	}
}
