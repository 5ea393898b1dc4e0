/*
 * Downloads RUIAN address data files from a remote provider into a local folder, and can also
 * check that folder's contents or prune old files from it; a versioned post-office dictionary is
 * handled alongside. execute(String[]) parses and validates the options and sets downloadFolder.
 * execute() then loads the folder metadata into md and dispatches by mode to prune(), check() or
 * download(). A download picks an effective mode, registers provider setups, and streams each
 * offered file through a name-based download condition. It checks the resulting set with
 * IntegrityChecker and records the last transaction and update date in the folder metadata.
 */
package com.garnolor.dqc.tasks.addresses.ruian;

import com.garnolor.dqc.commons.bin.IReturnsExitCode;
import com.garnolor.dqc.commons.getopt.Getopt;
import com.garnolor.dqc.commons.getopt.GetoptException;
import com.garnolor.dqc.commons.logging.config.LoggingConfigImpl;
import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.DateUtil;
import com.garnolor.dqc.commons.util.HumanReadableUtils;
import com.garnolor.dqc.commons.util.xml.XmlDomUtil;
import com.garnolor.dqc.io.commons.FsUtil;
import com.garnolor.dqc.tasks.addresses.ruian.check.IntervalChecker;
import com.garnolor.dqc.tasks.addresses.ruian.consumer.IConsumerWorker;
import com.garnolor.dqc.tasks.addresses.ruian.consumer.uiradr.runtime.ProcessContext;
import com.garnolor.dqc.tasks.addresses.ruian.data.DirectoryContentMetadata;
import com.garnolor.dqc.tasks.addresses.ruian.data.DownloadedFiles;
import com.garnolor.dqc.tasks.addresses.ruian.data.RuianFiles;
import com.garnolor.dqc.tasks.addresses.ruian.engine.Engine;
import com.garnolor.dqc.tasks.addresses.ruian.header.IRuianHeader;
import com.garnolor.dqc.tasks.addresses.ruian.header.RuianMetadata;
import com.garnolor.dqc.tasks.addresses.ruian.header.Transaction;
import com.garnolor.dqc.tasks.addresses.ruian.provider.RuianProvider;
import com.garnolor.dqc.tasks.addresses.ruian.provider.URLInputStream;
import com.garnolor.dqc.tasks.addresses.ruian.tools.NamingUtil;
import com.garnolor.dqc.tasks.addresses.ruian.tools.RuianCompressionUtil;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Element;

/**
 * Main class to download RUIAN files to a folder. It is possible to limit the download to particular city or country.
 * <p/>
 * It downloads <em>not</em> only main RUIAN files but some additional files too.
 */
public class DownloadRuian implements IReturnsExitCode {
    /**
     * Default base URL for the post-office dictionary, replaced by the externalDataUrl option when
     * given; version.txt and the versioned zip are resolved relative to it, so the trailing slash
     * keeps them inside this folder.
     */
    public static final String URL_POST_OFFICE_DICTIONARY = "http://files.vendor.example/downloads/reference_data/cz_address/post_office/";

    /**
     * Logical name of the dictionary, used as the key for its version in the folder metadata and
     * in DownloadedFiles, not as the name of the file written to disk.
     */
    public static final String PO_DATA_FILE = "post_office.csv";
    /**
     * ${version} is replaced by the number read from version.txt, e.g. 12 gives
     * post_office_12.zip; prune() rewrites the placeholder to ${int} to build a matching regex.
     */
    public static final String PO_DATA_FILE_TEMPLATE = "post_office_${version}.zip";
    /**
     * Remote file holding the current version number of an additional data set, read through
     * DownloadedFiles.FileAndVersion.getVersion.
     */
    public static final String MD_FILE = "version.txt";

    private final ILogger logger;
    private final RuianProvider provider;

    /**
     * Set by execute(String[]) before any other instance method runs; the private helpers read it
     * without null checks.
     */
    private DownloadRuianOptions options;
    private File downloadFolder;
    /**
     * Metadata of downloadFolder, loaded in execute(); getEffectiveMode, setupProvider,
     * getDownloadCondition, urlNeedsDownload, prune and check all read this field.
     */
    private DirectoryContentMetadata md;

    /**
     * Checks output directory for a proper content, thus if it contains all
     * the necessary RUIAN files, by checking relation between RUIAN update and previous file in transaction stream.
     * A success means that all the RUIAN files are present and are not corrupted.
     */
    private class IntegrityChecker {
        private final boolean strict;
        private final RuianFiles ruian;
        /**
         * Stays -1 until validateTransactions accepts the intervals; check() treats a negative
         * value as unknown and then refuses to fix the version info.
         */
        private long lastTransaction = -1;
        /**
         * Date of the oldest local update file; null when there are no updates, which makes
         * validate() skip the update-chain check.
         */
        private Date updatesDateFrom;

        public IntegrityChecker(RuianFiles files, boolean strict) {
            this.ruian = files;
            this.strict = strict;
            this.updatesDateFrom = files.getFirstUpdateDate();
        }

