/*
 * Configures a web console page that lists the regular files of one directory whose names match a
 * regular expression, and shows the contents of a chosen file. createPage takes the file system
 * from the server config and checks every setting. It registers the handler only after those
 * checks, so fs and directoryFile are set before any request can reach it. The handler's single
 * step renders the listing for a collection request and one file for an item request. Links in the
 * listing carry escaped names, which the step unescapes when they come back as item ids.
 */
package com.garnolor.dqc.web.console.custom;

import com.garnolor.dqc.commons.messages.IMessageResources;
import com.garnolor.dqc.commons.util.ExceptionUtil;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.commons.util.ThreadSafeSimpleDateFormat;
import com.garnolor.dqc.resources.local.IFileSystem;
import com.garnolor.dqc.resources.local.PathException;
import com.garnolor.dqc.server.config.ConfigException;
import com.garnolor.dqc.server.config.IServerConfig;
import com.garnolor.dqc.web.IWebRequest;
import com.garnolor.dqc.web.console.IWebConsole;
import com.garnolor.dqc.web.console.PathElementEscaper;
import com.garnolor.dqc.web.page.AbstractHierarchicalPage;
import com.garnolor.dqc.web.page.HierarchicalCollectionPageStepBase;
import com.garnolor.dqc.web.page.IPageHandler;
import com.garnolor.dqc.web.page.elements.Container;
import com.garnolor.dqc.web.page.elements.Paragraph;
import com.garnolor.dqc.web.page.elements.Section;
import com.garnolor.dqc.web.page.elements.Table;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Date;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Generates a page that browses files in given directory.
 */
public class FileBrowserPage extends CustomPageConfigBase {

    /**
     * One static formatter shared by every instance and every request, used for the Last Modified
     * column.
     */
    private static final ThreadSafeSimpleDateFormat dateTimeFormat = new ThreadSafeSimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private String description;
    private String directory;
    /**
     * Passed to DisplayHelper.renderFile as the byte limit; createPage rejects values below 1, so
     * 0 fails and 1 is the smallest allowed.
     */
    private int showMaxBytes = 10000;
    private DisplayHelper.FileRenderMode renderMode = DisplayHelper.FileRenderMode.HEAD;
    /**
     * Charset name used when rendering file contents; createPage rejects any name that
     * StringUtil.isCharsetAvailable does not accept.
     */
    private String encoding = "US-ASCII";
    /**
     * Filters both the listing and direct file requests. String.matches needs the whole name to
     * match, so the default accepts every name, while "log" would not match "app.log" but
     * ".*\\.log" would.
     */
    private String regex = ".*";

    private IFileSystem fs;
    private File directoryFile;

    public String getDirectory() {
        return directory;
    }

    public void setDirectory(final String directory) {
        this.directory = directory;
    }

    public int getShowMaxBytes() {
        return showMaxBytes;
    }

    public void setShowMaxBytes(final int showMaxBytes) {
        this.showMaxBytes = showMaxBytes;
    }

    public DisplayHelper.FileRenderMode getRenderMode() {
        return renderMode;
    }

