/*
 * Represents one parsed update command line for a table: a version, the target table, an operation
 * (delete, insert, update or set), document info, and attribute values keyed by attribute code.
 * Commands for the same row are merged with applyFrom. UpdateComparator sorts them by primary key
 * and then by version. applyTo applies a command to a row array, and write emits it as a
 * semicolon-separated line.
 */
package com.garnolor.dqc.addresses.v1.internal.uiradr.update.format;

import com.garnolor.dqc.addresses.v1.internal.uiradr.update.DatabaseConfig;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class UpdateCommand {

	/**
	 * A placeholder with no table and no attributes; a method that reaches either, such as applyTo
	 * or getPrimaryKey, throws NullPointerException.
	 */
	public static UpdateCommand NO_TABLE_COMMAND = new UpdateCommand();

	public static final int IDX_TABLE_ID		= 0;
	public static final int IDX_OPERATION_ID	= 1;
	public static final int IDX_DOCUMENT_INFO	= 2;
	public static final int IDX_MODIFICATION_START	= 3;

	/**
	 * cmdLine carries an extra leading version field, so each public IDX_ position is shifted by
	 * INTERNAL_PREFIX_SIZE.
	 */
	private static final int INTERNAL_IDX_VERSION = 0;
	private static final int INTERNAL_PREFIX_SIZE = 1;

	public static final int OPERATION_DELETE	= 0;
	public static final int OPERATION_INSERT	= 1;
	public static final int OPERATION_UPDATE	= 2;
	public static final int OPERATION_SET		= 3;

	private final UirAdrTable table;
	private int operationId;
	private final String documentInfo;
	private final int version;
	private final Map  attributes;

	protected UpdateCommand() {
		this.table = null;
		this.operationId = -1;
		this.documentInfo = "No Document Info";
		this.version = -1;
		this.attributes = null;
	}

	private UpdateCommand(String[] cmdLine, DatabaseConfig dbConfig) {
		version = Integer.parseInt(cmdLine[INTERNAL_IDX_VERSION]);

		int tableId = Integer.parseInt(cmdLine[INTERNAL_PREFIX_SIZE + IDX_TABLE_ID]);
		this.table = dbConfig.getTable(tableId);
		this.operationId = Integer.parseInt(cmdLine[INTERNAL_PREFIX_SIZE + IDX_OPERATION_ID]);
		this.documentInfo = cmdLine[INTERNAL_PREFIX_SIZE + IDX_DOCUMENT_INFO];
		this.attributes = new HashMap();

		// Attributes start at position 4, the shifted IDX_MODIFICATION_START, as code and value
		// pairs; for example {"5","12","1","doc","1","A","3","B"} gives version 5, table 12, an
		// insert, and attributes 1=A and 3=B.
		for (int i = 4; i < cmdLine.length; i += 2) {
			attributes.put(cmdLine[i], table.createColumnValue(cmdLine[i], cmdLine[i + 1]));
		}
	}

	public int getVersion() {
		return version;
	}

	public UirAdrTable getTable() {
		return table;
	}

	public int getOperationId() {
		return operationId;
	}

	public void setOperationId(int operationId) {
		this.operationId = operationId;
	}

	public String getDocumentInfo() {
		return documentInfo;
	}

	public Comparable[] getPrimaryKeyWithVersion() {
		Comparable[] pk = new Comparable[table.getPrimaryKeyAttributeCodes().length + 1];


		fillInPrimaryKey(pk);

		// The version goes last, so commands with equal keys are ordered by version, lower first.
		pk[pk.length - 1] = new Integer(version);

		return pk;
	}

	public Comparable[] getPrimaryKey() {
		Comparable[] pk = new Comparable[table.getPrimaryKeyAttributeCodes().length];

		fillInPrimaryKey(pk);

		return pk;
	}

	/**
	 * Returns null for a delete. Otherwise it fills the given row, or a new empty row sized to the
	 * table's column count. For a set it first clears every cell, so only this command's values
	 * remain.
	 */
	public String[] applyTo(String[] row) {
		if (operationId == OPERATION_DELETE) {
			return null;
		} else if (row == null) {
			row = new String[table.getColumnCount()];
		}

		if (operationId == OPERATION_SET) {
			for (int i = 0; i < row.length; i++) {
				row[i] = null;
			}
		}

		Set entries = attributes.entrySet();
		Iterator iter = entries.iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry)iter.next();
			UirAdrTable.ColumnValue value = (UirAdrTable.ColumnValue)entry.getValue();
			value.set(row);
		}

		return row;
	}

	/**
	 * Merges a later command into this one: a DELETE replaces everything, a SET or an operation
	 * after a DELETE starts afresh with the new operation (an INSERT stays an INSERT of the SET's
	 * values), and otherwise the new values overwrite per attribute.
	 */
	public void applyFrom(UpdateCommand uc) {
		// A delete keeps only its own attributes, replacing any collected so far.
		if (uc.getOperationId() == OPERATION_DELETE) {
			attributes.clear();
			attributes.putAll(uc.getAttributesMap());
			operationId = OPERATION_DELETE;
			return;
		} else if (operationId == OPERATION_DELETE || uc.getOperationId() == OPERATION_SET) {
			attributes.clear();
			// An insert followed by a set stays an insert, so the row is still created; after a
			// delete, the following operation takes over.
			if (operationId != OPERATION_INSERT) {
				operationId = uc.getOperationId();
			}
		}

		attributes.putAll(uc.getAttributesMap());
	}

	public void write(BufferedWriter bw) throws IOException {
		// The output line holds the version, table id, operation, escaped document info, then
		// id;value pairs, all separated by semicolons and ended by a single newline; pairs come in
		// HashMap order.
		bw.write(version + ";");
		bw.write(table.getId() + ";");
		bw.write(operationId + ";");
		bw.write(escapeString(documentInfo) + ";");

		Set entries = attributes.entrySet();
		Iterator iter = entries.iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry)iter.next();
			UirAdrTable.ColumnValue value = (UirAdrTable.ColumnValue)entry.getValue();
			bw.write(value.getColumn().getId() + ";");
			bw.write(escapeString(value.get()));
			if (iter.hasNext()) {
				bw.write(";");
			}
		}

		bw.write("\n");
	}

	public static Comparator createUpdateComparator() {
		return new UpdateComparator();
	}

	public static UpdateCommand create(String[] cmdLine, DatabaseConfig dbConfig) {
		if (cmdLine == null) {
			return null;
		}
		return new UpdateCommand(cmdLine, dbConfig);
	}

	private Map getAttributesMap() {
		return attributes;
	}

	/**
	 * Prefixes backslash, semicolon and newline with a backslash, so a;b becomes a\;b; null
	 * becomes empty.
	 */
	private String escapeString(String string) {
		if (string == null) {
			return "";
		}

		StringBuffer sb = new StringBuffer();
		char[] chars = string.toCharArray();

		char c;
		for (int i = 0; i < chars.length; i++) {
			c = chars[i];
			if (c == '\\' || c == ';' || c == '\n') {
				sb.append('\\').append(c);
			} else {
				sb.append(c);
			}
		}

		return sb.toString();
	}

	/**
	 * Each primary key code picks the generator by its 1-based column position and the value by
	 * the attribute keyed with the same code as a string; a command lacking a key attribute throws
	 * NullPointerException.
	 */
	private void fillInPrimaryKey(Comparable[] pk) {
		int[] pkCodes = table.getPrimaryKeyAttributeCodes();
		for (int i = 0; i < pkCodes.length; i++) {
			IComparableGenerator cg = table.getComparableGenerator(pkCodes[i] - 1);
			UirAdrTable.ColumnValue value = (UirAdrTable.ColumnValue)attributes.get(String.valueOf(pkCodes[i]));
			pk[i] = cg.getComparable(value.get());
		}
	}

	public static class UpdateComparator implements Comparator{

		public int compare(Object o1, Object o2) {
			UpdateCommand uc1 = (UpdateCommand)o1;
			UpdateCommand uc2 = (UpdateCommand)o2;

			Comparable[] attr1 = uc1.getPrimaryKeyWithVersion();
			Comparable[] attr2 = uc2.getPrimaryKeyWithVersion();

			for (int i = 0; i < attr1.length; i++) {
				int rel = attr1[i].compareTo(attr2[i]);
				if (rel != 0) {
					return rel;
				}
			}

			return 0;
		}

	}

}
