/*
 * Wraps an XSSF sheet so that rows created through it are kept in a small ring cache, while older
 * rows spill into a disk-backed sortable store, and on save the worksheet XML is streamed out with
 * the new rows merged into the original model rows in row order. start must run before rows are
 * created or the sheet is saved: it builds the row store and scans the existing sheet's formulas
 * to record which cells each row references and how wide the used column range is. Most Sheet
 * methods simply forward to the wrapped sheet. save walks the worksheet's XML children in order,
 * generating sheetData and dimension itself and copying every other element through the workbook
 * decorator.
 */
package com.garnolor.dqc.io.msoffice.poihack;

import com.garnolor.dqc.commons.monitoring.IProgresMonitorSupport;
import com.garnolor.dqc.commons.monitoring.ProgressCounter;
import com.garnolor.dqc.commons.properties.IProgressMonitor;
import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.shareddata.IDisposableHandler;
import com.garnolor.dqc.commons.util.compare.ComparableComparator;
import com.garnolor.dqc.commons.util.xml.XmlWriter;
import com.garnolor.dqc.io.data.store.sortable.ISortableObjectStore;
import com.garnolor.dqc.io.data.store.sortable.SortableStore;
import com.garnolor.dqc.io.msoffice.ExcelUtil;
import com.garnolor.dqc.model.environment.IProcessContext;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.poi.openxml4j.opc.internal.ZipHelper;
import org.apache.poi.ss.SpreadsheetVersion;
import org.apache.poi.ss.formula.FormulaParser;
import org.apache.poi.ss.formula.FormulaParsingWorkbook;
import org.apache.poi.ss.formula.FormulaType;
import org.apache.poi.ss.formula.ptg.Area3DPtg;
import org.apache.poi.ss.formula.ptg.Area3DPxg;
import org.apache.poi.ss.formula.ptg.AreaPtg;
import org.apache.poi.ss.formula.ptg.AreaPtgBase;
import org.apache.poi.ss.formula.ptg.Ptg;
import org.apache.poi.ss.formula.ptg.Ref3DPtg;
import org.apache.poi.ss.formula.ptg.Ref3DPxg;
import org.apache.poi.ss.formula.ptg.RefPtg;
import org.apache.poi.ss.formula.ptg.RefPtgBase;
import org.apache.poi.ss.usermodel.AutoFilter;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellRange;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.Comment;
import org.apache.poi.ss.usermodel.DataValidation;
import org.apache.poi.ss.usermodel.DataValidationHelper;
import org.apache.poi.ss.usermodel.Drawing;
import org.apache.poi.ss.usermodel.Footer;
import org.apache.poi.ss.usermodel.Header;
import org.apache.poi.ss.usermodel.Hyperlink;
import org.apache.poi.ss.usermodel.PrintSetup;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.SheetConditionalFormatting;
import org.apache.poi.ss.util.AreaReference;
import org.apache.poi.ss.util.CellAddress;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.ss.util.CellReference;
import org.apache.poi.ss.util.PaneInformation;
import org.apache.poi.xssf.usermodel.XSSFEvaluationWorkbook;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.apache.xmlbeans.XmlCursor;
import org.openxmlformats.schemas.spreadsheetml.x2006.main.CTCell;
import org.openxmlformats.schemas.spreadsheetml.x2006.main.CTCol;
import org.openxmlformats.schemas.spreadsheetml.x2006.main.CTRow;
import org.openxmlformats.schemas.spreadsheetml.x2006.main.CTWorksheet;

/**
 * Decorator for XSSF sheets that performs sorting of the rows with suitable performance. Row iteration
 * ({@link #rowIterator() row iterator}) and {@link #removeRow(Row) removal} are not supported.
 * @see XSSFWorkbookDecorator
 */
public class XSSFSheetDecorator implements Sheet, IDisposableHandler, IProgresMonitorSupport {

	/**
	 * Used by the row store to write rows evicted from the cache to temporary storage and to read
	 * them back when writeData streams the sheet.
	 */
	private final ISerializer<XSSFRowDecorator> rowSerializer = new ISerializer<XSSFRowDecorator>() {

		public void serialize(XSSFRowDecorator object, OutputStream output) throws IOException {
			object.writeTo(output);			
		}

		public XSSFRowDecorator deserialize(InputStream input) throws IOException {
			// The restored row is bound to this sheet, so it can again look up referenced columns
			// and update the sheet's column bounds.
			return XSSFRowDecorator.readFrom(input, XSSFSheetDecorator.this);
		}
	};
	/**
	 * Incremented once for each row handed to the merge writer in writeData, and ended when
	 * sheetData is complete.
	 */
	private final ProgressCounter counter = new ProgressCounter();
	private final XSSFSheet delegate;
	private final XSSFWorkbookDecorator workbook;
	/**
	 * Holds the 100 most recently created rows; once it is full, each new row pushes the oldest
	 * one out into rowStore.
	 */
	private final RowCache rowCache = new RowCache(100);
	/**
	 * Single-sheet ranges found in formulas during start, with duplicates kept; createReferedSet
	 * turns them into per-row column sets.
	 */
	private final Collection<RangeInfo> refered = new ArrayList<XSSFSheetDecorator.RangeInfo>();

