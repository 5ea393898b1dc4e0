/*
 * Reads one sheet of an Excel file and emits one record per row from the start cell downward.
 * runStream buffers the input, detects the file type and picks a reader: a JXL workbook model for
 * types POI does not support, otherwise POI's workbook model when useModelApi is set, or POI's
 * event-driven reader. Every path selects the sheet by number when it is non-negative, otherwise
 * by name. Rows become records through createRecord and outputRecord, which feed a batching queue
 * that runStream closes at the end. Empty or missing rows yield blank records unless skipEmptyRows
 * is set, and a sheet that cannot be used is only logged as a warning.
 */
package com.garnolor.dqc.tasks.msoffice.excel.read;

import com.garnolor.dqc.commons.monitoring.ProgressCounter;
import com.garnolor.dqc.commons.paths.Path;
import com.garnolor.dqc.io.msoffice.ExcelFileBase;
import com.garnolor.dqc.io.msoffice.ExcelUtil;
import com.garnolor.dqc.io.msoffice.ExcelWorkbook;
import com.garnolor.dqc.io.msoffice.IExcelReader;
import com.garnolor.dqc.io.msoffice.IExcelReader.IExcelReaderClient;
import com.garnolor.dqc.io.msoffice.JxlExcelWorkbook;
import com.garnolor.dqc.io.msoffice.SheetInfo;
import com.garnolor.dqc.io.msoffice.XCell;
import com.garnolor.dqc.io.msoffice.XCellValueConvertor;
import com.garnolor.dqc.io.msoffice.XRow;
import com.garnolor.dqc.io.storage.StreamByteBuffer;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.bindings.Binding;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.QueueBatcher;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.monitoring.ProgressMonitorUtil;
import com.garnolor.dqc.resources.IResource;
import com.garnolor.dqc.tasks.common.column.ColumnDef;
import com.garnolor.dqc.tasks.common.config.ReaderBaseInstance;
import com.garnolor.dqc.tasks.common.hadoop.IMRStreamReaderInstance;

import java.io.InputStream;
import java.util.Iterator;

/**
 * Run instance of ExcelFileReader task.
 */
public class ExcelFileReaderInstance extends ReaderBaseInstance implements IMRStreamReaderInstance {

  /**
   * Reference total given to each read ProgressCounter's initProgressMonitoring; the counters'
   * maxima are set separately from the sheet size.
   */
  private static final long TOTAL_REF = 1000000L;

  private final String     fileName;
  /**
   * -1 means the sheet is looked up by sheetName instead.
   */
  private final int        sheetNum;
  private final String     sheetName;
  /**
   * Row and column of the start cell as returned by getCellRef; colOffset maps each cell's column
   * onto an index into colInfos.
   */
  private final int        rowOffset;
  private final int        colOffset;

  private final boolean    skipEmptyRows;

  private final QueueBatcher   out;
  private final IRecordFormat    fmt;
  /**
   * colInfos[i] receives the cell in column colOffset + i.
   */
  private final ConvertInfo[] colInfos;

  private final boolean useModelApi;

  public ExcelFileReaderInstance(ExcelFileReader cfg, IQueueInputEndpoint qOut, IRecordFormat fmt, IAlgorithmContext ctx) throws Exception {
    super(cfg, ctx);

    // Records are handed to the output endpoint in batches of 50.
    out = new QueueBatcher(qOut, 50);

    this.fileName = cfg.getFileName();

    this.sheetName = cfg.getSheetName();
    Integer s = cfg.getSheet();
    // A null or negative sheet falls back to name lookup, matching validate, which rejects
    // negative numbers.
    if (s != null && s >= 0)
      this.sheetNum = (int) s;
    else
      this.sheetNum = -1;

    // Relies on the start cell parsing, which validate checks; ref[0] becomes the row offset and
    // ref[1] the column offset.
    int[] ref = ExcelUtil.getCellRef(cfg.getStartCell());
    this.rowOffset = ref[0];
    this.colOffset = ref[1];

    this.skipEmptyRows = cfg.isSkipEmptyRows();
    this.useModelApi = cfg.isUseModelApi();

    this.fmt = fmt;

    ColumnDef[] cols = cfg.getColumns();
    this.colInfos = new ConvertInfo[cols.length];
    for (int i=0; i < cols.length; i++) {
      this.colInfos[i] = new ConvertInfo(cols[i].getName(), fmt);
    }
  }

  @Override
  public void run() throws Exception {
    // The stream is closed by try-with-resources after runStream returns or throws.
    IResource file = context.getFileSystem().getResource(new Path(fileName));
    if (!file.exists()) {
      throw new IllegalStateException("Input file "+file+" not found");
    }
    try (InputStream fis = file.getInputStream()) {
      runStream(fis);
    }
  }

