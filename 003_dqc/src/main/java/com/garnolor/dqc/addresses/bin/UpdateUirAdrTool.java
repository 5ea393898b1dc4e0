/*
 * Command-line tool that collects uir-adr update files into a temporary folder and runs
 * CifPrepareFiles on a configuration file generated from a bundled template. The public execute
 * parses arguments into Options, gathers validation problems into ErrorMessages, and only calls
 * the private execute when none has ERROR severity. The private execute takes the structure XML
 * from a file path, a classpath resource or the bundled default, and reads the update URL and the
 * XPath to file links from it. It then copies local update files, downloads linked files, fills an
 * UpdateConfigRecord and evaluates the template into a temporary config file. Every temporary file
 * and folder is registered for deletion when the JVM exits.
 */
package com.garnolor.dqc.addresses.bin;

import com.garnolor.dqc.addresses.v1.bin.CifPrepareFiles;
import com.garnolor.dqc.commons.bin.IReturnsExitCode;
import com.garnolor.dqc.commons.fs.DefaultTemporaryFileProvider;
import com.garnolor.dqc.commons.fs.ITemporaryFileProvider;
import com.garnolor.dqc.commons.getopt.Getopt;
import com.garnolor.dqc.commons.getopt.GetoptException;
import com.garnolor.dqc.commons.getopt.OptionName;
import com.garnolor.dqc.commons.logging.config.LoggingConfigImpl;
import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.messages.IMessageResources;
import com.garnolor.dqc.commons.plugin.PluginConfiguration;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.util.FastStringBuffer;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.commons.util.xml.XmlDomUtil;
import com.garnolor.dqc.io.commons.FsUtil;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.StandardRecordFormat;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.tasks.common.abp.columnBoundTemplates.ColumnBoundTemplate;
import com.garnolor.dqc.tasks.common.abp.columnBoundTemplates.ColumnBoundTemplateInstance;
import com.garnolor.dqc.tasks.common.io.html.HttpAgent;
import com.garnolor.dqc.tasks.common.io.html.XPathHelper;
import com.garnolor.external.org.apache.xml.utils.PrefixResolver;
import com.garnolor.external.org.apache.xpath.XPath;
import com.garnolor.external.org.apache.xpath.XPathContext;
import com.garnolor.external.org.apache.xpath.objects.XNodeSet;
import com.garnolor.external.org.apache.xpath.objects.XObject;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Tool to update the uir-adr actual resources. This tool works in two phases:
 * 1) the file(s) with actual resources are downloaded from a well-known site.
 * 2) The files are integrated into the local set of resources. Notes: in order to perform any update a known uir-adr structure
 * is needed. This is provided as a configuration file which is part of this package.
 */
public class UpdateUirAdrTool {

    /**
     * Bundled resource names, looked up relative to this class's package because
     * getResourceAsStream gets a name without a leading slash.
     */
    private static final String UIR_ADR_STRUCTURE_XML = "uir-adr-structure_4_2.xml";
    private static final String UPDATE_UIR_ADR_TEMPLATE = "update-uir-adr.template";
    /**
     * Passed to HttpAgent.dowloadByGet when fetching the list page: 1000 * 60 * 10 = 600,000.
     */
    private static final int TIMEOUT = 1000 * 60 * 10; // 10 mins

    /**
     * Entry point.
     * 
     * @param args command line arguments.
     */
    public static void main(String[] args) {
        // System.exit does not return, so the catch only runs when construction or execute throws;
        // any Throwable, including an Error, becomes the fatal exit code.
        try {
            UpdateUirAdrTool tool = new UpdateUirAdrTool();
            int exitCode = tool.execute(args);
            System.exit(exitCode);
        } catch (Throwable t) {
            t.printStackTrace();
            System.exit(IReturnsExitCode.EXIT_CODE_FATAL);
        }
    }