        public long getLastTransaction() {
            return lastTransaction;
        }

        /**
         * Steps run in order and stop at the first failure: transactions first, because that step
         * sets lastTransaction. Next comes the backward update chain, only when update files
         * exist. Last is the city-file check, only when a state snapshot exists and the constraint
         * is COUNTRY.
         */
        public boolean validate() throws Exception {
            if (!validateTransactions()) {
                return false;
            }

            if (updatesDateFrom != null && !validateUpdateFiles()) {
                return false;
            }

            String lastStateSnapshot = ruian.getLastStateSnapshot();
            if (lastStateSnapshot != null) {
                // a state snapshot is present, so all city files should be present too
                if ((options.getTerritoryConstraint() == RuianProvider.TerritoryConstraint.COUNTRY) && !validateAllFilesPresent(downloadFolder, lastStateSnapshot)) {
                    return false;
                }
            }
            return true;
        }

        /**
         * Walks backwards from the newest update, following each header's previous-file link.
         * Every referenced file dated on or after the first local update must be present,
         * otherwise the check fails. Updates never reached by the walk only produce a warning.
         * Example: C names B, B names A, A names a file dated before A; the walk stops there and
         * leaves nothing unreferenced.
         */
        private boolean validateUpdateFiles() throws IOException {
            // go through all updates and check whether those referenced are in the list
            String curr = ruian.getLastUpdate();
            List<String> updates = new ArrayList<String>(ruian.getUpdates());
            // The starting file is removed up front so it is not reported as unreferenced.
            updates.remove(curr);

            String prev;
            while (curr != null) {
                IRuianHeader header = readHeader(curr);
                prev = header.getPreviousFile();

                if (prev == null) {
                    // this is the last one - stop
                    break;
                } else {
                    Date d = NamingUtil.getDateFromPath(prev);
                    // A link to a file older than the oldest local update means the chain has left
                    // the downloaded range, so its absence is expected.
                    if (d.before(updatesDateFrom)) {
                        // we have hit a date we wanted to limit the update files from
                        break;
                    }
                }
                if (!ruian.containsFile(prev)) {
                    return false;
                }
                updates.remove(prev);
                curr = prev;
            }
            if (!updates.isEmpty()) {
                Collections.sort(updates);
                StringBuilder buf = new StringBuilder();
                for (String name : updates) {
                    if (buf.length() != 0) {
                        buf.append(", ");
                    }
                    buf.append(name);
                }
                logger.warn("Sequence of update files is suspicious. Some files are not referenced: " + buf.toString());
            }
            return true;
        }

        /**
         * Adds the [since, till] transaction range of every non-historical file to an
         * IntervalChecker. A header missing either bound is fatal in strict mode and only warned
         * otherwise. If the checker accepts, lastTransaction is the right end of its reported
         * interval. In non-strict mode gaps are only warned and that right end is still used, but
         * a missing interval is fatal.
         */
        private boolean validateTransactions() throws IOException {
            IntervalChecker ic = new IntervalChecker();

            for (String path : ruian.getPaths()) {
                String filename = NamingUtil.getFilename(path);
                if (NamingUtil.isHistorical(filename)) {
                    // historical files are skipped
                    continue;
                }

                // check everything between transactionSince and transactionTill
                IRuianHeader header = readHeader(path);
                if (header.getTransactionSince() != Transaction.NULL && header.getTransactionTill() != Transaction.NULL) {
                    long l = header.getTransactionSince().getId();
                    long r = header.getTransactionTill().getId();
                    ic.addInterval(l, r);
                } else {
                    String message = null;
                    if (header.getMetadata() != RuianMetadata.NULL) {
                        message = "Transactions are missing for " + header.getMetadata().getHref();
                    } else {
                        // Fallback text when the header has no metadata href, built from the file
                        // type and creation date.
                        message = "Transactions are missing for a file given as: " + header.getFileType() + " from " + NamingUtil.DF_YYYY_MM_DD.format(header.getCreationDate());
                    }
                    if (strict) {
                        logger.fatal(message);
                        return false;
                    } else {
                        logger.warn(message);
                    }
                }
            }
            boolean ok = ic.validate();
            if (ok) {
                lastTransaction = ic.getInterval().getRight();
            } else {
                IntervalChecker.Interval interval = ic.getInterval();
                if (strict) {
                    logger.fatal("Transactions are not valid. There are one or more transactions missing: " + getMissingTransactions(ic.getAllIntervals()));
                    return false;
                } else {
                    if (interval == null) {
                        logger.fatal("Transactions are not valid. There is no transaction found.");
                        return false;
                    }
                    logger.warn("Transactions are not valid. There are one or more transactions missing: " + getMissingTransactions(ic.getAllIntervals()));
                    lastTransaction = interval.getRight();
                }
            }

            return true;
        }