	/**
	 * Created in start, so saving, progress setup, dispose and any createRow that evicts a row all
	 * need start to have run first.
	 */
	private ISortableObjectStore<XSSFRowDecorator> rowStore;
	/**
	 * Row bounds cover both the model rows and created rows; getFirstRowNum and getLastRowNum
	 * report them and writeDimension writes them.
	 */
	private int minRowNum = 0;
	private int maxRowNum = 0;
	/**
	 * A negative value means no column has been seen yet, and writeDimension then writes a
	 * single-cell dimension.
	 */
	private int minColNum = -1; 
	private int maxColNum = 0;
	//store optimization
	private int lastStoredRow = -1;
	/**
	 * Set when a row reaches the store with a lower number than an earlier one; writeData then
	 * sorts the store instead of just rewinding it.
	 */
	private boolean needSort = false;
	
	public XSSFSheetDecorator(XSSFSheet delegate, XSSFWorkbookDecorator workbook) {
		this.delegate = delegate;
		this.workbook = workbook;
	}
	
	public void start(IProcessContext ctx) {
		// The store spills to temporary files from the process context; registering this sheet as
		// a disposable handler lets dispose close the store.
		rowStore = new SortableStore<XSSFRowDecorator>(500, rowSerializer, ctx.getFileSystem().getTemporaryFileProvider());
		ctx.addDisposableHandler(this);
		XSSFWorkbook modelWorkbook = workbook.getDelegate();
		// This local shadows the workbook field, which is why the 3D references below go through
		// this.workbook.
		XSSFEvaluationWorkbook workbook = XSSFEvaluationWorkbook.create(modelWorkbook);
		
		final int sheetIndex;
		// The sheet index lets references with no sheet name in a formula resolve against this
		// sheet.
		sheetIndex = modelWorkbook.getSheetIndex(delegate);
		
		// The bounds start from the model's own rows; createRow later widens them for the rows it
		// adds.
		minRowNum = delegate.getFirstRowNum();
		maxRowNum = delegate.getLastRowNum();
  
		//collect references
		for (Row row: delegate) {
			// getLastCellNum is one past the last cell, hence the -1; for a row with no cells both
			// values are negative and are ignored.
			updateColDimension(row.getFirstCellNum());
			updateColDimension(row.getLastCellNum()-1);
			for (Cell cell: row) {
				if (cell.getCellType() == CellType.FORMULA) {
					// Only the parsed tokens matter here; values are not evaluated. Same-sheet
					// refs and areas are recorded on this sheet, and 3D ones are handed to the
					// workbook decorator.
					Ptg[] toks = FormulaParser.parse(cell.getCellFormula(), workbook, FormulaType.CELL, sheetIndex);

					for (Ptg tok: toks) {
						if (tok instanceof RefPtg) {
							setRefered((RefPtg)tok);
						} else if (tok instanceof Ref3DPtg) {
							this.workbook.setRefered((Ref3DPtg)tok);
						} else if (tok instanceof Ref3DPxg) {
							this.workbook.setRefered((Ref3DPxg)tok);
							
						} else if (tok instanceof AreaPtg) {
							setRefered((AreaPtg)tok);
						} else if (tok instanceof Area3DPtg) {
							this.workbook.setRefered((Area3DPtg)tok);
						} else if (tok instanceof Area3DPxg) {
							this.workbook.setRefered((Area3DPxg)tok);
						}
					} //tokens
				} //formulas...
			} //cols
		} //rows
		
		// Column definitions use 1-based min and max, so a col element spanning columns 3 to 5
		// widens the bounds to indexes 2 through 4.
		final CTCol[] ctcs = delegate.getCTWorksheet().getColsArray(0).getColArray();
		for (CTCol ctc: ctcs) {
			updateColDimension((int)ctc.getMin()-1);
			updateColDimension((int)ctc.getMax()-1);
		}
		
	}
	
	protected void setRefered(RefPtgBase ref) {
		setRefered(new RangeInfo(ref));
	}
	
	protected void setRefered(AreaPtgBase ref) {
		setRefered(new RangeInfo(ref));
	}
	
	private void setRefered(RangeInfo range) {
		refered.add(range);
	}
	
	protected XSSFSheet getDelegate() {
		return delegate;
	}
	
