/*
 * Base class for etalon build steps. The constructor resolves the source CSV folder, the output
 * folder named in the etalon config and the work folder through the process file system, and sets
 * up a case-insensitive external sorter whose temporary files are written by ItemProvider.
 * processTable converts one table: readFile filters its CSV into "name NUL code" lines in a temp
 * file, the sorter sorts that file in place using nine temp work files, and
 * EtalonBuildUtil.createFiles writes the output and index files from it; all temp files are
 * deleted afterwards. Subclasses supply run.
 */
package com.garnolor.dqc.tasks.addresses.dictionary.model.etalon.build;

import com.garnolor.dqc.addresses.commons.model.etalon.ITable;
import com.garnolor.dqc.addresses.commons.model.etalon.Table;
import com.garnolor.dqc.addresses.commons.util.EtalonBuildUtil;
import com.garnolor.dqc.commons.logging.loggers.DevNullLogger;
import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.io.commons.FsUtil;
import com.garnolor.dqc.io.sorting.ExternalSorter;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.resources.local.IFileSystem;
import com.garnolor.dqc.tasks.addresses.dictionary.model.etalon.UirAdrAddressEtalonBuildInfo;
import com.garnolor.dqc.tasks.common.io.text.read.LineProvider;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

public abstract class Builder {

	public static final String THE_ENCODING = "utf-8";
	public static final int IN_MEM_SORT = 0x20000;
	
	protected final File csvFolder;
	protected final File outputFolder;
	protected final File workFolder;
	
	
	protected final UirAdrAddressEtalonBuildInfo buildInfo;
	protected final IProcessContext context;
	protected final ExternalSorter srt;
	protected final ILogger logger;
	private final String name;

	
	public Builder(String name, UirAdrAddressEtalonBuildInfo buildInfo, IProcessContext ctx, ILogger logger) {
		this.context = ctx;
		this.name = name;
		this.buildInfo = buildInfo;
		// Lines are ordered ignoring case; ItemProvider stores each item as one UTF-8 line.
		this.srt = new ExternalSorter(IN_MEM_SORT, String.CASE_INSENSITIVE_ORDER, new ItemProvider());
		// A null logger is replaced by DevNullLogger, so logging calls need no null checks.
		this.logger = logger == null ? DevNullLogger.LOGGER : logger;
		try {
			IFileSystem fs = context.getFileSystem();
			this.csvFolder = fs.getFile(buildInfo.getSourceFolder());
			this.outputFolder = fs.getFile(buildInfo.getEtalonConfig().getFolder());
			File wf = fs.getFile(buildInfo.getWorkFolder());
			// With no work folder path configured, the system temp directory is used.
			this.workFolder = buildInfo.getWorkFolder() == null ? new File(System.getProperty("java.io.tmpdir")) : wf;
		} catch (Exception e) {
			// Any failure while resolving folders is rethrown unchecked, so construction either
			// succeeds with all three folders set or throws.
			throw new RuntimeException(e);
		}
		
	}
	
	public abstract void run() throws Exception;

	public File getWorkFolder() {
		return workFolder;
	}

	
	protected void processTable(ITable table, String suffix, String extension) throws Exception {
		try {
			logger.debug(">>> table " + table.getTableName() + " ...");
	
			File f = new File(this.csvFolder, table.getTableName() + ".csv");
			// Names combine friendlyName, suffix and extension: friendlyName "street", suffix "_n"
			// and extension "dat" give "street_n.dat" in the output folder; the index goes to the
			// work folder instead.
			File fout = new File(this.outputFolder, table.getAttribute().friendlyName + suffix + "." + extension);
			File fidx = new File(this.workFolder, table.getAttribute().friendlyName + suffix + ".idx");
			
			File ff = context.getFileSystem().createTempFile();
			File ff2 = context.getFileSystem().createTempFile();
			File[] wfs = new File[9];
			for (int i = 0; i < wfs.length; i++) {
				wfs[i] = context.getFileSystem().createTempFile();
			}
			try {
				readFile(f, ff, table, buildInfo.getUirAdrEncoding());
				// The same file is both input and output, so the filtered lines are sorted in
				// place before createFiles reads them.
				this.srt.externalSort(ff, ff, wfs);
				EtalonBuildUtil.createFiles(ff, fout, fidx, ff2, wfs, THE_ENCODING, srt);
			} finally {
				// Temp files are removed even when reading, sorting or writing fails.
				FsUtil.safeDelete(ff);
				FsUtil.safeDelete(ff2);
				for (int i = 0; i < wfs.length; i++) {
					FsUtil.safeDelete(wfs[i]);
				}
			}
		} finally {
			// "done!" is logged even when processing threw.
			logger.debug(" done!");
		}
	}

	
	/**
	 * Reads the source CSV table and writes "name\0code" lines of active rows to the output file.
	 */
	protected void readFile(File in, File out, ITable t, String enc) throws Exception {
		
		
		Writer w = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(out), THE_ENCODING));
		
		// The first line's field count becomes the expected width; any later line of a different
		// width is reported on the console and skipped.
		int rLen = -1;
		
		int idColumn = ((Table)t).getCodeColumn();
		int nameColumn = ((Table)t).getNameColumn();
		int statusColumn = ((Table)t).getStatusColumn();
		int cleanups = t.getCleanups();
		ITable.IRowAcceptor acc = t.getAcceptor();
		
		
		
		LineProvider lp = new LineProvider(enc, 0, 4096);
		
		// CRLF ends a record, commas split fields, and the single quote serves as both string
		// qualifier and its own escape.
		lp.setLineSeparator("\r\n");
		lp.setFieldSeparator(",");
		lp.setStringQualifier("'");
		lp.setStringQualifierEscape("'");
		lp.open(in);
		
		String[] line;
		while ((line = lp.readLine()) != null) {
			if ( rLen < 0 ) {
				rLen = line.length;
			}
			if ( line.length != rLen ) {
				System.out.println("SHORT or LONG line for: " + line[0] + ". Expected: " + rLen + ", got: " + line.length);
				continue;
			}
			if ( ! acc.isAcceptable(line) ) {
				continue;
			}
			String code = EtalonBuildUtil.getCode(line[idColumn]);
			if ( code == null ) {
				System.out.println("NO id for: " + line[0]);
				// A row whose code cannot be derived ends the read: the remaining lines are not
				// processed, but lines already written stay in the output.
				break;
			}
			String stat;
			
			stat = line[statusColumn];
			
			// only rows with status 1 or 2 are taken
			if ( ! "1".equals(stat) && ! "2".equals(stat) ) {
				continue;
			}
				
			String s;
			
		
		
			s = line[nameColumn];
			
			s = EtalonBuildUtil.cleanup(s, cleanups);
			// Names that clean up to nothing are dropped.
			if ( s == null || s.length() == 0 ) {
				continue;
			}
			
			// Name "Main" and code "42" produce "Main", a NUL character, "42" and a newline;
			// sorting the whole line therefore orders by name first.
			w.write(s +"\0"+ code +"\n");
		
		}
		lp.close();
	
		w.flush();
		w.close();
	}

	public String getName() {
		return name;
	}

}
