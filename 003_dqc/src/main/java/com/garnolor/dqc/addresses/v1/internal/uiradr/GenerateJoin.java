/*
 * Builds the universal.cif lookup file by joining old-style address csv exports, in a fixed call
 * order. init() takes the csv folder, work folder and logger from the build context. run() loads
 * okres, obec and cobce into maps whose values chain each code to its ancestors, then copies the
 * filtered objekt and adresa columns into space-separated temp files. It sorts both temp files by
 * object code with ExternalSorter and merges them line by line, writing object data, address data
 * and the resolved cobce chain separated by colons. The maps are fields shared by run() and
 * insertRecord(), so insertRecord() only works after run() has filled them.
 */
package com.garnolor.dqc.addresses.v1.internal.uiradr;

import com.garnolor.dqc.addresses.load.readers.MetaDataCsvReader;
import com.garnolor.dqc.commons.logging.loggers.DevNullLogger;
import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.shareddata.IDisposableHandler;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.io.commons.FsUtil;
import com.garnolor.dqc.io.sorting.ExternalSorter;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.addresses.metadata.CsvMetaData;
import com.garnolor.dqc.tasks.addresses.uiradr.IBuildLookups;
import com.garnolor.dqc.tasks.addresses.uiradr.LookupBuildingContext;
import com.garnolor.dqc.tasks.clean.oldutil.OldUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * Joins old-style okres, obec, cobce, objekt and adresa csv files
 * ==> universal.cif
 */
public class GenerateJoin implements IBuildLookups {
  /**
   * Passed to ExternalSorter as its in-memory sort size, 128 * 1024 = 131072.
   */
  public static final int IN_MEM_SORT = 128 * 1024;
  /**
   * Used both to sort the temp files and for the 'less than' test in the merge, so the merge
   * relies on the files being ordered by this same comparison; equality in the merge uses
   * case-sensitive equals.
   */
  protected static final Comparator<String> COMPARATOR = String.CASE_INSENSITIVE_ORDER;
  /**
   * Filler address of eight empty strings, so every index insertRecord reads (up to 6) exists and
   * the house-number check passes; it also seeds lastObjekt, whose empty code normally differs
   * from the first address and forces the first object read.
   */
  private static final String[] FAKE_ADRESA = new String[]{"", "", "", "", "", "", "", ""};
  // fields set in constructors
  protected final CsvMetaData defaultUirMetaData;
  /**
   * When true only rows with state "1" are kept; otherwise states "1" and "2" are kept, and any
   * other state is dropped.
   */
  private final boolean activeAddressesOnly;

  // fields set in init()
  protected File csvFolder;
  /**
   * Holds the temp files and the resulting universal.cif.
   */
  protected File workFolder;
  // fields set in run()
  protected Map okresy;
  /**
   * Maps an obec code to "obec:okres:okres column 9", resolved through okresy.
   */
  protected Map obce;
  /**
   * Looked up by insertRecord() with each object's cobce code; a missing key stops the join with
   * an exception.
   */
  protected Map cobce;

  // fields set before run
  protected ILogger logger = DevNullLogger.LOGGER;

  /**
   * createMetaData is called from this constructor, so a subclass override runs before the
   * subclass constructor body.
   */
  public GenerateJoin(String uirAdrEncoding, boolean activeAddressesOnly) {
    this.defaultUirMetaData = createMetaData(uirAdrEncoding);
    this.activeAddressesOnly = activeAddressesOnly;
  }

  protected CsvMetaData createMetaData(String uirAdrEncoding) {
    return CsvMetaData.createUirAdrMetadata(uirAdrEncoding);
  }

  @Override
  public void init(LookupBuildingContext buildContext) throws IOException {
    // Must run before run(): trackCsv() and readColumnsInto() resolve csv files against csvFolder,
    // and the temp files go to workFolder.
    this.csvFolder = buildContext.getCsvFolder();
    this.workFolder = buildContext.getWorkFolder();
    this.logger = buildContext.getProcessContext().getLogger().createSubLogger("join");
  }

  public void run(IProcessContext ctx) throws IOException {
    // read files
    okresy = trackCsv("okres", 0, 9, 3, null);
    obce = trackCsv("obec", 0, 1, 4, okresy);
    cobce = trackCsv("cobce", 0, 1, 4, obce);

    // read objekt and adresa, externally sort them
    File fobjekt = new File(workFolder, "tmp.objekt.cif");
    File fadresa = new File(workFolder, "tmp.adresa.cif");
    try {
      // The column lists pick and reorder fields: adresa puts source column 1 first, so both temp
      // files start with the object code and sort by it. The status index refers to the source row
      // (4 for objekt, 6 for adresa).
      readColumnsInto("objekt", fobjekt, new int[]{0, 1, 2, 3, 4, 9}, 4);
      readColumnsInto("adresa", fadresa, new int[]{1, 0, 2, 3, 4, 5, 6}, 6);

      logger.debug("Sorting objekt...");
      sortFile(fobjekt);
      logger.debug("Sorting adresa...");
      sortFile(fadresa);

      logger.debug("Joining...");
      performMainJoin(fobjekt, fadresa, ctx);
      logger.debug("Done!");
    } finally {
      // Temp files are removed even if sorting or joining throws; universal.cif is left for the
      // context's dispose handler.
      FsUtil.safeDelete(fobjekt);
      FsUtil.safeDelete(fadresa);
    }
  }