	/**
	 * Collects the columns of the given row that are covered by any recorded formula range. For
	 * ranges B2 (row 1, column 1) and C1:E10 (rows 0-9, columns 2-4), row 1 yields bits 1 to 4,
	 * row 20 yields an empty set, and a whole-column range sets its columns on every row.
	 */
	protected BitSet createReferedSet(int row) {
		BitSet out = new BitSet(maxColNum + 1);
		for (RangeInfo range: refered) {
			if (range.containsRow(row)) {
				if (range.minCol == range.maxCol) {
					out.set(range.minCol);
				} else {
					// BitSet.set excludes its upper index, so maxCol + 1 is needed to include the
					// last column.
					out.set(range.minCol, range.maxCol + 1);
				}
			}			
		} //ranges
		return out;
	}
	
	/* (non-Javadoc)
	 * @see com.garnolor.dqc.commons.monitoring.IProgresMonitorSupport#initProgressMonitoring(com.garnolor.dqc.commons.properties.IProgressMonitor, long)
	 */
	@Override
	public void initProgressMonitoring(IProgressMonitor monitor,
			long estimatedTotal) {
		// The given estimate is ignored; the total is the rows still cached plus those already
		// stored, which together are the rows writeData counts.
		counter.initProgressMonitoring(monitor, rowCache.count + rowStore.size());
	}
	
	public void dispose() throws IOException {
		rowStore.close();
	}

	@Override
	public int addMergedRegion(CellRangeAddress cra) {
		return delegate.addMergedRegion(cra);
	}

	@Override
	public void autoSizeColumn(int column, boolean useMergedCells) {
		delegate.autoSizeColumn(column, useMergedCells);
	}

	@Override
	public void autoSizeColumn(int column) {
		delegate.autoSizeColumn(column);
	}

	@Override
	public Drawing createDrawingPatriarch() {
		return delegate.createDrawingPatriarch();
	}

	@Override
	public void createFreezePane(int colSplit, int rowSplit, int leftmostColumn,
			int topRow) {
		delegate.createFreezePane(colSplit, rowSplit, leftmostColumn, topRow);
	}

	@Override
	public void createFreezePane(int colSplit, int rowSplit) {
		delegate.createFreezePane(colSplit, rowSplit);
	}

	/**
	 * A new decorator row is always made, even if that number was created before; writeData later
	 * merges such duplicates. put returns null until the cache is full, and after that it returns
	 * the evicted oldest row, which storeRow writes out.
	 */
	@Override
	public Row createRow(int rownum) {
		updateRowDimension(rownum);
		XSSFRowDecorator out = new XSSFRowDecorator(rownum, this);
		storeRow(rowCache.put(out));
		return out;
	}

	@Override
	public void createSplitPane(int xSplitPos, int ySplitPos,
			int leftmostColumn, int topRow, int activePane) {
		delegate.createSplitPane(
				xSplitPos, ySplitPos, leftmostColumn, topRow, activePane);
	}

	@Override
	public boolean equals(Object obj) {
		// Also counts as equal to the wrapped sheet itself, which matches hashCode below
		// delegating to it.
		return obj == this || delegate.equals(obj);
	}

	@Override
	public boolean getAutobreaks() {
		return delegate.getAutobreaks();
	}

	public Comment getCellComment(int row, int column) {
		return delegate.getCellComment(new CellAddress(row, column));
	}

	@Override
	public int[] getColumnBreaks() {
		return delegate.getColumnBreaks();
	}

	@Override
	public CellStyle getColumnStyle(int column) {
		return delegate.getColumnStyle(column);
	}

	@Override
	public int getColumnWidth(int columnIndex) {
		return delegate.getColumnWidth(columnIndex);
	}

	@Override
	public int getDefaultColumnWidth() {
		return delegate.getDefaultColumnWidth();
	}

	@Override
	public short getDefaultRowHeight() {
		return delegate.getDefaultRowHeight();
	}

	@Override
	public float getDefaultRowHeightInPoints() {
		return delegate.getDefaultRowHeightInPoints();
	}

	@Override
	public boolean getDisplayGuts() {
		return delegate.getDisplayGuts();
	}

	/**
	 * Comes from the tracked bounds, so rows created through this decorator are included, unlike
	 * the forwarded getPhysicalNumberOfRows.
	 */
	@Override
	public int getFirstRowNum() {
		return minRowNum;
	}

	@Override
	public boolean getFitToPage() {
		return delegate.getFitToPage();
	}

	@Override
	public Footer getFooter() {
		return delegate.getFooter();
	}

	@Override
	public Header getHeader() {
		return delegate.getHeader();
	}

	@Override
	public boolean getHorizontallyCenter() {
		return delegate.getHorizontallyCenter();
	}

	@Override
	public int getLastRowNum() {
		return maxRowNum;
	}

	@Override
	public short getLeftCol() {
		return delegate.getLeftCol();
	}

	@Override
	public double getMargin(short margin) {
		return delegate.getMargin(margin);
	}

