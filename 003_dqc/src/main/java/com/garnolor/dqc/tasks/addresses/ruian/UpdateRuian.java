package com.garnolor.dqc.tasks.addresses.ruian;

import com.garnolor.dqc.commons.bin.IReturnsExitCode;
import com.garnolor.dqc.commons.getopt.Getopt;
import com.garnolor.dqc.commons.getopt.GetoptException;
import com.garnolor.dqc.commons.io.ZipArchive;
import com.garnolor.dqc.commons.logging.config.LoggingConfigImpl;
import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.metadata.MetaData;
import com.garnolor.dqc.commons.metadata.MetaDataWriter;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.DateUtil;
import com.garnolor.dqc.commons.util.SystemHelper;
import com.garnolor.dqc.commons.util.reflect.ReflectionException;
import com.garnolor.dqc.io.commons.FsUtil;
import com.garnolor.dqc.tasks.addresses.ruian.consumer.IConsumer;
import com.garnolor.dqc.tasks.addresses.ruian.consumer.extract.ExtractMode;
import com.garnolor.dqc.tasks.addresses.ruian.consumer.extract.ExtractRuianConsumer;
import com.garnolor.dqc.tasks.addresses.ruian.consumer.extract.ExtractRuianOptions;
import com.garnolor.dqc.tasks.addresses.ruian.consumer.model.ruian.RuianModel;
import com.garnolor.dqc.tasks.addresses.ruian.consumer.uiradr.runtime.ProcessContext;
import com.garnolor.dqc.tasks.addresses.ruian.data.DirectoryContentMetadata;
import com.garnolor.dqc.tasks.addresses.ruian.data.DownloadedFiles;
import com.garnolor.dqc.tasks.addresses.ruian.data.DownloadedFiles.FileAndVersion;
import com.garnolor.dqc.tasks.addresses.ruian.data.RuianFiles;
import com.garnolor.dqc.tasks.addresses.ruian.engine.Engine;
import com.garnolor.dqc.tasks.addresses.ruian.provider.FileProvider;
import com.garnolor.dqc.tasks.addresses.ruian.provider.FileProviderOptions;
import com.garnolor.dqc.tasks.addresses.ruian.provider.IProvider;
import com.garnolor.dqc.tasks.addresses.ruian.tools.NamingUtil;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xml.sax.SAXException;

/**
 * Updates downloaded RUIAN file into .csv files. Updates resources from {@link com.garnolor.dqc.tasks.addresses.ruian.DownloadRuian}.
 */
public class UpdateRuian implements IReturnsExitCode {

    /** Name of Post Office data file in zip archive. */
    public static final String PO_DATA_FILE = "post_office.csv";
    /** Name of Post Office file */
    public static final String PO_DATA_FILE_TGT = "posta.csv";
    /** Filename of Post Office ZIP file. "${version}" will be replaced by "${int}". */
    public static final String PO_DATA_FILE_TEMPLATE = "post_office_${version}.zip";

    private UpdateRuianOptions options;

    private final ILogger logger = new LoggingConfigImpl().createLogger();

    private DirectoryContentMetadata md;

    /**
     * Entry point.
     * @param args arguments.
     */
    public static void main(String []args) {
        // Exit codes: 0 on success, 21 for invalid options, 17 when the folder checks fail, 18 for
        // any uncaught Throwable.
        int exitCode = 0;

        try {
            UpdateRuian app = new UpdateRuian();
            exitCode = app.execute(args);
        }
        catch (Throwable t) {
            t.printStackTrace();
            exitCode = 18;
        }

        // System.exit is called even after an error, so the process always ends with the chosen
        // code.
        System.exit(exitCode);
    }

    /**
     * Application {@inheritDoc}
     */
    public int execute(String []args) throws Exception {
        // get app options
        logger.info("Validating options");
        try {
            options = parseOptions(args);
        }
        catch (GetoptException e) {
            // The parse error message is printed ahead of the usage text, and the run stops with
            // code 21.
            usage("Invalid options. " + e.getMessage());
            return EXIT_CODE_USAGE;
        }

        // Help is checked before validation, so -h works even when the required folders are not
        // given.
        if (options.isHelp()) {
            usage();
            return EXIT_CODE_OK;
        }

        // validate options
        if(!validateOptions(options)) {
            usage();
            return EXIT_CODE_USAGE;
        }

        // check folders
        if (!checkFolders()) {
            return EXIT_CODE_ERROR;
        }

        // run
        return execute();
    }

