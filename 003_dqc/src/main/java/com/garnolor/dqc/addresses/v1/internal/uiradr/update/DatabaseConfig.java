/*
 * Builds the schema of the target database from an XML configuration element: the declared data
 * types, the tables keyed by id, and the order of table ids given in the table-order list. The
 * constructor must read the types before the tables, because each table's columns resolve their
 * type names through getDataType on this object while it is still being built. Afterwards callers
 * look up tables by id, types by name, and a table's position in the table-order list.
 */
package com.garnolor.dqc.addresses.v1.internal.uiradr.update;

import com.garnolor.dqc.addresses.v1.internal.uiradr.update.format.DataType;
import com.garnolor.dqc.addresses.v1.internal.uiradr.update.format.UirAdrTable;
import com.garnolor.dqc.addresses.v1.internal.util.ConfigUtil;
import com.garnolor.dqc.tasks.common.abp.parser.CifConfigException;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;

public class DatabaseConfig {

	public static final String ELEMENT_DATA_SOURCE = "data-source";
	public static final String ELEMENT_DATA_TYPES = "data-types";
	public static final String ELEMENT_TYPE = "type";
	public static final String ELEMENT_TABLES = "tables";
	public static final String ELEMENT_TABLE = "table";
	public static final String ELEMENT_TABLE_ORDER = "table-order";
	public static final String ATTR_ID = "id";

    /**
     * Keys are boxed table ids; a later table with the same id replaces an earlier one.
     */
    private final Map /* Integer -> UirAdrTable */ idToTable;
	private DataType[] types;

	/**
	 * Table ids in the order given by the table-order element; the position of an id here is what
	 * getTableOrderIndex returns.
	 */
	private int[] refIntegrityOrder;

	public DatabaseConfig(Element configElement) throws CifConfigException {

		/* types */
		Element dataTypes = ConfigUtil.getSingleChild(configElement, ELEMENT_DATA_TYPES, true);

		Element[] typeElems = ConfigUtil.getChildElementsByTagName(dataTypes, ELEMENT_TYPE);
		types = new DataType[typeElems.length];
		for (int i = 0; i < typeElems.length; i++) {
			types[i] = new DataType(typeElems[i]);
		}

		/* tables */
		idToTable = new HashMap();

		Element tablesElement = ConfigUtil.getSingleChild(configElement, ELEMENT_TABLES, true);
		Element[] tables = ConfigUtil.getChildElementsByTagName(tablesElement, ELEMENT_TABLE);

		Element orderElement = ConfigUtil.getSingleChild(tablesElement, ELEMENT_TABLE_ORDER, true);
		Element[] orderElements = ConfigUtil.getChildElementsByTagName(orderElement, ELEMENT_TABLE);

		// Only the counts are compared here; the ids in the order list are read as plain integers
		// below.
		if (orderElements.length != tables.length) {
			throw new CifConfigException("Number of tables do not match table order definition.");
		}

		for (int i = 0; i < tables.length; i++) {
			// Passing this lets the table's columns call getDataType, which works because types
			// was filled above.
			UirAdrTable table = new UirAdrTable(tables[i], this);
			idToTable.put(new Integer(table.getId()), table);
		}

		/* reference integrity order */
		refIntegrityOrder = new int[orderElements.length];
		for (int i = 0; i < orderElements.length; i++) {
			refIntegrityOrder[i] = ConfigUtil.getAttributeValueAsInt(orderElements[i], ATTR_ID);
		}
	}

	public UirAdrTable getTable(int tableId) {
		// Returns null for an id that no table declares.
		return (UirAdrTable)idToTable.get(new Integer(tableId));
	}

	/**
	 * The array follows HashMap iteration order, not the table-order list.
	 */
	public UirAdrTable[] getTables() {
		Collection tables = idToTable.values();
		return (UirAdrTable[])tables.toArray(new UirAdrTable[tables.size()]);
	}

	public DataType[] getTypes() {
		return types;
	}

	/**
	 * Exact, case-sensitive match on the name; the first matching type wins, and an unknown name
	 * throws.
	 */
	public DataType getDataType(String type) {
		for (int i = 0; i < types.length; i++) {
			if (types[i].getName().equals(type)) {
				return types[i];
			}
		}

		throw new IllegalStateException("Invalid data type specified: " + type);
	}

	/**
	 * Linear search; for an order list of ids 3, 1, 2, table id 1 gives index 1 and table id 7
	 * throws.
	 */
	public int getTableOrderIndex(int tableId) {
		for (int i = 0; i < refIntegrityOrder.length; i++) {
			if (refIntegrityOrder[i] == tableId) {
				return i;
			}
		}
		throw new IllegalStateException("Invalid table id ("+tableId+")");
	}

}