	@Override
	public CellRangeAddress getMergedRegion(int index) {
		return delegate.getMergedRegion(index);
	}

	@Override
	public int getNumMergedRegions() {
		return delegate.getNumMergedRegions();
	}

	@Override
	public PaneInformation getPaneInformation() {
		return delegate.getPaneInformation();
	}

	@Override
	public int getPhysicalNumberOfRows() {
		return delegate.getPhysicalNumberOfRows();
	}

	@Override
	public PrintSetup getPrintSetup() {
		return delegate.getPrintSetup();
	}

	@Override
	public boolean getProtect() {
		return delegate.getProtect();
	}

	/**
	 * Only the cache is searched, newest first, and then the model. For a row that has already
	 * been evicted to the store, this returns the model row of that number, or null if there is
	 * none.
	 */
	@Override
	public Row getRow(int rownum) {
		Row out = rowCache.get(rownum);
		if (out != null) {
			return out;
		}
		XSSFRow orig = delegate.getRow(rownum);
		if (orig != null) {
			return orig;
		}
		return null;
	}

	@Override
	public int[] getRowBreaks() {
		return delegate.getRowBreaks();
	}

	@Override
	public boolean getRowSumsBelow() {
		return delegate.getRowSumsBelow();
	}

	@Override
	public boolean getRowSumsRight() {
		return delegate.getRowSumsRight();
	}

	@Override
	public boolean getScenarioProtect() {
		return delegate.getScenarioProtect();
	}

	@Override
	public String getSheetName() {
		return delegate.getSheetName();
	}

	@Override
	public short getTopRow() {
		return delegate.getTopRow();
	}

	@Override
	public boolean getVerticallyCenter() {
		return delegate.getVerticallyCenter();
	}

	@Override
	public XSSFWorkbookDecorator getWorkbook() {
		return workbook;
	}

	@Override
	public void groupColumn(int fromColumn, int toColumn) {
		delegate.groupColumn(fromColumn, toColumn);
	}

	@Override
	public void groupRow(int fromRow, int toRow) {
		delegate.groupRow(fromRow, toRow);
	}

	@Override
	public int hashCode() {
		return delegate.hashCode();
	}

	@Override
	public boolean isColumnBroken(int column) {
		return delegate.isColumnBroken(column);
	}

	@Override
	public boolean isColumnHidden(int columnIndex) {
		return delegate.isColumnHidden(columnIndex);
	}

	@Override
	public boolean isDisplayFormulas() {
		return delegate.isDisplayFormulas();
	}

	@Override
	public boolean isDisplayGridlines() {
		return delegate.isDisplayGridlines();
	}

	@Override
	public boolean isDisplayRowColHeadings() {
		return delegate.isDisplayRowColHeadings();
	}

	@Override
	public boolean isDisplayZeros() {
		return delegate.isDisplayZeros();
	}

	@Override
	public boolean isPrintGridlines() {
		return delegate.isPrintGridlines();
	}

	@Override
	public boolean isRowBroken(int row) {
		return delegate.isRowBroken(row);
	}

	@Override
	public boolean isSelected() {
		return delegate.isSelected();
	}
	
	@Override
	public Iterator<Row> iterator() {
		// rowIterator throws IllegalStateException, so a for-each over this sheet fails.
		return rowIterator();
	}

	@Override
	public void removeColumnBreak(int column) {
		delegate.removeColumnBreak(column);
	}

	@Override
	public void removeMergedRegion(int index) {
		delegate.removeMergedRegion(index);
	}

	@Override
	public void removeRow(Row row) {
		throw notImpl();
	}

	@Override
	public void removeRowBreak(int row) {
		delegate.removeRowBreak(row);
	}

	@Override
	public Iterator<Row> rowIterator() {
		throw notImpl();
	}

	@Override
	public void setAutobreaks(boolean value) {
		delegate.setAutobreaks(value);
	}

	@Override
	public void setColumnBreak(int column) {
		delegate.setColumnBreak(column);
	}

	@Override
	public void setColumnGroupCollapsed(int columnNumber, boolean collapsed) {
		delegate.setColumnGroupCollapsed(columnNumber, collapsed);
	}

	@Override
	public void setColumnHidden(int columnIndex, boolean hidden) {
		delegate.setColumnHidden(columnIndex, hidden);
	}

	@Override
	public void setColumnWidth(int columnIndex, int width) {
		delegate.setColumnWidth(columnIndex, width);
	}

	@Override
	public void setDefaultColumnStyle(int column, CellStyle style) {
		delegate.setDefaultColumnStyle(column, style);
	}

	@Override
	public void setDefaultColumnWidth(int width) {
		delegate.setDefaultColumnWidth(width);
	}

	@Override
	public void setDefaultRowHeight(short height) {
		delegate.setDefaultRowHeight(height);
	}

