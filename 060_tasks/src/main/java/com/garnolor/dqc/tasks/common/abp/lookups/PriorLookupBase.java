package com.garnolor.dqc.tasks.common.abp.lookups;

import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.io.storage.IBufferProvider;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.IUpdateableRowFormat;
import com.garnolor.dqc.model.elements.data.StandardRecordFormat;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.common.data.LookupDataBase;

/**
 * Adds common functionality to file based lookup objects.
 */

public abstract class PriorLookupBase extends LookupBase
	implements ILookup
{
	/**
	* Record format with all columns as string, created on first use.
	*/
	private IRecordFormat recordFormat = null;

	PriorLookupBase(IBufferProvider f, boolean useMapped, IProcessContext ctx) {
		super(f,useMapped, ctx);
	}


	/**
	* Returns string as the only key format to allow connect everything to anything.
	*/
	public RuntimeDataType getKeyType() {
		// Every key is typed as a string, so any input column can be connected to the lookup.
		return RuntimeDataType.valueOf(DataTypeEnum.STRING);
	}

	/**
	* Returns the record format with all columns as string but not the key.
	*/
	@Override
	public IRecordFormat getRecordFormat() {
		// Built once and cached; later changes to the column names are not seen.
		if (recordFormat == null) recordFormat = createStringRecordFormat(getColumnNames());
		return recordFormat;
	}

	/**
	* Creates a record format including all columns as string.
	*/
	private static IRecordFormat createStringRecordFormat(String[] colNames) {
		StandardRecordFormat format = new StandardRecordFormat();
		// Column i of the format is data column i; the key column is not included.
		for (int i = 0; i < colNames.length; i++) {
			((IUpdateableRowFormat) format).addColumn(i,
				new ColumnInfo(DataTypeEnum.STRING, colNames[i], AccessMode.READ));
		}
		((IUpdateableRowFormat) format).lock();
		return format;
	}

	/**
	 * @see com.garnolor.dqc.tasks.common.data.LookupDataBase#isMapped
	 */
	@Override
	public boolean isMapped() {
		return ((LookupDataBase)getLookupData()).isMapped();
	}
}
