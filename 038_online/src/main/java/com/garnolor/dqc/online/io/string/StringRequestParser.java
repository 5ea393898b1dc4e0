/*
 * Turns the whole request body into a single record for a fixed step. parse reads the input stream
 * as text in the configured encoding, stores it in the one configured output column, and hands the
 * record to the context's step record accessor. The step id, the column name and type, and the
 * encoding are read once from the input format in the constructor. IO and processing errors
 * surface as ServerSideException with the original exception as cause.
 */
package com.garnolor.dqc.online.io.string;

import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.io.commons.IRequest;
import com.garnolor.dqc.online.cfg.string.StringInputFormat;
import com.garnolor.dqc.online.core.ServerSideException;
import com.garnolor.dqc.online.core.ServiceExecutionException;
import com.garnolor.dqc.online.core.service.ServiceExecutionContext;
import com.garnolor.dqc.online.io.BaseRequestParser;
import com.garnolor.dqc.online.io.StepRecordAccessor;
import com.garnolor.dqc.tasks.common.online.ProcessingException;
import com.garnolor.dqc.tasks.common.online.StepDataRecord;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

public class StringRequestParser extends BaseRequestParser {

    private final String globalStepId;

    private final String outputColumnName;

    private final RuntimeDataType outputColumnType;

    private final String encoding;

    public StringRequestParser(StringInputFormat inputFormat) {
        super();
        globalStepId = inputFormat.getStepId();
        outputColumnName = inputFormat.getOutputCol().getName();
        outputColumnType = inputFormat.getOutputCol().getType().toRuntimeType();
        encoding = inputFormat.getEncoding();
    }

    @Override
    public void parse(IRequest request, ServiceExecutionContext context) throws ServiceExecutionException {
        StepRecordAccessor stepRecordAccessor = context.getStepRecordAccessor();

        try {
            InputStream is = request.getInputStream();
            String textValue = convertInputStreamToString(is);
            StepDataRecord dataRecord = createStepRecord();

            // Only a string column receives the text; for any other type a fatal message is logged
            // and the record is still added, without a value.
            if (outputColumnType.isString()) {
                dataRecord.setValue(outputColumnName, textValue);
            } else {
                logger.fatal("Output column's type must be STRING.");
            }
            stepRecordAccessor.addDataRecord(dataRecord);
        } catch (IOException e) {
            throw new ServerSideException(e.getMessage(), e);
        } catch (ProcessingException e) {
            throw new ServerSideException(e.getMessage(), e);
        }
    }

    private StepDataRecord createStepRecord() {
        StepDataRecord dataRecord = new StepDataRecord();
        dataRecord.setStepId(globalStepId);
        return dataRecord;
    }

    private String convertInputStreamToString(InputStream is) {
        // The \A delimiter matches only at the start of input, so the single token is the whole
        // stream, and an empty stream yields an empty string.
        Scanner s = new Scanner(is, encoding).useDelimiter("\\A");
        return s.hasNext() ? s.next() : "";
    }

}