	@Override
	public void setDefaultRowHeightInPoints(float height) {
		delegate.setDefaultRowHeightInPoints(height);
	}

	@Override
	public void setDisplayFormulas(boolean show) {
		delegate.setDisplayFormulas(show);
	}

	@Override
	public void setDisplayGridlines(boolean show) {
		delegate.setDisplayGridlines(show);
	}

	@Override
	public void setDisplayGuts(boolean value) {
		delegate.setDisplayGuts(value);
	}

	@Override
	public void setDisplayRowColHeadings(boolean show) {
		delegate.setDisplayRowColHeadings(show);
	}

	@Override
	public void setDisplayZeros(boolean value) {
		delegate.setDisplayZeros(value);
	}

	@Override
	public void setFitToPage(boolean b) {
		delegate.setFitToPage(b);
	}

	@Override
	public void setHorizontallyCenter(boolean value) {
		delegate.setHorizontallyCenter(value);
	}

	@Override
	public void setMargin(short margin, double size) {
		delegate.setMargin(margin, size);
	}

	@Override
	public void setPrintGridlines(boolean value) {
		delegate.setPrintGridlines(value);
	}

	@Override
	public void setRowBreak(int row) {
		delegate.setRowBreak(row);
	}

	@Override
	public void setRowGroupCollapsed(int rowIndex, boolean collapse) {
		delegate.setRowGroupCollapsed(rowIndex, collapse);
	}

	@Override
	public void setRowSumsBelow(boolean value) {
		delegate.setRowSumsBelow(value);
	}

	@Override
	public void setRowSumsRight(boolean value) {
		delegate.setRowSumsRight(value);
	}

	@Override
	public void setSelected(boolean value) {
		delegate.setSelected(value);
	}

	@Override
	public void setVerticallyCenter(boolean value) {
		delegate.setVerticallyCenter(value);
	}

	public void setZoom(int numerator, int denominator) {
		// Turns the ratio into a percent using integer division: 3/4 gives 75 and 1/3 gives 33. A
		// zero denominator throws ArithmeticException.
		delegate.setZoom(100*numerator/denominator);
	}

	@Override
	public void shiftRows(int startRow, int endRow, int n,
			boolean copyRowHeight, boolean resetOriginalRowHeight) {
		// Both overloads shift only the model rows; decorator rows in the cache or store keep
		// their numbers.
		delegate.shiftRows(startRow, endRow, n, copyRowHeight, resetOriginalRowHeight);
	}

	@Override
	public void shiftRows(int startRow, int endRow, int n) {
		delegate.shiftRows(startRow, endRow, n);
	}

	public void showInPane(short toprow, short leftcol) {
		delegate.showInPane(toprow, leftcol);
	}

	@Override
	public void ungroupColumn(int fromColumn, int toColumn) {
		delegate.ungroupColumn(fromColumn, toColumn);
	}

	@Override
	public void ungroupRow(int fromRow, int toRow) {
		delegate.ungroupRow(fromRow, toRow);
	}

	@Override
	public void addValidationData(DataValidation dataValidation) {
		delegate.addValidationData(dataValidation);
	}

	@Override
	public DataValidationHelper getDataValidationHelper() {
		return delegate.getDataValidationHelper();
	}

	@Override
	public boolean getForceFormulaRecalculation() {
		return delegate.getForceFormulaRecalculation();
	}

	@Override
	public CellRangeAddress getRepeatingColumns() {
		return delegate.getRepeatingColumns();
	}

	@Override
	public CellRangeAddress getRepeatingRows() {
		return delegate.getRepeatingRows();
	}

	@Override
	public SheetConditionalFormatting getSheetConditionalFormatting() {
		return delegate.getSheetConditionalFormatting();
	}

	@Override
	public boolean isRightToLeft() {
		return delegate.isRightToLeft();
	}

	@Override
	public void protectSheet(String password) {
		delegate.protectSheet(password);
	}

	@Override
	public CellRange<? extends Cell> removeArrayFormula(Cell cell) {
		return delegate.removeArrayFormula(cell);
	}

	@Override
	public CellRange<? extends Cell> setArrayFormula(String formula,
			CellRangeAddress range) {
		return delegate.setArrayFormula(formula, range);
	}

	@Override
	public AutoFilter setAutoFilter(CellRangeAddress range) {
		return delegate.setAutoFilter(range);
	}

	@Override
	public void setForceFormulaRecalculation(boolean value) {
		delegate.setForceFormulaRecalculation(value);
	}

	@Override
	public void setRepeatingColumns(CellRangeAddress columnRangeRef) {
		delegate.setRepeatingColumns(columnRangeRef);
	}

	@Override
	public void setRepeatingRows(CellRangeAddress rowRangeRef) {
		delegate.setRepeatingRows(rowRangeRef);
	}

