package com.garnolor.dqc.io.msoffice;

import com.garnolor.dqc.commons.util.ArrayUtil;

import java.util.Collection;

/**
 * A single row of MS Office sheet / worksheet. 
 */
public class XRow {
    /**
     * Shared empty array for rows built without cells, such as gap rows.
     */
    private final static XCell[] NOCELLS = new XCell[0];
	
    private final int row;
	private final XCell[] cells;
	private final int lastValidCell;
	private final int startCol;
	private final int endCol;
	
	XRow(int row, Collection<XCell> cellCollection) {
		this.row = row;
		this.cells = cellCollection == null 
				? NOCELLS
				: cellCollection.toArray(new XCell[cellCollection.size()]);
		//get bounds of row
		int start = -1;
		// With no cells, start stays -1 and end 0, so startCol is -1 and endCol is 1.
		int end = 0;
		int lastValid = -1;
		XCell c;
		for (int i = 0; i < cells.length; i++) {
			c = cells[i];
			// Cells may arrive in any column order; bounds come from the minimum and maximum, not
			// from array positions.
			start = start < 0 ? c.getColumn() : Math.min(start, c.getColumn());
			end = Math.max(end, c.getColumn());
			if (c.hasValue()) {
				//set, when cell is not empty...
				lastValid = Math.max(lastValid, c.getColumn());
			}
		}
		this.startCol = start;
		this.endCol = end + 1;
		// Stored one past the last column with a value; for example, values at columns 0 and 2
		// give 3.
		this.lastValidCell = lastValid + 1; // can be zero
	}
	
	/**
	 * @return row number (zero-based)
	 */
	public int getRow() {
		return row;
	}
	
	/**
	 * Start column from bounds of row.
	 * Important: bounds is based on cells of sheet, not row's properties.
	 * @return cell index of first column in this row (zero-based).
	 */
	public int getStartCol() {
		return startCol;
	}

	/**
	 * End column from bounds of row + 1.
	 * @return cell index of last column in this row + 1.
	 */
	public int getEndCol() {
		return endCol;
	}
	
	/**
	 * <p>Number of last valid cell i.e. has value.
	 * In practise: getLastValidCellNumber() - 1 = from right, last column with data
	 * <p>Return number:
	 * <ul>
	 * <li>0 - for empty row (without cells or without non-empty cells)</li>
	 * <li>1+ otherwise (for example, when last cell has value, then it is {@link #getEndCol()}).</li>
	 * </ul>
	 * It is includes empty cells in row, but not in end of row i.e. "11 empty 22 empty" from left to right is 3 (1+"22").
	 * @return number of valid cells in row (or zero for empty row)
	 */
	public int getLastValidCellNumber() {
		return lastValidCell;
	}
	
	/**
	 * Cells of this row.
	 * @return array of cells
	 */
	public XCell[] getCells() {
		// The internal array is returned, so changes to it are visible in the row.
		return cells;
	}
	
	/**
	 * Check, if row contains any cells with any value (<em>not empty</em>) or not.
	 * @return true, if row contains only empty cells (or no cells at all)
	 */
	public boolean isEmptyRow() {
		return lastValidCell <= 0;
	}
	
	@Override
	public String toString() {
		return ArrayUtil.toString(cells);
	}
}
