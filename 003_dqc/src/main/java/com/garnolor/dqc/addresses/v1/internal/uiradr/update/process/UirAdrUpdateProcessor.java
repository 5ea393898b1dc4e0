/*
 * Applies numbered update batches to a folder of CSV tables and to its version table verze.csv.
 * start reads the last closed version and can first sort every table file. Each processDataSource
 * call walks an interceptor tree, skips batches that are already applied, and appends every
 * command to one temporary file per table in workFolder. stop sorts each command file by primary
 * key, merges commands that hit the same row, and merge-joins them with the old table into a new
 * table file. It then places the tables in destFolder, records the applied versions and opens the
 * next one. Calls must run init, start, processDataSource as often as needed, then stop, because
 * they share the maps, the version set and currentVersion.
 */
package com.garnolor.dqc.addresses.v1.internal.uiradr.update.process;

import com.garnolor.dqc.addresses.load.readers.CsvReader;
import com.garnolor.dqc.addresses.v1.core.model.load.IDataSourceInterceptor;
import com.garnolor.dqc.addresses.v1.filePrepare.model.DataSource;
import com.garnolor.dqc.addresses.v1.filePrepare.model.IFileProcessor;
import com.garnolor.dqc.addresses.v1.filePrepare.model.OutputConfig;
import com.garnolor.dqc.addresses.v1.internal.uiradr.update.DatabaseConfig;
import com.garnolor.dqc.addresses.v1.internal.uiradr.update.UirAdrInterceptorBase;
import com.garnolor.dqc.addresses.v1.internal.uiradr.update.format.UirAdrTable;
import com.garnolor.dqc.addresses.v1.internal.uiradr.update.format.UirAdrUpdateFile;
import com.garnolor.dqc.addresses.v1.internal.uiradr.update.format.UpdateCommand;
import com.garnolor.dqc.addresses.v1.internal.uiradr.update.format.io.RowProvider;
import com.garnolor.dqc.addresses.v1.internal.uiradr.update.format.io.UirAdrUpdateReader;
import com.garnolor.dqc.addresses.v1.internal.uiradr.update.format.io.UpdateCommandProvider;
import com.garnolor.dqc.addresses.v1.internal.util.ConfigUtil;
import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.io.commons.FsUtil;
import com.garnolor.dqc.io.sorting.ExternalSorter;
import com.garnolor.dqc.io.sorting.ISortableItemProvider;
import com.garnolor.dqc.tasks.common.abp.parser.CifConfigException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import org.w3c.dom.Element;

/**
 * Processes UIR-ADR updates.
 */
public class UirAdrUpdateProcessor implements IFileProcessor {

    /**
     * Value returned by getName.
     */
    public static final String NAME = "UIR-ADR update";

    public static final String ELEMENT_DB_CONFIG = "uir-adr-database";
    public static final String ATTR_CONFIG = "config";
    public static final String PROP_UIR_ADR_DIR = "uirAdrFolder";
    public static final String PROP_WORK_FOLDER = "workFolder";
    /**
     * Charset used for every read and write of table files, command files and verze.csv.
     */
    public static final String ENCODING = "Windows-1250";

    /**
     * Maximum of rows to be held in memory.
     */
    private static final int ROWS_IN_MEMORY_SORT = 128 * 1024;
    /**
     * Count of working files handed to ExternalSorter per sort; each sort creates this many temp
     * files in workFolder and deletes them when it is done.
     */
    private static final int NUMBER_OF_TAPES = 8;

    private File uirAdrFolder;
    private File workFolder;
    /**
     * Folder that receives the finished tables and verze.csv; when it equals uirAdrFolder the old
     * tables are replaced in place.
     */
    private File destFolder;
    private DatabaseConfig dbConfig;
    private ILogger logger;

    /**
     * Set to false in init, so setDoSort must be called after init and before start to take
     * effect.
     */
    private boolean doSort;

