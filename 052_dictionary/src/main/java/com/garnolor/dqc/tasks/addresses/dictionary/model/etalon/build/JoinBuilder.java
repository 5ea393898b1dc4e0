package com.garnolor.dqc.tasks.addresses.dictionary.model.etalon.build;

import com.garnolor.dqc.commons.error.RuntimeErrorSeverity;
import com.garnolor.dqc.commons.logging.loggers.DevNullLogger;
import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.shareddata.IDisposableHandler;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.io.commons.FsUtil;
import com.garnolor.dqc.io.sorting.ExternalSorter;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.addresses.dictionary.model.etalon.UirAdrAddressEtalonBuildInfo;
import com.garnolor.dqc.tasks.clean.oldutil.OldUtils;
import com.garnolor.dqc.tasks.common.io.text.read.LineProvider;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * Builder for JOIN file.
 * <p/>
 * Each output line is made of colon separated values:
 * objektKod, adresaKod, uliceKod, psc, the resolved cobce chain, objektStatus, adresaStatus and mcastKod.
 */
public class JoinBuilder extends Builder {
    /** comparator used to sort and match keys in sorted files */
    private static final Comparator COMPARATOR = String.CASE_INSENSITIVE_ORDER;

    /** an address to use when no address is found for an object */
    private static final String[] FAKE_ADRESA = new String[]{"", "", "", "", "", "", "", ""};

    /** logger to use when building file */
    private ILogger logger = DevNullLogger.LOGGER;
    /** map of okres keys */
    private Map okresy;
    /** map of obce keys */
    private Map obce;
    /** map of cobce keys */
    private Map cobce;
    /** temporary files */
    private File fobjekt, fadresa;
    /** output file */
    private File fUniversal;

    public JoinBuilder(UirAdrAddressEtalonBuildInfo buildInfo, IProcessContext context) {
        super("JoinBuilder", buildInfo, context, context.getLogger().createSubLogger("JB"));

        // Registers cleanup with the process context so the temporary and output files are deleted
        // when the context is disposed, even if run never finished.
        context.addDisposableHandler(new IDisposableHandler() {
            @Override
            public void dispose() throws Exception {
                JoinBuilder.this.stop();
            }
        });
    }

    @Override
    public void run() throws Exception {
        // The three maps must be built in this order: each level resolves its parent key against
        // the map built just before it, so okres must exist before obec and obec before cobce.
        okresy = trackCsv("okres", 0, 9, 3, null);
        obce = trackCsv("obec", 0, 1, 4, okresy);
        // Each cobce value ends up as its own key followed by the resolved obec chain, which in
        // turn carries the okres chain, all joined by colons.
        cobce = trackCsv("cobce", 0, 1, 4, obce);

        fobjekt = new File(workFolder, "tmp.objekt.cif");
        fadresa = new File(workFolder, "tmp.adresa.cif");
        fUniversal = new File(workFolder, "universal.cif");

        // read objekt and adresa
        readColumnsInto("objekt", fobjekt, new int[]{0, 1, 2, 3, 4, 9}, 4);
        // Column 1 is written first so both temporary files start with objektKod, the key the sort
        // and the join both rely on.
        readColumnsInto("adresa", fadresa, new int[]{1, 0, 2, 3, 4, 5, 6}, 6);

        // sort
        logger.info("Sorting objekt...");
        // Both files must be sorted by the same comparator before the merge join, or matching keys
        // would be passed over.
        sortFile(fobjekt);
        logger.info("Sorting adresa...");
        sortFile(fadresa);

        logger.info("Joining...");
        // process objekt and adresa, create univ
        performMainJoin(fobjekt, fadresa, fUniversal);
    }

    public void setLogger(ILogger logger) {
        this.logger = logger;
    }

    /**
     * Sorts the file using {@link #COMPARATOR} and first field. The records must be except for the first field separated by space.
     *
     * @param file the file to sort
     * @throws IOException when I/O error occurs
     */
    private void sortFile(File file) throws IOException {
        // Nine scratch files are handed to the external sorter and always deleted afterwards, even
        // when sorting fails.
        final File[] tempFiles = new File[9];
        for (int i = 0; i < tempFiles.length; i++) {
            tempFiles[i] = OldUtils.createTempFile();
        }
        try {
            // Sorting is in place: the input file is also the output.
            ExternalSorter sorter = new ExternalSorter(1 << 17, COMPARATOR,
                new ItemProvider());
            sorter.externalSort(file, file, tempFiles);

        } finally {
            for (int i = 0; i < tempFiles.length; i++) {
                FsUtil.safeDelete(tempFiles[i]);
            }
        }
    }