    /**
     * Returns a usage exit code for missing arguments, bad options, leftover unnamed arguments or
     * validation errors. Otherwise it returns whatever the update run returns. The logger and
     * temporary file provider are created only after parsing succeeds.
     */
    public int execute(String[] args) throws Exception {
        PluginConfiguration cfg = PluginConfiguration.getInstance();
        IMessageResources ress = cfg.getMessageResources();

        if (args == null || args.length == 0) {
            usage(ress, "You must specify arguments");
            return IReturnsExitCode.EXIT_CODE_USAGE;
        }
        
        Options opts = new Options();
        try {
            // Getopt fills opts through its @OptionName getters and returns the arguments it could
            // not bind to an option.
            String[] names = Getopt.getopt(args, opts);
            if (names != null && names.length > 0) {
                usage(ress, "You cannot specify unamed arguments.");
                return IReturnsExitCode.EXIT_CODE_USAGE;
            }
        } catch (GetoptException e) {
            usage(ress, e.getMessage());
            return IReturnsExitCode.EXIT_CODE_USAGE;
        }
        
        ILogger logger = new LoggingConfigImpl().createLogger();
        ITemporaryFileProvider tfp = new DefaultTemporaryFileProvider(null);
        ErrorMessages ems = validate(opts, tfp);
        
        // Only ERROR severity stops the run; any other severity would be collected but never
        // shown.
        if (ems.hasFatalMessages()) {
            renderErrorMessages(ems, ress);
            usage(ress, null);
            return IReturnsExitCode.EXIT_CODE_USAGE;
        }
        
        return execute(opts, logger, tfp);
    }

    /**
     * Prints each collected problem to stderr, resolving its key and data through the message
     * resources.
     */
    private void renderErrorMessages(ErrorMessages ems, IMessageResources ress) {
        ErrorMessage[] ary = ems.getMessages();
        for (int i = 0; i < ary.length; i++) {
            System.err.println(ress.getMessage(ary[i].getMessageKey(), ary[i].getData()));
        }
    }

    /**
     * The structure file is resolved twice, once inside validateStructureFile and again here, so a
     * classpath resource is copied to a second temporary file. If it cannot be found, f is null
     * and getUrl falls back to the url option alone.
     */
    private ErrorMessages validate(Options opts, ITemporaryFileProvider tfp) throws Exception {
        ErrorMessages ems = new ErrorMessages();
        validateStructureFile(opts, ems, tfp);
        File f = getStructureFile(opts.getStructureFile(), tfp);
        
        String url = getUrl(f, opts);
        ems.addMessages(validateFolders(opts, url));
        
        return ems;
    }

    /**
     * The update folder is required only when no download URL is known, so the run always has at
     * least one source of update files.
     */
    private ErrorMessages validateFolders(Options opts, String url) throws Exception {
        ErrorMessages ems = new ErrorMessages();
        validateRequiredParams("sourceFolder", opts.getSourceFolder(), true, ems);
        validateRequiredParams("destFolder", opts.getDestFolder(), true, ems);
        // url == null as the required flag: with a URL the parameter is optional, without one a
        // missing value becomes an error.
        validateRequiredParams("updateFolder", opts.getUpdateFolder(), url == null, ems);
        
        // Passing required=true makes validateFolder return false silently for a null folder,
        // because validateRequiredParams has already reported it; no message is duplicated.
        validateFolder(opts.getSourceFolder(), AccessMode.READ, true, ems);
        validateFolder(opts.getDestFolder(), AccessMode.WRITE, true, ems);
        validateFolder(opts.getUpdateFolder(), AccessMode.READ, false, ems);
        
        return ems;
    }

    /**
     * Adds a missingParameter message naming the option when a required value is null; the boolean
     * result is not used by the callers shown.
     */
    private boolean validateRequiredParams(String name, String value, boolean required, ErrorMessages ems) {
        if (!required) return true;
        
        if (value == null) {
            ems.addMessage(new ErrorMessage(Severity.ERROR, "updateUirAdrTool.missingParameter", name));
            return false;
        } else {
            return true;
        }
    }

    /**
     * Checks existence first, then read or write permission according to mode, and stops at the
     * first failure, so at most one message is recorded per folder. The File exists and permission
     * checks do not test that the path is a directory.
     */
    private boolean validateFolder(String folder, AccessMode mode, boolean required, ErrorMessages ems) {
        if (folder == null && !required) {
            return true;
        } else if (folder == null) {
            return false;
        }
        
        File f = new File(folder);
        if (!f.exists()) {
            ems.addMessage(new ErrorMessage(Severity.ERROR, "updateUirAdrTool.folderMustExist", folder));
            return false;
        } else if (mode.canRead() && !f.canRead()) {
            ems.addMessage(new ErrorMessage(Severity.ERROR, "updateUirAdrTool.folderCannotRead", folder));
            return false;
        } else if (mode.canWrite() && !f.canWrite()) {
            ems.addMessage(new ErrorMessage(Severity.ERROR, "updateUirAdrTool.folderCannotWrite", folder));
            return false;
        }
        
        return true;
    }

