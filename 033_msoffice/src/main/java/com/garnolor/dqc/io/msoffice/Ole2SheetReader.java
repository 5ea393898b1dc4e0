/*
 * Turns one sheet's records into rows of cells for a client callback. read() walks the record
 * array in order, converts each cell record into an XCell, and buffers the cells of the current
 * row. The buffered row is handed to client.onRow when a higher row number appears or the records
 * run out, and a true return from onRow stops reading at once. Values are resolved against the
 * shared workbook model: shared-string indexes, number formats for date detection, and, on
 * request, cell styles and fonts. Cells must arrive in non-decreasing row order.
 */
package com.garnolor.dqc.io.msoffice;

import com.garnolor.dqc.commons.monitoring.ProgressCounter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

import org.apache.poi.hssf.model.InternalWorkbook;
import org.apache.poi.hssf.record.BoolErrRecord;
import org.apache.poi.hssf.record.CellRecord;
import org.apache.poi.hssf.record.ExtendedFormatRecord;
import org.apache.poi.hssf.record.FormulaRecord;
import org.apache.poi.hssf.record.LabelRecord;
import org.apache.poi.hssf.record.LabelSSTRecord;
import org.apache.poi.hssf.record.NumberRecord;
import org.apache.poi.hssf.record.RKRecord;
import org.apache.poi.hssf.record.Record;
import org.apache.poi.hssf.record.RowRecord;
import org.apache.poi.hssf.record.StringRecord;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.util.HexDump;
import org.apache.poi.util.LittleEndianOutput;

class Ole2SheetReader implements IExcelReader
{
  private final InternalWorkbook workbook;
  private final IExcelReaderClient client;
  private final boolean skipEmptyRows;
  private final boolean cellsWithStyle;
  
  /**
   * Wrapper over the same workbook model, used for format strings and for cell styles and fonts.
   */
  private final HSSFWorkbook hssfWorkbook;
  
  private final Record[] records;
  /**
   * Cursor shared by read() and createFormulaCell, which advances it past the StringRecord that
   * holds a string formula result.
   */
  private int recordIndex;
  
  // Row buffer
  private final Collection<XCell> lastRow = new ArrayList<XCell>();
  /**
   * -1 means that no row is buffered yet.
   */
  private int lastRowNum;
  // Progress counter
  private ProgressCounter pc = new ProgressCounter();

  Ole2SheetReader(InternalWorkbook workbook, Record[] records, IExcelReaderClient client, boolean skipEmptyRows, boolean cellsWithStyle) {
    this.workbook = workbook;
    this.client = client;
    this.skipEmptyRows = skipEmptyRows;
    this.cellsWithStyle = cellsWithStyle;
    this.records = records;

    hssfWorkbook = HSSFWorkbook.create(workbook);
  }
  
  @Override
  public void setProgressCounter(ProgressCounter pc) {
    this.pc = pc;
  }

  @Override
  public void read() { 
    // Resetting the cursor and row state lets read() run again over the same records.
    recordIndex = 0;
    lastRowNum = -1;
    
    int rc = records.length;    
    pc.setMax(rc);
    
    Record rec;
    while ((rec = nextRecord()) != null) {
      // True means the client asked to stop; the loop ends without counting that record and
      // without flushing the remaining row.
      if (processRecord(rec)) {
        break;
      }
      pc.inc();
    }
    
    if (rec == null) {
      // Passing -1 keeps the gap loop in flushRow from running, so only the buffered row is
      // delivered and no trailing empty rows are made.
      flushRow(-1);
    }
    pc.end();
  }
  
  private Record nextRecord() {
    if (recordIndex < records.length) {
      return records[recordIndex++];
    }
    return null;
  }
  
  private boolean processRecord(Record rec) {
    // general records
    int sid = rec.getSid();
    // Row records carry no cell values, so they are passed over.
    if (sid == RowRecord.sid) {
      return false;
    }
    
    // cell records
    if (rec instanceof CellRecord) {
      // Numeric, RK, boolean/error, formula and shared-string label records all share the
      // CellRecord base; the plain LabelRecord does not, so it is wrapped below.
      return addCell(sid, (CellRecord) rec);
    }
    
    // special cell records
    if (sid == LabelRecord.sid) {
      return addCell(sid, new LabelCellRecordAdapter((LabelRecord) rec));
    }
    
    // error records
    switch (sid) {
      // A StringRecord is only valid right after a string formula, where createFormulaCell
      // consumes it, so meeting one here means it is out of place.
      case StringRecord.sid:
        throw new IllegalStateException("Misplaced StringRecord " + rec); //$NON-NLS-1$
    }
    
    return false;
  }
  
