/*
 * Builds one string lookup and one code index per table in Table.TABLES. init must run before run,
 * because it sets the context, the folders and the replacement map that processTable reads. For
 * each table, readFile filters the rows of <tableName>.csv and normalises their names into
 * "name\0code" lines. The shared static sorter then orders those lines byte-wise, and createFilez
 * turns them into a lookup of distinct names plus an index file of "code position" lines.
 * Temporary files are deleted when each table finishes, while the index file is deleted later by a
 * handler registered on the process context.
 */
package com.garnolor.dqc.tasks.addresses.uiradr;

import com.garnolor.dqc.addresses.commons.model.etalon.ITable;
import com.garnolor.dqc.addresses.commons.model.etalon.Table;
import com.garnolor.dqc.addresses.load.readers.MetaDataCsvReader;
import com.garnolor.dqc.addresses.v1.internal.uiradr.LineProvider;
import com.garnolor.dqc.commons.fs.ITemporaryFileProvider;
import com.garnolor.dqc.commons.logging.loggers.DevNullLogger;
import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.properties.DefaultPerformanceSettings;
import com.garnolor.dqc.commons.shareddata.IDisposableHandler;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.commons.util.FastStringBuffer;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.commons.util.TextUtils;
import com.garnolor.dqc.io.commons.FsUtil;
import com.garnolor.dqc.io.sorting.ExternalSorter;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.StandardRecordFormat;
import com.garnolor.dqc.model.elements.data.bindings.StringBinding;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.addresses.metadata.CsvMetaData;
import com.garnolor.dqc.tasks.clean.oldutil.OldUtils;
import com.garnolor.dqc.tasks.clean.oldutil.ReplacementDatabase;
import com.garnolor.dqc.tasks.common.abp.lookups.LookupFactory;
import com.garnolor.dqc.tasks.common.abp.lookups.StringLookup;
import com.garnolor.dqc.tasks.common.data.LookupConstant;
import com.garnolor.dqc.tasks.common.data.table.LookupRecordFormat;
import com.garnolor.dqc.tasks.common.data.table.StandaloneTableBuildWorker;
import com.garnolor.dqc.tasks.common.util.matching.MatchingValueGeneratorConfig;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.Comparator;
import java.util.Map;

public class BuildLookups implements IBuildLookups {
  /**
   * 0x20000 = 131072, passed as the first ExternalSorter argument.
   */
  public static final int IN_MEM_SORT = 0x20000;
  public static final String THE_ENCODING = "utf-8";

  protected final CsvMetaData defaultUirMetaData;
  protected final boolean activeAddressesOnly;

  protected IProcessContext context;
  private Map replacementsByAttId;
  protected File csvFolder, workFolder, outputFolder;

  /**
   * Static, so every instance and both sort steps share one sorter with its UTF-8 byte ordering.
   */
  private static ExternalSorter sorter = new ExternalSorter(IN_MEM_SORT, new ByteComparator(), new LineProvider());
  protected ILogger logger = DevNullLogger.LOGGER;

  /**
   * Create Default Lookups Building Process.
   *
   * @param uirAdrEncoding encoding in uir-adr.csv
   * @param activeAddressesOnly true if only lookups of ACTIVE addresses shall be built
   */
  public BuildLookups(final String uirAdrEncoding, final boolean activeAddressesOnly) {
    this.defaultUirMetaData = createMetaData(uirAdrEncoding);
    this.activeAddressesOnly = activeAddressesOnly;

    // Fails at construction if the stamp constant does not have exactly four bytes.
    if(LookupConstant.STAMP_BYTES_2.length != 4)
      throw new IllegalStateException("Stamp length must be exactly 4 bytes");
  }

  /**
   * Overridable hook; subclasses can supply other CSV metadata for the same encoding.
   */
  protected CsvMetaData createMetaData(final String uirAdrEncoding) {
    return CsvMetaData.createUirAdrMetadata(uirAdrEncoding);
  }

  @Override
  public void init(LookupBuildingContext buildContext) throws IOException {

    this.context = buildContext.getProcessContext();
    this.replacementsByAttId = buildContext.getReplacementsByAttr();

    this.csvFolder = buildContext.getCsvFolder();
    this.workFolder = buildContext.getWorkFolder();
    this.outputFolder = buildContext.getOutputFolder();

    logger = context.getLogger().createSubLogger("build lookups");
  }

