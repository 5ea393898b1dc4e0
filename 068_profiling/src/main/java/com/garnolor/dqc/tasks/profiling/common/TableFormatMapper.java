/*
 * Assigns short generated column names to the columns of a base record format and to extra and
 * indicator columns added later, and keeps lookups from the given names to the generated ones. The
 * constructor registers every source column first, then addColumn and addIndicatorColumn append
 * more. One counter shared by all roles keeps every generated name distinct. The collected columns
 * can then be turned into a locked record format with createFormat.
 */
package com.garnolor.dqc.tasks.profiling.common;

import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IFormatBinding;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.IUpdateableRowFormat;
import com.garnolor.dqc.model.elements.data.StandardRecordFormat;
import com.garnolor.dqc.model.elements.data.bindings.Binding;
import com.garnolor.dqc.model.elements.data.bindings.StringBinding;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Maps source and aggregation columns to generated column names
 * of a special record format which contains aggregation values.
 *
 */
public class TableFormatMapper {

	private static final int ROLE_SOURCE = 0;
	
	private static final int ROLE_EXTRA = 1;
	
	private static final int ROLE_INDICATOR = 2;
	
	/**
	 * Keyed by the given name; a repeated name overwrites the earlier entry, so lookups return the
	 * last column added under it.
	 */
	private final Map<String, String> sourceColumnMap = new HashMap<String, String>();

	private final Map<String, String> addedColumnMap = new HashMap<String, String>();
	
	private final Collection<TableFormatColumn> valueColumns = new ArrayList<TableFormatColumn>();
	
	private final Collection<TableFormatColumn> indicatorColumns = new ArrayList<TableFormatColumn>();
	
	/**
	 * Numbers names across all roles: three source columns become S_0 to S_2, then an added column
	 * is E_3 and an indicator is P_4.
	 */
	private int count = 0;
	
	public TableFormatMapper(IRecordFormat baseFmt) {
		ColumnInfo[] cols = baseFmt.getColumns();
		for(int i = 0; i < cols.length; i++) {
			TableFormatColumn tfc = addColum(cols[i].getName(), cols[i].getType().toEnum(), ROLE_SOURCE, valueColumns);
			sourceColumnMap.put(tfc.getName(), tfc.getColumn());
		}
	}
	
	public String addColumn(String name, DataTypeEnum type) {
		return addColumn(name, type, false);
	}
	
	/**
	 * A hidden column takes the P_ prefix but is still stored among the value columns and in the
	 * added-name map.
	 */
	public String addColumn(String name, DataTypeEnum type, boolean hidden) {
		TableFormatColumn tfc = addColum(name, type, hidden ? ROLE_INDICATOR : ROLE_EXTRA, valueColumns);
		addedColumnMap.put(tfc.getName(), tfc.getColumn());
		return tfc.getColumn();
	}
	
	/**
	 * Indicator columns are always LONG and go into neither name map, so only the returned object
	 * gives their generated name.
	 */
	public TableFormatColumn addIndicatorColumn(String name) {
		return addColum(name, DataTypeEnum.LONG, ROLE_INDICATOR, indicatorColumns);
	}
	
	private TableFormatColumn addColum(String name, DataTypeEnum type, int role, Collection<TableFormatColumn> columns) {
		String cname = generateName(count, role);
		// Position is the index within the target list, not the shared counter, so the indicator
		// P_4 in the example has position 0.
		TableFormatColumn tfc = new TableFormatColumn(columns.size(), cname, name, type, role);
		columns.add(tfc);
		count++;
		return tfc;
	}
	
	public String mapSourceColumn(String name) {
		return sourceColumnMap.get(name);
	}
	
	/**
	 * Added columns shadow source columns with the same name.
	 */
	public String mapColumn(String name) {
		String column = addedColumnMap.get(name);
		if (column == null) {
			return sourceColumnMap.get(name);
		} else {
			return column;
		}
	}

	public TableFormatColumn[] getValueColumnMappings() {
		return valueColumns.toArray(new TableFormatColumn[valueColumns.size()]);
	}

	public TableFormatColumn[] getIndicatorColumnMappings() {
		return indicatorColumns.toArray(new TableFormatColumn[indicatorColumns.size()]);
	}
	
	/**
	 * Columns are placed in array order with read-write access, and the format is locked once all
	 * are added.
	 */
	public static IRecordFormat createFormat(TableFormatColumn[] cols) {
		TableRecordFormat format = new TableRecordFormat();
		for(int i = 0; i < cols.length; i++) {
			((IUpdateableRowFormat) format).addColumn(i, new ColumnInfo(cols[i].getType(), cols[i].getColumn(), AccessMode.RW));
		}
		((IUpdateableRowFormat) format).lock();
		return format;
	}
	
	private static String generateName(int index, int role) {
		switch (role) {
			case ROLE_SOURCE:
				return "S_" + index; 
			case ROLE_EXTRA:
				return "E_" + index;
			case ROLE_INDICATOR:
				return "P_" + index;
			default:
				return "X_" + index;
		}
	}

	private static class TableRecordFormat extends StandardRecordFormat {
		
		/**
		 * String columns get a StringBinding with true as its third argument in place of the
		 * inherited binding.
		 */
		protected Binding createStringBinding(IFormatBinding accessor, AccessMode accessMode) {
			return new StringBinding(accessor, accessMode, true);
		}
	}
}