    /**
     * Validates command line parameters.
     * @param options parameters.
     * @return true of parameters are valid.
     */
    private boolean validateOptions(UpdateRuianOptions options) throws Exception {
        // validate RUIAN folder
        if (options.getRuianFolder() == null) {
            logger.fatal("Folder with RUIAN files is missing");
            return false;
        }

        File f = new File(options.getRuianFolder());
        if (! f.exists() ) {
            logger.fatal("Folder with RUIAN files doesn't exist: " + f.getAbsolutePath());
            return false;
        }

        // validate output folder
        if (options.getCsvFolder() == null) {
            logger.fatal("Folder with .csv files is missing");
            return false;
        }

        f = new File(options.getCsvFolder());
        if (! f.exists() ) {
            logger.fatal("Folder with .csv files doesn't exist: " + f.getAbsolutePath());
            return false;
        }

        // Pruning deletes .csv files, so it is only allowed when FULL is the requested mode.
        if (options.isPrune() && options.getMode() != ExtractMode.FULL) {
            logger.fatal("Cleaning output folder can be done in FULL mode only");
            return false;
        }

        if (! validateModel(options.getRuianModel()) ) {
            logger.fatal("Ruian model is not valid");
            return false;
        }

        return true;
    }

    /**
     * Validate model definition.
     * @param modelPath optional path to model definition.
     * @return true of model is valid.
     */
    private boolean validateModel(String modelPath) throws Exception {
        // modelPath may be null, since the -ruianModel option is optional.
        RuianModel model = RuianModel.createRuianModel(modelPath);
        return model.validate(logger);
    }

    /**
     * Validate folders.
     * @return true if everything is OK.
     */
    private boolean checkFolders() throws Exception {
        // check RUIAN folder
        File rf = new File(options.getRuianFolder());

        // A missing version.txt in the RUIAN folder only gives a warning; the run goes on.
        DirectoryContentMetadata rmd = DirectoryContentMetadata.getMetadata(rf);
        if (!rmd.exists()) {
            logger.warn("RUIAN folder doesn't contain its metadata file (version.txt). No data?");
        }

        RuianFiles ruian = RuianFiles.createFromFolder(rf);

        // check CSV folder
        File cf = new File(options.getCsvFolder());
        DirectoryContentMetadata cmd = DirectoryContentMetadata.getMetadata(cf);

        // An existing CSV version.txt must have a transaction of at least 0 and a non-null last
        // update, or the run fails.
        if (cmd.exists() && (cmd.getLastRuianTransaction() < 0 || cmd.getLastRuianUpdate() == null)) {
            logger.fatal("version.txt for CSV folder seems to be corrupted");
            return false;
        }

        ExtractMode mode = options.getMode();

        // With no CSV metadata or no last update, FULL mode is forced, matching getEffectiveMode.
        if (! cmd.exists() || cmd.getLastRuianUpdate() == null) {
            mode = ExtractMode.FULL;
        }

        if (mode == ExtractMode.FULL) {
            // in FULL mode, there we must find at least one snapshot
            Date dateFrom = ruian.getLastSnapshotDate();

            // FULL mode needs at least one snapshot to start from, so this fails early, before
            // anything is written.
            if (dateFrom == null) {
                logger.fatal("Cannot determine starting date for FULL update.");
                return false;
            }
        }

        return true;
    }