    public void setRenderMode(final DisplayHelper.FileRenderMode renderMode) {
        this.renderMode = renderMode;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(final String description) {
        this.description = description;
    }

    public String getRegex() {
        return regex;
    }

    public void setRegex(final String reqex) {
        this.regex = reqex;
    }

    public String getEncoding() {
        return encoding;
    }

    public void setEncoding(final String encoding) {
        this.encoding = encoding;
    }

    /**
     * Checks run in this order: base validation, directory defined, existing and readable
     * directory, positive byte limit, available charset, non-blank regex, compilable regex. The
     * handler is registered last.
     */
    @Override
    public void createPage(final IWebConsole webConsole, final IServerConfig serverConfig) throws ConfigException {
        super.validate();

        this.fs = serverConfig.getFileSystem();
        try {
            if (StringUtil.trimToNull(directory) == null) {
                throw new ConfigException(MessageFormat.format("Directory must be defined for {0}", label));
            }
            directoryFile = fs.getFile(directory);
            if (!directoryFile.isDirectory() || !directoryFile.canRead()) {
                throwConfigException("Directory {0} is not a directory or cannot be read", directoryFile.getAbsolutePath());
            }
            if (showMaxBytes < 1) {
                throwConfigException("ShowMaxBytes should be positive but {0} given", showMaxBytes);
            }
            if (!StringUtil.isCharsetAvailable(encoding)) {
                throwConfigException("File encoding {0} is not available", encoding);
            }
            if (StringUtil.trimToNull(regex) == null) {
                throwConfigException("Regex is not defined");
            }
            // Compiled only so a PatternSyntaxException surfaces here; the compiled pattern is
            // discarded and later matching works from the string.
            Pattern.compile(regex);
        }
        catch (final PathException e) {
            // Reports the configured string, because directoryFile may not have been assigned when
            // resolution fails.
            throwConfigException(e, "Cannot access directory {0}", directory);
        }
        catch (final PatternSyntaxException e) {
            throwConfigException(e, "Invalid regular expression {0}", regex);
        }

        final IPageHandler iph = new TheInstance();
        webConsole.registerPageHandler(url, iph);
    }

    /**
     * Inner, non-static class, so its step reads the enclosing configuration's fields directly.
     */
    public class TheInstance extends AbstractHierarchicalPage {

        public TheInstance() {
            setFirstStep(new FileRenderStep());
        }

        @Override
        protected Object getInitialInput() {
            // The file system becomes the parent object of the first step; getObject passes it
            // through unchanged.
            return fs;
        }

        public class FileRenderStep extends HierarchicalCollectionPageStepBase {

            @Override
            public Object getCollectionObject(final Object parentObject, final String id) {
                // Reverses the escaping applied to link targets in renderListing, giving back the
                // plain file name used as the item element.
                return PathElementEscaper.unescapeElement(id);
            }

            @Override
            public void doGetItem(final Object element, final IWebRequest request, final Container container, final IMessageResources res)
                    throws IOException {
                // The name is checked against the regex again, so a typed URL cannot open a file
                // the listing leaves out. With ".*\\.log", for example, "notes.txt" gets "File not
                // found." even if it exists.
                String fileName = (String) element;
                if (fileName.matches(regex)) {
                    renderFile(container, fileName);
                }
                else {
                    container.addErrorMessage("Processing error", "File not found.");
                }
            }

            @Override
            public Object getObject(final Object parentObject) {
                return parentObject;
            }

            @Override
            public String getLabel(final Object element, final IMessageResources res) {
                // Item elements are file names and serve as their own label; the collection
                // element is the file system object, which gets the page label instead.
                if (element instanceof String) {
                    return element.toString();
                }
                else
                    return label;
            }

            @Override
            public void doGet(final Object element, final IWebRequest request, final Container container, final IMessageResources res)
                    throws IOException {
                renderListing(container);
            }
        }
    }

    /**
     * Builds a section titled with the label and a three-column table; the description paragraph
     * is added only when description is non-null.
     */
    private void renderListing(final Container container) {
        try {
            Paragraph pdesc = null;
            if (description != null) {
                pdesc = new Paragraph(description);
            }

            Table t = container.addSection(label, pdesc).getContainer().addTable();
            Table.TableHeader th = t.addTableHeader();
            th.addCell("Filename");
            th.addCell("Size");
            th.addCell("Last Modified");
            // DisplayHelper.getFiles applies the regex; the isFile check below drops directories
            // and other non-regular entries that also match.
            File[] files = DisplayHelper.getFiles(directoryFile, regex);
            for (File f : files) {
                if (f.isFile()) {
                    Table.TableRow tr = t.addTableRow();
                    tr.addCell().getContainer().addLink(PathElementEscaper.escapeElement(f.getName()), f.getName());
                    tr.addCell(DisplayHelper.formatSizeAsString(f.length())).setAttribute("align", "right");
                    Date lm = new Date(f.lastModified());
                    tr.addCell(dateTimeFormat.format(lm));
                }
            }

        }

        catch (final Exception e) {
            // Any exception while listing becomes an error message in a section of its own instead
            // of failing the request.
            Section s = container.addSection(label, null);
            s.getContainer().addErrorMessage("Processing error", ExceptionUtil.getExceptionMessage(e));
        }
    }


    private void renderFile(final Container container, final String fileName) {
        // A null from getFileInDir is reported as an invalid path rather than rendered.
        File file = DisplayHelper.getFileInDir(directoryFile, fileName);
        if (file != null) {
            DisplayHelper.renderFile(container, file, showMaxBytes, encoding, renderMode);
        }
        else {
            container.addErrorMessage("Processing error", "Invalid path " + fileName);
        }
    }
}