  /**
   * Example: with row 2 buffered, a cell on row 5 delivers row 2 and, unless empty rows are
   * skipped, empty rows 3 and 4; the buffer then restarts at row 5.
   */
  private boolean addCell(int sid, CellRecord rec) {
    XCell cell = createCell(sid, rec);    
    int rn = rec.getRow();
    
    if (rn > lastRowNum) {
      if (flushRow(rn)) {
        return true;
      }
      
      lastRowNum = rn;
      lastRow.clear();
    } else if (rn < lastRowNum) {
      throw new IllegalStateException("Cell out of sequence: " + rec); //$NON-NLS-1$
    }

    lastRow.add(cell);
    return false;
  }
  
  /**
   * Returns true as soon as the client asks to stop; it does nothing while no row has been
   * buffered.
   */
  private boolean flushRow(int toRow) {
    if (lastRowNum >= 0) {
      if (client.onRow(new XRow(lastRowNum, lastRow))) {
        return true;
      }
            
      if (!skipEmptyRows) {
        for (int i = lastRowNum + 1; i < toRow; i++) {
          // Rows with no cells are passed with a null cell collection.
          if (client.onRow(new XRow(i, null))) {
            return true;
          }
        }
      }
    }  
    return false;  
  }
  
  private XCell createCell(int sid, CellRecord rec) {
    switch (sid) {
      case BoolErrRecord.sid: 
        return createBoolCell((BoolErrRecord) rec);
      case FormulaRecord.sid: 
        return createFormulaCell((FormulaRecord) rec);
      case LabelSSTRecord.sid: 
        // The record holds only an index into the workbook's shared string table, and getSSTString
        // looks the text up there.
        return createCellObject(rec, XCellType.STRING, getSSTString((LabelSSTRecord) rec));
      case NumberRecord.sid: 
        return createNumericCell(rec, ((NumberRecord) rec).getValue());
      case RKRecord.sid: 
        // An RK record stores a number in compact form; getRKNumber decodes it to a double.
        return createNumericCell(rec, ((RKRecord) rec).getRKNumber());
      case LabelRecord.sid:
        return createCellObject(rec, XCellType.STRING, ((LabelCellRecordAdapter)rec).getValue());
      default:
        throw new IllegalStateException("Unsupported record: " + rec); //$NON-NLS-1$      
    }
  }
  
  private String getSSTString(LabelSSTRecord sr) {
    return workbook.getSSTString(sr.getSSTIndex()).getString();
  }
  
  private XCell createBoolCell(BoolErrRecord rec) {
    if (rec.isError()) {
      return createCellObject(rec, XCellType.ERROR, ExcelUtil.getErrorText(rec.getErrorValue()));
    } else {
      boolean v = rec.getBooleanValue();
      return createCellObject(rec, XCellType.BOOL, v);
    } 
  }
  
  private XCell createFormulaCell(FormulaRecord rec) {
    // The text of a string result is not in the formula record; it sits in the very next record,
    // which is taken through the shared cursor so the main loop never sees it.
    if (rec.hasCachedResultString()) {
      // String formula: the value is in the following StringRecord
      Record next = nextRecord();
      if (next.getSid() != StringRecord.sid) {
        throw new IllegalStateException("String formula record not followed by StringRecord, but: " + next); //$NON-NLS-1$
      }
      String v = ((StringRecord)next).getString();
      return createCellObject(rec, XCellType.STRING, v);
    }
    
    // Non-string formula
    switch (CellType.forInt(rec.getCachedResultType())) {
      case BOOLEAN:
        return createCellObject(rec, XCellType.BOOL, rec.getCachedBooleanValue());
      case ERROR:
        return createCellObject(rec, XCellType.ERROR, ExcelUtil.getErrorText(rec.getCachedErrorValue()));
      case NUMERIC:
        return createNumericCell(rec, rec.getValue()); 
      case STRING:
        // A cached type of STRING without a following string record gives an empty cell.
        return createCellObject(rec, XCellType.EMPTY, null);
    }
    
    throw new IllegalStateException("Unexpected cached result type: " + rec); //$NON-NLS-1$      
  }
  