  /**
   * Processes the tables one after another in array order; an exception from any table stops the
   * remaining ones.
   */
  public void run(IProcessContext ctx) throws Exception {

    for(int i=0 ; i<Table.TABLES.length ; ++i) {
      Table t = Table.TABLES[i];

      logger.debug(">>> table "+t.getTableName()+" (#"+t.getAttributeId()+") ...");
      processTable(t, ctx);
      logger.debug(" Done");
    }
  }

  /**
   * Mixes the ctx argument, used for the disposal handler and createFilez, with the context field
   * from init, used for temporary files.
   */
  protected void processTable(ITable table, IProcessContext ctx) throws Exception {
    final File f = new File(csvFolder, table.getTableName()+".csv");

    final File fout = new File(outputFolder, table.getAttribute().friendlyName+".lookup."+"lkp");
    final File fidx = new File(workFolder, table.getAttribute().friendlyName+".lookup.idx");

    // The index file goes into workFolder and is deleted only when ctx is disposed, so it stays
    // available after this method returns.
    ctx.addDisposableHandler(new IDisposableHandler() {
      @Override
      public void dispose() throws Exception {
        FsUtil.safeDelete(fidx);
      }
    });

    final File tmpFile = context.getFileSystem().createTempFile();
    // Nine scratch files are handed to every external sort of this table and deleted in the
    // finally block.
    final File[] workFiles = new File[9];
    for(int i=0 ; i<workFiles.length ; ++i)
      workFiles[i] = context.getFileSystem().createTempFile();

    // Keyed by the boxed attribute id; a missing entry gives null, which readFile treats as no
    // replacements.
    ReplacementDatabase replacementDb = (ReplacementDatabase) replacementsByAttId.get(new Integer(table.getAttributeId()));

    try {
      readFile(f, tmpFile, table, replacementDb);
      // Sorts in place, so equal names end up adjacent and createFilez can drop duplicates.
      sorter.externalSort(tmpFile, tmpFile, workFiles);
      createFilez(table.getTableName(), tmpFile, fout, fidx, workFiles, ctx);
    } finally {
      FsUtil.safeDelete(tmpFile);
      for(int i=0 ; i<workFiles.length ; ++i)
        FsUtil.safeDelete(workFiles[i]);
    }
  }

