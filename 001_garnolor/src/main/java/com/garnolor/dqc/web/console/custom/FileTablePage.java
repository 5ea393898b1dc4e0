/*
 * Configures a web console page that shows a directory as a one-row table, with one column per
 * configured label and regex. Each cell links to the regular files whose names fully match that
 * column's regex. createPage resolves and checks the directory and the rendering settings, then
 * validates each column, and registers the handler last, so fs and directoryFile are set before
 * any request. A file request is served only when the name matches at least one column's regex.
 * The file is then rendered with the shared byte limit, charset and render mode.
 */
package com.garnolor.dqc.web.console.custom;

import com.garnolor.dqc.commons.messages.IMessageResources;
import com.garnolor.dqc.commons.util.ExceptionUtil;
import com.garnolor.dqc.commons.util.StringUtil;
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
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Generates a table that renders files in given directory.
 */
public class FileTablePage extends CustomPageConfigBase {

    private String description;
    private String directory;
    /**
     * Byte limit passed to DisplayHelper.renderFile; createPage rejects values below 1.
     */
    private int showMaxBytes = 10000;
    private DisplayHelper.FileRenderMode renderMode = DisplayHelper.FileRenderMode.HEAD;
    /**
     * Charset name used when rendering file contents; createPage rejects any name that
     * StringUtil.isCharsetAvailable does not accept.
     */
    private String encoding = "US-ASCII";
    /**
     * Columns in display order; they both lay out the table and decide which file names may be
     * opened.
     */
    private FilesColumn[] columns;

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

    public String getEncoding() {
        return encoding;
    }

    public void setEncoding(final String encoding) {
        this.encoding = encoding;
    }

    public FilesColumn[] getColumns() {
        return columns;
    }

    public void setColumns(final FilesColumn[] columns) {
        this.columns = columns;
    }

    /**
     * The directory and rendering checks share one try block for PathException. The column checks
     * run after it, each column in its own try, so a bad pattern is reported with that column's
     * regex.
     */
    @Override
    public void createPage(final IWebConsole webConsole, final IServerConfig serverConfig) throws ConfigException {
        super.validate();

        this.fs = serverConfig.getFileSystem();
        try {
            // A null or whitespace-only directory is rejected before the file system is asked to
            // resolve it.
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
        }
        catch (final PathException e) {
            // Reports the configured string, because directoryFile may not have been assigned when
            // resolution fails.
            throwConfigException(e, "Cannot access directory {0}", directory);
        }
        // Each column needs a non-blank label and a non-blank regex that compiles. The compiled
        // pattern is not kept, because matching uses the regex string.
        for (FilesColumn fc : columns) {
            if (StringUtil.trimToNull(fc.getLabel()) == null) {
                throwConfigException("FilesColumn must have defined label");
            }
            if (StringUtil.trimToNull(fc.getRegex()) == null) {
                throwConfigException("Regex of FilesColumn {0} is not defined", fc.getLabel());
            }
            try {
                Pattern.compile(fc.getRegex());
            }
            catch (PatternSyntaxException e) {
                throwConfigException(e, "Invalid regular expression {0}", fc.getRegex());
            }
        }

        final IPageHandler iph = new TheInstance();
        webConsole.registerPageHandler(url, iph);
    }

    /**
     * Inner, non-static class, so its step reads the enclosing columns and settings directly.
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
                // plain file name.
                return PathElementEscaper.unescapeElement(id);
            }

            @Override
            public void doGetItem(final Object element, final IWebRequest request, final Container container, final IMessageResources res)
                    throws IOException {
                String fileName = (String) element;
                // Set when any column's regex fully matches the name. With columns ".*\\.log" and
                // ".*\\.xml", for example, "a.log" and "b.xml" are served, while "a.txt" gets
                // "File not found." even if it exists.
                boolean matches = false;
                for (FilesColumn fc : columns) {
                    if (fileName.matches(fc.getRegex())) {
                        matches = true;
                    }
                }
                if (matches) {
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
                // element is the file system object, which gets the page label.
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
     * Header cells come from the column labels in order; the single row then gets one cell per
     * column in the same order, so headers and cells line up.
     */
    private void renderListing(final Container container) {
        try {
            Paragraph pdesc = null;
            if (description != null) {
                pdesc = new Paragraph(description);
            }

            Table t = container.addSection(label, pdesc).getContainer().addTable();
            Table.TableHeader th = t.addTableHeader();
            for (FilesColumn fc : columns) {
                th.addCell(fc.getLabel());
            }
            Table.TableRow tr = t.addTableRow();
            for (FilesColumn fc : columns) {
                Table.TableCell tc = tr.addCell();
                // Each column lists the directory separately, so a name matching two regexes shows
                // up in both cells, and a column with no matching regular file leaves its cell
                // empty.
                File[] files = DisplayHelper.getFiles(directoryFile, fc.getRegex());
                for (File f : files) {
                    if (f.isFile()) {
                        // Escaped name as the link target, raw name as its text, one link per
                        // line.
                        tc.getContainer().addLink(PathElementEscaper.escapeElement(f.getName()), f.getName());
                        tc.getContainer().addLineBreak();
                    }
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

    /**
     * A configured pair of header label and regex that selects the files for one column;
     * createPage checks both.
     */
    public static class FilesColumn {
        private String label;
        private String regex;

        public String getLabel() {
            return label;
        }

        public void setLabel(final String label) {
            this.label = label;
        }

        public String getRegex() {
            return regex;
        }

        public void setRegex(final String regex) {
            this.regex = regex;
        }
    }
}