  @Override
  public void runStream(InputStream is) throws Exception {
    try {
      // The type is detected from the buffered data, and the stream used for parsing is then taken
      // from the buffer.
      StreamByteBuffer sb = new StreamByteBuffer(is);
      int ftype = ExcelUtil.getFileSystemType(sb);
      if (ftype == 0 || ftype == -1)
        throw new IllegalStateException("Input stream is invalid or unaccessible");
      InputStream stream = sb.getStream();
      // File types POI cannot handle go to the JXL model.
      if (!ExcelUtil.isPOISupported(ftype)) {
        runUseJxlModel(stream);
        return;
      }

      if (useModelApi)
        runUseModel(ExcelWorkbook.create(stream, ftype, true, context));
      else
        runEventDriven(ExcelFileBase.createExcelFile(stream, ftype, 0L));
    }
    finally {
      // Closing in finally means the output is closed on success, after a bad-sheet warning and
      // after an exception.
      out.close();
    }
  }

  /**
   * Read Excel file using a simple model API.
   */
  private void runUseModel(ExcelWorkbook workbook) throws Exception {
    final ProgressCounter readProgress = new ProgressCounter();
    readProgress.initProgressMonitoring(progressMonitor, TOTAL_REF);

    ExcelWorkbook.ExcelSheet sheet = getSheet(workbook, this.sheetNum, this.sheetName);
    if (sheet == null) {
      reportBadSheet("sheet_notfound");
      return;
    }
    if (sheet.isSpecialSheet()) {
      reportBadSheet("sheet_empty");
      return;
    }

    // Counts rows from the start row to the last row inclusive, e.g. last row 99 and offset 1
    // gives 99.
    readProgress.setMax(sheet.getLastRow() + 1 - rowOffset);

    Iterator<XRow> it = sheet.iterator(rowOffset);
    while (it.hasNext()) {
      XRow row = it.next();
      // A blank record keeps later rows at their positions; progress advances whether or not a
      // record is emitted.
      if (row == null || row.isEmptyRow()) {
        if (!skipEmptyRows)
          // empty record is output
          outputRecord(fmt.createNewRecord());
      }
      else {
        outputRecord(createRecord(row));
      }
      readProgress.inc();
    }
    readProgress.end();
  }

  private ExcelWorkbook.ExcelSheet getSheet(ExcelWorkbook workbook, int sheetNumber, String sheetName) throws Exception {
    // Uses the instance fields, not the parameters, to choose between lookup by number and by
    // name.
    if (this.sheetNum >= 0) {
      return workbook.getSheet(this.sheetNum, false, null);
    }
    return workbook.getSheet(this.sheetName, false);
  }

  /**
   * Read Excel file using the event-driven POI API.
   */
  private void runEventDriven(ExcelFileBase excelFile) throws Exception {
    IExcelReaderClient client = new ReaderClient();
    ProgressMonitorUtil.initProgressMonitoring(excelFile, progressMonitor, 200000L);
    ProgressCounter readProgress = new ProgressCounter();
    readProgress.initProgressMonitoring(progressMonitor, TOTAL_REF);
    try {
      excelFile.open();

      SheetInfo[] sheets = excelFile.getSheets();
      SheetInfo readSheet = null;
      // Name matching ignores case and takes the first match; a sheet number at or past the sheet
      // count leaves readSheet null.
      if (sheetNum < 0) {
        for (int i=0; i < sheets.length; i++)
          if (sheets[i].getName().equalsIgnoreCase(sheetName)) {
            readSheet = sheets[i];
            break;
          }
      }
      else if (sheetNum < sheets.length) {
        readSheet = sheets[sheetNum];
      }
      if (readSheet != null) {
        // The reader calls ReaderClient.onRow for each row it parses.
        IExcelReader reader = readSheet.getReader(client, true, false);
        reader.setProgressCounter(readProgress);
        reader.read();
      }
      else {
        reportBadSheet("sheet_notfound");
      }
    }
    finally {
      // The file is closed, pending batched records are flushed, and then any interruption
      // captured by the client is rethrown.
      excelFile.close();
      readProgress.end();
      this.out.flush();
      if (client.getException() != null)
        throw client.getException();
    }
  }

