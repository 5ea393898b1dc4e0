package com.garnolor.dqc.io.msoffice;

/**
 * Basic dimension (bounds) of MS Office sheet / worksheet.
 */
public class SheetDimension {
	/**
	 * All four bounds are zero-based and inclusive.
	 */
	private final int firstRow;
	private final int topRow;
	private final int firstCol;
	private final int topCol;

	/**
	 * The arguments are stored as given; the order of first and last is not checked.
	 */
	public SheetDimension(int firstRow, int topRow, int firstCol, int topCol) {
		this.firstRow = firstRow;
		this.topRow = topRow;
		this.firstCol = firstCol;
		this.topCol = topCol;
	}

	/**
	 * @return index of first row (zero-based)
	 */
	public int getFirstRow() {
		return firstRow;
	}

	/**
	 * @return index of last row (zero-based).
	 */
	public int getTopRow() {
		return topRow;
	}

	/**
	 * @return index of first column (zero-based)
	 */
	public int getFirstCol() {
		return firstCol;
	}

	/**
	 * @return index of last column (zero-based).
	 */
	public int getTopCol() {
		return topCol;
	}
}