	@Override
	public void setRightToLeft(boolean value) {
		delegate.setRightToLeft(value);
	}

	@Override
	public float getColumnWidthInPixels(int columnIndex) {
		return delegate.getColumnWidthInPixels(columnIndex);
	}

	@Override
	public int addMergedRegionUnsafe(CellRangeAddress region) {
		return delegate.addMergedRegionUnsafe(region);
	}

	@Override
	public void validateMergedRegions() {
		delegate.validateMergedRegions();
	}

	@Override
	public void removeMergedRegions(Collection<Integer> indices) {
		delegate.removeMergedRegions(indices);
	}

	@Override
	public List<CellRangeAddress> getMergedRegions() {
		return delegate.getMergedRegions();
	}

	@Override
	public boolean isPrintRowAndColumnHeadings() {
		return delegate.isPrintRowAndColumnHeadings();
	}

	@Override
	public void setPrintRowAndColumnHeadings(boolean show) {
		delegate.setPrintRowAndColumnHeadings(show);
	}

	@Override
	public void setZoom(int scale) {
		delegate.setZoom(scale);
	}

	@Override
	public void showInPane(int toprow, int leftcol) {
		delegate.showInPane(toprow, leftcol);
	}

	@Override
	public Comment getCellComment(CellAddress ref) {
		return delegate.getCellComment(ref);
	}

	@Override
	public Map<CellAddress, ? extends Comment> getCellComments() {
		return delegate.getCellComments();
	}

	@Override
	public Drawing getDrawingPatriarch() {
		return delegate.getDrawingPatriarch();
	}

	@Override
	public List<? extends DataValidation> getDataValidations() {
		return delegate.getDataValidations();
	}

	@Override
	public int getColumnOutlineLevel(int columnIndex) {
		return delegate.getColumnOutlineLevel(columnIndex);
	}

	@Override
	public Hyperlink getHyperlink(int row, int column) {
		return delegate.getHyperlink(row, column);
	}

	@Override
	public Hyperlink getHyperlink(CellAddress addr) {
		return delegate.getHyperlink(addr);
	}

	@Override
	public List<? extends Hyperlink> getHyperlinkList() {
		return delegate.getHyperlinkList();
	}

	@Override
	public CellAddress getActiveCell() {
		return delegate.getActiveCell();
	}

	@Override
	public void setActiveCell(CellAddress address) {
		delegate.setActiveCell(address);
	}

	@Override
	public void shiftColumns(int startColumn, int endColumn, int n) {
		throw notImpl();
	}

	@Override
	public String toString() {
		return delegate.toString();
	}
	
	// Special methods for this implementation
	/**
	 * Removes all rows of the underlying sheet and discards the stored rows.
	 * @throws IOException internal stream exception
	 */
	public void clear() throws IOException {
		// Model rows are removed one by one through the iterator, and reset then discards
		// everything the store holds.
		Iterator<Row> it = delegate.rowIterator();
		while (it.hasNext()) {
			it.next();
			it.remove();
		}
		rowStore.reset();
	}
	
	/**
	 * Returns a name of a file in the archive corresponding to this sheet
	 * @return name of a sheet XML in the archive
	 */
	public String getZipEntryName() {
		// Turns the package part's path into the name of the zip entry that holds this sheet's
		// XML.
		return ZipHelper.getZipItemNameFromOPCName(delegate.getPackagePart().getPartName().getURI().getPath());
	}

	/**
	 * Writes the worksheet XML of this sheet to the given stream.
	 * @param os target stream
	 * @throws IOException write error
	 */
	public void save(OutputStream os) throws IOException {
		XmlWriter writer = new XmlWriter(os, "UTF-8");
		CTWorksheet ctw = delegate.getCTWorksheet();
		
		Map<String, String> attrs = new HashMap<String, String>();
		// The schema namespace becomes the default namespace; getAttrs adds the remaining root
		// attributes taken from the model worksheet.
		attrs.put("xmlns", CTWorksheet.type.getName().getNamespaceURI());
		attrs = XSSFWorkbookDecorator.getAttrs(ctw, attrs);
		writer.startTag("worksheet", attrs);

		final XmlCursor xc = ctw.newCursor();
		// Child elements are visited in model order so the output keeps the order the schema
		// expects; the do-while assumes the worksheet has at least one child.
		xc.toFirstChild();
		do {
			final String name = xc.getName().getLocalPart();
			if ("sheetData".equals(name)) {
				// sheetData is generated from the merged rows, and dimension is rebuilt from the
				// tracked bounds because created rows can extend past the model's range.
				writeData(writer);
			} else if ("dimension".equals(name)) {
				writeDimension(writer);
			} else {
				XSSFWorkbookDecorator.writeObject(name, xc.getObject(), writer);
			} //serial all others
		} while(xc.toNextSibling());
		
		writer.endTag("worksheet");
		writer.flush();
	}
	
