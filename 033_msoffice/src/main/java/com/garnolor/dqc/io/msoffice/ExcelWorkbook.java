package com.garnolor.dqc.io.msoffice;

import com.garnolor.dqc.commons.monitoring.IProgresMonitorSupport;
import com.garnolor.dqc.commons.properties.IProgressMonitor;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.io.msoffice.poihack.XSSFSheetDecorator;
import com.garnolor.dqc.io.msoffice.poihack.XSSFWorkbookDecorator;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.monitoring.ProgressMonitorUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFFormulaEvaluator;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.DataFormat;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.RichTextString;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFChartSheet;
import org.apache.poi.xssf.usermodel.XSSFDialogsheet;
import org.apache.poi.xssf.usermodel.XSSFFormulaEvaluator;
import org.apache.poi.xssf.usermodel.XSSFRichTextString;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Representation of MS Excel workbook.
 */
public class ExcelWorkbook implements IProgresMonitorSupport {
    /**
     * Write strategies for the non-date column types; DATE and DATETIME are not here because each
     * date format needs its own strategy, built per workbook in getWriteStrategy.
     */
    private static final Map<DataTypeEnum, ICellWriteStrategy> STRATEGIES;

    static {
        STRATEGIES = new EnumMap<DataTypeEnum, ICellWriteStrategy>(DataTypeEnum.class);

        STRATEGIES.put(DataTypeEnum.STRING, ICellWriteStrategy.STRING);
        STRATEGIES.put(DataTypeEnum.INTEGER, ICellWriteStrategy.INTEGER);
        STRATEGIES.put(DataTypeEnum.LONG, ICellWriteStrategy.LONG);
        STRATEGIES.put(DataTypeEnum.FLOAT, ICellWriteStrategy.FLOAT);
        STRATEGIES.put(DataTypeEnum.BOOLEAN, ICellWriteStrategy.BOOLEAN);
    }
    private final Workbook workbook;
    /**
     * Date strategies keyed by Excel format string, so each distinct format is resolved to a
     * format index only once per workbook; the null format gets its own entry.
     */
    private final Map<String, ICellWriteStrategy> dateStrategies = new HashMap<String, ICellWriteStrategy>();
    /**
     * Keyed by target data format, then by the cell's current style, giving the clone that carries
     * that format, so writing many dates reuses one style per (style, format) pair instead of
     * creating a style per cell.
     */
    private final Map<Short, Map<CellStyle, CellStyle>> deduplicateCsCache = new HashMap<Short, Map<CellStyle, CellStyle>>();
    /**
     * Sentinel stored in the column style cache to record "column has no style", so the sheet is
     * not asked again; it is compared by identity only and never given to a cell.
     */
    private static final CellStyle NOSTYLE_MARK = new XSSFCellStyle(null);

    private ExcelWorkbook(Workbook workbook) {
        this.workbook = workbook;
    }

    public void initProgressMonitoring(IProgressMonitor monitor, long estimatedTotal) {
        ProgressMonitorUtil.initProgressMonitoring(workbook, monitor, estimatedTotal);
    }

    /**
     * Creates an excel workbook represented by provided parameters.
     *
     * @param file    Excel file.
     * @param format  File format type. Value 2 stands for XLSX, any other value for XLS.
     * @param poiApi  If plain POI API is used for XLSX instead of the decorator.
     * @param context Context of this processing.
     * @return Excel workbook.
     * @throws Exception During readout of excel file.
     */
    public static ExcelWorkbook create(File file, int format, boolean poiApi, IProcessContext context) throws Exception {
        // Only the value 2 selects XLSX; every other value, including 0 or negative, reads the
        // input as XLS.
        if (format == 2) {
            // The stream opened here is handed to POI and is not closed by this method.
            return new ExcelWorkbook(poiApi ? new XSSFWorkbook(new FileInputStream(file)) : new XSSFWorkbookDecorator(file, context));
        } else {
            return new ExcelWorkbook(new HSSFWorkbook(new FileInputStream(file)));
        }
    }

