/*
 * Reads one text update file for the load pipeline. getVersion reads only the header line and
 * caches the parsed version. Each instance from newInstance opens its own UirAdrUpdateReader and
 * returns every command row with the file's version number put in front as the first column. Both
 * paths go through parseVersion, so a file whose header fails its checks is rejected either way.
 * All file access goes through getFile, which subclasses override to read from somewhere else. The
 * database configuration is read only when an instance opens, so setDbConfig must come before
 * open.
 */
package com.garnolor.dqc.addresses.v1.core.load;

import com.garnolor.dqc.addresses.v1.core.model.load.IDataSourceInterceptor;
import com.garnolor.dqc.addresses.v1.internal.uiradr.update.DatabaseConfig;
import com.garnolor.dqc.addresses.v1.internal.uiradr.update.UirAdrInterceptorBase;
import com.garnolor.dqc.addresses.v1.internal.uiradr.update.format.DataType;
import com.garnolor.dqc.addresses.v1.internal.uiradr.update.format.UirAdrUpdateFile;
import com.garnolor.dqc.addresses.v1.internal.uiradr.update.format.io.UirAdrUpdateReader;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.io.commons.FsUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;

import org.w3c.dom.Element;

/**
 * Reads one UIR-ADR update file (text): the header line gives the version, each further command
 * is a row, prefixed with that version; the footer ends the file and its checksum is checked.
 */
public class TextUpdateFileInputInterceptor extends UirAdrInterceptorBase {

    private final File file;
    private final DataType[] dataTypes;
    private final String encoding;
    /**
     * Not final because setDbConfig may replace it; each instance reads the current value when it
     * opens.
     */
    private DatabaseConfig dbConfig;
    /**
     * Null until getVersion first reads the header; later calls return this cached value without
     * touching the file again.
     */
    private UirAdrUpdateFile.Version version;

    public TextUpdateFileInputInterceptor(File file, DataType[] dataTypes, String encoding, DatabaseConfig dbConfig) {
        this.file = file;
        this.dataTypes = dataTypes;
        this.encoding = encoding;
        this.dbConfig = dbConfig;
    }

    /**
     * Created by its directory interceptor with its whole configuration, so there is nothing to
     * read here.
     */
    @Override
    public void init(Element configElement) {
    }

    @Override
    public void setDbConfig(DatabaseConfig dbConfig) {
        this.dbConfig = dbConfig;
    }

    @Override
    public IDataSourceInterceptor.IDataSourceInterceptorInstance newInstance() {
        return new TheInstance();
    }

    @Override
    public boolean hasChangedSince(long time) {
        // True only when the file was modified strictly after the given time; equal times count as
        // unchanged.
        return time < getFile().lastModified();
    }

    @Override
    public DataType getDataType(String name) {
        // Linear search in array order, so with duplicate names the first match wins; a name not
        // in the array throws instead of returning null.
        for (int i = 0; i < dataTypes.length; i++) {
            if (dataTypes[i].getName().equals(name)) {
                return dataTypes[i];
            }
        }
        throw new IllegalStateException("Invalid data type specified: " + name);
    }

    /**
     * The version from the header line of the file.
     */
    @Override
    public UirAdrUpdateFile.Version getVersion() {
        if (version == null) {
            try {
                BufferedReader r = FsUtil.createReader(getFile(), encoding);
                try {
                    // Only the first line is read, and the reader is closed in finally even when
                    // parsing throws.
                    version = parseVersion(StringUtil.split(r.readLine(), ';'));
                } finally {
                    r.close();
                }
            } catch (IOException ex) {
                throw new IllegalStateException("Cannot read update file " + getFile() + ": " + ex.getMessage());
            }
        }
        return version;
    }

    private UirAdrUpdateFile.Version parseVersion(String[] header) {
        // The header needs more fields than the close-time index and must carry the expected
        // header code and magic value at their indexes; anything else, including a null header, is
        // rejected.
        if (header == null || header.length <= UirAdrUpdateFile.IDX_CLOSE_TIME
                || !UirAdrUpdateFile.HEADER_CODE.equals(header[UirAdrUpdateFile.IDX_HEADER_CODE])
                || !UirAdrUpdateFile.MAGIC.equals(header[UirAdrUpdateFile.IDX_MAGIC])) {
            throw new IllegalStateException("The file " + getFile() + " does not appear to be a valid update file.");
        }
        // The version field is trimmed before parsing, so " 3 " gives 3; a non-numeric field
        // throws NumberFormatException.
        return new UirAdrUpdateFile.Version(Integer.parseInt(header[UirAdrUpdateFile.IDX_VERSION].trim()),
                header[UirAdrUpdateFile.IDX_UIR_ZSJ], header[UirAdrUpdateFile.IDX_CLOSE_TIME]);
    }

    /**
     * A text file is read directly, it has no parts.
     */
    @Override
    public UirAdrInterceptorBase[] getSubInterceptors() {
        return null;
    }

    @Override
    public void finish() {
    }

    /**
     * The update file read by this interceptor.
     */
    protected File getFile() {
        return file;
    }

    private class TheInstance implements IDataSourceInterceptor.IDataSourceInterceptorInstance {
        private UirAdrUpdateReader reader;
        private String versionText;

        @Override
        public void open() throws Exception {
            // Every open creates a new reader, so instances from newInstance read independently of
            // each other.
            reader = new UirAdrUpdateReader(getFile(), encoding, dbConfig, false);
            // Kept as text because it is copied into every row.
            versionText = String.valueOf(parseVersion(reader.getHeader()).version);
        }

        @Override
        public void close() throws Exception {
            // Close may be called more than once or without open; clearing the reader makes later
            // getRow calls fail with the open check.
            if (reader != null) {
                reader.close();
                reader = null;
            }
        }

        @Override
        public String[] getColumnNames() {
            // Returns the reader's header as is, without the version column that getRow adds;
            // valid only after open.
            return reader.getHeader();
        }

        /**
         * The next command with the version of the file in front of it, null after the footer.
         */
        @Override
        public String[] getRow() throws Exception {
            if (reader == null) {
                throw new IllegalStateException("You must open a file first");
            }
            String[] cmd = reader.readRow();
            if (cmd == null) {
                return null;
            }
            // Example: with version 3 and a command ["A", "B"], the row is ["3", "A", "B"].
            String[] row = new String[cmd.length + 1];
            row[0] = versionText;
            System.arraycopy(cmd, 0, row, 1, cmd.length);
            return row;
        }
    }
}