	/**
	 * A null row, which put returns while the cache still has room, is ignored.
	 */
	private void storeRow(XSSFRowDecorator row) {
		if (row == null) {
			return;
		}

		try {
			//store data
			if (!needSort) {
				final int rn = row.getRowNum();
				//same row during write is ok, will be merged
				if (lastStoredRow > rn) {
					needSort = true;
				} else {
					lastStoredRow = rn;
				}
			} 
			rowStore.write(row);
		} catch (IOException e) {
			// Wrapped unchecked because createRow, one of the callers, cannot declare IOException.
			throw new RuntimeException(e);
		}
	}
	
	private void writeDimension(XmlWriter writer) throws IOException {
		Map<String, String> attrs = new HashMap<String, String>();
		// With no column seen, the reference is A1; otherwise the corner references of the tracked
		// row and column bounds are joined with a colon.
		if (minColNum < 0) {
			//empty sheet
			attrs.put("ref", "A1");
		} else {
			attrs.put("ref", ExcelUtil.getCellRef(minRowNum, minColNum) + ":" + ExcelUtil.getCellRef(maxRowNum, maxColNum));
		}
		writer.emptyTag("dimension", attrs);
	}
	
	private void writeData(XmlWriter writer) throws IOException {
		writer.startTag("sheetData", null);
		// content returns the rows oldest first; sorting by their natural order puts them in row
		// order for the merge writer.
		XSSFRowDecorator[] cc = rowCache.content();
		Arrays.sort(cc);
		MergeRowWriter mrw = new MergeRowWriter(writer);
		// Once anything has spilled, the cached rows are added to the store too, so a single
		// ordered pass over the store covers every row.
		if (rowStore.size() > 0) {
			//some stuff is stored in between
			for (int i = 0; i < cc.length; i++) {
				storeRow(cc[i]);
			}

			if (needSort) {
				// A plain rewind is enough when every write arrived in order, which avoids a full
				// sort of the store.
				rowStore.rewindSort(ComparableComparator.INSTANCE);				
			} else {
				rowStore.rewind();				
			}
			
			XSSFRowDecorator row;
			while ((row = rowStore.read()) != null) {
				mrw.write(row);
				counter.inc();
			}
			// The store is emptied after the pass.
			rowStore.reset();
		} else {
			//everything sorted, nice
			for (int i = 0; i < cc.length; i++) {
				mrw.write(cc[i]);
				counter.inc();
			}
		}
		
		// Passing one past the model's last row makes the writer emit any model rows that come
		// after the last created row.
		mrw.flush(delegate.getLastRowNum()+1);
		
		writer.endTag("sheetData");
		counter.end();
	}
	
	private void updateRowDimension(int rownum) {
		if (minRowNum <0 || rownum < minRowNum) {
			minRowNum = rownum;
		}
		if (rownum > maxRowNum) {
			maxRowNum = rownum;
		}
   }

	protected void updateColDimension(int columnIndex) {
		if (columnIndex < 0) {
			return;
		}
		if (minColNum < 0 || columnIndex < minColNum) {
			minColNum = columnIndex;
		}
		if (columnIndex > maxColNum) {
			maxColNum = columnIndex;
		}		
   }
	
	/**
	 * Copies a model row's attributes and cells unchanged; a row number with no model row produces
	 * no output.
	 */
	private void writeModelRow(int rowNum, XmlWriter writer) throws IOException {
		final XSSFRow row = delegate.getRow(rowNum);
		if (row != null) {
			CTRow ctRow = row.getCTRow();
			writer.startTag("row", XSSFWorkbookDecorator.getAttrs(ctRow));
			for (CTCell ctCell: ctRow.getCArray()) {
				XSSFWorkbookDecorator.writeModelCell(ctCell, writer);
			}
			writer.endTag("row");
		}		
	}
	
	/**
	 * A null row, the writer's empty pending slot on its first call, is skipped; a created row is
	 * merged with the model row of the same number, if there is one.
	 */
	private void mergeAndWriteRow(XSSFRowDecorator row, XmlWriter writer) throws IOException {
		if (row == null) {
			return;
		}
		final XSSFRow modelRow = delegate.getRow(row.getRowNum());
		if (modelRow == null) {
			row.writeXml(writer);
		} else {
			row.mergeAndWriteXml(modelRow, writer);
		}
	}
	
	/**
	 * Streams rows given in ascending order, merging equal numbers and filling the gaps with model
	 * rows. Trace: writing 2, 2, 5 and then calling flush(8) emits model rows 0 and 1, row 2
	 * merged from both created rows, model rows 3 and 4, row 5, and then model rows 6 and 7.
	 */
	private class MergeRowWriter {
		private final XmlWriter writer;
		private XSSFRowDecorator last = null;
		/**
		 * This is the number of the pending row, which is held in last until a different number
		 * arrives.
		 */
		private int lastRow = -1;
		
