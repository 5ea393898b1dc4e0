/*
 * Builds sorted lookup files from address CSV exports. For each table marked as holding strings,
 * it reads that table's CSV and keeps the rows that pass the table's acceptor, the code check and
 * the status filter. It writes each kept row to a temp file as name, NUL, code, sorts that file
 * externally and hands it to BuildLookups.createFilez, which writes the lookup and its index. init
 * must run before run, because it sets the folders, the context used for temp files and the
 * logger.
 */
package com.garnolor.dqc.tasks.addresses.uiradr;

import com.garnolor.dqc.addresses.commons.model.etalon.ITable;
import com.garnolor.dqc.addresses.commons.model.etalon.Table;
import com.garnolor.dqc.addresses.load.readers.MetaDataCsvReader;
import com.garnolor.dqc.addresses.v1.internal.uiradr.LineProvider;
import com.garnolor.dqc.commons.logging.loggers.DevNullLogger;
import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.shareddata.IDisposableHandler;
import com.garnolor.dqc.commons.util.TextUtils;
import com.garnolor.dqc.io.commons.FsUtil;
import com.garnolor.dqc.io.sorting.ExternalSorter;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.addresses.metadata.CsvMetaData;
import com.garnolor.dqc.tasks.clean.oldutil.OldUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.Map;