    /**
     * Creates an excel workbook represented by provided parameters.
     *
     * @param is      Excel file.
     * @param format  File format type. Value 2 stands for XLSX, any other value for XLS.
     * @param poiApi  If plain POI API is used for XLSX instead of the decorator.
     * @param context Context of this processing.
     * @return Excel workbook.
     * @throws Exception During readout of excel file.
     */
    public static ExcelWorkbook create(InputStream is, int format, boolean poiApi, IProcessContext context) throws Exception {
        if (format == 2) {
            return new ExcelWorkbook(poiApi ? new XSSFWorkbook(is) : new XSSFWorkbookDecorator(is, context));
        } else {
            return new ExcelWorkbook(new HSSFWorkbook(is));
        }
    }

    /**
     * Creates instance of this abstraction for new generated workbook.
     *
     * @param ooxml   If OOXML (XLSX) format MUST be used. For XLS format it has to be set to {@code false}.
     * @param poiApi  If plain POI API is used for XLSX instead of the decorator.
     * @param context Context of this processing.
     * @return Excel workbook.
     */
    public static ExcelWorkbook create(boolean ooxml, boolean poiApi, IProcessContext context) {
        if (ooxml) {
            return new ExcelWorkbook(poiApi ? new XSSFWorkbook() : new XSSFWorkbookDecorator(context));
        } else {
            return new ExcelWorkbook(new HSSFWorkbook());
        }
    }

    /**
     * Recalculates formulas in workbook
     */
    public void recalculate() {
        // The decorator test must come first: if the decorator extends XSSFWorkbook, the second
        // branch would otherwise take it and skip the decorator's own recalculation.
        if (workbook instanceof XSSFWorkbookDecorator) {
            ((XSSFWorkbookDecorator) workbook).recalculate();
        } else if (workbook instanceof XSSFWorkbook) {
            XSSFFormulaEvaluator.evaluateAllFormulaCells((XSSFWorkbook) workbook);
        } else if (workbook instanceof HSSFWorkbook) {
            HSSFFormulaEvaluator.evaluateAllFormulaCells((HSSFWorkbook) workbook);
        }
    }

    /**
     * Writes workbook into provided output stream.
     *
     * @param os Output stream.
     * @throws IOException During write.
     */
    public void saveTo(OutputStream os) throws IOException {
        // The decorator is checked first so its own save path is used instead of the plain POI
        // write.
        if (workbook instanceof XSSFWorkbookDecorator) {
            ((XSSFWorkbookDecorator) workbook).save(os);
        } else {
            workbook.write(os);
        }
        // The stream is always closed after a successful write, so callers must not write to it
        // afterwards; if the write throws, it is left open.
        os.close();
    }

    /**
     * Returns write strategy for specified column data type. If data type is DATE or DATETIME then excel date format string has to be provided.
     *
     * @param type   Data type of column.
     * @param dateFormat Excel date format string (only for DATE or DATETIME).
     * @return Write strategy.
     */
    public ICellWriteStrategy getWriteStrategy(RuntimeDataType type, String dateFormat) {
        // Non-date types go to the shared static table; a type missing from it yields null.
        if (!type.isDay() && !type.isDateTime()) {
            return STRATEGIES.get(type.toEnum());
        }

        ICellWriteStrategy stg = dateStrategies.get(dateFormat);

        if (stg == null) {
            short df = resolveDateFormat(dateFormat);
            stg = new ICellWriteStrategy.DateStrategy(this, df);

            dateStrategies.put(dateFormat, stg);
        }

        return stg;
    }

    /**
     * Creates rich text string for writing into excel workbook.
     *
     * @param source String to be used for creation of rich text string.
     * @return RichTextString instance.
     */
    public RichTextString createRichTextString(String source) {
        if (workbook instanceof HSSFWorkbook) {
            return source == null ? (RichTextString) new HSSFRichTextString() : new HSSFRichTextString(source);
        } else {
            return source == null ? new XSSFRichTextString() : new XSSFRichTextString(source);
        }
    }

    /**
     * Creates font for usage in this workbook.
     *
     * @return Font instance.
     */
    public Font createFont() {
        return workbook.createFont();
    }

    /**
     * Returns the format index for a format string, reusing an existing style's format when one
     * already has the same string, so no duplicate format entry is created.
     */
    private short resolveDateFormat(String format) {
        // A null format maps to built-in index 14, the default short date format.
        if (format == null) {
            // match to default date format in Excel
            return 14;
        }

        int n = workbook.getNumCellStyles();

        for (int i = 0; i < n; i++) {
            CellStyle style = workbook.getCellStyleAt(i);

            if (format.equals(style.getDataFormatString())) {
                return style.getDataFormat();
            }
        }

        // Only reached when no existing style uses the format; getFormat registers the string if
        // it is new.
        DataFormat df = workbook.createDataFormat();

        return df.getFormat(format);
    }

