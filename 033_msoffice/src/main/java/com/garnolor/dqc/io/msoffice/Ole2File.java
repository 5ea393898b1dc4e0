/*
 * Reads a legacy binary Excel workbook from a stream and turns it into a list of sheets that are
 * read later. open() first parses the OLE2 container and finds the workbook document stream. It
 * then turns that stream into one flat list of records, builds the workbook-level model from the
 * leading records, and splits the remaining records into sheets by their BOF/EOF nesting. Three
 * progress counters share one monitor, one for each of these phases. Each resulting sheet keeps
 * only its cell and row records, and it builds an Ole2SheetReader only when a reader is asked for.
 */
package com.garnolor.dqc.io.msoffice;

import com.garnolor.dqc.commons.monitoring.IProgresMonitorSupport;
import com.garnolor.dqc.commons.monitoring.ProgressCounter;
import com.garnolor.dqc.commons.properties.IProgressMonitor;
import com.garnolor.dqc.io.stream.ProgressAwareInputStream;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.apache.poi.hssf.model.InternalWorkbook;
import org.apache.poi.hssf.record.BOFRecord;
import org.apache.poi.hssf.record.BlankRecord;
import org.apache.poi.hssf.record.BoolErrRecord;
import org.apache.poi.hssf.record.DimensionsRecord;
import org.apache.poi.hssf.record.EOFRecord;
import org.apache.poi.hssf.record.FormulaRecord;
import org.apache.poi.hssf.record.LabelRecord;
import org.apache.poi.hssf.record.LabelSSTRecord;
import org.apache.poi.hssf.record.NumberRecord;
import org.apache.poi.hssf.record.RKRecord;
import org.apache.poi.hssf.record.Record;
import org.apache.poi.hssf.record.RecordFactory;
import org.apache.poi.hssf.record.RowRecord;
import org.apache.poi.hssf.record.StringRecord;
import org.apache.poi.poifs.filesystem.DirectoryNode;
import org.apache.poi.poifs.filesystem.DocumentEntry;
import org.apache.poi.poifs.filesystem.DocumentInputStream;
import org.apache.poi.poifs.filesystem.Entry;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

public class Ole2File extends ExcelFileBase implements IProgresMonitorSupport
{
  /**
   * pc1 counts raw stream bytes while the container is parsed, pc2 counts bytes of the workbook
   * document while records are created, and pc3 counts records while they are split into sheets.
   */
  private final ProgressCounter pc1 = new ProgressCounter();
  private final ProgressCounter pc2 = new ProgressCounter();
  private final ProgressCounter pc3 = new ProgressCounter();

  protected Ole2File(InputStream is, long size) {
    super(is, size);
  }
  
  public void initProgressMonitoring(IProgressMonitor monitor, long estimatedTotal)
  {
    // Half the estimate goes to container parsing and a quarter to each later phase; for example,
    // 1000 gives 500, 250 and 250, and integer division drops remainders for odd totals.
    pc1.initProgressMonitoring(monitor, estimatedTotal / 2);
    pc2.initProgressMonitoring(monitor, estimatedTotal / 4);
    pc3.initProgressMonitoring(monitor, estimatedTotal / 4);
  }

  @Override
  public void open() throws Exception {
    InputStream in;
    // pc1 can only be given a maximum when the size is known and positive; otherwise the stream is
    // read unwrapped and pc1 only jumps to its end afterwards.
    if (size > 0) {
      pc1.setMax(size);
      in = new ProgressAwareInputStream(is, pc1);
    } else {
      in = is;
    }
    
    POIFSFileSystem fs = new POIFSFileSystem(in);
    pc1.end();
    
    DocumentEntry wbe = findWorkbookEntry(fs.getRoot());
    
    pc2.setMax(wbe.getSize());
    List<Record> records = RecordFactory.createRecords(new ProgressAwareInputStream(new DocumentInputStream(wbe), pc2));
    pc2.end();
    
    // The workbook model consumes the leading workbook-level records; its record count later marks
    // where the sheet substreams begin in the same list.
    InternalWorkbook wb = InternalWorkbook.createWorkbook(records);
    sheets = loadSheets(wb, records, pc3);
    
    // All needed records are already in memory, so the container can be closed here, which is why
    // close() has nothing to release.
    fs.close();
  }
  
  @Override
  public void close() throws Exception {
  }
  
  /**
   * Looks only at direct children of the given directory; the first document entry whose name
   * matches either workbook stream name, ignoring case, is returned, and an IllegalStateException
   * is raised when none matches.
   */
  private DocumentEntry findWorkbookEntry(DirectoryNode node) {    
    Iterator<Entry> it = node.getEntries();
    while (it.hasNext()) {
      Entry ent = it.next();
      if (ent.isDocumentEntry()) {
        String name = ent.getName();
        if ("WORKBOOK".equalsIgnoreCase(name)) {  // $NON-NLS-1$
          return (DocumentEntry) ent;
        } else if ("BOOK".equalsIgnoreCase(name)) {  // $NON-NLS-1$
          return (DocumentEntry) ent;
        } 
      }
    }
    
    throw exc("File doesn't contain Workbook document"); //$NON-NLS-1$
  }
  
