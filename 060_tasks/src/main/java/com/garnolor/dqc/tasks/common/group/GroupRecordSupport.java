/*
 * Creates records and dot sources in a fixed group format with three columns: string id, integer
 * size and integer rownum. The format is built once and locked at class load. Each setter checks
 * that the record uses this format and then writes by column position.
 */
package com.garnolor.dqc.tasks.common.group;

import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.DotSourceProvider;
import com.garnolor.dqc.model.elements.data.IDotSource;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.StandardRecordFormat;

/**
 * Podpora pro tvorbu záznamu s deskriptorem skupiny.
 */
public class GroupRecordSupport {
	private static final IRecordFormat FORMAT = createGroupFormat();

	public static IDotSource getDotSource(String name) {
		return DotSourceProvider.createBasicSource(name, FORMAT);
	}

	public static IRecord create() {
		return FORMAT.createNewRecord();
	}

	public static void setId(IRecord rec, String id) {
		checkFormat(rec);
		// Position 0 is id, 1 is size and 2 is rownum, matching the column order in
		// createGroupFormat.
		rec.internalSet(0, id);
	}

	public static void setSize(IRecord rec, int size) {
		checkFormat(rec);
		rec.internalSet(1, size);
	}

	public static void setRownum(IRecord rec, int row) {
		checkFormat(rec);
		rec.internalSet(2, row);
	}

	/**
	 * Throws IllegalStateException for a record in any other format, so the positional writes
	 * never land in a different layout.
	 */
	private static void checkFormat(IRecord rec) {
		if (!FORMAT.equalsFmt(rec.getRecordFormat())) {
			throw new IllegalStateException("record mus be of group record format");
		}
	}

	private static IRecordFormat createGroupFormat() {
		StandardRecordFormat srf = new StandardRecordFormat();
		srf.addColumn(new ColumnInfo(DataTypeEnum.STRING, "id", AccessMode.RW));
		srf.addColumn(new ColumnInfo(DataTypeEnum.INTEGER, "size", AccessMode.RW));
		srf.addColumn(new ColumnInfo(DataTypeEnum.INTEGER, "rownum", AccessMode.RW));
		srf.lock();
		return srf;
	}
}
