package com.garnolor.dqc.io.msoffice;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import jxl.BooleanCell;
import jxl.Cell;
import jxl.CellType;
import jxl.DateCell;
import jxl.LabelCell;
import jxl.NumberCell;
import jxl.Sheet;
import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.read.biff.BOFRecord;
import jxl.read.biff.SheetImpl;

/**
 * Represents Excel workbook for reading xls by jxl.
 */
public class JxlExcelWorkbook {
    private final Workbook workbook;

    /**
     * Create workbook for provided input stream.
     *
     * @param is Input excel.
     * @throws Exception When provided input stream is not excel.
     */
    public JxlExcelWorkbook(InputStream is) throws Exception {
        WorkbookSettings ws = new WorkbookSettings();
        // Warnings from jxl while parsing are turned off so that odd input files do not fill the
        // log.
        ws.setSuppressWarnings(true);

        workbook = Workbook.getWorkbook(is, ws);
    }

    /**
     * Returns excel sheet for specified index. If there is not any sheet with this index, {@code null} is returned.
     *
     * @param sheetIndex Index of excel sheet.
     * @return Excel sheet or {@code null} if sheet does not exist.
     */
    public ExcelSheet getSheet(int sheetIndex) {
        // Out-of-range indices, negative included, give null instead of letting jxl throw.
        if ((sheetIndex < 0) || (sheetIndex >= workbook.getNumberOfSheets())) {
            return null;
        }

        return new ExcelSheet(workbook.getSheet(sheetIndex));
    }

    /**
     * Returns excel sheet for specified name. If there is not any sheet with this name, {@code null} is returned.
     *
     * @param sheetName Name of excel sheet.
     * @return Excel sheet or {@code null} if sheet does not exist.
     */
    public ExcelSheet getSheet(String sheetName) {
        String[] names = workbook.getSheetNames();

        for (int i = 0; i < names.length; i++) {
            // Sheet names are matched without regard to case, and the first match wins; a null
            // name never matches.
            if (names[i].equalsIgnoreCase(sheetName)) {
                return new ExcelSheet(workbook.getSheet(i));
            }
        }

        return null;
    }

    /**
     * Formula cells are mapped by result type the same as plain values; any other type, including
     * errors, becomes ERROR with no value.
     */
    private static XCell createCell(Cell c) {
        int rn = c.getRow();
        int cn = c.getColumn();
        CellType ct = c.getType();

        if ((ct == CellType.BOOLEAN) || (ct == CellType.BOOLEAN_FORMULA)) {
            return new XCell(rn, cn, XCellType.BOOL, ((BooleanCell) c).getValue());
        } else if ((ct == CellType.NUMBER) || (ct == CellType.NUMBER_FORMULA)) {
            return new XCell(rn, cn, XCellType.NUMERIC, ((NumberCell) c).getValue());
        } else if ((ct == CellType.LABEL) || (ct == CellType.STRING_FORMULA)) {
            return new XCell(rn, cn, XCellType.STRING, ((LabelCell) c).getString());
        } else if ((ct == CellType.DATE) || (ct == CellType.DATE_FORMULA)) {
            return new XCell(rn, cn, XCellType.DATETIME, ((DateCell) c).getDate());
        } else if (ct == CellType.EMPTY) {
            return new XCell(rn, cn, XCellType.EMPTY, null);
        } else {
            return new XCell(rn, cn, XCellType.ERROR, null);
        }
    }

    /**
     * Representation of excel sheet which supports {@link Iterator}.
     */
    public class ExcelSheet {
        private final Sheet sheet;

        private ExcelSheet(Sheet sheet) {
            this.sheet = sheet;
        }

        /**
         * @return Number of rows in excel sheet.
         */
        public int getRows() {
            return sheet.getRows();
        }

        /**
         * Checks if given sheet is a worksheet record. Worksheet contains rows and cells.
         *
         * @return is this a sheet with cells and rows records
         */
        public boolean isWorksheet() {
            // for jxl, only SheetImpl uses the BOFRecord to determine the sheet type
            if (sheet instanceof jxl.read.biff.SheetImpl) {
                BOFRecord bof = ((SheetImpl) sheet).getSheetBof();
                return bof.isWorksheet();
            }

            // for all the other types of sheets we assume that they are real sheets
            return true;
        }

        /**
         * @param from Index of row where iterator starts.
         * @return Row iterator.
         */
        public Iterator<XRow> iterator(int from) {
            return new RowIterator(from);
        }

        private XRow getRow(int row) {
            // jxl returns only the cells up to the last one used in the row, so rows can differ in
            // length and may be empty.
            Cell[] cells = sheet.getRow(row);
            Collection<XCell> cc = new ArrayList<XCell>(cells.length);

            for (Cell c : cells) {
                cc.add(createCell(c));
            }

            return new XRow(row, cc);
        }

        private class RowIterator implements Iterator<XRow> {
            private final int top;
            private int next;

            private RowIterator(int from) {
                top = sheet.getRows();
                // The start is clamped to [0, rows], so a negative start reads from the top and
                // one past the end gives an empty iterator.
                next = Math.min(Math.max(0, from), top);
            }

            public boolean hasNext() {
                return (next < top);
            }

            public XRow next() {
                if (hasNext()) {
                    return getRow(next++);
                }

                // Returns null instead of throwing when exhausted.
                return null;
            }

            /**
             * Removing rows is not supported and is silently ignored.
             */
            public void remove() {
            }
        }
    }
}
