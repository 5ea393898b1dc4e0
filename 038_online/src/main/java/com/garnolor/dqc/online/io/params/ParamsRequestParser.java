/*
 * Turns web request parameters into step data records. Each configured column names a request
 * parameter, a step id, a column name and a type, and its converted value is stored in the record
 * for that step. parse first sets the context charset, then fills the records and hands them to
 * the context's step record accessor. Bad values become client errors and other failures become
 * server errors.
 */
package com.garnolor.dqc.online.io.params;

import com.garnolor.dqc.io.commons.IRequest;
import com.garnolor.dqc.io.commons.MimeType;
import com.garnolor.dqc.io.parse.SchemaType;
import com.garnolor.dqc.online.cfg.params.ParamColumn;
import com.garnolor.dqc.online.cfg.params.ParamsInputFormat;
import com.garnolor.dqc.online.core.ClientSideException;
import com.garnolor.dqc.online.core.ServerSideException;
import com.garnolor.dqc.online.core.ServiceExecutionException;
import com.garnolor.dqc.online.core.service.ServiceExecutionContext;
import com.garnolor.dqc.online.io.BaseRequestParser;
import com.garnolor.dqc.online.io.StepRecordAccessor;
import com.garnolor.dqc.tasks.common.online.ProcessingException;
import com.garnolor.dqc.tasks.common.online.StepDataRecord;
import com.garnolor.dqc.web.IWebRequest;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

/**
 * Parses data from web request parameters.
 */
public class ParamsRequestParser extends BaseRequestParser {

    private ParamsInputFormat inputFormat;

    /**
     * Creates request parser. 
     */
    public ParamsRequestParser(ParamsInputFormat inputFormat) {
        this.inputFormat = inputFormat;
    }

     
    public void parse(IRequest req,ServiceExecutionContext context) throws ServiceExecutionException {
        MimeType contentType = req.getContentType();
        // The charset comes from the Content-Type charset parameter; with no Content-Type or no
        // charset parameter it falls back to UTF-8.
        String charset = contentType != null ? contentType.getParam("charset") : "UTF-8";
        if (charset == null) {
            charset = "UTF-8";
        }
        context.setCharset(charset);

        try {
            // Only web requests expose named parameters; any other request type fails as a server
            // error.
            if (!(req instanceof IWebRequest)) {
                throw new ProcessingException("Unsupported request type: " + req.getClass().getSimpleName());
            }
            parseWebRequestData((IWebRequest) req,context.getStepRecordAccessor());
        } catch (ParseException ex) {
            // Invalid parameter values raise ParseException and are reported as the client's
            // fault.
            throw new ClientSideException(ex.getMessage(), ex);
        } catch (ProcessingException ex) {
            throw new ServerSideException(ex.getMessage(), ex);
        }
    }

    /**
     * Parses data from the given request.
     * 
     * @param request request with data
     * @throws ParseException if the data is invalid
     * @throws ProcessingException if any unexpected situation occurs
     */
    private void parseWebRequestData(IWebRequest request,StepRecordAccessor stepRecordAccessor) throws ParseException, ProcessingException {

        // grouped step records
        Map<String, StepDataRecord> stepDatas = new HashMap<String, StepDataRecord>();
        // process each column (create step data record for each step if needed)
        for (ParamColumn column : inputFormat.getColumns()) {
            // Columns are grouped by step id: with columns a and c for step S1 and b for step S2,
            // two records result, S1 holding a and c and S2 holding b.
            StepDataRecord dataRecord = stepDatas.get(column.getStepId());
            if (dataRecord == null) {
                dataRecord = new StepDataRecord();
                dataRecord.setStepId(column.getStepId());
                stepDatas.put(column.getStepId(), dataRecord);
            }

            SchemaType schemaType = SchemaType.getSchemaType(column.getType());

            // The raw string is passed unchanged to createInstance, which does the conversion to
            // the column's type.
            String value = request.getParameter(column.getParamName());

            String colName = column.getName();

            Object colValue = schemaType.createInstance(value);
            dataRecord.setValue(colName, colValue);
        }

        // pass all input data records on
        for (StepDataRecord dataRecord : stepDatas.values()) {
            // Records are handed on only after every column has converted, so a bad value in any
            // column adds no record at all.
            stepRecordAccessor.addDataRecord(dataRecord);
        }
    }
}