  /**
   * The sheet array is sized from the workbook's sheet names, and shLevel counts BOF/EOF nesting
   * so that a nested substream such as a chart stays part of its enclosing sheet instead of
   * starting a new one.
   */
  private SheetInfo[] loadSheets(InternalWorkbook wb, List<Record> records, ProgressCounter pc) {
    int recCount = records.size();
    // find number of sheets
    SheetInfo[] out = new SheetInfo[wb.getNumSheets()];
    // sheet starts at -1 so that the first top-level BOF makes it 0, matching the sheet-name index
    // used at EOF.
    int sheet = -1, shLevel = 0;
    boolean shSkip = false;
    
    SheetDimension sd = null;
    // One buffer is reused for every sheet; it is copied into an array at the closing EOF, so
    // clearing it at the next BOF leaves built sheets untouched.
    Collection<Record> shRecs = new ArrayList<Record>(1000);
    
    int firstRec = wb.getNumRecords();
    
    pc.setMax(recCount - firstRec);
    for (int ri = firstRec; ri < recCount; ri++) {
      Record rec = records.get(ri);
      int sid = rec.getSid();
      
      if (sid == BOFRecord.sid) {
        shLevel++;
        if (shLevel == 1) {
          shRecs.clear();
          // A non-worksheet substream still takes a sheet slot, but with skipping on it collects
          // no records and gets an empty record array and a null dimension.
          shSkip = ((BOFRecord) rec).getType() != BOFRecord.TYPE_WORKSHEET;
          // More top-level substreams than the workbook has sheet names is treated as a corrupt
          // file.
          if (++sheet >= out.length) {
            throw exc("Too many worksheets found, expected " + out.length); //$NON-NLS-1$
          }
          sd = null;
        }  
      } else if (sid == EOFRecord.sid) {
        shLevel--;
        if (shLevel < 0) {
          throw exc("Unbalanced EOF record at position " + ri); //$NON-NLS-1$
        }
        // Example: BOF, nested BOF, EOF, EOF moves the level 1, 2, 1, 0, so only the final EOF
        // creates the sheet.
        if (shLevel == 0) {
          out[sheet] = new SheetInfoOle(wb.getSheetName(sheet), sheet, sd, wb, shRecs.toArray(new Record[shRecs.size()]));
        }
      } else if ((shLevel == 1) && !shSkip) {
        if (sid == DimensionsRecord.sid) {
          DimensionsRecord dr = (DimensionsRecord) rec;
          // If several dimension records appear, the last one wins; sd stays null when the sheet
          // has none.
          sd = new SheetDimension(dr.getFirstRow(), dr.getLastRow(), dr.getFirstCol(), dr.getLastCol());
        }
        if (acceptSheetRecord(sid)) {
          shRecs.add(rec);
        }
      } else if (shLevel < 1) {
        throw exc("Record outside of BOF-EOF block " + rec); //$NON-NLS-1$
      }
      
      pc.inc();
    }
    pc.end();
    
    return out;    
  }
  
  /**
   * Keeps cell-value and row records only; StringRecord is kept so that the reader can take a
   * formula's string result from the record that follows it.
   */
  private static boolean acceptSheetRecord(int sid) {
    switch (sid) {
      case LabelRecord.sid: case BlankRecord.sid: case BoolErrRecord.sid: 
      case FormulaRecord.sid: case NumberRecord.sid: case RKRecord.sid: 
      case StringRecord.sid: case LabelSSTRecord.sid: case RowRecord.sid: 
        return true;
      default:
        return false;
    }    
  }
  
  /**
   * Returns rather than throws, so callers write "throw exc(...)" and the compiler sees that
   * control ends there.
   */
  private static RuntimeException exc(String msg) {
    return new IllegalStateException(msg);
  }
  
  /**
   * Sheet lazy loader
   */
  private static class SheetInfoOle extends SheetInfo
  {
    /**
     * The workbook model is shared by every sheet of the file; it supplies shared strings, formats
     * and styles to the reader.
     */
    private final InternalWorkbook workbook;
    private final Record[] records;
    
    private SheetInfoOle(String name, int id, SheetDimension dimension, InternalWorkbook workbook, Record[] records) {
      super(name, id, dimension);
      this.workbook = workbook;
      this.records = records;
    }
    
    @Override
    public IExcelReader getReader(IExcelReader.IExcelReaderClient client, boolean skipEmptyRows, boolean cellsWithStyle) {
      // Each call builds a new reader over the same record array, so a sheet can be read more than
      // once.
      return new Ole2SheetReader(workbook, records, client, skipEmptyRows, cellsWithStyle);
    }
  }  

}
