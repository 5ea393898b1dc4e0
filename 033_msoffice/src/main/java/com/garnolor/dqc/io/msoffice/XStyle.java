package com.garnolor.dqc.io.msoffice;

import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;

/**
 * Represent style of values i.e. cell: the cell style and its font.
 */
public class XStyle {
	private final CellStyle cellStyle;
	private final Font font;

	XStyle(XSSFCellStyle cellStyle) {
		// The font is taken from the style when present; a null style gives a null font.
		this(cellStyle, cellStyle == null ? null : cellStyle.getFont());
	}

	XStyle(CellStyle cellStyle, Font font) {
		this.cellStyle = cellStyle;
		this.font = font;
	}

	public CellStyle getCellStyle() {
		return cellStyle;
	}

	public Font getFont() {
		return font;
	}
}