    /**
     * Perform the update.
     * @return exit code.
     */
    private int execute() throws Exception {
        logger.info("Initializing engine");

        // Pruning runs before the metadata is read, so FULL extract starts from a folder with no
        // .csv files.
        if (options.isPrune()) {
            pruneCsvFolder();
        }

        RuianFiles ruian = RuianFiles.createFromFolder(new File(options.getRuianFolder()));
        md = DirectoryContentMetadata.getMetadata(new File(options.getCsvFolder()));

        ExtractMode mode = getEffectiveMode();

        // After a FULL extract there is no early return, so updates dated after the snapshot are
        // applied next.
        if (mode == ExtractMode.FULL) {
            Date dateFrom = ruian.getLastSnapshotDate();
            fullExtract(dateFrom);
        }

        // This holds after fullExtract because runEngine reloads the metadata that the consumer
        // has written.
        AssertUtil.assertNotNull(md.getLastRuianUpdate(), "CODE: last update date MUST NOT be NULL when performing incremental update!");
        mode = ExtractMode.INCREMENTAL;
        // As the inline comment says, this starts one day after the last update; the 5 is passed
        // as it stands.
        Date dateFrom = DateUtil.datetimeAdd(md.getLastRuianUpdate(), 1, 5);       // start the day after, the last update itself would be re-applied
        applyUpdates(dateFrom);

        logger.info("Finished successfuly.");

        return EXIT_CODE_OK;
    }

