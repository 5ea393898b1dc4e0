package com.garnolor.dqc.io.msoffice;

/**
 * Immutable instance represent a single cell of MS Office worksheet.
 */
public class XCell {
	/**
	 * These int codes are separate from XCellType and are not used by this class itself.
	 */
	public static final int NUMERIC = 0;
    public static final int STRING = 1;
    public static final int BOOL = 2;
    public static final int DATETIME = 3;
    public static final int EMPTY = 4;
    public static final int ERROR = 5;
    public static final int UNKNOWN = -1;
    
    private final int row;
    private final int column;
    private final XCellType type;
    private final Object value;
    private final XStyle style;
	
	/**
	 * Builds a cell without style, so getStyle() returns null.
	 */
	XCell(int row, int column, XCellType type, Object value) {
		this(row, column, type, value, null);
	}
	
	/**
	 * value must match type as listed at getValue(); the convertors cast by type.
	 */
	XCell(int row, int column, XCellType type, Object value, XStyle style) {
		this.row = row;
		this.column = column;
		this.type = type;
		this.value = value;
		this.style = style;
	}
	
	/**
	 * @return row number (zero-based)
	 */
	public int getRow() {
		return row;
	}

	/**
	 * @return column number (zero-based)
	 */
	public int getColumn() {
		return column;
	}

	/**
	 * @return type (including "empty" / EMPTY)
	 */
	public XCellType getType() {
		return type;
	}

	/**
	 * @return true, if cell contains value, or false, when cell is empty or contains an error.
	 */
	public boolean hasValue() {
		// UNKNOWN cells count as having a value, although convertors return null for them.
		return type != XCellType.EMPTY && type != XCellType.ERROR;
	}
	
	/**
	 * @return value / object converted by type:
	 * <pre>
	 * * for {@link XCellType#EMPTY}, it's null
	 * * for {@link XCellType#BOOL}, it's {@link Boolean}
	 * * for {@link XCellType#DATETIME}, it's {@link java.util.Date}
	 * * for {@link XCellType#NUMERIC}, it's {@link Double}
	 * * for {@link XCellType#ERROR} or {@link XCellType#STRING} or {@link XCellType#UNKNOWN}, it's {@link String}
	 * </pre>
	 */
	public Object getValue() {
		return value;
	}
	
	/**
	 * @return style of this cell (optional - only if it's required)
	 */
	public XStyle getStyle() {
		return style;
	}
	
	@Override
	public String toString() {
		// Row and column are zero-based here and converted to a sheet reference.
		return ExcelUtil.getCellRef(row, column) + "(" + type + "):" + String.valueOf(value);
	}
}
