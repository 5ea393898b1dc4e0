package com.garnolor.dqc.online.io.csv;

import com.garnolor.dqc.commons.type.DataType;
import com.garnolor.dqc.commons.util.StringEscapes;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.io.commons.IRequest;
import com.garnolor.dqc.io.line.CSVLineProvider;
import com.garnolor.dqc.io.line.ILineProvider;
import com.garnolor.dqc.io.line.ParsedLine;
import com.garnolor.dqc.io.parse.SchemaType;
import com.garnolor.dqc.online.cfg.csv.CsvColumn;
import com.garnolor.dqc.online.cfg.csv.CsvInputFormat;
import com.garnolor.dqc.online.core.RequestParseException;
import com.garnolor.dqc.online.core.ServerSideException;
import com.garnolor.dqc.online.core.ServiceExecutionException;
import com.garnolor.dqc.online.core.service.ServiceExecutionContext;
import com.garnolor.dqc.online.io.BaseRequestParser;
import com.garnolor.dqc.online.io.StepRecordAccessor;
import com.garnolor.dqc.tasks.common.online.ProcessingException;
import com.garnolor.dqc.tasks.common.online.StepDataRecord;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Parser of input from CSV format. Input is parsed to data records.
 *
 */
public class CsvRequestParser extends BaseRequestParser {

    private final boolean useHeader;
    private final String globalStepId;
    private final String encoding;
    private final int maximalLength;
    private final String lineSeparator;
    private final String fieldSeparator;
    private final String stringQualifier;
    private final String stringQualifierEscape;
    private String[] columnNames;
    private final Map columns;

    /**
     * Ctor.
     * @param csvFormat Csv format.
     */
    public CsvRequestParser(CsvInputFormat csvFormat) {
        this.useHeader = csvFormat.getUseHeader();
        this.globalStepId = csvFormat.getStepId();
        this.encoding = csvFormat.getEncoding();
        this.maximalLength = csvFormat.getMaximalLength();
        this.lineSeparator = csvFormat.getLineSeparator();
        this.fieldSeparator = csvFormat.getFieldSeparator();
        this.stringQualifier = csvFormat.getStringQualifier();
        this.stringQualifierEscape = csvFormat.getStringQualifierEscape();

        columns = new HashMap();
        CsvColumn[] cols = csvFormat.getColumns();
        if (cols != null) {
            // Column names keep the configured order; without a header these names are matched to
            // data fields by position.
            columnNames = new String[cols.length];
            for (int i = 0; i < cols.length; i++) {
                columnNames[i] = cols[i].getCsvName();
                // Keyed by CSV name, so a duplicate CSV name keeps only the last column definition
                // while both positions still look it up.
                columns.put(cols[i].getCsvName(), cols[i]);
            }
        } else {
            // With no configured columns and no header, every line differs in count from the empty
            // name list and no values are taken.
            columnNames = new String[0];
        }
    }

    /**
     * Gets the line maximal read length.
     * @return Max read length.
     */
    private int getLineMaxReadLength() {
        return maximalLength;
    }

    /**
     * Gets the line separator.
     * @return Separator.
     */
    private String getLineSeparator() {
        return this.lineSeparator;
    }

    /**
     * Gets the field separator.
     * @return Separator.
     */
    private String getFieldSeparator() {
        return this.fieldSeparator;
    }

    /**
     * Gets the string qualifier.
     * @return Qualifier.
     */
    private String getStringQualifier() {
        return this.stringQualifier;
    }

