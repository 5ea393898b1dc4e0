/*
 * Declares accessors for a table's name, attribute, cleanups value, code/name/status column
 * positions and string flag, plus a row filter; AllRowAcceptor accepts every row unconditionally.
 */
package com.garnolor.dqc.addresses.commons.model.etalon;

import com.garnolor.dqc.addresses.commons.model.AddressAttribute;

public interface ITable {
	public interface IRowAcceptor {
		boolean isAcceptable(String[] row);
	}
	
	public static class AllRowAcceptor implements IRowAcceptor {
		public boolean isAcceptable(String[] row) {
			return true;
	}
	};
	
	public IRowAcceptor getAcceptor();
	public String getTableName();
	public int getAttributeId();
	public AddressAttribute getAttribute();
	
	public int getCleanups();
	public boolean isContainsStrings();
	public int getCodeColumn();
	public int getNameColumn();
	public int getStatusColumn();
	
}