  protected void sortFile(File f) throws IOException {
    // Nine scratch files for ExternalSorter; the file is sorted in place, since f is both input
    // and output.
    File[] filez = new File[9];
    for (int i = 0; i < filez.length; i++) {
      filez[i] = OldUtils.createTempFile();
    }
    try {
      final ExternalSorter s = new ExternalSorter(IN_MEM_SORT, COMPARATOR, new LineProvider());
      s.externalSort(f, f, filez);
    } finally {
      for (int i = 0; i < filez.length; i++) {
        FsUtil.safeDelete(filez[i]);
      }
    }
  }

  /**
   * Merge join over two sorted streams: every address line is read, and objekt is only advanced
   * when the object code changes. Objects with no address get a filler record. Addresses with no
   * object are logged and dropped. Objects sorting after the last address get a filler record.
   */
  private void performMainJoin(File fobjekt, File fadresa, IProcessContext ctx)
      throws IOException {
    final BufferedReader robjekt = FsUtil.createReader(fobjekt, "US-ASCII");
    final BufferedReader radresa = FsUtil.createReader(fadresa, "US-ASCII");
    final File uf = new File(workFolder, "universal.cif");
    // universal.cif is deleted when the process context disposes its handlers, not when this
    // method returns.
    ctx.addDisposableHandler(new IDisposableHandler() {
      public void dispose() throws Exception {
        FsUtil.safeDelete(uf);
      }
    });
    final Writer w = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(uf), "US-ASCII"));
    String[] lastObjekt = FAKE_ADRESA;
    // False means lastObjekt was read past an unmatched address and not yet written, so the next
    // mismatch reuses it instead of reading another object.
    boolean objektWritten = true;
    String line;
    final StringBuffer sb = new StringBuffer();
    while ((line = radresa.readLine()) != null) {
      final String[] adresa = StringUtil.split(line, ' ');
      // Example with objects 1, 2, 4 and addresses 1, 1, 3: the first 1 reads object 1 and joins;
      // the second 1 takes this branch; 3 writes object 2 as filler, stops at 4, is dropped, and 4
      // is held. A null lastObjekt means the objekt file is exhausted.
      if (lastObjekt == null || lastObjekt[0].equals(adresa[0])) {
        // same object as the previous address (both files are sorted by object code)
        insertRecord(w, lastObjekt, adresa, sb);
        objektWritten = true;
      } else {
        if (objektWritten) {
          lastObjekt = advance(robjekt);
        }
        // Codes that compare equal ignoring case stop this loop but then fail the equals test
        // below, so the address is dropped.
        while (lastObjekt != null && COMPARATOR.compare(lastObjekt[0], adresa[0]) < 0) {
          // objects without any address
          insertRecord(w, lastObjekt, null, sb);
          lastObjekt = advance(robjekt);
        }
        if (lastObjekt == null || !lastObjekt[0].equals(adresa[0])) {
          // address without an object
          insertRecord(w, null, adresa, sb);
          objektWritten = false;
        } else {
          insertRecord(w, lastObjekt, adresa, sb);
          objektWritten = true;
        }
      }
    }
    // A held object (objektWritten false) is written by the loop below as is; otherwise the last
    // joined object was already written and the next one is read first.
    if (objektWritten) {
      lastObjekt = advance(robjekt);
    }
    while (lastObjekt != null) {
      // objects without any address
      insertRecord(w, lastObjekt, null, sb);
      lastObjekt = advance(robjekt);
    }
    w.flush();
    w.close();
    radresa.close();
    robjekt.close();
  }

  /**
   * Returns null at end of file, which the join treats as no more objects. Splitting on single
   * spaces means a column value containing a space would shift every later index.
   */
  protected String[] advance(BufferedReader r) throws IOException {
    final String line = r.readLine();
    if (line == null) {
      return null;
    }
    return StringUtil.split(line, ' ');
  }

  private void insertRecord(Writer w, String[] objekt, String[] adresa, StringBuffer sb)
      throws IOException {
    // An address without an object is logged and not written at all.
    if (objekt == null) {
      logger.warn("Parent key not found: adresa " + adresa[1] + ", objektKod = " + adresa[0]);
      return;
    }
    if (adresa == null) {
      logger.warn("No address: objektKod = " + objekt[0]);
      adresa = FAKE_ADRESA;
    }
    final String objektKod = objekt[0];
    final String cobceKod = objekt[1];

    final String cisdomTyp = objekt[2];
    final String cisdomHod = objekt[3];
    final String objektStatus = objekt[4];
    final String mcastKod = objekt[5];

    final String adresaKod = adresa[1];
    final String uliceKod = adresa[2];
    // The orientation number is two columns concatenated, e.g. "12" and "a" give "12a"; only
    // whether it is empty is used here.
    final String cisOr = adresa[3] + adresa[4];
    final String psc = adresa[5];
    final String adresaStatus = adresa[6];

    // An orientation number without a house number aborts the whole join; filler addresses pass
    // because their cisOr is empty.
    if (cisdomHod.length() == 0 && cisOr.length() > 0) {
      throw new IllegalStateException("cisor but not cisdom ak: " + adresaKod);
    }
    final String cobceData = (String) cobce.get(cobceKod);
    if (cobceData == null) {
      throw new IllegalStateException("FK_obj_in_cobce violated with value " + cobceKod);
    }

    // The caller's buffer is reused across records, so it is cleared first. Line format is
    // objekt:adresa:ulice:psc:cobceData:objektStatus:adresaStatus:mcast, and cobceData itself
    // holds several colon-separated codes, e.g. "C:B:A:K".
    sb.delete(0, sb.length());
    sb.append(objektKod).append(':').append(adresaKod).append(':').append(uliceKod).append(':').append(psc)
        .append(':').append(cobceData).append(":").append(objektStatus).append(":").append(adresaStatus).append(":")
        .append(mcastKod).append('\n');
    w.write(sb.toString());
  }

  /**
   * Copies the rows of name.csv that pass the state filter into fout, keeping only the listed
   * columns in the given order, separated by spaces, one row per line; statusIdx indexes the
   * source row.
   */
  protected void readColumnsInto(String name, File fout, int[] columns, int statusIdx)
      throws IOException {
    logger.debug("Reading " + name);
    final File f = new File(csvFolder, name + ".csv");
    final MetaDataCsvReader r = new MetaDataCsvReader(f, defaultUirMetaData);
    final Writer w = FsUtil.createWriter(fout, "US-ASCII");
    final StringBuffer sb = new StringBuffer();
    String[] line;
    int nLines = 0;
    while ((line = r.readLine()) != null) {
      // Trims the last field so trailing whitespace reaches neither the state test nor the output.
      line[line.length - 1] = line[line.length - 1].trim();
      final String stat = getState(line[statusIdx]);
      if ("1".equals(stat) || "2".equals(stat)) {
        if (!activeAddressesOnly || "1".equals(stat)) {
          nLines++;
          sb.delete(0, sb.length());
          for (int i = 0; i < columns.length; i++) {
            if (i > 0) {
              sb.append(' ');
            }
            sb.append(line[columns[i]]);
          }
          sb.append('\n');
          w.write(sb.toString());
        }
      }
    }
    w.flush();
    w.close();
    r.close();
    logger.debug(nLines + " lines read");
  }

  /**
   * Hook that maps a raw state value before it is compared with "1" and "2"; here the value is
   * used unchanged.
   */
  protected String getState(String s) {
    return s;
  }

  protected final Map trackCsv(String fileName, int idIdx, int parentIdx, int statusIdx, Map parentIds)
      throws IOException {
    return trackCsv(fileName, idIdx, parentIdx, statusIdx, parentIds, null);
  }

  protected final Map trackCsv(String fileName, int idIdx, int parentIdx, int statusIdx,
                               Map parentIds, String defaultParentData) throws IOException {
    logger.debug(fileName + ": " + (parentIds == null ? "(no parent keys)" : ""));
    final Map m = new HashMap();
    final File f = new File(csvFolder, fileName + ".csv");
    final MetaDataCsvReader r = new MetaDataCsvReader(f, defaultUirMetaData);
    String[] line;
    // Starts at -1 so the first row read is reported as #0 in the error message.
    int lineNumber = -1;
    while ((line = r.readLine()) != null) {
      lineNumber++;
      line[line.length - 1] = line[line.length - 1].trim();
      final String stat = getState(line[statusIdx]);
      if ("1".equals(stat) || "2".equals(stat)) {
        if (!activeAddressesOnly || "1".equals(stat)) {
          String val;
          // The parent value comes from the parent map if given, else from defaultParentData, else
          // from the raw parent column.
          if (parentIds != null) {
            val = (String) parentIds.get(line[parentIdx]);
            if (val == null) {
              throw new IllegalStateException("Unable to resolve parent key: '" + line[parentIdx] +
                  "' from table '" + fileName + "' at line #" + lineNumber);
            }
          } else if (defaultParentData != null) {
            val = defaultParentData;
          } else {
            val = line[parentIdx];
          }
          // The value is the row's id followed by the resolved parent chain; a repeated id
          // overwrites the earlier row.
          val = line[idIdx] + ':' + val;
          m.put(line[idIdx], val);
        }
      }
    }
    r.close();
    logger.debug("Created " + m.size() + " items");
    return m;
  }
}