    /**
     * Any exception while resolving or parsing the structure file is printed and recorded as a
     * generic error, so validation itself never throws from here.
     */
    private boolean validateStructureFile(Options opts, ErrorMessages ems, ITemporaryFileProvider tfp) {
        try {
            File f = getStructureFile(opts.getStructureFile(), tfp);
            if (f == null) {
                ems.addMessage(new ErrorMessage(Severity.ERROR, "updateUirAdrTool.structureFileMissing", null));
                return false;
            }
            
            String url = opts.getUrl();
            if (url == null) {
                url = getUrl(f, opts);
            }
            
            // Without a URL nothing is downloaded, so the xpath-to-files element is not needed.
            if (url == null) {
                return true;
            }
            
            String xpath = getXpathToFiles(f);
            if(xpath != null) {
                return true;
            } else {
                ems.addMessage(new ErrorMessage(Severity.ERROR, "updateUirAdrTool.structureFileFormat.missingXpathToFiles", null));
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            ems.addMessage(new ErrorMessage(Severity.ERROR, "updateUirAdrTool.error", e.getMessage()));
            return false;
        }
    }

    private void usage(IMessageResources ress, String errMsg) {
        if (errMsg != null) {
            System.err.println("argument error: " + errMsg);
        }
        System.err.println(ress.getMessage("updateUirAdrTool.usage"));
    }

    /**
     * Works on a copy of the options so the caller's Options keep their original values while the
     * structure file path and URL are rewritten.
     */
    private int execute(Options opts, ILogger logger, ITemporaryFileProvider tfp) throws Exception {
        logger.info("Uir-Adr source files update tool started.");
        
        Options wOpts = opts.createCopy();

        File structureFile = getStructureFile(wOpts.getStructureFile(), tfp);
        if (structureFile == null) {
            throw new IllegalStateException("Structure file cannot be located.");
        }
        
        // Stored as an absolute path because it is written into the generated config file, which
        // is read from another working context.
        wOpts.setStructureFile(structureFile.getAbsolutePath());
        String url = getUrl(structureFile, wOpts);
        wOpts.setUrl(url);
        
        String xpathToFiles = getXpathToFiles(structureFile);
        // A URL with no XPath cannot be followed, so this is rejected; a missing XPath is fine
        // when only local files are used.
        if (url != null && xpathToFiles == null) {
            throw new IllegalStateException("The xpath to file locations not present in the structure file.");
        }
        
        // Local files are copied first and downloads second, so a downloaded file with the same
        // name replaces the local copy.
        File updateFolder = createTmpFolder("updates", tfp);
        getUpdateFiles(updateFolder, xpathToFiles, wOpts, tfp, logger);
        File config = createConfigFile(wOpts, updateFolder, tfp, logger);
        
        int res = updateUirAdr(config, tfp, logger);
        logger.info("Finished.");
        
        return res;
    }

    /**
     * Parses the whole structure XML and returns the text of the root's xpath-to-files child, or
     * null when that child is absent.
     */
    private String getXpathToFiles(File structureFile) throws Exception {
        Element root = XmlDomUtil.createRootElement(structureFile);
        Element elemUrl = XmlDomUtil.getSingleChild(root, "xpath-to-files", false);
        if(elemUrl == null) {
            return null;
        }

        return XmlDomUtil.getTextFromChilds(elemUrl);
    }

    /**
     * An explicit url option takes precedence over the update-url element. A null structure file
     * yields null unless the option was given.
     */
    private String getUrl(File structureFile, Options opts) throws Exception {
        if (opts.getUrl() != null) {
            return opts.getUrl();
        }
        
        if (structureFile == null) {
            return null;
        }
        
        Element root = XmlDomUtil.createRootElement(structureFile);
        Element elemUrl = XmlDomUtil.getSingleChild(root, "update-url", false);
        if (elemUrl == null) {
            return null;
        }
        
        return XmlDomUtil.getTextFromChilds(elemUrl);
    }

    /**
     * Resolution order is a file on disk, then a classpath resource with that name, then null.
     * With no path at all the bundled default is used. Resources are copied to a UTF-8 temporary
     * file so callers always get a real File.
     */
    private File getStructureFile(String path, ITemporaryFileProvider tfp) throws IOException {
        if (path != null) {
            File structureFile = new File(path);
            if (structureFile.exists()) {
                return structureFile;
            } else if (getClass().getResource(path) != null) {
                String content = readTextFromStream(getClass().getResourceAsStream(path), "UTF-8");
                return writeFile(content, "UTF-8", tfp);
            } else {
                return null;
            }
        } else {
            String content = readTextFromStream(getClass().getResourceAsStream(UIR_ADR_STRUCTURE_XML), "UTF-8");
            return writeFile(content, "UTF-8", tfp);
        }
    }
    
    private void getUpdateFiles(File destFolder, String xpathToFiles, Options opts, ITemporaryFileProvider tfp, ILogger logger) throws Exception {
        logger.info("Getting files...");

        if (opts.getUpdateFolder() != null) {
            logger.info("Copying local files...");
            File localUpdateFolder = new File(opts.getUpdateFolder());
            copyFiles(localUpdateFolder, destFolder);
        }
        
        downloadFiles(opts.getUrl(), xpathToFiles, destFolder, logger);
    }

    /**
     * Only regular files directly in fromFolder are copied; subfolders are skipped, not walked.
     */
    private void copyFiles(File fromFolder, File destFolder) throws IOException {
        File[] files = fromFolder.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                return pathname.isFile();
            }
        });
        
        // listFiles returns null when the path is not a directory or cannot be read, which is
        // turned into an IOException here.
        if (files == null) throw new IOException("Cannot list files in " + fromFolder.getAbsolutePath());
        
        for (int i = 0; i < files.length; i++) {
            File f = new File(destFolder, files[i].getName());
            FsUtil.copyFile(files[i], f);
            // Registered after the folder itself; File.deleteOnExit deletes in reverse
            // registration order, so the files go first and the then empty folder can be removed.
            f.deleteOnExit();
        }
    }

    /**
     * Fills the six record columns and evaluates the bundled template against the record's format.
     * The template is expected to refer to those column names. The work folder is a fresh
     * temporary folder created on each call.
     */
    private File createConfigFile(Options opts, File updateFolder, ITemporaryFileProvider tfp, ILogger logger) throws IOException { 
        String content = readTextFromStream(getClass().getResourceAsStream(UPDATE_UIR_ADR_TEMPLATE), "UTF-8");
        UpdateConfigRecord cfgRecord = new UpdateConfigRecord();
        cfgRecord.setDestFolder(opts.getDestFolder());
        cfgRecord.setEncoding(opts.getEncoding());
        cfgRecord.setUirAdrFolder(opts.getSourceFolder());
        cfgRecord.setUirAdrStructureConfigFile(opts.getStructureFile());
        cfgRecord.setUpdateFolder(updateFolder.getAbsolutePath());
        cfgRecord.setWorkFolder(createTmpFolder("workingFolder", tfp).getAbsolutePath());
        
        ColumnBoundTemplate template = new ColumnBoundTemplate(content, cfgRecord.getRecordFormat());
        ColumnBoundTemplateInstance templInstance = template.newInstance(cfgRecord.getRecordFormat());
        String configFileContent = templInstance.evaluate(cfgRecord);
        
        return writeFile(configFileContent, "UTF-8", tfp);
    }

    /**
     * Uses the provider's temporary file only to obtain a unique name and its directory. For
     * example, a temporary file named abc123.tmp with prefix updates gives a sibling folder
     * updates-abc123.tmp. The placeholder file is deleted, and mkdir fails if the folder name
     * already exists.
     */
    private File createTmpFolder(String prefix, ITemporaryFileProvider tfp) throws IOException {
        File tmp = tfp.createTemporaryFile().getFile();
        String name = tmp.getName();
        File parent = tmp.getParentFile();
        
        File folder = new File(parent, prefix + "-" + name);
        tmp.delete();
        if (!folder.mkdir()) {
            throw new IOException("Cannot create temporary folder.");
        }
        
        folder.deleteOnExit();
        return folder;
    }

    /**
     * Each call creates a new temporary file, writes the whole string in the given encoding, and
     * closes the writer even when writing fails.
     */
    private File writeFile(String content, String encoding, ITemporaryFileProvider tfp) throws IOException {
        File f = tfp.createTemporaryFile().getFile();
        f.deleteOnExit();
        
        BufferedWriter w = null;
        try {
            w = FsUtil.createWriter(f, encoding);
            w.write(content);
        } finally {
            if (w != null) w.close();
        }
        
        return f;
    }

    /**
     * Reads line by line and appends "\n" after each line, so CRLF endings become LF and a final
     * newline is always present. For example, "a\r\nb" becomes "a\nb\n".
     */
    private String readTextFromStream(InputStream is, String encoding) throws IOException {
        BufferedReader r = null;
        FastStringBuffer fsb = new FastStringBuffer();
        try {
            r = FsUtil.createReader(is, encoding);
            String line;
            while ((line = r.readLine()) != null) {
                fsb.append(line);
                fsb.append("\n");
            }
        } finally {
            if (r != null) r.close();
        }
        return fsb.toString();
    }

    /**
     * Fetches the list page, evaluates the XPath against it, and downloads each attribute node the
     * XPath selects. A null URL means there is nothing to download. The agent is disposed in
     * finally, whatever the outcome.
     */
    private void downloadFiles(String strUrl, String xpathToFiles, File workingUpdateFolder, ILogger logger) throws Exception {
        if (strUrl == null) return;

        HttpAgent agent = new HttpAgent();
        try {
            Document listDoc = agent.dowloadByGet(strUrl, TIMEOUT);
            if (listDoc == null) {
                throw new IOException(
                        "Cannot download list of update files. Either URL is invalid or cannot connect to the server or the connection has timed out.");
            }

            // Built with the XHTML helpers so that the expression and its prefixes match the
            // namespace of the parsed page.
            XPath xpath = XPathHelper.createXHTMLXPath(xpathToFiles);
            XPathContext xpathSupport = new XPathContext();
            PrefixResolver prefixResolver = XPathHelper.createXHTMLPrefixResolver();

            XObject xobj = xpath.execute(xpathSupport, listDoc, prefixResolver);
            // A result that is not a node set (a string, number or boolean) downloads nothing and
            // raises no error.
            if (xobj instanceof XNodeSet) {
                logger.info("Downloading files...");
                URL url = new URL(strUrl);
                XNodeSet set = (XNodeSet) xobj;
                NodeList list = set.nodelist();
                for (int i = 0; i < list.getLength(); i++) {
                    Node item = list.item(i);
                    // Only attribute nodes are used. Their value is resolved against the list page
                    // URL, so a relative link such as files/a.zip points into the page's own
                    // directory.
                    if (item instanceof Attr) {
                        Attr attr = (Attr) item;
                        downloadFile(workingUpdateFolder, new URL(url, attr.getValue()), logger);
                    }
                }
                // An empty node set is treated as a failure, so a changed page layout is not
                // mistaken for there being no updates.
                if (list.getLength() == 0) {
                    throw new IOException("The web site seems to contain no file. Why?");
                } else {
                    logger.info("\tDownloaded " + list.getLength() + " update file(s).");
                }
            }
        } finally {
            agent.dispose();
        }
    }

    /**
     * The local name is the last '/'-separated segment of URL.getFile(), which includes any query
     * string. An existing file of that name, for example one copied from the local update folder,
     * is overwritten.
     */
    private void downloadFile(File folder, URL url, ILogger logger) throws Exception {
        String path = url.getFile();
        String[] parts = StringUtil.split(path, '/');
        String filename = parts[parts.length - 1];
        File f = new File(folder, filename);
        f.deleteOnExit();
        
        if (f.exists()) {
            logger.debug("Overwriting file " + f.getName() + " with a fresh copy from the update site");
        }
        
        InputStream is = url.openStream();
        try {
            readBinaryFile(f, is);
        } finally {
            is.close();
        }
    }

    /**
     * Copies in 8 KB chunks until read returns -1, then closes both streams. The caller's finally
     * closes the input stream a second time.
     */
    private void readBinaryFile(File f, InputStream is) throws IOException {
        OutputStream os = new FileOutputStream(f);
        
        byte[] buf = new byte[8192];

        int read = -1;
        while ((read = is.read(buf)) >= 0) {
            os.write(buf, 0, read);
        }
        
        os.close();
        is.close();
    }

    /**
     * Passes --force and the generated config path to CifPrepareFiles, and its exit code becomes
     * this tool's exit code.
     */
    private int updateUirAdr(File config, ITemporaryFileProvider tfp, ILogger logger) throws Exception {
        logger.info("Updating files");

        String[] args = { "--force", config.getAbsolutePath() };
        return new CifPrepareFiles().execute(args);
    }
    
    /**
     * Run-time options.
     */
    public static class Options {
        String url;
        String structureFile;
        String updateFolder;
        String sourceFolder;
        String destFolder;
        /**
         * Default value of the encoding option; it is copied into the config record's encoding
         * column.
         */
        String encoding = "Windows-1250";

        /**
         * Each annotated getter names the command-line option that Getopt binds to the matching
         * property.
         */
        @OptionName("encoding")
        public String getEncoding() {
            return encoding;
        }

        public void setEncoding(String encoding) {
            this.encoding = encoding;
        }
        
        @OptionName("updateFolder")
        public String getUpdateFolder() {
            return updateFolder;
        }
        
        public void setUpdateFolder(String updateFolder) {
            this.updateFolder = updateFolder;
        }

        @OptionName("sourceFolder")
        public String getSourceFolder() {
            return sourceFolder;
        }

        public void setSourceFolder(String sourceFolder) {
            this.sourceFolder = sourceFolder;
        }

        @OptionName("destFolder")
        public String getDestFolder() {
            return destFolder;
        }

        public void setDestFolder(String destFolder) {
            this.destFolder = destFolder;
        }

        @OptionName("url")
        public String getUrl() {
            return url;
        }
        
        public void setUrl(String url) {
            this.url = url;
        }
        
        @OptionName("structureFile")
        public String getStructureFile() {
            return structureFile;
        }
        
        public void setStructureFile(String structureFile) {
            this.structureFile = structureFile;
        }

        /**
         * Field-by-field copy. All fields are Strings, so the copy can be changed without
         * affecting the original.
         */
        public Options createCopy() {
            Options to = new Options();
            to.url = this.url;
            to.structureFile = this.structureFile;
            to.updateFolder = this.updateFolder;
            to.sourceFolder = this.sourceFolder;
            to.destFolder = this.destFolder;
            to.encoding = this.encoding;
            return to;
        }
        
    }
    
    /**
     * Fixed six-column IRecord that feeds the template. Indices 0 to 5 of data must stay in the
     * same order as the columns added in createFormat, because internalGet and internalSet address
     * values by that position.
     */
    private static class UpdateConfigRecord implements IRecord {
        /**
         * Each instance builds and locks its own format, so copies have equal but separate format
         * objects.
         */
        private final IRecordFormat fmt = createFormat();
        private long id = -1;
        private String[] data = new String[6];
        
        public String getUpdateFolder() {
            return data[0];
        }
        
        public void setUpdateFolder(String updateFolder) {
            data[0] = updateFolder;
        }
        
        public String getEncoding() {
            return data[1];
        }

        public void setEncoding(String encoding) {
            data[1] = encoding;
        }

        public String getUirAdrStructureConfigFile() {
            return data[2];
        }
        
        public void setUirAdrStructureConfigFile(String uirAdrStructureConfigFile) {
            data[2] = uirAdrStructureConfigFile;
        }
        
        public String getUirAdrFolder() {
            return data[3];
        }
        
        public void setUirAdrFolder(String uirAdrFolder) {
            data[3] = uirAdrFolder;
        }
        
        public String getWorkFolder() {
            return data[4];
        }
        
        public void setWorkFolder(String workFolder) {
            data[4] = workFolder;
        }
        
        public String getDestFolder() {
            return data[5];
        }

        public void setDestFolder(String destFolder) {
            data[5] = destFolder;
        }
        
        @Override
        public IRecord createCopy() {
            UpdateConfigRecord copy = new UpdateConfigRecord();
            // Copies the array contents rather than sharing the array, so later sets on one record
            // do not affect the other.
            System.arraycopy(this.data, 0, copy.data, 0, this.data.length);
            copy.id = this.id;
            return copy;
        }

        public IRecordFormat getRecordFormat() {
            return fmt;
        }

        public long getRecordId() {
            return id;
        }

        /**
         * This record type does not support memory-size accounting, so the method always throws.
         */
        public long getRecordMemorySize() {
            throw new IllegalStateException("Sorry, this kind of records is not intended to be used this way.");
        }

        public Object internalGet(int pos) {
            return data[pos];
        }

        public void internalSet(int pos, Object value) {
            // Non-String values raise ClassCastException because the backing array is String[].
            data[pos] = (String) value;
        }

        public void setRecordId(long id) {
            this.id = id;
        }

        private static IRecordFormat createFormat() {
            StandardRecordFormat fmt = new StandardRecordFormat();

            fmt.addColumn(new ColumnInfo(DataTypeEnum.STRING, "updateFolder", AccessMode.RW));
            fmt.addColumn(new ColumnInfo(DataTypeEnum.STRING, "encoding", AccessMode.RW));
            fmt.addColumn(new ColumnInfo(DataTypeEnum.STRING, "uirAdrStructureConfigFile", AccessMode.RW));
            fmt.addColumn(new ColumnInfo(DataTypeEnum.STRING, "uirAdrFolder", AccessMode.RW));
            fmt.addColumn(new ColumnInfo(DataTypeEnum.STRING, "workFolder", AccessMode.RW));
            fmt.addColumn(new ColumnInfo(DataTypeEnum.STRING, "destFolder", AccessMode.RW));
            
            // Locked after the six columns are added, so the column list is fixed from here on.
            fmt.lock();
            return fmt;
        }
    }
    
    /**
     * A message key with its arguments and severity. Calls that pass a literal null as data
     * resolve to the Object[] constructor, because it is more specific, so getData returns null
     * rather than a one-element array.
     */
    private static class ErrorMessage {
        private String messageKey;
        private Object[] data;
        private Severity severity;
        
        public ErrorMessage(Severity severity, String key, Object[] data) {
            this.messageKey = key;
            this.data = data;
            this.severity = severity;
        }
        
        /**
         * Wraps a single argument, for example a folder path, into a one-element array for message
         * formatting.
         */
        public ErrorMessage(Severity severity, String key, Object data) {
            this.messageKey = key;
            this.data = new Object[] { data };
            this.severity = severity;
        }

        public String getMessageKey() {
            return messageKey;
        }
        
        public Object[] getData() {
            return data;
        }
        
        public Severity getSeverity() {
            return severity;
        }
    }

    /**
     * Ordered list of ErrorMessage entries; messages are printed in the order they were added.
     */
    private static class ErrorMessages {
        private List messages = new ArrayList();

        public ErrorMessages() {
        }

        /**
         * Returns true as soon as one ERROR message is found; other severities never count.
         */
        public boolean hasFatalMessages() {
            ErrorMessage[] ary = getMessages();
            for (int i = 0; i < ary.length; i++) {
                if (ary[i].getSeverity() == Severity.ERROR) return true;
            }
            
            return false;
        }
        
        public ErrorMessages(ErrorMessages ems) {
            addMessages(ems);
        }
        
        /**
         * Returns a new array on each call, so callers can iterate it while messages are being
         * added.
         */
        public ErrorMessage[] getMessages() {
            return (ErrorMessage[]) messages.toArray(new ErrorMessage[messages.size()]);
        }
        
        public void addMessage(ErrorMessage msg) {
            messages.add(msg);
        }
        
        /**
         * Appends all of the other collection's messages after the current ones, keeping their
         * order.
         */
        public void addMessages(ErrorMessages ems) {
            ErrorMessage[] ary = ems.getMessages();
            for (int i = 0; i < ary.length; i++) {
                messages.add(ary[i]);
            }
        }
    }
}
