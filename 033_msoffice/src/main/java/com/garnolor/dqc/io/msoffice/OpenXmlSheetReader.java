/*
 * Streams one worksheet part of an .xlsx package through a SAX handler and hands each parsed row
 * to the client as soon as it closes, so the whole sheet is never held in memory. read() wraps a
 * zip part's stream for progress reporting and then parses it. The inner handler tracks the nested
 * sheetData, row, c, v and f elements with flags, gathers each cell's text, and turns it into a
 * typed cell based on the cell's type attribute. When the client's onRow returns true, a shared
 * exception ends parsing, and read() swallows it.
 */
package com.garnolor.dqc.io.msoffice;

import com.garnolor.dqc.commons.monitoring.ProgressCounter;
import com.garnolor.dqc.io.stream.ProgressAwareInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.apache.poi.openxml4j.opc.PackagePart;
import org.apache.poi.openxml4j.opc.ZipPackagePart;
import org.apache.poi.ss.SpreadsheetVersion;
import org.apache.poi.xssf.model.StylesTable;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Used to read the Excel's SAX data (Open XML format - "Excel 2006+", *.xlsx).
 */
class OpenXmlSheetReader implements IExcelReader {
	private final PackagePart sheet;
	private final String[] strings;
	private final StylesTable styles;
	private final IExcelReaderClient client;
	private final boolean skipEmptyRows;
	private final boolean cellsWithStyle;
	private final Set<String> dateTypeStyles = new HashSet<>();
	private final Set<String> nonDateTypeStyles = new HashSet<>();
	/**
	 * Default counter used until setProgressCounter replaces it; replace it before read() for the
	 * reading to be reported.
	 */
	private ProgressCounter pc = new ProgressCounter();
	
	OpenXmlSheetReader(PackagePart sheet, String[] strings, StylesTable styles, IExcelReaderClient client, boolean skipEmptyRows, boolean cellsWithStyle) {
		this.sheet = sheet;
		this.strings = strings;
		this.styles = styles;
		this.client = client;
		this.skipEmptyRows = skipEmptyRows;
		this.cellsWithStyle = cellsWithStyle;
	}
	
	@Override
	public void setProgressCounter(ProgressCounter pc) {
		this.pc = pc;
	}
	
	@Override
	public void read() throws SAXException, IOException {
		SaxHandler handler = new SaxHandler();
		InputStream is = sheet.getInputStream();
		if (sheet instanceof ZipPackagePart) {
			// The progress maximum comes from the part's zip archive size, and the wrapped stream
			// advances the counter as bytes are consumed.
			pc.setMax(((ZipPackagePart)sheet).getZipArchive().getSize());
			is = new ProgressAwareInputStream(is, pc);
		}
		try {
			ExcelUtil.readXml(is, handler, handler);
		} catch (StopSaxException e) {
			// reading was stopped by the client
		} finally {
			// Runs on normal end, client stop or parse failure alike, so the stream is closed and
			// the counter is always ended.
			is.close();
			pc.end();
		}
	}
	
	/**
	 * Caches each style string's date verdict in one of two sets, so ExcelUtil.isDateType runs at
	 * most once per distinct style; a null style counts as not a date.
	 */
	private boolean isDateType(String styleStr) {
		if (styleStr == null) {
			return false;
		}
		if (dateTypeStyles.contains(styleStr)) {
			return true;
		} else if (nonDateTypeStyles.contains(styleStr)) {
			return false;
		} else if (ExcelUtil.isDateType(styleStr, styles)) {
			dateTypeStyles.add(styleStr);
			return true;
		} else {
			nonDateTypeStyles.add(styleStr);
			return false;
		}
	}
	
	private class SaxHandler extends DefaultHandler {
		private boolean inData = false;
		private boolean inRow = false;
        private boolean inCell = false;
        private boolean inVal = false;
        private final Collection<XCell> currRow = new ArrayList<>();
        /**
         * Starts at -1 so the first row element's increment gives 0 when no gap precedes it.
         */
        private int currRowNum = -1;
        private int currCol;
        private int currCellType;
        private String currCellStyle;
        private final StringBuilder currVal = new StringBuilder(100);
        private String vVal = null; 
        private String fVal = null;
		
