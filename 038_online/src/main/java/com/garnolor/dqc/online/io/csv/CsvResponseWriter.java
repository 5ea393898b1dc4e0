/*
 * Writes the step data records held by the context's StepRecordAccessor to the response as CSV
 * text in the configured encoding. write sets the content type and opens the stream, then
 * writeData rewinds the accessor and wraps it in the inner CsvDataProvider. It hands that provider
 * to CsvWriter, which pulls each row by calling nextRow and then reading its column values. The
 * column layout comes from the configured CsvColumn array or, when none is configured, from the
 * keys of the first record of the global step. Each row takes one record per distinct step id, so
 * records of different steps are joined by their position in the accessor.
 */
package com.garnolor.dqc.online.io.csv;

import com.garnolor.dqc.commons.type.DataType;
import com.garnolor.dqc.commons.util.reflect.WrappingRuntimeException;
import com.garnolor.dqc.io.commons.IResponse;
import com.garnolor.dqc.io.line.CsvWriter;
import com.garnolor.dqc.io.line.IDataTableProvider;
import com.garnolor.dqc.io.parse.SchemaType;
import com.garnolor.dqc.online.cfg.csv.CsvColumn;
import com.garnolor.dqc.online.cfg.csv.CsvOutputFormat;
import com.garnolor.dqc.online.core.service.ServiceExecutionContext;
import com.garnolor.dqc.online.io.BaseResponseWriter;
import com.garnolor.dqc.online.io.StepRecordAccessor;
import com.garnolor.dqc.tasks.common.online.ProcessingException;
import com.garnolor.dqc.tasks.common.online.StepDataRecord;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;

/**
 * Writer of output to the CSV format. Data records are serialized to the CSV format.
 *
 */
public class CsvResponseWriter extends BaseResponseWriter {
    /**
     * May be null; in that case the provider derives its columns from a record, and nextRow skips
     * the typed serialization that indexes this array.
     */
    private final CsvColumn[] columns;
    private final boolean useHeader;
    private final String globalStepId;
    private final String encoding;
    private final String lineSeparator;
    private final String fieldSeparator;
    private final String stringQualifier;
    private final String stringQualifierEscape;