  /**
   * Read Excel file using an alternative Model API (for XLS files without POI support).
   */
  private void runUseJxlModel(InputStream is) throws Exception {
    final ProgressCounter readProgress = new ProgressCounter();
    readProgress.initProgressMonitoring(progressMonitor, TOTAL_REF);

    JxlExcelWorkbook workbook = new JxlExcelWorkbook(is);
    JxlExcelWorkbook.ExcelSheet sheet;
    if (this.sheetNum >= 0)
      sheet = workbook.getSheet(this.sheetNum);
    else
      sheet = workbook.getSheet(this.sheetName);

    if (sheet == null) {
      reportBadSheet("sheet_notfound");
      return;
    }
    if (!sheet.isWorksheet()) {
      reportBadSheet("sheet_empty");
      return;
    }

    // Unlike the POI model, this uses the row count, so no +1 is added.
    readProgress.setMax(sheet.getRows() - rowOffset);

    Iterator<XRow> it = sheet.iterator(rowOffset);
    while (it.hasNext()) {
      XRow row = it.next();
      if (row == null || row.isEmptyRow()) {
        if (!skipEmptyRows)
          // empty record is output
          outputRecord(fmt.createNewRecord());
      }
      else {
        outputRecord(createRecord(row));
      }
      readProgress.inc();
    }
    readProgress.end();
  }

  private void reportBadSheet(String id) {
    // The sheet is named as "#3" when chosen by number or as "'Data'" when chosen by name.
    context.getLocalizedLogger().warn("tasks.excel."+id, new Object[] { sheetNum >= 0 ? "#"+sheetNum : "'"+sheetName+"'", fileName });
  }

  private IRecord createRecord(XRow row) {
    XCell[] cells = row.getCells();
    IRecord rec = fmt.createNewRecord();
    // Cells without values are skipped; cells left of the start column or past the last configured
    // column are ignored, e.g. colOffset 2 and column 4 fill colInfos[2].
    for (int i = 0; i < cells.length; i++) {
      XCell c = cells[i];
      if (c.hasValue()) {
        int k = c.getColumn() - colOffset;
        if (k >= 0 && k < colInfos.length)
          colInfos[k].setValue(rec, c);
      }
    }
    return rec;
  }

  private void outputRecord(IRecord rec) throws InterruptedException {
    // Shadow columns are filled on every record, blank ones included, before it is queued.
    evaluateShadowColumns(rec);
    out.addRecord(rec);
  }

  private static class ConvertInfo {
    private final Binding binding;
    private final XCellValueConvertor<?> convert;

    /**
     * Binds the named column for writing and picks a converter by the column's type, so each cell
     * is converted to that type.
     */
    private ConvertInfo(String name, IRecordFormat fmt) {
      ColumnInfo ci = fmt.getColumnByName(name);
      this.binding = fmt.createBinding(ci.getName(), AccessMode.WRITE);
      this.convert = ExcelUtil.getConvertor(ci.getType());
    }

    private void setValue(IRecord rec, XCell cell) {
      binding.set(rec, convert.convert(cell));
    }
  }

  private class ReaderClient implements IExcelReaderClient {

    /**
     * Next row number expected; lower numbers are rows before the start cell or already handled,
     * and they are ignored.
     */
    private int nextRow;
    private Exception exception;

    private ReaderClient() {
      this.nextRow = rowOffset;
      this.exception = null;
    }

    @Override
    public boolean onRow(XRow row) {
      int rowNum = row.getRow();
      if (rowNum < nextRow)
        return false;

      // The event reader can omit rows entirely; gaps are filled with blank records, e.g. nextRow
      // 5 and row 8 emit blanks for rows 5, 6 and 7, then row 8, and nextRow becomes 9.
      if (rowNum > nextRow && !skipEmptyRows) {
        while (nextRow < rowNum) {
          nextRow++;
          if (sendRecord(fmt.createNewRecord()))
            return true;
        }
      }
      nextRow = rowNum+1;

      if (row.isEmptyRow()) {
        if (skipEmptyRows)
          return false;
        return sendRecord(fmt.createNewRecord());
      }

      return sendRecord(createRecord(row));
    }

    /**
     * Returns true only when the queue was interrupted, storing the exception so that
     * runEventDriven can rethrow it after reading stops.
     */
    private boolean sendRecord(IRecord rec) {
      try {
        outputRecord(rec);
        return false;
      }
      catch (InterruptedException e) {
        exception = e;
        return true;
      }
    }

    @Override
    public Exception getException() {
      return exception;
    }
  }

  /**
   * Wraps another client and counts each row on the progress counter before delegating to it.
   */
  private static class ProgressAwareExcelReaderClient implements IExcelReaderClient {
    private final IExcelReaderClient client;
    private final ProgressCounter progress;

    public ProgressAwareExcelReaderClient(IExcelReaderClient client, ProgressCounter progress) {
      this.client = client;
      this.progress = progress;
    }

    @Override
    public boolean onRow(XRow row) {
      progress.inc();
      return client.onRow(row);
    }

    @Override
    public Exception getException() {
      return client.getException();
    }
  }

}