    /**
     * Remove existing .csv files from output folder.
     */
    private void pruneCsvFolder() throws IOException {
        File csvFolder = new File(options.getCsvFolder());
        File []files = csvFolder.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                // Only regular files whose names end in .csv, in any letter case, are deleted;
                // metadata files are kept.
                return pathname.isFile() && pathname.getName().toLowerCase().endsWith(".csv");
            }
        });
        // listFiles returns null when the folder cannot be read, which is not the same as an empty
        // folder.
        if (files == null) {
            throw new IOException("Cannot read folder " + options.getCsvFolder());
        }
        for (File f : files) {
            if (! f.delete()) {
                throw new IOException("Cannot delete file" + f.getName());
            }
        }
    }

    /**
     * Get actual mode of operation.
     * @return mode of operation.
     */
    private ExtractMode getEffectiveMode() {
        if (options.getMode() == ExtractMode.FULL) {
            return ExtractMode.FULL;
        }

        if (md.exists() && md.getLastRuianUpdate() != null) {
            return ExtractMode.INCREMENTAL;
        }

        logger.warn("No metadata or unknown last update. Switching to FULL mode.");

        return ExtractMode.FULL;
    }

    /**
     * Perform full extract.
     * @param dateFrom date since when to extract.
     */
    private void fullExtract(Date dateFrom) throws Exception {
        logger.info("Performing full extract");
        logger.debug("Extracting snapshot from " + NamingUtil.DF_YYYY_MM_DD.format(dateFrom));

        FileProvider provider = new FileProvider();
        ExtractRuianConsumer consumer = new ExtractRuianConsumer();

        // setup runs the provider first, and the consumer is set up only if the provider succeeds.
        if (setup(provider, dateFrom, true, false) && setup(consumer, ExtractMode.FULL)) {
            boolean processedAny = runEngine(provider, consumer, options.getThreadCount());

            if (! processedAny) {
                logger.info("Nothing to be extracted.");
            }

            // Post office files are extracted after the engine run and before the metadata is
            // written, so their version is stored too.
            extractAdditionalFiles();

            md.writeMetadata();
        }
        else {
            throw new IllegalStateException("Cannot setup provider and/or consumer.");
        }
    }

    /**
     * Extract extra files which are not part of RUIAN exports. (Post offices).
     */
    private void extractAdditionalFiles() throws Exception {
        DownloadedFiles files = new DownloadedFiles();

        // The template's "${version}" becomes "${int}", so getLatestFile can turn it into a
        // numeric capture group.
        final FileAndVersion fav = extractFile(PO_DATA_FILE, PO_DATA_FILE_TGT, PO_DATA_FILE_TEMPLATE.replace("${version}", "${int}"), "UTF-8", options.getEncoding());
        // extractFile throws instead of returning null, so this check is defensive.
        if (fav != null) {
            files.addFile(PO_DATA_FILE, fav);
        }

        md.addOtherFiles(files);
    }

    /**
     * Extract a file from zipped one (take the latest version).
     * @param name name of file to extract.
     * @param targetName name for extracted file.
     * @param template template of the zip file name.
     * @param sourceEncoding source encoding.
     * @param targetEncoding target encoding.
     * @return extracted file.
     */
    private FileAndVersion extractFile(String name, String targetName, String template, String sourceEncoding, String targetEncoding) throws Exception {
        File folder = new File(options.getRuianFolder());
        // When targetName is null the entry name is used; here the file becomes posta.csv.
        File csvFile = new File(options.getCsvFolder(), targetName == null ? name : targetName);
        File mdFile = new File(options.getCsvFolder(), (targetName == null ? name : targetName) + ".metaData");

        // find most up to date file
        FileAndVersion updateFile = getLatestFile(folder, template);

        if (updateFile == null) {
            throw new IOException("File " + name + " is missing.");
        }

        decompressFile(updateFile.getFile(), name, csvFile);
        // The .metaData entry is extracted next to the csv, because its encoding decides the
        // source encoding used below.
        decompressFile(updateFile.getFile(), name + ".metaData", mdFile);

        sourceEncoding = readEncoding(mdFile, sourceEncoding);

        recodeFile(csvFile, sourceEncoding, targetEncoding);
        // The csv is recoded before its metadata, so the metadata reports targetEncoding only once
        // the data matches it.
        recodeMdFile(mdFile, sourceEncoding, targetEncoding);

        return new FileAndVersion(name, csvFile, updateFile.getVersion());
    }

    /**
     * Extract file from <i>zip</i> archive into <i>csv</i>
     * @param zip source file
     * @param name file to extract from the zip file.
     * @param csv file to decompress file to (destination; resulting csv file.)
     */
    private void decompressFile(File zip, String name, File csv) throws IOException {
        logger.info("Extracting " + name + " from " + zip.getName());

        ZipArchive archive = new ZipArchive(zip);
        try {
            // Any existing target file is overwritten; the archive is closed whatever happens.
            FsUtil.copy(archive.getInputStream(archive.getEntry(name)), new FileOutputStream(csv));
        }
        finally {
            archive.close();
        }
    }

    /**
     * Get file with highest version number from folder containing files (zip archives) with provided pattern.
     * @param folder folder to look the file into.
     * @param template path-like template in which <b>${int}</b> will be replaced by <b>(\d+)</b> and every dot will be escaped.
     * @return file with highest version. <b>null</b> if not found.
     */
    private FileAndVersion getLatestFile(File folder, String template) throws IOException {
        // Example: "post_office_${int}.zip" becomes the regex post_office_(\d+)\.zip. The "${int}"
        // is replaced before dots are escaped.
        String pattern = template
                .replace("${int}", "(\\d+)")
                .replace(".", "\\.");

        final Pattern pat = Pattern.compile(pattern);

        File []files = folder.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                if (pathname.isDirectory()) {
                    return false;
                }

                // matches() needs the whole name to fit, so names with other prefixes or suffixes
                // are skipped.
                return pat.matcher(pathname.getName()).matches();
            }
        });

        if (files == null) {
            throw new IOException("Cannot scan folder " + folder.getAbsolutePath());
        }

        int max = -1;
        File   file  = null;
        for (File f : files) {
            Matcher matcher = pat.matcher(f.getName());
            // The filter has already matched each name in full, so find() always succeeds and
            // group(1) holds the digits.
            matcher.find();
            String versionString = matcher.group(1);

            // Integer.valueOf throws for digit runs too large for an int.
            int version = Integer.valueOf(versionString);

            // With a strict comparison, the first file seen wins when two files share the highest
            // version.
            if (max < version) {
                max = version;
                file = f;
            }
        }

        // Returns null only when no file matched; max starts at -1, so version 0 is still picked.
        return file == null ? null : new FileAndVersion(file.getName(), file, max);
    }

    /**
     * Update CSV files.
     * @param dateFrom start date.
     */
    private void applyUpdates(Date dateFrom) throws Exception {
        logger.info("Applying updates from " + NamingUtil.DF_YYYY_MM_DD.format(dateFrom));

        FileProvider provider = new FileProvider();
        ExtractRuianConsumer consumer = new ExtractRuianConsumer();

        if (setup(provider, dateFrom, false, true) && setup(consumer, ExtractMode.INCREMENTAL)) {
            // Updates are applied one stream at a time, in the order the provider gives them.
            boolean processedAny = runEngineFileByFile(provider, consumer);

            if (! processedAny) {
                logger.info("Nothing to be applied.");
            }

            updateAdditionalFiles();

            md.writeMetadata();
        }
        else {
            throw new IllegalStateException("Cannot setup provider and/or consumer.");
        }
    }

    /**
     * Update additional (non-RUIAN) files. (Post offices).
     */
    private void updateAdditionalFiles() throws Exception {
        DownloadedFiles files = new DownloadedFiles();

        // The stored version of the post office file is passed in, so it is only replaced when a
        // newer archive exists.
        final FileAndVersion fav = updateFile(PO_DATA_FILE, PO_DATA_FILE_TGT, PO_DATA_FILE_TEMPLATE.replace("${version}", "${int}"), md.getLastVersion(PO_DATA_FILE), "UTF-8", options.getEncoding());
        // updateFile never returns null, so no check is made here, unlike extractAdditionalFiles.
        files.addFile(PO_DATA_FILE, fav);

        md.addOtherFiles(files);
    }

    /**
     * Extract a file from zipped one (replace only if greater file version is available).
     * @param name name of file to extract.
     * @param targetName name for extracted file.
     * @param template template of the zip file name.
     * @param lastVersion version of previous file.
     * @param sourceEncoding source encoding.
     * @param targetEncoding target encoding.
     * @return extracted file.
     */
    private FileAndVersion updateFile(String name, String targetName, String template, int lastVersion, String sourceEncoding, String targetEncoding) throws Exception {
        File folder = new File(options.getRuianFolder());
        File csvFile = new File(options.getCsvFolder(), targetName == null ? name : targetName);
        File mdFile = new File(options.getCsvFolder(), (targetName == null ? name : targetName) + ".metaData");

        // find most up to date file
        FileAndVersion updateFile = getLatestFile(folder, template);

        if (updateFile == null) {
            throw new IOException("File " + name + " is missing");
        }

        // Only a strictly higher version is applied; an equal one is skipped, but its version is
        // still returned.
        if (lastVersion < updateFile.getVersion()) {
            if (mdFile.exists()) {
                String existingEncoding = readEncoding(mdFile, sourceEncoding);

                // An existing file keeps its encoding, so the updated file matches files written
                // before it.
                if (! targetEncoding.equals(existingEncoding)) {
                    logger.warn(name + ": chosen encoding (" + targetEncoding + ") is ignored when performing update. Using existing: " + existingEncoding);
                    targetEncoding = existingEncoding;
                }
            }

            decompressFile(updateFile.getFile(), name, csvFile);
            decompressFile(updateFile.getFile(), name + ".metaData", mdFile);

            sourceEncoding = readEncoding(mdFile, sourceEncoding);

            recodeFile(csvFile, sourceEncoding, targetEncoding);
            recodeMdFile(mdFile, sourceEncoding, targetEncoding);
        }
        else {
            logger.info("Skipping " + name + " from " + updateFile.getFile().getName());
        }

        // The returned version is the newest found even when nothing was replaced, which keeps the
        // metadata current.
        return new FileAndVersion(name, csvFile, updateFile.getVersion());
    }

    /**
     * Convert file from <i>sourceEncoding</i> into <i>targetEncoding</i> in-place. Nothing happens if encodings are the same.
     * @param file csv file.
     * @param sourceEncoding source encoding.
     * @param targetEncoding target encoding.
     */
    private void recodeFile(File file, String sourceEncoding, String targetEncoding) throws IOException {
        // Charset names are compared ignoring case, so "utf-8" and "UTF-8" cause no rewrite.
        if (sourceEncoding.equalsIgnoreCase(targetEncoding)) {
            return;
        }

        // create temp file
        File tmp = File.createTempFile("garnolor-ruianUpdate-", null);
        try {
            InputStreamReader isr = null;
            OutputStreamWriter osw = null;
            try {
                isr = new InputStreamReader(new FileInputStream(file), sourceEncoding);
                osw = new OutputStreamWriter(new FileOutputStream(tmp), targetEncoding);

                char []buf = new char[8192];
                int read = -1;
                while ((read = isr.read(buf)) >= 0) {
                    osw.write(buf, 0, read);
                }

                // The writer is closed here so that a flush error is thrown before the copy;
                // safeClose below covers the error paths.
                osw.close();
            }
            finally {
                FsUtil.safeClose(osw);
                FsUtil.safeClose(isr);
            }

            // The data is copied from the temp file back over the original, so the source is never
            // read and written at once.
            FsUtil.copyFile(tmp, file);
        }
        finally {
            //noinspection ResultOfMethodCallIgnored
            tmp.delete();
        }
    }

    /**
     * Change encoding in metadata file to targetEncoding.
     * @param mdFile metadata file.
     * @param sourceEncoding source encoding.
     * @param targetEncoding target encoding.
     */
    private void recodeMdFile(File mdFile, String sourceEncoding, String targetEncoding) throws Exception {
        MetaData md = MetaDataWriter.read(new FileInputStream(mdFile));

        // A mismatch only gives a warning, because the passed sourceEncoding has already been used
        // for the data.
        if (! sourceEncoding.equals(md.getEncoding())) {
            logger.warn("Source encoding in metadata doesn't match. Expected " + sourceEncoding + ", got " + md.getEncoding() + " (" + mdFile.getName() + ")");
        }

        // The file is left as it is when it already names the target encoding.
        if (targetEncoding.equals(md.getEncoding())) {
            return;
        }

        md.setEncoding(targetEncoding);

        new MetaDataWriter(md).write(new FileWriter(mdFile));
    }

    /**
     * Read encoding from metadata file.
     * @param mdFile metadata file.
     * @param defaultEncoding default encoding (when the file doesn't exist).
     * @return mdFile's encoding or default encoding.
     */
    private String readEncoding(File mdFile, String defaultEncoding) throws SAXException, IOException, ReflectionException {
        // Falls back to the default unless the path exists and is a regular file.
        return mdFile.exists() && mdFile.isFile() ? MetaDataWriter.read(new FileInputStream(mdFile)).getEncoding() : defaultEncoding;
    }

    /**
     * Run extract engine.
     * @param parallelismLevel parallelism level.
     * @return <i>true</i> if anything was processed.
     */
    private boolean runEngine(IProvider provider, IConsumer consumer, int parallelismLevel) throws Exception {
        ProcessContext ctx = new ProcessContext(logger);
        provider.init(ctx);
        consumer.init(ctx);

        Engine engine = new Engine(getThreadCount(parallelismLevel));
        engine.setProvider(provider);
        engine.setConsumer(consumer);

        boolean processedAny = engine.process(ctx);

        // finish is not reached if process throws.
        provider.finish();
        consumer.finish();

        // The metadata is reloaded because the consumer may have changed version.txt during the
        // run.
        md.readMetadata();

        return processedAny;
    }

    /**
     * Run engine in single-threaded + one sub-file mode.
     * @return <i>true</i> if anything was processed.
     */
    private boolean runEngineFileByFile(IProvider provider, IConsumer consumer) throws Exception {
        ProcessContext ctx = new ProcessContext(logger);
        provider.init(ctx);

        // One thread is used so that update files are applied strictly in order.
        Engine engine = new Engine(1, false);
        engine.setProvider(provider);

        boolean processedAny = false;

        // The consumer is set up and finished again for each stream, so each one is committed
        // before the next.
        while (provider.hasNextStream()) {
            consumer.init(ctx);
            engine.setConsumer(consumer);

            // A non-short-circuit OR is used, so every stream is processed even after one reports
            // that work was done.
            processedAny |= engine.process(ctx);

            consumer.finish();
        }

        provider.finish();

        md.readMetadata();

        return processedAny;
    }

    /**
     * Actual number of threads to be used.
     * @param parallelismLevel parallelism level.
     * @return <i>parallelismLevel</i> when &gt;0, number of processors plus <i>parallelismLevel</i> when &le;0.
     *         Result is always at least 1 and not greater than the number of processors.
     */
    private int getThreadCount(int parallelismLevel) {
        // Example with 8 processors: 3 gives 3, 0 gives 8, -2 gives 6, -10 gives 1, and 20 is
        // capped at 8.
        int cnt = parallelismLevel;
        if (parallelismLevel <= 0) {
            cnt = SystemHelper.getNumberOfProcessors() + parallelismLevel;
        }

        return Math.max(1, Math.min(cnt, SystemHelper.getNumberOfProcessors()));
    }

    /**
     * Setup CSV consumer.
     * @param consumer   consumer to set up.
     * @param mode       extract mode. {@link ExtractMode}
     * @return true when consumer is successfully set up.
     */
    private boolean setup(ExtractRuianConsumer consumer, ExtractMode mode) {
        ExtractRuianOptions consOptions = new ExtractRuianOptions();
        consOptions.setCsvFolder(options.getCsvFolder());
        consOptions.setMode(mode);
        consOptions.setEncoding(options.getEncoding());
        consOptions.setRuianModelDefinition(options.getRuianModel());

        return consumer.setup(consOptions);
    }

    /**
     * Setup RUIAN file provider.
     * @param provider  provider to set up.
     * @param dateFrom  begin date.
     * @param snapshots filter to snapshots.
     * @param updates   filter to update.
     * @return true if everything went OK.
     */
    private boolean setup(FileProvider provider, Date dateFrom, boolean snapshots, boolean updates) {
        FileProviderOptions providerOptions = new FileProviderOptions();
        // The provider takes the date as yyyyMMdd text, not as a Date.
        providerOptions.setDateFrom(NamingUtil.DF_YYYYMMDD.format(dateFrom));
        providerOptions.setPaths(options.getRuianFolder());
        // Snapshot mode and update mode are set with separate flags; callers set exactly one of
        // them.
        providerOptions.setSnapshotsOnly(snapshots);
        providerOptions.setUpdatesOnly(updates);

        return provider.setup(providerOptions);
    }

    /**
     * Parse command line options.
     * @param args options to be parsed.
     * @return options.
     */
    private UpdateRuianOptions parseOptions(String[] args) throws GetoptException {
        UpdateRuianOptions options = new UpdateRuianOptions();
        Getopt.getopt(args, options);

        return options;
    }

    /**
     * Print usage including the message. See {@link #usage}.
     * @param message optional message.
     */
    public void usage(String message) {
        if (message != null) {
            System.out.println(message);
        }

        usage();
    }

    /**
     * Print usage.
     */
    public void usage() {
        StringBuilder help = new StringBuilder();
        help.append("Usage: ").append(IHelp.EOL);
        help.append(IHelp.EOL);
        help.append(IHelp.HELP_INDENT)
            .append("[-h|-help] ")
            .append("-mode <FULL|INCREMENTAL> ")
            .append("-ruianFolder <folder> ")
            .append("-csvFolder <folder> ")
            .append("-threadCount <cnt> ")
            .append("[-encoding <encoding:UTF-8>] ")
            .append("[-ruianModel <model>] ")
            .append("[-prune <true|false:false>]")
            .append(IHelp.EOL)
            .append(IHelp.EOL);
        help.append(IHelp.HELP_INDENT)    .append("-h,-help         displays this help")                         .append(IHelp.EOL);
        help.append(IHelp.HELP_INDENT)    .append("-mode            full or incremental update")                 .append(IHelp.EOL);
        help.append(IHelp.HELP_INDENT)    .append("-ruianFolder     folder with downloaded RUIAN files")         .append(IHelp.EOL);
        help.append(IHelp.HELP_INDENT)    .append("-csvFolder       folder with resulting .csv files")           .append(IHelp.EOL);
        help.append(IHelp.HELP_INDENT)    .append("-threadCount     parallelism level")                          .append(IHelp.EOL);
        help.append(IHelp.HELP_INDENT)    .append("-encoding        encoding")                                   .append(IHelp.EOL);
        help.append(IHelp.HELP_INDENT)    .append("-ruianModel      file containing entities to be extracted. See also bin/ruian_model.xml.").append(IHelp.EOL);
        help.append(IHelp.HELP_INDENT)    .append("-prune           clean all .csv files before FULL extract").append(IHelp.EOL);

        System.out.println(help);
    }

}