    /**
     * Ctor.
     *
     * @param csvFormat Csv format.
     */
    public CsvResponseWriter(CsvOutputFormat csvFormat) {
        this.columns = csvFormat.getColumns();
        this.useHeader = csvFormat.getUseHeader();
        this.globalStepId = csvFormat.getStepId();
        this.encoding = csvFormat.getEncoding();
        this.lineSeparator = csvFormat.getLineSeparator();
        this.fieldSeparator = csvFormat.getFieldSeparator();
        this.stringQualifier = csvFormat.getStringQualifier();
        this.stringQualifierEscape = csvFormat.getStringQualifierEscape();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void write(IResponse response, ServiceExecutionContext context) throws IOException {

        // Set HTTP headers.
        response.setResponseHeader("Content-Type", "text/csv; charset=\"" + encoding + "\"");

        // Get output stream.
        OutputStream os = response.getOutputStream();
        // Write.
        writeData(os, context);
        // Close.
        os.close();
    }

    /**
     * Writes the output.
     *
     * @param os Output stream.
     * @param context Service execution context.
     * @throws IOException IO exception.
     */
    private void writeData(OutputStream os, ServiceExecutionContext context) throws IOException {
        CsvWriter csvWriter = new CsvWriter(useHeader, lineSeparator, fieldSeparator, stringQualifier, stringQualifierEscape);
        StepRecordAccessor sra = context.getStepRecordAccessor();
        // Rewinding comes before the provider is built because the provider's constructor may
        // already read the first record when no columns are configured.
        sra.rewind();
        IDataTableProvider dataProvider = new CsvDataProvider(columns, globalStepId, sra);
        // Closing this writer flushes the encoded characters still buffered in it into the stream.
        Writer writer = new OutputStreamWriter(os, encoding);
        csvWriter.write(dataProvider, writer);
        writer.close();
    }

    /**
     * Data provider for the CSV writer.
     *
     */
    private class CsvDataProvider implements IDataTableProvider {
        private StepRecordAccessor sra;
        private String[] stepIds;
        private String[] headerNames;
        private String[] columnNames;
        private String[] columnValues;
        /**
         * Holds the record fetched for each step id while one row is assembled; it is emptied
         * after every row.
         */
        private Map dataRecords;

        /**
         * Ctor.
         *
         * @param columns Columns.
         * @param globalStepId Global step id.
         * @param sra Step record accessor.
         */
        public CsvDataProvider(CsvColumn[] columns, String globalStepId, StepRecordAccessor sra) {
            this.sra = sra;
            this.dataRecords = new HashMap();

            if (columns != null) {
                stepIds = new String[columns.length];
                headerNames = new String[columns.length];
                columnNames = new String[columns.length];
                columnValues = new String[columns.length];

                for (int i = 0; i < columns.length; i++) {
                    // A column's own step id takes precedence over the global one, so one CSV row
                    // can mix fields from several steps.
                    stepIds[i] = columns[i].getStepId() != null ? columns[i].getStepId() : globalStepId;
                    headerNames[i] = columns[i].getCsvName();
                    columnNames[i] = columns[i].getName();
                }
            } else {
                // Without configured columns, the layout comes from the first record of the global
                // step; that record is kept here so the first row writes it.
                StepDataRecord dataRecord = nextDataRecord(globalStepId);
                if (dataRecord != null) {
                    dataRecords.put(globalStepId, dataRecord);
                }
                // With no record available there are zero columns, so the first nextRow returns
                // false and no data rows are produced.
                Map.Entry[] cols = dataRecord != null ? dataRecord.getColumns() : new Map.Entry[0];
                stepIds = new String[cols.length];
                headerNames = new String[cols.length];
                columnNames = new String[cols.length];
                columnValues = new String[cols.length];

                for (int i = 0; i < cols.length; i++) {
                    stepIds[i] = globalStepId;
                    headerNames[i] = (String) cols[i].getKey();
                    columnNames[i] = (String) cols[i].getKey();
                }
            }
        }

        public int getColumnCount() {
            return headerNames.length;
        }

        public String[] getColumnNames() {
            return headerNames;
        }

        public String getColumnValue(int i) {
            return columnValues[i] != null ? columnValues[i].toString() : null;
        }

        /**
         * A null value is reported as non-string, so only columns that carry text are flagged as
         * strings.
         */
        public boolean isColumnString(int i) {
            return columnValues[i] != null;
        }

        public boolean nextRow() {
            // Zero columns means no rows at all. Example: columns A and B on step s1 and C on step
            // s2; A fetches the next s1 record, B reuses it from the map, and C fetches the next
            // s2 record. If s2 is exhausted, the loop stops, returns false, and the s1 record
            // already taken is dropped by the clear below.
            boolean hasNext = columnNames.length > 0;
            for (int i = 0; i < columnNames.length; i++) {
                StepDataRecord dataRecord = (StepDataRecord) dataRecords.get(stepIds[i]);
                if (dataRecord == null) {
                    dataRecord = nextDataRecord(stepIds[i]);
                    if (dataRecord == null) {
                        hasNext = false;
                        break;
                    }
                    dataRecords.put(stepIds[i], dataRecord);
                }
                // When columns are configured, index i points to the same CsvColumn here as in the
                // constructor, because all arrays were filled in that order.
                Object value = dataRecord.getValue(columnNames[i]);
                // Configured columns give the type used to serialize; columns derived from a record
                // have no configured type, so their values are turned into text directly.
                columnValues[i] = CsvResponseWriter.this.columns != null
                        ? deserializeValue(CsvResponseWriter.this.columns[i].getType(), value)
                        : (value != null ? value.toString() : null);
            }
            // Emptying the map makes the next row fetch fresh records, including replacing the
            // record the constructor kept for the first row.
            dataRecords.clear();

            return hasNext;
        }

        private String deserializeValue(DataType columnType, Object value) {
            return SchemaType.getSchemaType(columnType).serializeToString(value);
        }

        /**
         * A ProcessingException from the accessor is wrapped in an unchecked exception, so it
         * leaves the constructor and nextRow without a checked throws clause.
         */
        private StepDataRecord nextDataRecord(String stepId) {
            try {
                StepDataRecord dataRecord;
                dataRecord = sra.getDataRecord(stepId);
                return dataRecord;
            } catch (ProcessingException e) {
                throw new WrappingRuntimeException("Cannot get data record from the OutputStep (stepId=" + stepId + ")", e);
            }
        }
    }
}