        /**
         * Lists the gaps between consecutive intervals in array order. The gap is from the
         * previous right end plus one to the next left end minus one, and a single missing id is
         * printed bare. Example: <1,10>, <12,20>, <25,30> gives "11, <21, 24>". The array must
         * hold at least one element because all[0] is read first.
         */
        private String getMissingTransactions(IntervalChecker.Interval[] all) {
            StringBuilder buf = new StringBuilder();
            IntervalChecker.Interval prev = all[0];
            for (int i = 1; i < all.length; i++) {
                if (buf.length() != 0) {
                    buf.append(", ");
                }
                long left = prev.getRight() + 1;
                long right = all[i].getLeft() - 1;
                if (left == right) {
                    buf.append(left);
                } else {
                    buf.append("<" + left + ", " + right + ">");
                }
                prev = all[i];
            }
            return buf.toString();
        }

        /**
         * Checks whether all necessary RUIAN files are present in the folder.
         * This test should be performed on the top of other checks when whole RUIAN is processed (no constraints set).
         */
        private boolean validateAllFilesPresent(File folder, String stFilename) throws Exception {
            logger.info("Validating all files");
            Engine engine = new Engine(1);

            AllFilesPresentCheckWorker checker = new AllFilesPresentCheckWorker(ruian, options.getTerritoryConstraint(), options.getTerritoryConstraintCode(), logger);
            InputStream stream = ruian.getStream(folder, stFilename);
            try {
                engine.processStream(checker, stream);
                if (checker.isValid()) {
                    return true;
                } else {
                    logger.fatal("Some RUIAN files are missing. Checked against " + stFilename);
                    return false;
                }
            } finally {
                FsUtil.safeClose(stream);
            }
        }
    }

    /**
     * This class examines RUIAN file checking whether for every city there is an {@code OB_<code>}
     * file provided.
     */
    private static class AllFilesPresentCheckWorker implements IConsumerWorker {
        private final RuianFiles files;
        private final ILogger logger;
        private final RuianProvider.TerritoryConstraint constraint;
        private final String code;
        /**
         * Flips to false at the first missing city and stays false until reset().
         */
        private boolean ok = true;

        public AllFilesPresentCheckWorker(RuianFiles ruian, RuianProvider.TerritoryConstraint constraint, int code, ILogger logger) {
            this.files = ruian;
            this.constraint = constraint;
            // -1 means no territory code was given and is stored as null.
            this.code = (code != -1 ? String.valueOf(code) : null);
            this.logger = logger;
        }

        @Override
        public void reset() {
            ok = true;
        }

        @Override
        public IConsumerWorker createPerThreadInstance() {
            return null;
        }

        public boolean isValid() {
            return ok;
        }

        @Override
        public void consumeHeader(IRuianHeader header) {
            // nothing
        }

        @Override
        public boolean interested(String name) {
            // Declines further elements once a city file is missing, so only the first gap is
            // logged.
            return ok && "Obce".equals(name);
        }

        @Override
        public void consumeElement(Element root) {
            if (!ok) {
                return;
            }

            Element elemKod = XmlDomUtil.getSingleChild(root, "Kod", true);
            String strCode = XmlDomUtil.getTextFromChilds(elemKod);
            if (files.getCityPath(strCode) == null) {
                logger.fatal("File OB_" + strCode + " hasn't been found.");
                ok = false;
            }
        }

        @Override
        public void finishBatch() {
        }
    }

    /**
     * Subclass of FileNotFoundException so downloadAdditionalFiles can turn a missing remote file
     * into a warning and a null result, while other IOExceptions still propagate.
     */
    private static class URLNotFoundException extends FileNotFoundException {
        private static final long serialVersionUID = 6366795039420486253L;

        public URLNotFoundException(String message) {
            super(message);
        }
    }

    private interface IDownloadCondition {
        /**
         * Decides from a file name alone whether a remote RUIAN file should be fetched.
         */
        boolean isDownload(String name);
    }

    /**
     * Accepts names whose embedded date is at or after timeFrom, compared in milliseconds; the
     * start date is inclusive.
     */
    private static class OnlyNewDownloadCondition implements IDownloadCondition {
        private final long timeFrom;

        public OnlyNewDownloadCondition(Date dateFrom) {
            timeFrom = dateFrom.getTime();
        }

        @Override
        public boolean isDownload(String name) {
            long time = NamingUtil.getDateFromPath(name).getTime();
            return timeFrom <= time;
        }

        @Override
        public String toString() {
            return NamingUtil.DF_YYYY_MM_DD.format(new Date(timeFrom));
        }

    }

    /**
     * Snapshots are accepted from the snapshot date D itself; all other files go through an update
     * condition starting at D plus one day. The overlapping day is therefore taken only from the
     * snapshot.
     */
    private static class FullDownloadCondition extends OnlyNewDownloadCondition {
        private UpdateDownloadCondition updateCondition;

        public FullDownloadCondition(Date dateFrom) {
            super(dateFrom);

            // perform incremental download for updates
            updateCondition = new UpdateDownloadCondition(DateUtil.datetimeAdd(dateFrom, 1, Calendar.DATE));
        }

        @Override
        public boolean isDownload(String name) {
            if (NamingUtil.isSnapshotFile(name)) {
                return super.isDownload(name);
            } else {
                return updateCondition.isDownload(name);
            }
        }