    /**
     * Gets string qualifier escape.
     * @return String qualifier escape.
     */
    private String getStringQualifierEscape() {
        return this.stringQualifierEscape;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void parse(IRequest request, ServiceExecutionContext context) throws ServiceExecutionException {

        // Empty or null settings become null so the line provider falls back to its own handling;
        // non-empty ones are unescaped first.
        CSVLineProvider lp = new CSVLineProvider(getLineMaxReadLength(), adjustParam(getLineSeparator()),
                adjustParam(getFieldSeparator()), adjustParam(getStringQualifier()), adjustParam(getStringQualifierEscape()));
        try {
            InputStream is = request.getInputStream();
            lp.open(is, encoding, false);

            if (useHeader) {
                // Header defined - read it.
                columnNames = readCsvHeader(lp);
                for (int i = 0; i < columnNames.length; i++) {
                    if (columns.get(columnNames[i]) == null) {
                        logger.warn("Column '" + columnNames[i] + "' not defined in configuration. It will be ignored!");
                    }
                }
            }

            ParsedLine line;
            String[] data;
            int lpStatus;
            // Starts at 1 so the count used in messages counts the header or first line; it is
            // incremented before use, so the first data line logs as 2.
            int lineCounter = 1;
            int i;

            StepRecordAccessor stepRecordAccessor = context.getStepRecordAccessor();

            for (line = lp.readLine(); line != null; line = lp.readLine()) {
                lpStatus = line.getStatus();
                // Status bit 4 marks a line cut off at the maximal length.
                if ((lpStatus & 4) != 0) {
                    logger.fatal("Input line is longer than max line length.");
                    logger.fatal("Error requiring processing stop occured!");
                    // An over-long line stops the whole parse with an error; records already added
                    // from earlier lines stay in the accessor.
                    throw new RequestParseException("Input line " + (lineCounter + 1)
                            + " is longer than max line length.");
                }
                lineCounter++;
                data = line.getData();
                // A line of only whitespace counts as empty even when the provider split it into
                // fields.
                if (data.length == 0 || line.getOriginal().trim().length() == 0) {
                    // Empty line
                    logger.warn("CSV contains empty line on line " + lineCounter);
                    continue;
                }
                // Only a warning: extra fields are dropped and missing trailing columns are left
                // unset by taking the smaller count.
                if (columnNames.length != data.length) {
                    logger.warn("CSV column count on line " + lineCounter + " differs from the column count in header");
                }
                // One record per step id per line, so columns of the same line going to the same
                // step share one record.
                Map dataRecords = new HashMap();
                int colCount = Math.min(columnNames.length, data.length);
                for (i = 0; i < colCount; i++) {
                    String stepId = null;
                    String colName = null;
                    DataType colType = null;

                    CsvColumn column = (CsvColumn) columns.get(columnNames[i]);
                    if (column != null) {
                        // Column is defined in the metadata.
                        stepId = column.getStepId() != null ? column.getStepId() : globalStepId;
                        colName = column.getName();
                        colType = column.getType();

                        // Columns without a step id are skipped.
                        if (stepId != null && !"".equals(stepId)) {
                            StepDataRecord dataRecord;
                            dataRecord = (StepDataRecord) dataRecords.get(stepId);
                            if (dataRecord == null) {
                                dataRecord = new StepDataRecord();
                                dataRecord.setStepId(stepId);
                                dataRecords.put(stepId, dataRecord);
                            }
                            // A value that fails to convert is stored as null rather than aborting
                            // the line.
                            dataRecord.setValue(colName, deserializeValue(colType, data[i]));
                        }
                    }
                }

                // Feeds the prepared data records as a inputs.
                Iterator it = dataRecords.values().iterator();
                while (it.hasNext()) {
                    StepDataRecord dataRecord = (StepDataRecord) it.next();
                    stepRecordAccessor.addDataRecord(dataRecord);
                }

            }  // for (line; line != null; line = lp.readLine())
        } catch (IOException e) {
            throw new ServerSideException(e.getMessage(), e);
        } catch (ProcessingException e) {
            throw new ServerSideException(e.getMessage(), e);
        } finally {
            try {
                // Runs on every exit, including the error for an over-long line; a failure here
                // replaces any exception already thrown.
                lp.close();
            } catch (IOException e) {
                throw new ServerSideException(e.getMessage(), e);
            }
        }
    }

    /**
     * Convert the string representation of the data to object type.
     * @param columnType Column type.
     * @param stringValue String value.
     * @return The converted value.
     */
    private Object deserializeValue(DataType columnType, String stringValue) {
        Object value = null;
        SchemaType deserializer = SchemaType.getSchemaType(columnType);
        try {
            // Values are trimmed and blank ones become null before conversion, so "  " yields null
            // for every type.
            value = deserializer.createInstance(StringUtil.trimToNull(stringValue));
        } catch (Exception e) {
            // Conversion errors are logged and swallowed; the caller gets null.
            logger.fatal("Cannot parse column value '" + stringValue + "': " + e.getClass().getName());
        }
        return value;
    }

    /**
     * Reads the CSV header.
     * @param lp Line provider.
     * @return The string representation of the header.
     * @throws IOException IO exception.
     */
    private String[] readCsvHeader(ILineProvider lp) throws IOException {
        // Read the header
        String[] columnNames;
        ParsedLine line = lp.readLine();
        if (line == null) {
            logger.warn("There is no data on the input");
            // An empty input yields no names, so later lines, if any, map no columns.
            return new String[0];
        }
        columnNames = line.getData();
        for (int i = 0; i < columnNames.length; i++) {
            // Header names are trimmed in place so " id " matches a configured CSV name "id".
            columnNames[i] = columnNames[i].trim();

            CsvColumn column = (CsvColumn) columns.get(columnNames[i]);
            // Only a warning here; the matching skip happens per line in parse.
            if (this.globalStepId == null && (column == null || column.getStepId() == null)) {
                logger.warn("Undefined stepId for column '" + columnNames[i] + "'. Column values will be ignored.");
            }
        }
        return columnNames;
    }

    /**
     * Adjusts the parameter value.
     * @param val Parameter value.
     * @return The adjusted parameter.
     */
    private static String adjustParam(String val) {
        try {
            if (val == null || val.length() == 0) {
                return null;
            } else {
                return StringEscapes.unescape(val);
            }
        } catch (StringEscapes.EscapingException e) {
            // An invalid escape in the configuration aborts parsing with an unchecked exception.
            throw new RuntimeException(e);
        }
    }
}