    /**
     * Returns all sheets from this workbook.
     *
     * @return Array of all excel sheets.
     */
    public ExcelSheet[] getSheets() {
        int n = workbook.getNumberOfSheets();

        ExcelSheet[] out = new ExcelSheet[n];

        for (int i = 0; i < n; i++) {
            out[i] = new ExcelSheet(i, workbook.getSheetAt(i));
        }

        return out;
    }

    /**
     * Returns sheet with specified name. If sheet is not found then {@code null} is returned.
     *
     * @param name   Name of sheet.
     * @param create If the sheet should be created and returned when sheet with specified name was not found.
     * @return Sheet with specified name or {@code null} (sheet not found and create is set to {@code false}.
     */
    public ExcelSheet getSheet(String name, boolean create) {
        Sheet sheet = null;

        if (name != null) {
            sheet = workbook.getSheet(name);
        }

        if (sheet == null) {
            if (create) {
                // With a null name the new sheet gets a generated unique name.
                sheet = createSheet(workbook, name);

                // The index is looked up again because the new sheet goes at the end, not at any
                // requested position.
                return new ExcelSheet(workbook.getSheetIndex(sheet), sheet);
            }

            return null;
        }

        return new ExcelSheet(workbook.getSheetIndex(sheet), sheet);
    }

    /**
     * Returns sheet with specified index. If sheet is not found then {@code null} is returned.
     *
     * @param index  Index of sheet.
     * @param create If the sheet should be created and returned when sheet with specified index was not found.
     * @param name   Name to be used if sheet will be created.
     * @return Sheet with specified index or {@code null} (sheet not found and create is set to {@code false}.
     */
    public ExcelSheet getSheet(int index, boolean create, String name) {
        int n = workbook.getNumberOfSheets();

        // A negative index is not checked here and is passed to getSheetAt as is.
        if (index < n) {
            return new ExcelSheet(index, workbook.getSheetAt(index));
        } else if (create) {
            // Pads with uniquely named sheets until the count reaches index, so the new sheet
            // lands exactly at index; for 2 sheets and index 4, sheets 2 and 3 are padding and
            // sheet 4 is the one created.
            while (n < index) {
                createUniqueNamedSheet(workbook);
                n++;
            }

            return new ExcelSheet(index, createSheet(workbook, name));
        }

        return null;
    }

    /**
     * Gives the cell a style equal to its current one but with the given data format, sharing
     * cloned styles through deduplicateCsCache; nothing changes when the format already matches.
     */
    void deduplicateSetCellFormat(Cell cell, short format) {
        CellStyle cs = cell.getCellStyle();

        if (cs.getDataFormat() == format) {
            return;
        }

        Short formatKey = format;

        Map<CellStyle, CellStyle> csMap = deduplicateCsCache.get(formatKey);

        if (csMap == null) {
            csMap = new HashMap<CellStyle, CellStyle>();
            deduplicateCsCache.put(formatKey, csMap);
        }

        // The lookup relies on CellStyle equality and hash code, so cells whose styles compare
        // equal share one clone.
        CellStyle dedup = csMap.get(cs);

        if (dedup == null) {
            dedup = workbook.createCellStyle();
            dedup.cloneStyleFrom(cs);
            dedup.setDataFormat(format);

            csMap.put(cs, dedup);
        }

        cell.setCellStyle(dedup);
    }

    private XStyle createStyle(Cell cell) {
        CellStyle cs = cell.getCellStyle();
        
        return new XStyle(cs, workbook.getFontAt(cs.getFontIndexAsInt()));
    }

    private static Sheet createSheet(Workbook workbook, String name) {
        if (name == null) {
            return createUniqueNamedSheet(workbook);
        } else {
            return workbook.createSheet(name);
        }
    }

    /**
     * The name is read back after creation because POI picks the default name; if that clashes
     * with an existing sheet, the first free name "Sheet<i>" is used instead.
     */
    private static Sheet createUniqueNamedSheet(Workbook workbook) {
        int index = workbook.getNumberOfSheets();
        Sheet sheet = workbook.createSheet();
        String name = sheet.getSheetName();
        boolean dupl = false;

        // Only the sheets that existed before are checked, since the new sheet always matches its
        // own name.
        for (int i = 0; i < index; i++) {
            if (name.equals(workbook.getSheetName(i))) {
                dupl = true;
                break;
            }
        }

        if (dupl) {
            // Candidates run from Sheet0 to Sheet<index-1>; if all are taken, the clashing default
            // name is kept.
            for (int i = 0; i < index; i++) {
                name = "Sheet" + i;

                if (workbook.getSheet(name) == null) {
                    workbook.setSheetName(index, name);
                    break;
                }
            }
        }

        return sheet;
    }