public class BuildLookups2 implements IBuildLookups
    {
  	 private IProcessContext context;


	    private Map replacementsByAttId;

	    public File csvFolder;
	    public File workFolder;
	    public File outputFolder;

	    /**
	     * Static, so one sorter, with its 4096 setting and byte-wise comparator, serves every
	     * instance and every table.
	     */
	    private static ExternalSorter sorter = new ExternalSorter(4096, new BuildLookups.ByteComparator(), new LineProvider());

	    protected ILogger logger = DevNullLogger.LOGGER;

	    /**
	     * Built in the constructor through the overridable createMetaData, so a subclass can
	     * change how the CSV is read before any file is opened.
	     */
	    protected final CsvMetaData defaultUirMetaData;
	    /**
	     * When true, only rows with status "1" are written; when false, rows with "1" and rows
	     * with "2" both pass.
	     */
	    protected final boolean activeAddressesOnly;

	    public BuildLookups2(final String uirAdrEncoding, final boolean activeAddressesOnly)
	    {
	        this.defaultUirMetaData = createMetaData(uirAdrEncoding);
	        this.activeAddressesOnly = activeAddressesOnly;
	    }

	    protected CsvMetaData createMetaData(final String uirAdrEncoding)
	    {
	        return CsvMetaData.createUirAdrMetadata(uirAdrEncoding);
	    }

	    public void init(LookupBuildingContext buildContext) throws IOException
	    {
	    	 context = buildContext.getProcessContext();

	    	 replacementsByAttId = buildContext.getReplacementsByAttr();

	         csvFolder = buildContext.getCsvFolder();

	         workFolder = buildContext.getWorkFolder();

	         outputFolder = buildContext.getOutputFolder();

	         // Until init runs, the logger is the no-op one set at the field.
	         logger = context.getLogger().createSubLogger("build lookups2");
	    };

	    /**
	     * Makes two passes: Table.TABLES produce files with suffix .orig.lookup and
	     * Table.REAL_TABLES produce files with suffix .lookup. Tables without strings are skipped
	     * in both passes. The ctx argument only receives cleanup handlers; temp files come from
	     * the context set in init.
	     */
	    public void run(IProcessContext ctx) throws Exception {
	        Table[] tt = Table.TABLES;
	        for (int i = 0; i < tt.length; i++) {
	            Table t = tt[i];
	            if (t.isContainsStrings()) {
	                logger.debug(">>> table " + t.getTableName() + " (#" + t.getAttributeId() + ") ...");

	                processTable(t, ".orig.lookup", "lkp", ctx);

	                logger.debug(" Done");
	            }
	        }
	        tt = Table.REAL_TABLES;
	        for (int i = 0; i < tt.length; i++) {
	            if (tt[i].isContainsStrings()) {
	                logger.debug(">>> table " + tt[i].getTableName() + " (" + tt[i].getAttributeId() + ") ...");

	                processTable(tt[i], ".lookup", "lkp", ctx);

	                logger.debug(" Done");
	            }
	        }
	    }

	    /**
	     * For a table whose attribute friendly name is N, reads csvFolder/<table name>.csv and
	     * writes outputFolder/N<suffix>.<extension> and workFolder/N<suffix>.idx. For example,
	     * suffix .lookup and extension lkp give N.lookup.lkp and N.lookup.idx.
	     */
	    protected void processTable(ITable table, String suffix, String extension, IProcessContext ctx) throws Exception
	    {
	        final File f = new File(csvFolder, table.getTableName() + ".csv");
	        final File fout = new File(this.outputFolder, table.getAttribute().friendlyName + suffix + "." + extension);
	        final File fidx = new File(workFolder, table.getAttribute().friendlyName + suffix + ".idx");

	        // The index is still needed after this method returns, so its deletion waits for the
	        // context's dispose step instead of the finally block below.
	        ctx.addDisposableHandler(new IDisposableHandler()
	        {
	            @Override
	            public void dispose() throws Exception
	            {
	                FsUtil.safeDelete(fidx);
	            }
	        });

	        File ff = context.getFileSystem().createTempFile();

	        // Nine scratch files go to the external sorter and then to createFilez. The finally
	        // block removes them and ff even when reading or sorting fails.
	        File[] wfs = new File[9];
	        for (int i = 0; i < wfs.length; i++)
	            wfs[i] = context.getFileSystem().createTempFile();

	        try
	        {
	            readFile(f, ff, table);

	            // Sorts ff in place, since the same file is both input and output.
	            sorter.externalSort(ff, ff, wfs);

	            BuildLookups.createFilez(table.getTableName(), ff, fout, fidx, wfs, ctx);
	        }
	        finally
	        {
	            FsUtil.safeDelete(ff);
	            for (int i = 0; i < wfs.length; i++)
	                FsUtil.safeDelete(wfs[i]);
	        }
	    }

	    /**
	     * Writes one UTF-8 line per kept row as cleaned name, NUL, code, so the byte-wise sort
	     * orders by name first. Reading stops on the first row whose column count differs from the
	     * first row's, or whose code fails getCode. The row index and first field are printed, and
	     * lines already written are kept.
	     */
	    private void readFile(File in, File out, ITable t) throws UnsupportedEncodingException, IOException
	    {
	        MetaDataCsvReader r = new MetaDataCsvReader(in, defaultUirMetaData);
	        Writer w = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(out), "UTF-8"));

	        int rLen = -1;

	        int idColumn = t.getCodeColumn();
	        int nameColumn = t.getNameColumn();
	        int statusColumn = t.getStatusColumn();
	        int cleanups = t.getCleanups();
	        ITable.IRowAcceptor acc = t.getAcceptor();
	        try
	        {

	            // Starts at -1 so the first row read is reported as #0.
	            int lineNumber = -1;
	            String[] line;
	            while ((line = r.readLine()) != null)
	            {
	                lineNumber++;

	                // The last field is trimmed before the first row fixes the expected column
	                // count.
	                line[line.length - 1] = line[line.length - 1].trim();
	                if (rLen < 0)
	                    rLen = line.length;
	                if (line.length != rLen)
	                {
	                    System.out.println("COMMENT at line #" + lineNumber + ": " + line[0]);
	                    return;
	                }
	                if (!acc.isAcceptable(line))
	                {
	                    continue;
	                }

	                String code = getCode(line[idColumn]);
	                if (code == null)
	                {
	                    System.out.println("COMMENT at line #" + lineNumber + ": " + line[0]);
	                    return;
	                }

	                String stat = getState(line[statusColumn]);
	                // Example: status "2" is written when activeAddressesOnly is false and skipped
	                // when it is true; any status other than "1" or "2" is always skipped.
	                if (("1".equals(stat) || "2".equals(stat)) && (!activeAddressesOnly || "1".equals(stat)))
	                { // vypiseme

	                    String name = line[nameColumn];
	                    name = cleanup(name, cleanups);

	                    // zahodne prazdne nazvy
	                    if (name != null && name.length() != 0)
	                    {
	                        w.write(name + "\0" + code + "\n");
	                    }

	                }
	            } // while
	            return;
	        }
	        finally
	        {
	            w.close();
	            r.close();
	        }
	    }

	    /**
	     * Returns the input unchanged when TextUtils.killNonAlphaNum leaves its length the same,
	     * and null otherwise, which makes readFile stop; a null input throws.
	     */
	    private static String getCode(String s)
	    {
	        if (s == null)
	            throw new IllegalStateException("null input???");
	        String s2 = TextUtils.killNonAlphaNum(s);
	        if (s2.length() != s.length())
	            return null;
	        return s;
	    }

	    /**
	     * Identity here; a subclass can override it to change the status value before readFile
	     * filters on it.
	     */
	    protected String getState(String s)
	    {
	        return s;
	    }

	    /**
	     * Applies the flag bits in a fixed order. 0x80 upper-cases the text. Then 0x8 selects
	     * TextUtils.trashNonAlnum; without it, OldUtils.trashNonAlnum runs with the extra
	     * characters -.,'(). Spaces are then squeezed, and last 0x2 removes accents. Example:
	     * flags 0x82 upper-case, take the OldUtils branch, squeeze and strip accents.
	     */
	    private static String cleanup(String s, int cleanups)
	    {
	        // if we're here, it is assumed that it's text.
	        if (s == null)
	            throw new IllegalStateException("who dares to call this with a null value???");

	        if ((cleanups & 0x80) != 0)
	        {
	            s = s.toUpperCase();
	        }

	        if ((cleanups & 0x8) != 0)
	        {
	            s = TextUtils.trashNonAlnum(s);
	        }
	        else
	        {
	            s = OldUtils.trashNonAlnum(s, "-.,'()");
	        }

	        s = TextUtils.squeezeSpaces(s);

	        if ((cleanups & 0x2) != 0)
	        {
	            s = TextUtils.removeAccents(s);
	        }
	        return s;
	    }

	}