		@Override
		public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
			if (!inData) {
				if ("sheetData".equals(localName)) {
					inData = true;
				}
			} else if (!inRow && "row".equals(localName)) {
				currRowNum++;
				// The r attribute is one-based, so r="6" yields index 5.
				int rowNum = Integer.parseInt(attributes.getValue("r")) - 1;
				if (rowNum >= SpreadsheetVersion.EXCEL2007.getMaxRows()) {
					throw new SAXException("Invalid row number: " + attributes.getValue("r"));
				}
				// Example: the previous row was 2 and the next is r="6"; currRowNum is now 3, so
				// the loop submits empty rows 3 and 4 and stops at 5. With skipEmptyRows the gap
				// is not filled.
				if (rowNum > currRowNum && !skipEmptyRows) {
					while (currRowNum < rowNum) {
						submitRow(new XRow(currRowNum++, null));
					}
				}
				currRowNum = rowNum;
				currRow.clear();
				inRow = true;
			} else if (!inCell && "c".equals(localName)) {
				int[] cellRef = ExcelUtil.getCellRef(attributes.getValue("r"));
				this.currCol = cellRef[1];
				this.currCellType = ExcelUtil.getCellType(attributes.getValue("t"));
				this.currCellStyle = attributes.getValue("s");
				// Cleared for every cell so that a cell with no v element becomes EMPTY rather
				// than reusing the previous cell's value.
				this.vVal = null; 
	            this.fVal = null;
				inCell = true;
			} else if (!inVal && "v".equals(localName)) {
				currVal.setLength(0);
				inVal = true;
			} else if (!inVal && "f".equals(localName)) {
				currVal.setLength(0);
				inVal = true;
			}
		}
		
		@Override
		public void endElement(String uri, String localName, String name) throws SAXException {
			if (inVal && "v".equals(localName)) {
				vVal = currVal.toString();
				inVal = false;
			} else if (inVal && "f".equals(localName)) {
				fVal = currVal.toString();
				inVal = false;
			} else if (inCell && "c".equals(localName)) {
				// The cell takes currRowNum, which already equals the r value of the enclosing
				// row.
				currRow.add(createCell(currRowNum, currCol));
				inCell = false;
			} else if (inRow && "row".equals(localName)) {
				submitRow(new XRow(currRowNum, currRow));
				inRow = false;
			} else if (inData && "sheetData".equals(localName)) {
				inData = false;
			}
		}
		
		@Override
		public void characters(char[] ch, int start, int length) throws SAXException {
			if (inVal) {
				currVal.append(ch, start, length);
			}
		}
		
		private void submitRow(XRow row) throws StopSaxException {
			boolean stopReading = client.onRow(row);
			if (stopReading) {
				// Parsing continues unless onRow returns true; the shared instance unwinds the
				// parser, and read() catches it.
				throw StopSaxException.INSTANCE;
			}
		}
		
        private XCell createCell(int row, int col) {
        	String str = this.vVal;
            if (str == null) {
                return createCellObject(row, col, XCellType.EMPTY, null);
            } else {
                switch (this.currCellType) {
                    case 0: // number
	                    // A malformed number string throws NumberFormatException out of the parse.
	                    double numVal = Double.parseDouble(str);
	                    if (isDateType(this.currCellStyle)) {
	                        return createCellObject(row, col, XCellType.DATETIME, ExcelUtil.getJavaDate(numVal));
	                    } else {
	                        return createCellObject(row, col, XCellType.NUMERIC, numVal);
	                    }
                    case 1: // index into shared strings
                        // Falls through to case 2: for example, "3" is replaced by strings[3],
                        // which is then unescaped like an inline string.
                        str = strings[Integer.parseInt(str)];
                    case 2: // string
                        return createCellObject(row, col, XCellType.STRING, ExcelUtil.unescape(str));
                    case 3: // boolean
                        // Only "1" gives true; any other text gives false.
                        return createCellObject(row, col, XCellType.BOOL, "1".equals(str));
                    case 4: // error
                        return createCellObject(row, col, XCellType.ERROR, str);
                    default:
                        return createCellObject(row, col, XCellType.UNKNOWN, str);
                }
            }
        }
        
        private XCell createCellObject(int row, int col, XCellType type, Object value) {
        	if (cellsWithStyle) {
        		// The style is looked up for every cell only when styles were requested.
        		return new XCell(row, col, type, value, new XStyle(ExcelUtil.getStyle(currCellStyle, styles)));
        	} else {
        		return new XCell(row, col, type, value);
        	}
        }
	}
}