    /** table id stored in string => file */
    private Map tableToFile;
    /**
     * Open writers keyed by the same table id strings as tableToFile; stop closes them before the
     * files are read back.
     */
    private Map tableToWriter;
    /**
     * Applied batch versions in ascending order; the comparator treats two batches with the same
     * number as one element.
     */
    private SortedSet versions;
    /**
     * Last closed version read from verze.csv in start, or -1 if the first row is already open.
     */
    private int currentVersion;

    /**
     * Interceptors whose batches were accepted, in arrival order.
     */
    private List interceptors;

    /**
     * Must be called first, since it creates the maps and the version set that every later method
     * uses.
     */
    public void init(Element configElement, OutputConfig oc) throws CifConfigException {
                          
        Map props = ConfigUtil.readProperties(configElement);

        uirAdrFolder = new File((String)props.get(PROP_UIR_ADR_DIR)).getAbsoluteFile();
        workFolder = new File((String)props.get(PROP_WORK_FOLDER)).getAbsoluteFile();

        Element dbConfigElement = ConfigUtil.getSingleChild(configElement, ELEMENT_DB_CONFIG, true);

        /*
         *  Database configuration
         */
        String dbConfigFilename = ConfigUtil.getAttributeValueNotNull(dbConfigElement, ATTR_CONFIG);

        // Any failure while reading or parsing the database configuration file surfaces as a
        // CifConfigException.
        try {
            dbConfig = new DatabaseConfig(ConfigUtil.getRootElementFromFile(dbConfigFilename));
        } catch (Exception ex) {
            throw new CifConfigException("Failed to get database configuration", ex);
        }

        tableToFile = new HashMap();
        tableToWriter = new HashMap();
        // The ordering decides the order in which versions are validated and written to verze.csv,
        // and which one is taken as last.
        versions = new TreeSet(new Comparator() {
            public int compare(Object o1, Object o2) {
                UirAdrUpdateFile.Version v1 = (UirAdrUpdateFile.Version) o1;
                UirAdrUpdateFile.Version v2 = (UirAdrUpdateFile.Version) o2;
                return v1.version - v2.version;
            }
        });
        interceptors = new ArrayList();

        this.doSort = false;
        destFolder = oc.getOutputDirectory();
        // With no output directory the tables are rewritten in the source folder, which turns on
        // the backup and restore path in placeNewTable.
        if (destFolder == null) {
            destFolder = uirAdrFolder;
        }
    }

    public void setLogger(ILogger logger) {
        this.logger = logger;
    }

    public String getName() {
        return NAME;
    }

    /**
     * Must run before any processDataSource, because processInterceptor compares each batch with
     * currentVersion.
     */
    public void start() throws IOException {
        currentVersion = getCurrentUirAdrVersion();
        logger.debug("Updating from version " + currentVersion);

        // Sorting rewrites each table file in uirAdrFolder in row order and keeps the unsorted
        // original with a .bak suffix.
        if (doSort) {
            logger.debug("Sorting input files (tables) ...");
            sortTables();
        }
    }

    public void processDataSource(DataSource dataSource) throws Exception {
        // The data source's interceptor must be a UirAdrInterceptorBase, or the cast fails.
        UirAdrInterceptorBase interceptor = (UirAdrInterceptorBase) dataSource.getInterceptor();
        interceptor.setDbConfig(dbConfig);

        processInterceptor(interceptor);
    }