    /**
     * Performs the join.
     *
     * @param fobjekt  REQUIRES first column objektKod, rest and separator values unimportant
     * @param fadresa  REQUIRES first column objektKod, rest and separator values unimportant
     * @param fUniversal output file
     * @throws IOException when I/O error occurs
     */
    private void performMainJoin(File fobjekt, File fadresa, File fUniversal)
        throws IOException {
        BufferedReader robjekt = new BufferedReader(new FileReader(fobjekt));
        BufferedReader radresa = new BufferedReader(new FileReader(fadresa));
        Writer w = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(fUniversal), "US-ASCII"));

        // current row to compare
        String line;

        // Starting with the all-empty record means the first adresa key can only match it if that
        // key is empty; otherwise the objekt reader is advanced.
        String[] lastObjekt = FAKE_ADRESA;
        // whether lastObjekt has already been written (or is the initial all-empty record)
        boolean lastObjektWritten = true;

        // buffer reused for output records
        StringBuffer sb = new StringBuffer();

        // Merge join driven by adresa: several adresa rows with one objektKod reuse the same
        // lastObjekt, and objekt rows with no adresa are emitted while advancing past them.
        while ((line = radresa.readLine()) != null) {
            String[] adresa = StringUtil.split(line, ' ');
            // Once objekt is exhausted, lastObjekt stays null, so every remaining adresa row is
            // reported as having no objekt.
            if ((lastObjekt == null) || (lastObjekt[0].equals(adresa[0]))) {
                insertRecord(w, lastObjekt, adresa, sb);
                lastObjektWritten = true;
            } else {
                // Key matching uses the case-insensitive comparator for ordering but exact equals
                // for equality, so keys differing only in case are treated as unmatched.
                for (lastObjekt = lastObjektWritten ? advance(robjekt) : lastObjekt; (lastObjekt != null)
                    && (COMPARATOR.compare(lastObjekt[0], adresa[0]) < 0); lastObjekt = advance(robjekt)) {
                    insertRecord(w, lastObjekt, null, sb);
                }
                // Objekt rows left unread after adresa runs out are written below without address.
                if (lastObjekt == null || (!lastObjekt[0].equals(adresa[0]))) {
                    insertRecord(w, null, adresa, sb);
                    lastObjektWritten = false;
                } else {
                    insertRecord(w, lastObjekt, adresa, sb);
                    lastObjektWritten = true;
                }
            }
        }
        if (lastObjekt != null && !lastObjektWritten) {
            insertRecord(w, lastObjekt, null, sb);
        }
        while ((lastObjekt = advance(robjekt)) != null) {
            insertRecord(w, lastObjekt, null, sb);
        }
        w.flush();
        w.close();
        radresa.close();
        robjekt.close();
    }

    /**
     * Reads and splits next record.
     *
     * @param reader a reader to use (supposed to have SPACE as a separator)
     * @return record split by spaces
     * @throws IOException when I/O error occurs
     */
    private String[] advance(BufferedReader reader) throws IOException {
        String line = reader.readLine();
        if (line == null) {
            return null;
        }
        return StringUtil.split(line, ' ');
    }

    /**
     * Joins objekt and adresa and writes record to out. Both objekt and adresa are disassembled into array based on their columns, not a whole record.
     *
     * @param w     output
     * @param objekt object record split by spaces
     * @param adresa address record split by spaces
     * @param sb    buffer for intermediate results
     * @throws IOException if an I/O error occurs
     */
    private void insertRecord(Writer w, String[] objekt, String[] adresa,
                              StringBuffer sb) throws IOException {
        // An adresa row without an objekt is only reported, never written.
        if (objekt == null) {
            context.getErrorProcessingSupport()
                .reportError(RuntimeErrorSeverity.WARNING, "", "runtime.warning.join_builder.pk_not_found",
                    new String[]{adresa[0]});
            return;
        }
        if (adresa == null) {
            logger.warn("No address: objektKod = " + objekt[0]);
            context.getErrorProcessingSupport()
                .reportError(RuntimeErrorSeverity.WARNING, "", "runtime.warning.join_builder.no_address",
                    new String[]{objekt[0]});
            // An objekt with no address is still written, with every address field empty.
            adresa = FAKE_ADRESA;
        }

        String objektKod, cobceKod, cisdomTyp, cisdomHod, objektStatus;
        String adresaKod, uliceKod, cisOr, psc, adresaStatus;
        String mcastKod;
        String obj;

        objektKod = objekt[0];
        cobceKod = objekt[1];
        cisdomTyp = objekt[2];
        cisdomHod = objekt[3];
        objektStatus = objekt[4];
        mcastKod = objekt[5];

        adresaKod = adresa[1];
        uliceKod = adresa[2];
        // The house number is the concatenation of two adresa columns; it is only checked for
        // emptiness, not written.
        cisOr = adresa[3] + adresa[4];
        psc = adresa[5];
        adresaStatus = adresa[6];

        // Only cisdomTyp "1" produces output; "2" is dropped silently and any other value aborts
        // the whole build.
        if ("1".equals(cisdomTyp)) {
            // Fails when cisdomHod is empty but the combined house number is not.
            if (!((cisdomHod.length() != 0) || (cisOr.length() <= 0))) {
                throw new IllegalStateException("cisor but not cisdom ak: " + adresaKod);
            }
            // obj is the full cobce chain built by trackCsv, so the line repeats each ancestor
            // key.
            obj = (String)cobce.get(cobceKod);
            if (obj == null) {
                throw new IllegalStateException("FK_obj_in_cobce violated");
            }
            sb.delete(0, sb.length());
            sb.append(objektKod).append(':').append(adresaKod).append(':').append(uliceKod).append(':').append(psc).append(':').append(obj)
                .append(":").append(objektStatus).append(":").append(adresaStatus).append(":").append(mcastKod).append('\n');
            w.write(sb.toString());
        } else if ("2".equals(cisdomTyp)) { // ignored
        } else {
            throw new IllegalStateException("cisdomTyp: " + cisdomTyp);
        }
    }

    /**
     * Copies column selectively to another file. Unloads entries with wrong status.
     * <p/>
     * Note, uses csvFolder field.
     * <p/>
     * Structure of input file is customizable, separator is SPACE.
     *
     * @param name        the name of csv
     * @param out         the output file
     * @param columns     column indexes in desired output order
     * @param statusIdx   which column to check
     * @throws IOException when I/O error occurs
     */
    private void readColumnsInto(String name, File out, int[] columns, int statusIdx) throws IOException {
        logger.info("Reading " + name);
        File file = new File(csvFolder, name + ".csv");
        Writer w = new BufferedWriter(new FileWriter(out));
        StringBuffer sb = new StringBuffer();
        LineProvider lineProvider = new LineProvider(buildInfo.getUirAdrEncoding(), 0, 4096);
        lineProvider.setLineSeparator("\r\n");
        lineProvider.setFieldSeparator(",");
        lineProvider.setStringQualifier("'");
        lineProvider.open(file);
        String[] line;
        int count = 0;
        while ((line = lineProvider.readLine()) != null) {
            // Only rows with status "1" or "2" are copied; all others are skipped.
            if ("1".equals(line[statusIdx]) || "2".equals(line[statusIdx])) {
                count++;

                sb.delete(0, sb.length());
                for (int i = 0; i < columns.length; i++) {
                    if (i > 0) {
                        sb.append(' ');
                    }
                    // Values are joined by single spaces, so a value containing a space would
                    // shift the columns read back later by split.
                    sb.append(line[columns[i]]);
                }
                sb.append('\n');

                w.write(sb.toString());
            }
        }
        lineProvider.close();
        w.flush();
        w.close();
        logger.debug(count + " lines read");
    }

    /**
     * Builds a map from IDs to IDs concatenated with parent's IDs.
     *
     * @param fileName    basically name of CSV
     * @param idIdx         index of field ID
     * @param parentIdx     index of field ID of parent
     * @param statusIdx     index of status field
     * @param parentIds     map of IDs of parent
     * @return map of records passing only certain statuses, keyed by ID
     * @throws IOException when I/O error occurs
     */
    private Map trackCsv(String fileName, int idIdx, int parentIdx, int statusIdx, Map parentIds)
        throws IOException {
        logger.info(fileName + ": " + ((parentIds == null) ? "(no parent keys)" : ""));

        Map map = new HashMap();
        File file = new File(csvFolder, fileName + ".csv");
        LineProvider lineProvider = new LineProvider(buildInfo.getUirAdrEncoding(), 0, 4096);
        lineProvider.setLineSeparator("\r\n");
        lineProvider.setFieldSeparator(",");
        lineProvider.setStringQualifier("'");
        lineProvider.open(file);
        String obj;
        int count = 0;
        String[] line;
        while ((line = lineProvider.readLine()) != null) {
            if ("1".equals(line[statusIdx]) || "2".equals(line[statusIdx])) {
                // For the root level the parent column value itself is stored; for other levels
                // the parent's already resolved chain is used.
                obj = parentIds != null ? (String)parentIds.get(line[parentIdx]) : line[parentIdx];
                if (parentIds != null && obj == null) {
                    // A row whose parent was filtered out by status or is absent aborts the build;
                    // count here is the number of accepted rows, not the file line.
                    throw new IllegalStateException(
                        "unable to resolve parent key: '" + line[parentIdx] + "' from table '" + fileName + "' at line " + count);
                }
                // For example id "5" with parent chain "7:3:x" yields "5:7:3:x".
                obj = line[idIdx] + ':' + obj;
                // A repeated id overwrites the earlier entry.
                map.put(line[idIdx], obj);
                count++;
            }
        }
        lineProvider.close();
        logger.info("Created " + map.size() + " items");
        return map;
    }

    // ---------------------------- API ------------------------------------

    public File getUniversalFile() {
        // Returns a new File each call, usable before run has set the field.
        return new File(workFolder, "universal.cif");
    }

    // ---------------------- Cleaning ------------------------------------

    private void stop() {
        // Any file still null because run was not reached is passed as null.
        FsUtil.safeDelete(fUniversal);
        FsUtil.safeDelete(fobjekt);
        FsUtil.safeDelete(fadresa);
    }
}