    /**
     * Wrapper class for {@link Sheet}.
     */
    public class ExcelSheet {
        private final int index;
        private final Sheet sheet;
        private final boolean specialSheet;
        /**
         * Per-column style cache, grown on demand in getColumnStyle; null means not looked up yet,
         * NOSTYLE_MARK means no style.
         */
        private CellStyle[] colStyles = new CellStyle[200];

        private ExcelSheet(int index, Sheet sheet) {
            this.index = index;
            this.sheet = sheet;
            // Chart and dialog sheets are flagged so callers can skip them, since they do not hold
            // normal rows and cells.
            this.specialSheet = (sheet instanceof XSSFDialogsheet || sheet instanceof XSSFChartSheet);
        }

        /**
         * @return True if this sheet is chart or dialog - special sheet which has non-standard representation in
         * POI library and should be handled specially.
         */
        public boolean isSpecialSheet() {
            return specialSheet;
        }

        /**
         * @return Sheet index.
         */
        public int getIndex() {
            return index;
        }
        /**
         * @return Sheet name.
         */
        public String getName() {
            return sheet.getSheetName();
        }

        /**
         * @return First row in sheet.
         */
        public int getFirstRow() {
            return sheet.getFirstRowNum();
        }

        /**
         * @return Last row in sheet.
         */
        public int getLastRow() {
            return sheet.getLastRowNum();
        }

        /**
         * Deletes all rows in this sheet.
         */
        public void clear() {
            // Errors from clearing a decorator sheet are swallowed, so clear may leave rows behind
            // without telling the caller.
            if (sheet instanceof XSSFSheetDecorator) {
                try {
                    ((XSSFSheetDecorator) sheet).clear();
                } catch (IOException ioex) {
                    // ignored
                }
            } else {
                Iterator<Row> ri = sheet.rowIterator();

                while (ri.hasNext()) {
                    ri.next();
                    ri.remove();
                }
            }
        }

        /**
         * Returns cell with specified coordinates.
         *
         * @param row Row index.
         * @param col Column index.
         * @return Wrapped cell. If cell does not exist then {@code null} is returned.
         */
        public XCell getCell(int row, int col) {
            Row r = sheet.getRow(row);

            if (r == null) {
                return null;
            }

            return getCell(r, row, col);
        }

        /**
         * Sets value into cell. If row or cell does not exist then its automatically created.
         *
         * @param row Row index.
         * @param col Column index.
         * @param stg Write strategy.
         * @param val Value to be set.
         */
        public void setCellValue(int row, int col, ICellWriteStrategy stg, Object val) {
            Row r = sheet.getRow(row);
            
            // A null value blanks an existing cell but never creates a row or cell, so writing
            // nulls does not grow the sheet.
            if (val == null) {
                if (r != null) {
                    Cell c = r.getCell(col);
                    
                    if (c != null) {
                        c.setBlank();
                    }
                }
                
                return;
            }

            if (r == null) {
                r = sheet.createRow(row);
            }

            Cell c = r.getCell(col);

            if (c == null) {
                c = r.createCell(col);
                // Only a new cell gets the column default style; an existing cell keeps the style
                // it has.
                CellStyle cs = getColumnStyle(col);

                if (cs != null) {
                    c.setCellStyle(cs);
                }
            }

            stg.setValue(c, val);
        }

        /**
         * Returns row with specified index. If the row has no cells then XRow without cells is returned.
         *
         * @param row Row index.
         * @return Wrapped row. If row does not exists then {@code null} is returned.
         */
        public XRow getRow(int row) {
            Row r = sheet.getRow(row);

            if (r == null) {
                return null;
            }

            // getLastCellNum is one past the last cell index and -1 for a row with no cells, hence
            // the check below and the exclusive loop bound.
            int cn = r.getLastCellNum();
            
            if (cn < 0) {
                return new XRow(row, null);
            }

            Collection<XCell> cells = new ArrayList<XCell>(cn);

            // Missing cells are left out, so list position does not equal column index; each XCell
            // carries its own column.
            for (int i = 0; i < cn; i++) {
                XCell c = getCell(r, row, i);

                if (c != null) {
                    cells.add(c);
                }
            }

            return new XRow(row, cells);
        }

