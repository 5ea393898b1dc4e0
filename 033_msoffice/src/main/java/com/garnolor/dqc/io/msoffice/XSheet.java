package com.garnolor.dqc.io.msoffice;

import java.util.HashMap;

/**
 * Used to read sheet / worksheet in MS Office file (e.g. xls, xlsx). 
 * It is DOM-like representation - loads all cells of sheet in memory (in java objects as {@link XCell}).
 * For large sheets it may run out of memory - use it carefully. Use SAX reader instead at that time. 
 */
public class XSheet {
	/**
	 * Rows are keyed by zero-based row number; with skipped empty rows, the numbers may have gaps.
	 */
	private final HashMap<Integer,XRow> rows = new HashMap<Integer,XRow>(1000);
	private int startRow = -1;
	private int endRow = 0;
	private int startCol = -1;
	private int endCol = 0;

	/**
	 * Load sheet totally from MS Office file (sheet is given as indexed {@link SheetInfo})
	 * @param sheetInfo sheet to load
	 */
	public XSheet(SheetInfo sheetInfo) throws Exception {
		this(sheetInfo, 0);
	}
	
	/**
	 * Load sheet from MS Office file (sheet is given as indexed {@link SheetInfo})
	 * @param sheetInfo sheet to load
	 * @param maxRows Max number of rows for load. Value <em>zero</em> means all rows.
	 */
	public XSheet(SheetInfo sheetInfo, int maxRows) throws Exception {
		// Empty rows are skipped and styles are always loaded, so memory grows with the styled
		// cells.
		IExcelReader reader = sheetInfo.getReader(new SheetReaderClient(maxRows), true, true);
		reader.read();
	}

	/**
	 * Get row loaded by the reader.
	 * @param row row number (zero-based)
	 * @return row, if we have
	 */
	public XRow getRowAt(int row) {
		// Returns null for rows not read, including empty rows and rows past maxRows.
		return rows.get(new Integer(row));
	}
	
	/**
	 * @return zero-based index of first row
	 */
	public int getStartRow() {
		return startRow;
	}
	
	/**
	 * @return index of last row + 1
	 */
	public int getEndRow() {
		return endRow;
	}
	
	/**
	 * @return index of first column as cell index
	 */
	public int getStartCol() {
		return startCol; //taken from cells
	}
	
	/**
	 * @return index of last column as cell index + 1
	 */
	public int getEndCol() {
		return endCol; //taken from cells
	}
	
	public int getRowCount() {
		return rows.size();
	}

	private void addRow(XRow row) {
		int rn = row.getRow();
		rows.put(new Integer(rn), row);
		
		startRow = startRow < 0 ? rn : Math.min(startRow, rn);
		endRow = Math.max(endRow, rn + 1);
		// A row without cells reports startCol -1; it is taken only when no column is known yet,
		// so the result may stay -1 until a row with cells arrives.
		startCol = startCol < 0 ? row.getStartCol() : Math.min(startCol, row.getStartCol());
		endCol = Math.max(endCol, row.getEndCol());
	}
	
	private class SheetReaderClient implements IExcelReader.IExcelReaderClient {
		private int counter = 0;
		
		private SheetReaderClient(int maxRows) {
			this.counter = maxRows;
		}

		@Override
		public boolean onRow(XRow row) {
			addRow(row);
			//check counter
			if (counter > 0) {
				// Stops the reader once maxRows rows have been stored; a value of zero or less
				// never stops it.
				return --counter == 0;
			}
			return false;
		}

		@Override
		public Exception getException() {
			return null;
		}
	}
}