		public MergeRowWriter(XmlWriter writer) {
			this.writer = writer;
		}
		
		private void write(XSSFRowDecorator row) throws IOException {
			final int rn = row.getRowNum();
			if (lastRow == rn) {
				//same as previous
				last.merge(row);
			} else {
				mergeAndWriteRow(last, writer);
				last = row;
				
				//write missing rows
				while (++lastRow < rn) {
					writeModelRow(lastRow, writer);
				}
			}			
		}
		
		private void flush(int rn) throws IOException {
			mergeAndWriteRow(last, writer);
			while (++lastRow < rn) {
				writeModelRow(lastRow, writer);
			}
		}
	} //MergeRowWriter
	
	/**
	 * A fixed-size ring buffer; ptr is the next slot to write, and once the cache is full it also
	 * points at the oldest entry.
	 */
	private static class RowCache {
		private final XSSFRowDecorator[] data;
		private int count = 0;
		private int ptr = 0;
		
		private RowCache(int size) {
			this.data = new XSSFRowDecorator[size];
		}
		
		/**
		 * With size 3, putting a, b and c fills the buffer; putting d wraps ptr to 0, returns a,
		 * and leaves [d, b, c] with ptr at 1.
		 */
		private XSSFRowDecorator put(XSSFRowDecorator row) {
			if (ptr >= data.length) {
				ptr = 0;
			}
			
			XSSFRowDecorator out = null;
			if (count < data.length) {
				count++;
			} else {
				out = data[ptr];
			}
			data[ptr++] = row;
			return out;
		}
		
		/**
		 * Scans backwards from the newest entry, wrapping from index 0 to the end, so among
		 * duplicate row numbers the latest created row wins.
		 */
		private XSSFRowDecorator get(int rowNum) {
			int p = ptr;
			for (int i = 0; i < count; i++) {
				if (data[--p].getRowNum() == rowNum) {
					return data[p];
				}
				if (p == 0) {
					p = data.length;
				}
			} //cache
			return null;
		}
		
		/**
		 * Rotates the buffer into oldest-first order: for [d, b, c] with ptr 1, dp is 2, giving
		 * [b, c, d]. Before it wraps, ptr equals count, so dp is 0 and the slots are copied as
		 * they are.
		 */
		private XSSFRowDecorator[] content() {
			XSSFRowDecorator[] out = new XSSFRowDecorator[count];
			int dp = count-ptr;
			System.arraycopy(data, 0, out, dp, ptr);
			if (dp > 0) {
				System.arraycopy(data, ptr, out, 0, dp);
			}
			return out;
		}
	} //RowCache
	
	private static class RangeInfo {
		private final int minRow;
		private final int minCol;
		private final int maxRow;
		private final int maxCol;
		
		/**
		 * A single-cell reference becomes a range of one row and one column.
		 */
		private RangeInfo(RefPtgBase ref) {
			this.minRow = ref.getRow();
			this.minCol = ref.getColumn();
			this.maxRow = minRow;
			this.maxCol = minCol;
		}
		
		private RangeInfo(AreaPtgBase ref) {
			// A whole-column area such as A:A covers every row, so its row span is widened to the
			// full int range.
			if (isWholeColumnRef(ref)) {
				this.minRow = 0;
				this.minCol = ref.getFirstColumn();
				this.maxRow = Integer.MAX_VALUE;
				this.maxCol = ref.getLastColumn();
			} else {
				this.minRow = ref.getFirstRow();
				this.minCol = ref.getFirstColumn();
				this.maxRow = ref.getLastRow();
				this.maxCol = ref.getLastColumn();
			} 
		}
		
		private boolean containsRow(int row) {
			return row >= minRow && row <= maxRow;
		}
	}
	
	private static boolean isWholeColumnRef(AreaPtgBase ref) {
		// The absolute flags are the inverse of the token's relative flags; the check then tests
		// whether the corners span the full row range of an Excel 2007 sheet.
		CellReference crTop = new CellReference(
				ref.getFirstRow(), ref.getFirstColumn(), 
				!ref.isFirstRowRelative(), !ref.isFirstColRelative());
		CellReference crBot = new CellReference(
				ref.getLastRow(), ref.getLastColumn(), 
				!ref.isLastRowRelative(), !ref.isLastColRelative());
		return AreaReference.isWholeColumnReference(SpreadsheetVersion.EXCEL2007, crTop, crBot);
	}
	
	/**
	 * Returned rather than thrown, so callers write throw notImpl() and the compiler accepts
	 * non-void methods.
	 */
	private static RuntimeException notImpl() {
		return new IllegalStateException("not implemented");
	}
	
} //XSSFSheetDecorator
