/*
 * Reads delimited records through a CSVLineProvider configured entirely from a CsvMetaData:
 * encoding, separators, qualifier, escape sequence and maximum line length. The constructor opens
 * the file and consumes the header lines, so the first readLine call returns the first data
 * record. The static getPositions reads the same kind of file separately to map column names to
 * zero-based positions.
 */
package com.garnolor.dqc.addresses.load.readers;

import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.io.commons.FsUtil;
import com.garnolor.dqc.io.line.CSVLineProvider;
import com.garnolor.dqc.tasks.addresses.metadata.CsvMetaData;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class MetaDataCsvReader implements IReader {
    private CSVLineProvider prov;

    public MetaDataCsvReader(File file, CsvMetaData md) throws IOException {
        // Only the record separator goes through CsvMetaData.getEffectiveValue; the field
        // separator, qualifier and escape sequence are passed as stored.
        prov = new CSVLineProvider(md.getMaxLineLength(), CsvMetaData.getEffectiveValue(md.getRecordSeparator()), md.getFieldSeparator(),
                md.getStringQualifier(), md.getStringQualifierEscapeSequence());
        prov.open(new FileInputStream(file), md.getEncoding(), false);
        // Header lines are read and discarded; their content is not kept.
        for (int i = 0; i < md.getNumberOfLinesInHeader(); i++) {
            prov.readLine();
        }
    }


    @Override
    public String[] readLine(int columnCount) throws IOException {
        String[] line = prov.readLineAsStrings();
        if (line == null) {
            return null;
        }

        // A negative columnCount returns the record unchanged. Otherwise shorter records are
        // padded with nulls and longer ones are cut to columnCount.
        if (columnCount >= 0) {
            if (columnCount == line.length) {
                return line;
            } else {
                String[] newLine = new String[columnCount];
                int n = line.length;
                if (n > columnCount) {
                    n = columnCount;
                }
                System.arraycopy(line, 0, newLine, 0, n);
                line = newLine;
            }
        }
        return line;
    }

    @Override
    public String[] readLine() throws IOException {
        return prov.readLineAsStrings();
    }

    @Override
    public void close() throws IOException {
        prov.close();
    }

    public static int[] getPositions(File dir, String name, CsvMetaData md, String... columns) throws IOException {
        int[] positions = new int[columns.length];
        // The file is resolved as name plus ".csv" inside dir, and only its first line is treated
        // as the header.
        File f = new File(dir, name + ".csv");
        BufferedReader r = null;
        try {
            r = FsUtil.createReader(f, md.getEncoding());

            String header = r.readLine();
            String[] fields = StringUtil.split(header, md.getFieldSeparator());
            for (int i = 0; i < columns.length; i++) {
                String colName = columns[i];
                boolean found = false;
                for (int j = 0; j < fields.length; j++) {
                    String field = fields[j];
                    // Each header field is split by StringUtil.split and trimmed of the first
                    // qualifier character, then compared exactly and case-sensitively.
                    field = StringUtil.trimFillChars(field, md.getStringQualifier().charAt(0));
                    if (field.equals(colName)) {
                        // If a name occurs twice, the first match wins. A missing name throws
                        // IllegalStateException, and the finally block closes the reader in both
                        // cases.
                        positions[i] = j;
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    throw new IllegalStateException("Column '" + colName + "' not found in file: " + f.getName() );
                }
            }

        } finally {
            FsUtil.safeClose(r);
        }

        return positions;
    }
}