  /**
   * Works in two passes over the sorted file. The first pass adds each distinct name once, which
   * is correct only because the input is sorted. The second pass reopens the finished lookup and
   * writes, for every line including duplicates, the code and the lookup position of its name.
   */
  static void createFilez(String name, File tmpFile, File fout, File fidx, File[] workFiles, IProcessContext ctx) throws IOException {
    final ITemporaryFileProvider tempFiles = ctx.getFileSystem().getTemporaryFileProvider();
    final LookupRecordFormat fmt = new LookupRecordFormat();
    fmt.addColumn(new ColumnInfo(DataTypeEnum.STRING, name, AccessMode.RW));
    fmt.lock();
    StringBinding binding = fmt.createStringBinding(name, AccessMode.RW);
    final MatchingValueGeneratorConfig valueGenConfig = new MatchingValueGeneratorConfig();
    StandaloneTableBuildWorker buildWorker = new StandaloneTableBuildWorker(
        fout, RuntimeDataType.valueOf(DataTypeEnum.STRING), fmt, false, true, false, false, valueGenConfig, DefaultPerformanceSettings.INSTANCE, tempFiles);
    BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(tmpFile), THE_ENCODING));
    // A placeholder to compare the first name against; after that it holds the name of the
    // previous line.
    String lastVal = "-----";
    String line;
    try {
      for(int i=0 ; (line = br.readLine())!=null ; ++i) {
        String[] parts = StringUtil.split(line, '\0');
        if(!lastVal.equals(parts[0])) {
          lastVal = parts[0];
          buildWorker.addEntry(parts[0], createRecord(parts[0], fmt, binding));
        }
      }
      buildWorker.build();
      buildWorker.finish();
    } finally {
      br.close();
      buildWorker.dispose();
    }
    // now write index of code -> position of the name in the lookup
    Writer idxWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(fidx), THE_ENCODING));
    // Writes a single newline ahead of the entries; it is sorted together with them at the end.
    idxWriter.write((int) '\n');
    br = new BufferedReader(new InputStreamReader(new FileInputStream(tmpFile), THE_ENCODING));
    StringLookup sl = LookupFactory.createStringLookup(fout, ctx);
    while((line = br.readLine())!=null) {
      String[] parts = StringUtil.split(line, '\0');
      int index = sl.lookup(parts[0]);
      idxWriter.write(parts[1]+" "+index+"\n");
    }
    br.close();
    idxWriter.flush(); idxWriter.close();

    // Sorts the index in place with the same byte ordering, giving code-ordered lines.
    sorter.externalSort(fidx, fidx, workFiles);

  }

  private static IRecord createRecord(String value, final  StandardRecordFormat fmt, final StringBinding binding) {
    final IRecord rec = fmt.createNewRecord();
    binding.set(rec, value);
    return rec;
  }

  private static byte[] toBytes(String s, String encoding) {
    try {
      return s.getBytes(encoding);
    } catch (UnsupportedEncodingException e) {
      throw new IllegalStateException(encoding+" is not supported!");
    }
  }

  /**
   * Compares the UTF-8 bytes as unsigned values. Example: "A" (0x41) against "Á" (0xC3 0x81) gives
   * 0x41-0xC3 = -130, so "A" comes first. Without the 0xFF mask, 0xC3 would be negative and sort
   * before it. Because "\0" is the lowest byte, "AB\0x" sorts before "ABC\0x". When one array is a
   * prefix of the other, the shorter one comes first through the length difference.
   */
  public static class ByteComparator implements Comparator {
    public int compare(Object o1, Object o2) {
      String str1 = (String) o1;
      String str2 = (String) o2;

      byte[] bytes1 = toBytes(str1, THE_ENCODING);
      byte[] bytes2 = toBytes(str2, THE_ENCODING);
      if(bytes1==null)
        return (bytes2==null) ? 0 : -1;
      if(bytes2==null)
        return 1;

      int diff, minLen = Math.min(bytes1.length, bytes2.length);
      for(int i=0 ; i<minLen ; ++i)
        if((diff = (0xFF&bytes1[i]) - (0xFF&bytes2[i])) != 0)
          return diff;
      return bytes1.length-bytes2.length;
    }
  }

  /**
   * Reads the table CSV and writes "name\0code" lines of accepted rows to the output file.
   *
   * @param in input data file
   * @param out output data file
   * @param t attribute def to work with
   * @param replacements replacement database applied to names; might be null
   */
  protected void readFile(File in, File out, ITable t, ReplacementDatabase replacements) throws Exception {
    // Reads the table CSV and writes "name\0code" lines for the rows it keeps. A row is kept only
    // if the acceptor passes it, its code is purely alphanumeric and its status is "1" or "2"
    // (only "1" when activeAddressesOnly is set). A row with a different column count or a bad
    // code stops the whole file; lines written before that point are kept, because the finally
    // block closes the writer.
    MetaDataCsvReader reader = new MetaDataCsvReader(in, defaultUirMetaData);
    Writer writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(out), THE_ENCODING));
    int rowLength = -1;
    int idColumn = t.getCodeColumn(); // ID index of the referenced table
    int nameColumn = t.getNameColumn(); // Value index of the referenced table
    int statusColumn = t.getStatusColumn();
    int cleanups = t.getCleanups();

    ITable.IRowAcceptor acceptor = t.getAcceptor();

    try {
      String[] line;
      int lineNumber = -1;
      while((line = reader.readLine())!=null) {
        ++lineNumber;
        // trim only the LAST column
        line[line.length-1] = line[line.length-1].trim();
        // The first row fixes the expected column count for the rest of the file.
        if(rowLength<0)
          rowLength = line.length;
        if(line.length!=rowLength) {
          System.out.println("COMMENT at line #"+lineNumber+": "+ line[0]);
          return;
        }

        if(!acceptor.isAcceptable(line))
          continue;

        String code = getCode(line[idColumn]);
        if(code==null) {
          System.out.println("COMMENT at line #"+lineNumber+": "+line[0]);
          return;
        }
        // Goes through the overridable getState, so a subclass can map raw status values onto
        // "1"/"2".
        String stat = getState(line[statusColumn]);
        if(!"1".equals(stat) && !"2".equals(stat)) // only states 1 (active) and 2 are processed
          continue;
        if(activeAddressesOnly && !"1".equals(stat))
        	continue;

        // Name handling runs in this order: dot spacing, then replacements, then cleanup, so the
        // replacement rules see "NÁM. MÍRU" rather than "NÁM.MÍRU".
        String name = line[nameColumn];

        // insert a space after each dot not already followed by one
        name = prepareForReplace(name, ". ");

        // apply attribute replacements
        if(replacements!=null)
          name = replacements.replace(name);

        name = cleanup(name, cleanups);
        // skip names that became empty
        if(name==null || name.length()==0)
          continue;

        writer.write(name+"\0"+code+"\n");
      }
    } finally {
      writer.close();
      reader.close();
    }
  }

  /**
   * Example with ". ": "NÁM.MÍRU" becomes "NÁM. MÍRU". "NÁM. MÍRU" is left unchanged because a
   * space already follows the dot. A dot at the very end gets nothing, because appendSafe stops at
   * the end of the array.
   */
  private String prepareForReplace(String name, String appendMap) {
    // appendMap holds pairs of chars: after each occurrence of the first char
    // the second one is appended unless it already follows

    if(name==null)
      return null;
    if(appendMap==null)
      return name;

    final FastStringBuffer buffer = new FastStringBuffer();
    final char[] chars = name.toCharArray();
    final char[] mapChars = appendMap.toCharArray();

    for(int i=0 ; i<chars.length ; ++i) {
      buffer.append(chars[i]);
      int j = getAppendCharIndex(chars[i], mapChars);
      if(j>=0)
        appendSafe(buffer, chars, i+1, mapChars[j]);
    }

    return buffer.toString();
  }

  /**
   * Scans the even positions only, so characters at odd positions act solely as the text to
   * append; it returns the index of that partner character.
   */
  private int getAppendCharIndex(char ch, char[] map) {
    for(int i=0 ; i<map.length ; i+=2)
      if(map[i]==ch)
        return i+1;

    return -1;
  }

  private void appendSafe(FastStringBuffer buffer, char[] chars, int i, char ch) {
    if(i>=chars.length)
      return;
    if(chars[i]!=ch)
      buffer.append(ch);
  }

  /**
   * Returns null as soon as killNonAlphaNum shortens the value. For example, "123" is kept but
   * "12-3" gives null, which makes readFile stop.
   */
  private static String getCode(String s) {
    if(s==null)
      throw new IllegalStateException("null input???");
    // codes must consist of alphanumeric characters only
    String killed = TextUtils.killNonAlphaNum(s);
    if(killed.length()!=s.length())
      return null;
    return s;
  }

  /**
   * Returns "cleaned up" string, according to specification.
   *
   * @param s string to clean up
   * @param cleanupType bit mask of cleanups to do
   * @return cleaned string
   */
  public static String cleanup(String s, int cleanupType) {
    // The flag bits are applied in a fixed order. If 16 and 32 are both set, the name is first cut
    // to 2 characters, so the 3-character cut changes nothing. Flag 64 then keeps digits from that
    // already shortened prefix; for example, "A1B2" with 16|64 becomes "A1" and then "1".
    if(s==null)
      throw new IllegalStateException("who dares to call this with a null value???");
    //  bucho -> BUCHO (uppercase)
    s = s.toUpperCase();
    //  flag 8: TextUtils variant of non-alphanumeric removal, otherwise the OldUtils variant with "-,'"
    if((cleanupType&8)!=0)
      s = TextUtils.trashNonAlnum(s);
    else
      s = OldUtils.trashNonAlnum(s, "-,'");
    //  squeeze spaces
    s = TextUtils.squeezeSpaces(s);
    //  flag 2: remove accents
    if((cleanupType&2)!=0)
      s = TextUtils.removeAccents(s);
    // flag 4: trash number words at the end
    if((cleanupType&4)!=0)
      s = OldUtils.trashNumberWordsAtTheEnd(s);
    // flag 16: keep only the first 2 characters
    if((cleanupType&16)!=0)
      s = getPrefix(s,2);
    // flag 32: keep only the first 3 characters
    if((cleanupType&32)!=0)
      s = getPrefix(s,3);
    // flag 64: keep digits only
    if((cleanupType&64)!=0)
      s = TextUtils.killNonDigits(s);
    return s;
  }

  /**
   * Return substring "0..n" of input string. If input shorter than n, returns original string.
   * Returns null for null.
   *
   * @param text    string to shorten
   * @param len expected len of output
   * @return text or its prefix
   */
  public static String getPrefix(String text, int len) {
    // Example: ("AB", 3) returns "AB" unchanged, and ("PRAHA", 2) returns "PR".
    if(text==null)
      return null;
    if(text.length()<len)
      return text;
    return text.substring(0, len);
  }

  /**
   * Hook that returns the raw column value unchanged.
   */
  protected String getState(String s) {
    return s;
  }

}