        @Override
        public String toString() {
            return "snapshots from " + super.toString() + " and " + updateCondition.toString();
        }

    }

    /**
     * Rejects anything that is not an update file before applying the date limit.
     */
    private static class UpdateDownloadCondition extends OnlyNewDownloadCondition {

        public UpdateDownloadCondition(Date dateFrom) {
            super(dateFrom);
        }

        @Override
        public boolean isDownload(String name) {
            if (!NamingUtil.isUpdateFile(name)) {
                return false;
            }
            return super.isDownload(name);
        }

        @Override
        public String toString() {
            return "updates from " + super.toString();
        }
    }

    public DownloadRuian() {
        this.logger = new LoggingConfigImpl().createLogger();
        this.provider = new RuianProvider();
    }

    /**
     * Any throwable escaping execute is printed and mapped to exit code 18; System.exit is always
     * reached.
     */
    public static void main(String[] args) {
        int exitCode = 0;
        try {
            DownloadRuian app = new DownloadRuian();
            exitCode = app.execute(args);
        } catch (Throwable t) {
            t.printStackTrace();
            exitCode = 18;
        }
        System.exit(exitCode);
    }

    /**
     * Help is answered before validation, so -h works without a folder; downloadFolder is set only
     * after the options are validated.
     */
    public int execute(String[] args) throws Exception {
        // parse options
        try {
            options = parseOptions(args);
        } catch (GetoptException e) {
            usage("Invalid options. " + e.getMessage());
            return EXIT_CODE_USAGE;
        }
        if (options.isHelp()) {
            usage();
            return EXIT_CODE_OK;
        }
        if (!validateOptions(options)) {
            usage();
            return EXIT_CODE_USAGE;
        }

        downloadFolder = new File(options.getRuianFolder());

        return execute();
    }