    public void stop() throws IOException {
        closeInternalFiles();

        // validateVersions calls next() without a check, so it runs only when versions is
        // non-empty. A version with no commands is still recorded in verze.csv.
        if (versions.size() == 0) {
            removeTemporaryFiles();
            logger.debug("No files with update - done.");
            return;
        }

        // Throws unless the collected versions run consecutively from currentVersion + 1.
        validateVersions();

        //
        // 1. Sort all command files by primary key
        // 2. Process command file - generate table
        // 3. rename table
        // 4. update version
        //

        processTables();

        // The highest applied version names the new table files and the version that openVersion
        // opens after it.
        int toVersion = ((UirAdrUpdateFile.Version)versions.last()).version;
        logger.debug("Renaming...");
        // Tables are placed before verze.csv is rewritten, so the version table does not claim
        // versions whose tables were never placed.
        placeTables(currentVersion, toVersion);

        logger.debug("Updating versions...");

        updateVersionTable(currentVersion);
        // For example, applying 6 and 7 opens version 8 at the end of the new verze.csv.
        openVersion(toVersion + 1);

        logger.debug("Removing work files...");
        removeTemporaryFiles();

        logger.debug("Done");
    }

    public void setDoSort(boolean doSort) {
        this.doSort = doSort;
    }

    /**
     * Closing flushes the buffered command files so the sort in processTables reads them complete.
     */
    private void closeInternalFiles() throws IOException {
        Iterator iter = tableToWriter.values().iterator();
        while (iter.hasNext()) {
            BufferedWriter bw = (BufferedWriter) iter.next();
            bw.close();
        }
    }

    /**
     * Composite interceptors only recurse into their children and then finish; leaf interceptors
     * supply rows that become update commands.
     */
    private void processInterceptor(UirAdrInterceptorBase interceptor) throws Exception {
        UirAdrInterceptorBase[] dsInterceptors = interceptor.getSubInterceptors();
        if (dsInterceptors != null) {
            for (int i=0; i<dsInterceptors.length; i++) {
                processInterceptor(dsInterceptors[i]);
            }
            interceptor.finish();
            return;
        }


        IDataSourceInterceptor.IDataSourceInterceptorInstance prov = interceptor.newInstance();
        // The instance is opened before the version check, so the skip path must close it too.
        prov.open();

        // For example, with currentVersion 5 a batch of version 5 or lower is skipped and version
        // 6 is taken.
        if (interceptor.getVersion().version <= currentVersion) {
            logger.info("Ignoring version " + interceptor.getVersion().version + ", since it is already applied on csv files.");
            prov.close();
            interceptor.finish();
            return;
        }

        interceptors.add(interceptor);

        try {
            int currentTableId = -1;
            BufferedWriter currentWriter = null;

            UpdateCommand uc;
            uc = UpdateCommand.create(prov.getRow(), dbConfig);
            versions.add(interceptor.getVersion());

            // Commands are grouped by consecutive table id to save map lookups; a table that shows
            // up again later, or in another batch, goes back to the same file through the map.
            while (uc != null) {
                currentTableId = uc.getTable().getId();
                currentWriter = (BufferedWriter) tableToWriter.get(String.valueOf(currentTableId));
                if (currentWriter == null) {
                    // A table's command file is created only when its first command arrives, so
                    // every file in the map holds at least one command.
                    File currentFile = File.createTempFile("cif-table_", ".tmp", workFolder);
                    currentWriter = FsUtil.createWriter(currentFile, ENCODING);
                    tableToWriter.put(String.valueOf(currentTableId), currentWriter);
                    tableToFile.put(String.valueOf(currentTableId), currentFile);
                }

                while (uc != null && uc.getTable().getId() == currentTableId) {
                    uc.write(currentWriter);
                    uc = UpdateCommand.create(prov.getRow(), dbConfig);
                }
            }
        } finally {
            prov.close();
            interceptor.finish();
        }
    }

    /**
     * After processTables the map values are the deduplicated files, so those are what get deleted
     * here.
     */
    private void removeTemporaryFiles() {
        Iterator iter = tableToFile.values().iterator();
        while (iter.hasNext()) {
            FsUtil.safeDelete((File)iter.next());
        }
    }

