/*
 * Serves rows from one CSV file described by configuration properties. init reads and validates
 * those properties once, and every instance from newInstance shares them. Each instance opens its
 * own CsvReader, takes the first record as column names, skips the rest of the header, and returns
 * rows sized to the header's width. hasChangedSince compares against the file's modification time.
 */
package com.garnolor.dqc.addresses.v1.core.load;

import com.garnolor.dqc.addresses.load.readers.CsvReader;
import com.garnolor.dqc.addresses.load.readers.IReader;
import com.garnolor.dqc.addresses.v1.core.model.load.IDataSourceInterceptor;
import com.garnolor.dqc.addresses.v1.internal.util.ConfigUtil;
import com.garnolor.dqc.io.commons.FsUtil;

import java.io.File;
import java.util.Map;

import org.w3c.dom.Element;

public class CsvFileInputInterceptor implements IDataSourceInterceptor {
    private static final String PROP_FILE_NAME = "fileName";
    private static final String PROP_ENCODING = "encoding";
    private static final String PROP_SEPARATOR = "separator";
    private static final String PROP_HEADER_SIZE = "headerSize";
    private String fileName;
    private String encoding;
    private String separator;
    private boolean isMicrosoft;
    private int headerSize;

    @Override
    public void init(Element configElement) {
        Map props = ConfigUtil.readProperties(configElement);
        fileName = (String) props.get(PROP_FILE_NAME);
        if (fileName == null) {
            throw new IllegalStateException("CSV import interceptor needs property " + PROP_FILE_NAME + " specified");
        }
        encoding = (String) props.get(PROP_ENCODING);
        if (encoding == null) {
            throw new IllegalStateException("CSV import interceptor needs property " + PROP_ENCODING + " specified");
        }
        separator = (String) props.get(PROP_SEPARATOR);
        if (separator == null) {
            throw new IllegalStateException("CSV import interceptor needs property " + PROP_SEPARATOR + " specified");
        }
        // Only "," and ";" are accepted. ";" selects the Microsoft lexer at the end of init, and
        // "," selects the standard one.
        if (separator.equals(",") || separator.equals(";")) {
        } else {
            throw new IllegalStateException("CSV import interceptor suports only coma(,) and semicolon(;) as separators!");
        }
        String strHeaderSize =  (String) props.get(PROP_HEADER_SIZE);
        // headerSize counts every header line, including the column-name line, and defaults to 1.
        // A non-integer value makes parseInt throw NumberFormatException.
        if (strHeaderSize == null) {
            headerSize = 1;
        } else {
            headerSize = Integer.parseInt(strHeaderSize);
        }
        isMicrosoft = separator.equals(";");

    }

    @Override
    public IDataSourceInterceptorInstance newInstance() {
        return new CsvFileInterceptorInstance();
    }

    @Override
    public boolean hasChangedSince(long time) {
        // File.lastModified returns 0 for a missing file, so any non-negative time then reports no
        // change.
        return time < new File(fileName).lastModified();
    }

    /**
     * Holds per-open state. getRow refuses to run before open() or after close(), because either
     * leaves reader null.
     */
    private class CsvFileInterceptorInstance implements IDataSourceInterceptorInstance {
        private IReader reader;
        private String[] header;
        private int rowLen;

        @Override
        public void open() throws Exception {
            reader = new CsvReader(FsUtil.createReader(new File(fileName), encoding), isMicrosoft);
            header = reader.readLine();
            if (header == null) {
                throw new IllegalStateException("Invalid csv file - header not present");
            }
            // The loop starts at 1 because the column-name line is the first header line. For
            // example, headerSize 3 skips two more lines, while 0 or 1 skips none.
            for (int i = 1; i < headerSize; i++) {
                String[] line = reader.readLine();
                if (line == null) {
                    throw new IllegalStateException("Invalid csv file - header incomplete");
                }
            }
            // Each later row is padded or cut to this width, so data rows line up with the column
            // names.
            rowLen = header.length;
        }

        @Override
        public void close() throws Exception {
            reader.close();
            reader = null;
        }

        @Override
        public String[] getColumnNames() {
            return header;
        }

        @Override
        public String[] getRow() throws Exception {
            if (reader == null) {
                throw new IllegalStateException("You must open a file first");
            }
            return reader.readLine(rowLen);
        }
    }
}