  private XCell createNumericCell(CellRecord rec, double value) {
    // The cell's extended format record supplies the number format index that decides whether the
    // value is shown as a date.
    int xfi = rec.getXFIndex();
    ExtendedFormatRecord efr = workbook.getExFormatAt(xfi);    
    
    // check if date
    short formatIndex = efr.getFormatIndex();
    if (formatIndex >= 0) {
      Date dv = null;      
      // Built-in date formats are known from the index alone; any other format string is looked up
      // and tested.
      if (DateUtil.isInternalDateFormat(formatIndex)) {
        // The serial day number is converted using whichever date system, 1900 or 1904, the
        // workbook declares.
        dv = DateUtil.getJavaDate(value, workbook.isUsing1904DateWindowing());
      } else {
        String formatString = hssfWorkbook.createDataFormat().getFormat(formatIndex);
        if (DateUtil.isADateFormat(formatIndex, formatString)) {
          dv = DateUtil.getJavaDate(value, workbook.isUsing1904DateWindowing());
        }
      }
      if (dv != null) {
        return createCellObject(rec, XCellType.DATETIME, dv);
      }
    } 
    
    return createCellObject(rec, XCellType.NUMERIC, new Double(value));
  }
  
  private XCell createCellObject(CellRecord rec, XCellType type, Object value) {
    // Styles are resolved only on request: the cell style comes from the XF index, and its font
    // from the style's font index.
    if (cellsWithStyle) {
      CellStyle cs = hssfWorkbook.getCellStyleAt(rec.getXFIndex());
      return new XCell(rec.getRow(), rec.getColumn(), type, value, new XStyle(cs, hssfWorkbook.getFontAt(cs.getFontIndex())));
    } else {
      return new XCell(rec.getRow(), rec.getColumn(), type, value);
    }
  }
  
  /**
   * Presents a LabelRecord as a CellRecord so that it can be processed
   * like the other cell records.
   */
  private static class LabelCellRecordAdapter extends CellRecord {
    /**
     * The label record itself, which supplies the text and the debug output.
     */
    private final LabelRecord delegate;
    
    private LabelCellRecordAdapter(LabelRecord delegate) {
      this.delegate = delegate;
      // Copying row, column and XF index lets addCell and createCellObject treat the wrapper like
      // any other cell record.
      setRow(delegate.getRow());
      setColumn(delegate.getColumn());
      setXFIndex(delegate.getXFIndex());
    }
    
    protected void appendValueText(StringBuilder sb) {
      sb.append("    .string_len= ").append(HexDump.shortToHex(delegate.getStringLength())).append("\n"); //$NON-NLS-1$ //$NON-NLS-2$
      sb.append("    .unicode_flag= ").append(HexDump.byteToHex(delegate.isUnCompressedUnicode() ? 0x31 : 0x30)).append("\n"); //$NON-NLS-1$ //$NON-NLS-2$
      sb.append("    .value       = ").append(delegate.getValue()).append("\n"); //$NON-NLS-1$ //$NON-NLS-2$
    }

    protected int getValueDataSize() {
      return 0;
    }

    protected String getRecordName() {
      return "LABEL";  //$NON-NLS-1$
    }

    protected void serializeValue(LittleEndianOutput out) {
    }

    @Override
    public short getSid() {
      // Reports the label sid so that createCell sends the wrapper to its label case.
      return LabelRecord.sid;
    }

    public Record cloneViaReserialise() {
      return new LabelCellRecordAdapter((LabelRecord) delegate.cloneViaReserialise());
    }
    
    @Override
    public boolean equals(Object obj) {
      if (obj instanceof LabelCellRecordAdapter) {
        return delegate.equals(((LabelCellRecordAdapter)obj).delegate);
      }
      return false;
    }

    /**
     * The string value that createCell reads for the label case.
     */
    public String getValue() {
      return delegate.getValue();
    }

    @Override
    public int hashCode() {
      return delegate.hashCode();
    }

    @Override
    public CellRecord copy() {
      return new LabelCellRecordAdapter(delegate.copy());  
    }    
  }
}