    /**
     * The folder must already exist in every mode. In PRUNE mode, pruneBefore is accepted if it
     * parses as a yyyy-MM-dd date or, failing that, as a long transaction id; prune() repeats the
     * parse in the same order.
     */
    private boolean validateOptions(DownloadRuianOptions options) {
        // check folder
        if (options.getRuianFolder() == null) {
            logger.fatal("RUIAN folder is missing");
            return false;
        }
        File f = new File(options.getRuianFolder());
        if (!f.exists()) {
            logger.fatal("RUIAN folder doesn't exist: " + f.getAbsolutePath());
            return false;
        }

        if (options.getMode() == DownloadMode.PRUNE) {
            // check pruneFrom either as date or as transaction id
            String pruneFrom = options.getPruneBefore();
            if (pruneFrom == null) {
                logger.fatal("'pruneBefore' parameter is missing");
                return false;
            }
            try {
                NamingUtil.DF_YYYY_MM_DD.parse(pruneFrom);
            } catch (ParseException e) {
                try {
                    Long.parseLong(pruneFrom);
                } catch (NumberFormatException ee) {
                    logger.fatal("'pruneBefore' parameter has an invalid value (" + ee.getMessage() + ")");
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * In FULL mode it registers city snapshots under the user's territory constraint plus a
     * whole-country state snapshot, both for the newest remote snapshot date. Otherwise the date
     * is the last update stored in md. Both paths then add updates from the following day. The &=
     * keeps evaluating every addSetup, so all setups are registered even after one fails.
     */
    private boolean setupProvider(DownloadMode mode) throws Exception {
        boolean ok = true;

        Date date = null;
        if (mode == DownloadMode.FULL) {
            // add setups for snapshots
            date = provider.getLastSnapshotDate();
            if (date == null) {
                throw new IOException("Remote server hasn't provided any snapshot files!");
            }
            logger.debug("Setting up the provider to download snapshots from " + NamingUtil.DF_YYYY_MM_DD.format(date));
            ok &= provider.addSetup("City snapshots", RuianProvider.createSnapshotOptions(IRuianHeader.TerritoryElems.CITY, options.getTerritoryConstraint(), options.getTerritoryConstraintCode(), date));
            ok &= provider.addSetup("State snapshots", RuianProvider.createSnapshotOptions(IRuianHeader.TerritoryElems.COUNTRY, RuianProvider.TerritoryConstraint.COUNTRY, -1, date));
        } else {
            // add setups for updates only
            date = md.getLastRuianUpdate(); // retrieve the last metadata
            AssertUtil.assertNotNull(date, "CODE: last update date MUST NOT be NULL when performing incremental download!");
        }
        logger.debug("Setting up the provider to download updates after " + NamingUtil.DF_YYYY_MM_DD.format(date));
        // Day after the base date, e.g. snapshot day D gives updates from D plus one day, matching
        // FullDownloadCondition.
        date = DateUtil.datetimeAdd(date, 1, Calendar.DATE);
        ok &= provider.addSetup("Updates", RuianProvider.createUpdateOptions(date));
        return ok;
    }

    /**
     * Only reached from download(), so the mode is FULL or INCREMENTAL. An incremental run becomes
     * FULL when the metadata is absent, holds no update date, or its last update is older than
     * getOldestAvailableUpdate().
     */
    private DownloadMode getEffectiveMode(DownloadMode mode) {
        // if metadata doesn't exist or are too old, full download is forced
        if (mode == DownloadMode.FULL) {
            return mode;
        }

        Date lastUpdate = !md.exists() ? null : md.getLastRuianUpdate(); // read update from the metadata
        if ((lastUpdate == null) || lastUpdate.before(getOldestAvailableUpdate())) {
            logger.warn("No metadata or too old data. Switching to FULL mode.");
            mode = DownloadMode.FULL;
        }
        return mode;
    }

    /**
     * First day of the previous month in CET, keeping the current time of day. Example: a run on
     * the 15th at 10:00 returns the 1st of the previous month at 10:00.
     */
    private Date getOldestAvailableUpdate() {
        Calendar date = Calendar.getInstance(TimeZone.getTimeZone("CET"));
        date.add(Calendar.MONTH, -1);
        date.set(Calendar.DAY_OF_MONTH, 1);
        return date.getTime();
    }

    private int execute() throws Exception {
        // Loaded before dispatch because all three branches read md.
        md = DirectoryContentMetadata.getMetadata(downloadFolder);
        if (options.getMode() == DownloadMode.PRUNE) {
            return prune();
        } else if (options.getMode() == DownloadMode.CHECK) {
            return check();
        } else {
            // download in FULL or INCREMENTAL mode

            return download();
        }
    }

    /**
     * Validates the files already in the folder and logs what was found. With fixVersionInfo, it
     * writes the last transaction and last update date into the metadata, but only when both were
     * determined. It returns EXIT_CODE_OK even when the fix was impossible; only the final success
     * message is suppressed.
     */
    private int check() throws Exception {
        logger.info("Check RUIAN files started.");

        // get all RUIAN files
        RuianFiles files = RuianFiles.createFromFolder(downloadFolder);

        // validate files
        IntegrityChecker checker = new IntegrityChecker(files, options.isStrict());
        if (!checker.validate()) {
            logger.fatal("RUIAN files are corrupted or incomplete.");
            return EXIT_CODE_ERROR;
        }
        logger.info("Last state snapshot: " + files.getLastStateSnapshot());
        logger.info("Last snapshot date: " + NamingUtil.formatDate(files.getLastSnapshotDate(), NamingUtil.DF_YYYY_MM_DD, "<undefined>"));
        logger.info("Last update: " + files.getLastUpdate());
        logger.info("First update date: " + NamingUtil.formatDate(files.getFirstUpdateDate(), NamingUtil.DF_YYYY_MM_DD, "<undefined>"));
        logger.info("Last update date: " + NamingUtil.formatDate(files.getLastUpdateDate(), NamingUtil.DF_YYYY_MM_DD, "<undefined>"));
        logger.info("Last transaction: " + checker.getLastTransaction());
        boolean ok = true;
        if (options.isFixVersionInfo()) {
            if ((checker.getLastTransaction() < 0) || (files.getLastUpdateDate() == null)) {
                logger.warn("Cannot fix version info because checker was unable to get all the data.");
                ok = false;
            } else {
                // update metadata
                if (md.getLastRuianTransaction() < 0 || (md.getLastRuianTransaction() != checker.getLastTransaction())) {
                    md.setLastRuianTransaction(checker.getLastTransaction());
                }
                if (md.getLastRuianUpdate() == null || !md.getLastRuianUpdate().equals(files.getLastUpdateDate())) {
                    md.setLastRuianUpdate(files.getLastUpdateDate());
                }
                md.writeMetadata();

                logger.info("Version info updated.");
            }
        }

        if (ok) {
            logger.info("Finished successfuly.");
        }
        return EXIT_CODE_OK;
    }

    /**
     * Needs existing metadata. pruneBefore is tried as a date first, otherwise as a transaction
     * id, which validateOptions has already checked. Old RUIAN archives are removed first, then
     * older dictionary versions.
     */
    private int prune() throws Exception {
        String pruneFrom = options.getPruneBefore();
        if (!md.exists()) {
            logger.fatal("RUIAN folder doesn't contains any data?");
            return EXIT_CODE_ERROR;
        }

        // check and parse pruneFrom
        logger.info("Pruning RUIAN files till " + pruneFrom);

        Date dateFrom = null;
        long transactionFrom = -1;
        try {
            dateFrom = NamingUtil.DF_YYYY_MM_DD.parse(pruneFrom);
        } catch (ParseException e) {
            transactionFrom = Long.parseLong(pruneFrom);
        }

        // prune main files
        pruneRuian(dateFrom, transactionFrom);

        // prune additional files (post office directory)
        String poData = PO_DATA_FILE_TEMPLATE.replace("${version}", "${int}");
        pruneAdditionaFile(PO_DATA_FILE, poData);

        logger.info("Finished successfuly.");
        return EXIT_CODE_OK;
    }

    private void pruneAdditionaFile(final String name, String templ) throws IOException {
        // Gives post_office_(\d+)\.zip; the dot is escaped after the capture group is inserted,
        // and the group contains no dot.
        Pattern pattern = Pattern.compile(templ.replace("${int}", "(\\d+)").replace(".", "\\."));

        // Version kept from the metadata; a negative value means none is stored, and the highest
        // version found on disk is kept instead.
        int lastVersion = md.getLastVersion(name);
        // scan the output folder
        File[] files = downloadFolder.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return pattern.matcher(name).matches();
            }
        });

        if (files == null) {
            throw new IOException("Cannot scan directory " + downloadFolder.getAbsolutePath());
        }

        // Example: files with versions 3, 5 and 7 and no stored version keep 7 and delete 3 and 5;
        // with a stored version of 5, only 3 is deleted.
        if (lastVersion < 0) {
            for (File f : files) {
                Matcher matcher = pattern.matcher(f.getName());
                // find() must run before group(1); the filter has already ensured the whole name
                // matches.
                matcher.find();
                int version = Integer.valueOf(matcher.group(1));
                if (lastVersion < version) {
                    lastVersion = version;
                }
            }
        }

        // now delete all versions older than the last one
        for (File f : files) {
            Matcher matcher = pattern.matcher(f.getName());
            matcher.find();
            int version = Integer.valueOf(matcher.group(1));
            if (version < lastVersion) {
                logger.info("Deleting " + f.getName());
                f.delete();
            }
        }
    }

    /**
     * Considers only regular files ending in .gz, case-insensitively. By date, it deletes files
     * whose name date is before dateFrom and keeps names without a date. By transaction, it reads
     * each header and deletes files whose till id is non-negative and below transactionFrom, e.g.
     * from 1000, till 999 is deleted and 1000 kept.
     */
    private void pruneRuian(final Date dateFrom, final long transactionFrom) throws IOException {
        // scan the output folder
        File[] files = downloadFolder.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                if (file.isDirectory()) {
                    return false;
                }
                String name = file.getName().toLowerCase();
                if (name.endsWith(".gz")) {
                    return true;
                } else {
                    // ignore all non-RUIAN files
                    return false;
                }
            }
        });
        if (files == null) {
            throw new IOException("Cannot scan directory " + downloadFolder.getAbsolutePath());
        }

        for (File f : files) {
            boolean delete = false;
            if (dateFrom != null) {
                Date date = NamingUtil.getDateFromPath(f.getName());
                delete = (date != null) && date.before(dateFrom);
            } else if (transactionFrom >= 0) {
                // A file whose header cannot be read raises an IOException and ends the prune at
                // that point.
                IRuianHeader header = readHeader(f.getName());
                long transaction = header.getTransactionTill().getId();
                delete = (transaction >= 0 && transaction < transactionFrom);
            }

            if (delete) {
                logger.info("Deleting " + f.getName());
                f.delete();
            }
        }
    }

    /**
     * Uses a freshly loaded local metadata object, and that object is the one written here, while
     * the mode and conditions come from the field md. provider.init must precede getNextStream,
     * and finish runs in finally on every exit path. Exit codes are EXIT_CODE_FATAL for a failed
     * setup, EXIT_CODE_ERROR for a failed download or check, 17 for missing additional files and 0
     * on success.
     */
    private int download() throws Exception {
        logger.info("Download RUIAN files started.");

        // retrieve RUIAN metadata
        DirectoryContentMetadata md = DirectoryContentMetadata.getMetadata(downloadFolder);
        DownloadMode mode = getEffectiveMode(options.getMode());
        if (!setupProvider(mode)) {
            logger.fatal("Cannot setup provider.");
            return EXIT_CODE_FATAL;
        }

        ProcessContext ctx = new ProcessContext(logger);
        if (!downloadFolder.exists()) {
            downloadFolder.mkdirs();
        }
        provider.init(ctx);
        logger.info("Downloading...");
        try {
            RuianFiles localRuian = null;
            if ((localRuian = downloadRuian(mode)) == null) {
                logger.fatal("Cannot download RUIAN files.");
                return EXIT_CODE_ERROR;
            }
            // When no RUIAN file was accepted, validation and the transaction and date update are
            // skipped.
            if (!localRuian.isEmpty()) {
                IntegrityChecker checker = new IntegrityChecker(localRuian, options.isStrict());
                if (!checker.validate()) {
                    logger.fatal("RUIAN files are corrupted or incomplete.");
                    return EXIT_CODE_ERROR;
                }
                // update metadata
                md.setLastRuianTransaction(checker.getLastTransaction());
                md.setLastRuianUpdate(localRuian.getLastUpdateDate());
                md.writeMetadata();
            }

            DownloadedFiles otherFiles;
            if ((otherFiles = downloadAdditionalFiles(mode)) == null) {
                logger.fatal("Cannot download from one or more URLs.");
                return 17;
            }

            if (!otherFiles.isEmpty()) {
                md.addOtherFiles(otherFiles);
            }

            // Written again so that versions of the additional files are stored even when no RUIAN
            // file was fetched.
            md.writeMetadata();
            logger.info("Finished successfuly.");

            return 0;
        } finally {
            provider.finish();
        }
    }

    /**
     * Returns the collected files, which may be empty when a download was skipped, or null when a
     * URL reported missing raised URLNotFoundException.
     */
    private DownloadedFiles downloadAdditionalFiles(DownloadMode mode) throws IOException {
        DownloadedFiles files = new DownloadedFiles();

        String urlPostOfficeDictionary;
        try {
            urlPostOfficeDictionary = getExternalDataUrl(URL_POST_OFFICE_DICTIONARY);
            downloadUrlFile(files, PO_DATA_FILE, PO_DATA_FILE_TEMPLATE, new URL(urlPostOfficeDictionary), mode);
            return files;
        } catch (URLNotFoundException e) {
            logger.warn(e.getMessage());
        }

        return null;
    }

    private String getExternalDataUrl(String defaultValue) {
        String url = options.getExternalDataUrl();
        if (url == null) {
            url = defaultValue;
        }
        return url;
    }

    /**
     * INCREMENTAL downloads only when the remote version.txt number exceeds the locally stored
     * version, e.g. local 4 and remote 5. FULL always downloads, and any other mode is rejected.
     */
    private boolean urlNeedsDownload(String name, URL baseUrl, DownloadMode mode) throws IOException {
        int remoteVersion;
        if (mode == DownloadMode.INCREMENTAL) {
            // retrieve the remote version from the metadata file
            URL urlMD = new URL(baseUrl, MD_FILE);
            if (!urlExists(urlMD)) {
                throw new URLNotFoundException("No metadata for " + name + ": " + urlMD.toString());
            }

            remoteVersion = DownloadedFiles.FileAndVersion.getVersion(urlMD.openStream());
            int localVersion = md.getLastVersion(name);
            return localVersion < remoteVersion;
        } else if (mode == DownloadMode.FULL) {
            return true;
        } else {
            throw new IllegalStateException("Invalid mode: " + mode.name());
        }
    }

    /**
     * The version is read here to build the file name and, in INCREMENTAL mode, read again in
     * urlNeedsDownload for the comparison. A downloaded file is registered under the logical name
     * together with that version.
     */
    private boolean downloadUrlFile(DownloadedFiles files, String name, String nameTempl, URL baseUrl, DownloadMode mode) throws IOException {
        int fileVersion;
        URL urlData;
        URL urlMD = new URL(baseUrl, MD_FILE);
        // retrieve metadata to get the version of the latest file
        fileVersion = DownloadedFiles.FileAndVersion.getVersion(urlMD.openStream());
        String latestName = getLatestName(nameTempl, fileVersion);
        urlData = new URL(baseUrl, latestName);

        if (!urlNeedsDownload(name, baseUrl, mode)) {
            logger.info("Skipping: " + urlData.toString());
            return false;
        }

        File fileData = downloadUrl(urlData, downloadFolder);

        DownloadedFiles.FileAndVersion fav = new DownloadedFiles.FileAndVersion(name, fileData, fileVersion);
        files.addFile(name, fav);
        return true;
    }

    /**
     * nameTempl EXAMPLE: 'post_office_${version}.zip'
     */
    private String getLatestName(String nameTempl, int fileVersion) {
        return nameTempl.replace("${version}", String.valueOf(fileVersion));
    }

    /**
     * Checks existence first, so a missing file raises URLNotFoundException instead of a failed
     * stream. The local name is the last path segment of the URL, and an existing file of that
     * name is overwritten. The logged size comes from getContentLength, which is -1 when the
     * server sends no length.
     */
    private File downloadUrl(URL url, File destFolder) throws IOException {
        if (!urlExists(url)) {
            throw new URLNotFoundException("URL doesn't exist: " + url.toString());
        }

        URLConnection conn = url.openConnection();
        String name = NamingUtil.getFilename(url.getPath());
        File file = new File(destFolder, name);

        int size = conn.getContentLength();
        logger.info("Downloading: " + url.toString() + " (" + HumanReadableUtils.getSizeWithUnits(size) + ")");
        FsUtil.copy(url.openStream(), new FileOutputStream(file));

        return file;
    }

    /**
     * HTTP URLs are probed with HEAD and count as existing only on status 200; other protocols are
     * assumed to exist.
     */
    private boolean urlExists(URL url) throws IOException {
        URLConnection conn = url.openConnection();
        if (conn instanceof HttpURLConnection) {
            HttpURLConnection httpConn = (HttpURLConnection) conn;
            httpConn.setRequestMethod("HEAD");
            return (httpConn.getResponseCode() == HttpURLConnection.HTTP_OK);
        }
        return true;
    }

    /**
     * Pulls every stream the provider offers and closes each one in finally, including on
     * continue. Files rejected by the condition are not recorded. Files downloaded, or skipped
     * because an identical-size copy exists locally, are added to the returned set, so the
     * integrity check covers both. The counter numbers all streams in offer order.
     */
    private RuianFiles downloadRuian(DownloadMode mode) throws Exception {
        RuianFiles localRuian = new RuianFiles();
        URLInputStream ns = null;
        IDownloadCondition downloadCondition = getDownloadCondition(mode);
        logger.debug("Downloading: " + downloadCondition.toString());
        int cnt = 0;
        while ((ns = (URLInputStream) provider.getNextStream()) != null) {
            try {
                File file = new File(downloadFolder, NamingUtil.getFilename(ns.getName()));
                if (!downloadCondition.isDownload(file.getName())) {
                    logger.info("Ignoring #" + (cnt++) + ": " + ns.getName() + " (" + HumanReadableUtils.getSizeWithUnits(ns.getLength()) + ")");
                    continue;
                }
                if (ruianNeedsDownload(downloadCondition, file, ns.getLength())) {
                    logger.info("Downloading #" + (cnt++) + ": " + ns.getName() + " (" + HumanReadableUtils.getSizeWithUnits(ns.getLength()) + ")");
                    FsUtil.copy(ns, new FileOutputStream(file));
                } else {
                    logger.info("Skipping #" + (cnt++) + ": " + ns.getName() + " (" + HumanReadableUtils.getSizeWithUnits(ns.getLength()) + ")");
                }
                localRuian.addFile(file.getName());
            } finally {
                FsUtil.safeClose(ns);
            }
        }
        return localRuian;
    }

    /**
     * FULL starts from the newest snapshot date among the remote files listed by the provider.
     * INCREMENTAL starts the day after the last update stored in md, which getEffectiveMode
     * guarantees is present.
     */
    private IDownloadCondition getDownloadCondition(DownloadMode mode) throws Exception {
        // retrieve list of remote files
        RuianFiles remoteRuian = RuianFiles.createFromUrls(provider.getFiles());
        IDownloadCondition downloadCondition = null;

        if (mode == DownloadMode.FULL) {
            downloadCondition = new FullDownloadCondition(remoteRuian.getLastSnapshotDate());
        } else if (mode == DownloadMode.INCREMENTAL) {
            AssertUtil.assertNotNull(md.getLastRuianUpdate(), "CODE: last update date MUST NOT be NULL when performing incremental download!");
            downloadCondition = new UpdateDownloadCondition(DateUtil.datetimeAdd(md.getLastRuianUpdate(), 1, Calendar.DATE));
        } else {
            throw new IllegalStateException("Invalid mode: " + mode.name());
        }
        return downloadCondition;
    }

    /**
     * An existing file is fetched again only when overwrite is set or its length differs from the
     * remote length, e.g. 1000 bytes local and remote gives a skip.
     */
    private boolean ruianNeedsDownload(IDownloadCondition condition, File file, long remoteSize) {
        if (file.exists()) {
            return options.isOverwrite() || file.length() != remoteSize;
        } else {
            return true;
        }
    }

    private DownloadRuianOptions parseOptions(String[] args) throws GetoptException {
        DownloadRuianOptions options = new DownloadRuianOptions();
        Getopt.getopt(args, options);
        return options;
    }

    /**
     * Only the filename part of the path is used, resolved under downloadFolder. The stream is
     * decompressed according to the name, and any failure is rethrown as an IOException naming the
     * file.
     */
    private IRuianHeader readHeader(String path) throws IOException {
        File file = new File(downloadFolder, NamingUtil.getFilename(path));
        InputStream stream = null;
        try {
            stream = new FileInputStream(file);
            stream = RuianCompressionUtil.decompressStreamIfNecessary(file.getName(), stream);
            return new Engine(1).readHeader(stream);
        } catch (Exception e) {
            throw new IOException("File '" + path + " is corrupted. Reason: " + e.getMessage());
        } finally {
            FsUtil.safeClose(stream);
        }
    }

    /**
     * Prints the message, when given, above the standard help text.
     */
    private void usage(String message) {
        if (message != null) {
            System.out.println(message);
        }

        usage();
    }

    /**
     * Prints the option summary to standard output.
     */
    public void usage() {
        StringBuilder help = new StringBuilder();
        help.append("Usage: ").append("\n");
        help.append("\n");
        help.append("     [-h|-help] -mode <FULL|INCREMENTAL|PRUNE> -ruianFolder <folder> [-pruneBefore <yyyy-MM-dd|transaction_id>] [-strict <true/false>] [-overwrite <true/false>][-externalDataUrl <url>]");
        help.append("\n");
        help.append("\n");
        help.append("     ").append("-h,-help         displays this help").append("\n");
        help.append("     ").append("-mode            full or incremental download or pruning older data").append("\n");
        help.append("     ").append("-ruianFolder     folder with downloaded RUIAN files").append("\n");
        help.append("     ").append("-pruneBefore     date or transaction id indicating that files older than the date/id will be deleted in PRUNE mode").append("\n");
        help.append("     ").append("-strict          indicates whether to report all problems in downloaded data as fatal or not (default)").append("\n");
        help.append("     ").append("-overwrite       indicates whether to overwrite files when downloading (default) or not").append("\n");
        help.append("     ").append("-externalDataUrl defines URL where to search for additional files");
        System.out.println(help);
    }
}