    /**
     * Copies every line except the last and then appends one line per applied version; the dropped
     * last line is expected to be the open entry that openVersion writes.
     */
    private void updateVersionTable(int version) throws IOException {
        File versionTableCurrent = new File(uirAdrFolder, "verze.csv");

        File versionTableTmp = new File(workFolder, "verze.csv");

        BufferedReader br = FsUtil.createReader(versionTableCurrent, ENCODING);
        FileOutputStream fos = new FileOutputStream(versionTableTmp);
        BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(fos, ENCODING));
        try {
            String line = br.readLine();
            String line2;

            // Reading one line ahead means the final line is held back and never copied.
            while ((line2 = br.readLine()) != null) {
                bw.write(line);
                bw.write("\r\n");
                line = line2;
            }

            // A null here means verze.csv had no lines at all.
            if (line == null)
                throw new IllegalStateException("File verze.csv seems to be corrupted.");

            Iterator iter = versions.iterator();
            while (iter.hasNext()) {
                UirAdrUpdateFile.Version v = (UirAdrUpdateFile.Version) iter.next();
                v.write(bw);
            }
        } finally {
            br.close();
            bw.close();
        }

        // The rewritten table always lands in destFolder, and uirAdrFolder keeps its original
        // verze.csv when the two folders differ.
        moveTo(versionTableTmp, new File(this.destFolder, "verze.csv"));
    }

    private boolean isOverwriting() {
        // File.equals compares path names only, so a different spelling of the same folder counts
        // as not overwriting.
        return destFolder.equals(uirAdrFolder);
    }

    private void processTables() throws IOException {
        Iterator iter = tableToFile.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            File tableFile = (File) entry.getValue();
            String tableId = (String)entry.getKey();

            // The map entry is replaced with the sorted and deduplicated file so
            // removeTemporaryFiles deletes that file and not the already deleted original.
            tableFile = sortCommandFile(tableFile, UpdateCommand.createUpdateComparator());
            tableToFile.put(tableId, tableFile);
            processCommands(tableFile, Integer.parseInt(tableId), ((UirAdrUpdateFile.Version)versions.last()).version);
        }
    }

    /**
     * Consumes commandFile: it is sorted into a temp file and deleted, and the deduplicated result
     * is returned.
     */
    private File sortCommandFile(File commandFile, Comparator comparator) throws IOException {
        ISortableItemProvider provider = new UpdateCommandProvider(ENCODING, dbConfig);
        ExternalSorter es = new ExternalSorter(ROWS_IN_MEMORY_SORT, comparator, provider);
        File[] workingFiles = new File[NUMBER_OF_TAPES];
        for (int i=0; i<workingFiles.length; i++) {
            workingFiles[i] = File.createTempFile("cif-update-sort_", ".tmp", workFolder);
        }

        File sortedFile = File.createTempFile("cif-update_", ".tmp", workFolder);
        es.externalSort(commandFile, sortedFile, workingFiles);

        FsUtil.safeDelete(commandFile);
        for (int i=0; i<workingFiles.length; i++) {
            FsUtil.safeDelete(workingFiles[i]);
        }

        return removeDuplicity(sortedFile);
    }

    /**
     * Removes duplicit commands on single row from a table and applies the combined operation.
     *
     * Insert - Update    => Insert
     * Insert - Delete    => remove both commands
     * Update - Update    => Update
     * Update - Delete    => Delete
     * Delete - Insert    => Update
     */
    private File removeDuplicity(File sortedFile) throws IOException {
        // Sorting puts commands for one primary key next to each other, so merging only has to
        // compare each command with the one before it.
        File uniqFile = File.createTempFile("cif-update-uniq_", ".tmp", workFolder);

        UirAdrUpdateReader ucr = new UirAdrUpdateReader(sortedFile, ENCODING, dbConfig, true);
        BufferedWriter bw = FsUtil.createWriter(uniqFile, ENCODING);

        PrimaryKeyComparator pkComparator = new PrimaryKeyComparator();

        try {
            // Not null, because every command file holds at least one command.
            UpdateCommand lastUc = (UpdateCommand) ucr.getItem();
            UpdateCommand uc;
            // Records whether the first command for this key was an insert, which decides in
            // writeCommand how the merged result is written.
            boolean rowInserted = lastUc.getOperationId() == 1;

            while ((uc = (UpdateCommand) ucr.getItem()) != null) {
                if (pkComparator.compare(lastUc.getPrimaryKey(), uc.getPrimaryKey()) == 0) {
                    // Merges the later command into the pending one; for example, an insert
                    // followed by a delete leaves the operation 0 with rowInserted true, and
                    // writeCommand drops it.
                    lastUc.applyFrom(uc);
                } else {
                    writeCommand(bw, lastUc, rowInserted);

                    lastUc = uc;
                    rowInserted = lastUc.getOperationId() == 1;
                }
            }
            // Flushes the pending command of the last key.
            writeCommand(bw, lastUc, rowInserted);

        } finally {
            bw.close();
            ucr.close();
        }
        
        FsUtil.safeDelete(sortedFile);

        return uniqFile;
    }

    private void writeCommand(BufferedWriter bw, UpdateCommand uc, boolean rowInserted) throws IOException {
        // an inserted row that ends up deleted is not written at all
        if (!rowInserted || uc.getOperationId() != 0) {
            // For example, a delete followed by an insert merges to operation 1 on a row that
            // already existed, so it is written as 3, the update case of the table above.
            if (!rowInserted && uc.getOperationId() == 1) {
                uc.setOperationId(3);
            }

            uc.write(bw);
        }
    }

    /**
     * Merge join of the old table with the deduplicated commands; both sides must be in ascending
     * primary key order, which is why start can sort the tables first.
     */
    private void processCommands(File commandFile, int tableId, int toVersion) throws IOException {
        UirAdrTable table = dbConfig.getTable(tableId);
        if (table == null) {
            logger.warn("Table not defined: " + tableId);
            return;
        }
        logger.debug("Processing table " + table.getName() + "(#" + tableId + ")");

        // For example, table T and version 7 give T.7.csv in workFolder, the name placeNewTable
        // looks for.
        String tableFileName = table.getName() + "." + toVersion + ".csv";
        BufferedWriter bw = FsUtil.createWriter(new File(workFolder, tableFileName),
                ENCODING);

        // merge the current table with the sorted commands by primary key
        File uirAdrDir = this.uirAdrFolder;
        CsvReader reader = new CsvReader(FsUtil.createReader(new File(uirAdrDir, table.getName() + ".csv"), ENCODING), false);
        UirAdrUpdateReader cmdReader = new UirAdrUpdateReader(commandFile, ENCODING, dbConfig, true);

        try {
            String[] row = reader.readLine();
            PrimaryKeyComparator pkComparator = new PrimaryKeyComparator();

            UpdateCommand uc = (UpdateCommand) cmdReader.getItem();
            while (uc != null && row != null) {
                Comparable[] pk = table.getPrimaryKey(row);
                Comparable[] ucPK = uc.getPrimaryKey();

                // The result compares the command key with the row key, so a positive value means
                // the row comes first.
                int rel = pkComparator.compare(ucPK, pk);

                // No command for this row, so it is copied unchanged.
                if (rel > 0) {
                    table.writeRow(bw, row);
                    row = reader.readLine();
                } else if (rel < 0) {
                    if (uc.getOperationId() == 1) {
                        table.writeRow(bw, uc.applyTo(null));
                    } else {
                        logger.warn("Record #" + ucPK[0] + " does not exist.");
                    }
                    uc = (UpdateCommand) cmdReader.getItem();
                } else if (rel == 0) {
                    if (uc.getOperationId() == 1) {
                        logger.warn("Tried to insert duplicit record #" + pk[0] + " ...");
                        table.writeRow(bw, row);
                    } else {
                        table.writeRow(bw, uc.applyTo(row));
                    }
                    row = reader.readLine();
                    uc = (UpdateCommand) cmdReader.getItem();
                }
            }

            // Rows past the last command are copied unchanged.
            while (row != null) {
                table.writeRow(bw, row);
                row = reader.readLine();
            }

            // With the table used up, only inserts can still apply, and anything else aborts the
            // update.
            while (uc != null) {
                if (uc.getOperationId() != 1) {
                    throw new IllegalStateException("Invalid operation id for #" + uc.getPrimaryKey()[0] +
                        ". Should be INSERT, is: " + uc.getOperationId());
                }

                table.writeRow(bw, uc.applyTo(null));
                uc = (UpdateCommand) cmdReader.getItem();
            }

        } finally {
            cmdReader.close();
            reader.close();
            bw.close();
        }
    }

    /**
     * Runs for every configured table, including tables with no commands, so destFolder ends up
     * with the full set.
     */
    private void placeTables(int fromVersion, int toVersion) throws IOException {
        UirAdrTable tables[] = dbConfig.getTables();
        for (int i=0; i<tables.length; i++) {
            placeNewTable(tables[i], toVersion, fromVersion);
        }
    }
    
    /**
     * Appends without a line break; the trailing comma leaves fewer than three fields, so
     * getCurrentUirAdrVersion stops at this entry and treats it as open.
     */
    private void openVersion(int toVersion) throws IOException {
        File versionTable = new File(this.destFolder, "verze.csv");
        FileOutputStream fos = new FileOutputStream(versionTable, true);
        OutputStreamWriter osw = new OutputStreamWriter(fos, ENCODING);
        try {
            osw.write(toVersion+",");
        } finally {
            osw.close();
        }
    }

    /**
     * Renames T.csv to T.<fromVersion>.csv inside uirAdrFolder.
     */
    private void backupOldTable(UirAdrTable table, int fromVersion) throws IOException {
        File sourceCsv = new File(this.uirAdrFolder, table.getName() + ".csv");
        File backupCsv = new File(this.uirAdrFolder, table.getName() + "." + fromVersion + ".csv");
        moveTo(sourceCsv, backupCsv);
    }

    private void restoreFromBackup(UirAdrTable table, int fromVersion) throws IOException {
        File backupCsv = new File(this.uirAdrFolder, table.getName() + "." + fromVersion + ".csv");
        File targetCsv = new File(this.uirAdrFolder, table.getName() + ".csv");
        moveTo(backupCsv, targetCsv);
    }

    private void removeBackupTable(UirAdrTable table, int fromVersion) {
        File backupCsv = new File(this.uirAdrFolder, table.getName() + "." + fromVersion + ".csv");
        FsUtil.safeDelete(backupCsv);
    }

    /**
     * When overwriting, the old table is moved aside first, then replaced by the new file or
     * restored if none was produced, and the backup is deleted. Otherwise an unchanged table is
     * copied to destFolder.
     */
    private void placeNewTable(UirAdrTable table, int toVersion, int fromVersion) throws IOException {
        if (isOverwriting()) backupOldTable(table, fromVersion);

        File newCsv = new File(workFolder, table.getName() + "." + toVersion + ".csv");
        File targetCsv = new File(destFolder, table.getName() + ".csv");

        // When overwriting, the backup step has just moved this file, so it no longer exists here.
        if (targetCsv.exists()) {
            FsUtil.safeDelete(targetCsv);
        }

        if (!newCsv.exists()) {
            if (isOverwriting()) {
                restoreFromBackup(table, fromVersion);
            } else {
                File oldCsv = new File(uirAdrFolder, table.getName() + ".csv");
                FsUtil.copyFile(oldCsv, targetCsv);
            }
        } else {
            moveTo(newCsv, targetCsv);
        }

        if (isOverwriting()) {
            removeBackupTable(table, fromVersion);
        }
    }

    /**
     * Tries a rename first and falls back to copy and delete, for example when the two folders are
     * on different file systems.
     */
    private void moveTo(File source, File target) throws IOException {
        if (!source.exists()) {
            throw new IOException("Source file doesn't exist");
        }

        if (source.renameTo(target)) return;


        FsUtil.copyFile(source, target);
        FsUtil.safeDelete(source);
    }

    /**
     * Reads rows while the third field is non-empty and returns the first field of the last such
     * row. For example, rows "5,a,b", "6,c,d" and "7," give 6.
     */
    private int getCurrentUirAdrVersion() throws IOException {
        int lastClosedVersion = -1;
        Reader r = FsUtil.createReader(new File(uirAdrFolder, "verze.csv"), ENCODING);
        CsvReader csvReader = new CsvReader(r, false);

        try {
            String[] line;
            while ((line = csvReader.readLine()) != null
                    && !(line.length < 3 || "".equals(line[2]))) {

                lastClosedVersion = Integer.parseInt(line[0]);
            }
        } finally {
            csvReader.close();
        }

        return lastClosedVersion;
    }

    /**
     * Sorts every configured table file in place, in the order that processCommands expects.
     */
    private void sortTables() throws IOException {
        UirAdrTable[] tables = dbConfig.getTables();
        for (int i=0; i<tables.length; i++) {
            sortTable(tables[i]);
        }
    }

    /**
     * Sorts T.csv with the table's row comparator, moves the original to T.csv.bak and puts the
     * sorted file in its place.
     */
    private void sortTable(UirAdrTable table) throws IOException {
        logger.debug("sorting table " + table.getName() + " (" + table.getId() + ") ...");

        File[] workingFiles = new File[NUMBER_OF_TAPES];
        for (int i=0; i<workingFiles.length; i++) {
            workingFiles[i] = File.createTempFile("cif-table-sort_", ".tmp", workFolder);
        }

        File tableFile = new File(uirAdrFolder, table.getName() + ".csv");
        Comparator comparator = table.getRowComparator();
        ISortableItemProvider provider = new RowProvider(ENCODING, table);
        ExternalSorter es = new ExternalSorter(ROWS_IN_MEMORY_SORT, comparator, provider);

        File sortedFile = File.createTempFile("cif-table_", ".tmp", this.workFolder);
        es.externalSort(tableFile, sortedFile, workingFiles);

        for (int i=0; i<workingFiles.length; i++) {
            FsUtil.safeDelete(workingFiles[i]);
        }

        moveTo(tableFile, new File(tableFile.getAbsolutePath() + ".bak"));
        moveTo(sortedFile, tableFile);
    }

    /**
     * For example, with currentVersion 5 the versions 6, 7, 8 pass, while 7, 8 or 6, 7, 9 throw;
     * this is only called when the set is non-empty.
     */
    private void validateVersions() {
        Iterator iter = this.versions.iterator();
        UirAdrUpdateFile.Version prev = (UirAdrUpdateFile.Version) iter.next();
        if (prev.version - currentVersion != 1)
            throw new IllegalStateException("Versions do not take up the current version.");

        while (iter.hasNext()) {
            UirAdrUpdateFile.Version curr = (UirAdrUpdateFile.Version) iter.next();
            if (curr.version - prev.version != 1)
                throw new IllegalStateException("Versions do not form an ascending sequence.");
            prev = curr;
        }
    }

    /**
     * Compares keys field by field and returns the first non-zero result; it loops over the first
     * array's length, so both keys must have the same number of mutually comparable fields.
     */
    public static class PrimaryKeyComparator implements Comparator {
        public int compare(Object o1, Object o2) {
            Comparable[] ca1 = (Comparable[]) o1;
            Comparable[] ca2 = (Comparable[]) o2;

            for (int i=0; i<ca1.length; i++) {
                int rel = ca1[i].compareTo(ca2[i]);
                if (rel != 0) { return rel; }
            }

            return 0;
        }
    }
}
