package com.garnolor.dqc.io.msoffice;

/**
 * Basic information about MS Office worksheet.
 * Use method getReader(...) to obtain reader for this worksheet.
 */
public abstract class SheetInfo {
	private final String name;
	private final int id;
	private final SheetDimension dimension;
	
	/**
	 * The id is one-based, unlike row and column indexes, which are zero-based.
	 */
	public SheetInfo(String name, int id, SheetDimension dimension) {
		this.name = name;
		this.id = id;
		this.dimension = dimension;
	}
	
	/**
	 * @return user defined name of sheet
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return original index of sheet in workbook/file (one-based)
	 */
	public int getId() {
		return id;
	}

	/**
	 * @return bounds
	 */
	public SheetDimension getDimension() {
		return dimension;
	}

	/**
	 * Create reader for this worksheet.
	 * @param client called during reading data
	 * @param skipEmptyRows skip empty rows, or not
	 * @param cellsWithStyle true, when cells will contain style
	 * @return reader
	 */
	public abstract IExcelReader getReader(IExcelReader.IExcelReaderClient client, boolean skipEmptyRows, boolean cellsWithStyle) throws Exception;
}