        private XCell getCell(Row r, int row, int col) {
            Cell c = r.getCell(col);

            if (c == null) {
                return null;
            }

            CellType type = c.getCellType();

            // A formula cell is reported by its cached result, so values come from the last
            // calculation, not from the formula text.
            if (type == CellType.FORMULA) {
                type = c.getCachedFormulaResultType();
            }

            return getCell(c, row, col, type);
        }

        private XCell getCell(Cell c, int row, int col, CellType type) {
            switch (type) {
                case BLANK:
                    return new XCell(row, col, XCellType.EMPTY, null, createStyle(c));
                case ERROR:
                    return new XCell(row, col, XCellType.ERROR, ExcelUtil.getErrorText(c.getErrorCellValue()), createStyle(c));
                case BOOLEAN:
                    return new XCell(row, col, XCellType.BOOL, c.getBooleanCellValue(), createStyle(c));
                case STRING:
                    return new XCell(row, col, XCellType.STRING, c.getStringCellValue(), createStyle(c));
                case NUMERIC:
                    return createNumericCell(row, col, c);
                // Only reached if the cached result type is itself FORMULA; that case returns the
                // formula text with no style.
                case FORMULA:
                    return new XCell(row, col, XCellType.STRING, c.getCellFormula());
            }

            return new XCell(row, col, XCellType.UNKNOWN, c.toString());
        }

        private XCell createNumericCell(int row, int col, Cell c) {
            if (DateUtil.isCellDateFormatted(c)) {
                return new XCell(row, col, XCellType.DATETIME, c.getDateCellValue(), createStyle(c));
            }

            return new XCell(row, col, XCellType.NUMERIC, c.getNumericCellValue(), createStyle(c));
        }

        private CellStyle getColumnStyle(int col) {
            if (col < 0) {
                return null;
            }

            if (col >= colStyles.length) {
                // Grows to twice the requested column, not twice the old length, so the new array
                // always holds col: col 250 gives length 500.
                CellStyle[] ncs = new CellStyle[col + col];
                System.arraycopy(colStyles, 0, ncs, 0, colStyles.length);
                colStyles = ncs;
            }

            CellStyle out = colStyles[col];

            if (out == NOSTYLE_MARK) {
                return null;
            }

            if (out == null) {
                // The result is stored even when it is null, as NOSTYLE_MARK, so a sheet without
                // column styles is asked once per column.
                out = sheet.getColumnStyle(col);
                colStyles[col] = (out == null) ? NOSTYLE_MARK : out;
            }

            return out;
        }

        /**
         * @param start Index of first returned row.
         * @return List iterator for rows in this sheet.
         */
        public ListIterator<XRow> iterator(int start) {
            return new RowIterator(start);
        }

        private class RowIterator implements ListIterator<XRow> {
            private final int topRow;
            private int nextRow;

            private RowIterator(int start) {
                // The end is fixed when the iterator is created; rows added afterwards are not
                // visited. Rows missing inside the range come back as null.
                topRow = sheet.getLastRowNum() + 1;
                nextRow = start;
            }

            public boolean hasNext() {
                return nextRow < topRow;
            }

            public boolean hasPrevious() {
                // This is true for any positive position, even when the start was past the last
                // row.
                return nextRow > 0;
            }

            public XRow next() {
                if (hasNext()) {
                    // Returns null instead of throwing when exhausted, unlike the usual
                    // ListIterator contract.
                    return ExcelSheet.this.getRow(nextRow++);
                }

                return null;
            }

            public int nextIndex() {
                return nextRow;
            }

            public XRow previous() {
                if (hasPrevious()) {
                    return ExcelSheet.this.getRow(--nextRow);
                }

                return null;
            }

            public int previousIndex() {
                return (nextRow - 1);
            }

            public void add(XRow o) {
                // This iterator is read-only; all changing operations throw.
                throw new IllegalStateException("not implemented");
            }

            public void remove() {
                throw new IllegalStateException("not implemented");
            }

            public void set(XRow o) {
                throw new IllegalStateException("not implemented");
            }
        }
    }
}
