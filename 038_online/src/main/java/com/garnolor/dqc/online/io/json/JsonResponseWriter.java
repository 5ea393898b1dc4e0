/*
 * Serializes the step records into the JSON response. createData rewinds the accessor and asks the
 * root struct strategy to build the object tree. write then obtains a stream through
 * getOutputStream and hands a map or list to JsonBridge. When the web request carries a valid
 * jsonp or callback parameter, the body is wrapped as a JavaScript call and served as
 * text/javascript. writeError maps the exception class to an HTTP status and writes an errors
 * array.
 */
package com.garnolor.dqc.online.io.json;

import com.garnolor.dqc.commons.util.ArrayUtil;
import com.garnolor.dqc.commons.util.ExceptionUtil;
import com.garnolor.dqc.io.commons.FsUtil;
import com.garnolor.dqc.io.commons.IRequest;
import com.garnolor.dqc.io.commons.IResponse;
import com.garnolor.dqc.io.json.JsonBridge;
import com.garnolor.dqc.online.cfg.json.JsonOutputFormat;
import com.garnolor.dqc.online.cfg.json.JsonRootOutputStruct;
import com.garnolor.dqc.online.core.ClientSideException;
import com.garnolor.dqc.online.core.RequestParseException;
import com.garnolor.dqc.online.core.ServerSideException;
import com.garnolor.dqc.online.core.ServiceExecutionException;
import com.garnolor.dqc.online.core.service.ServiceExecutionContext;
import com.garnolor.dqc.online.io.BaseResponseWriter;
import com.garnolor.dqc.online.io.InvalidFormatException;
import com.garnolor.dqc.online.io.StepRecordAccessor;
import com.garnolor.dqc.tasks.common.online.ProcessingException;
import com.garnolor.dqc.web.IWebRequest;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Response writer producing JSON stream returned to client.
 */
public class JsonResponseWriter extends BaseResponseWriter {

    private static final String HDR_ORIGIN = "Origin";
    private static final String HRD_ALLOW_ORIGIN = "Access-Control-Allow-Origin";

    private JsonOutputFormat outputFormat;

    public JsonResponseWriter(JsonOutputFormat outputFormat) {
        this.outputFormat = outputFormat;
    }

    @Override
    public void write(IResponse response, ServiceExecutionContext ctx) throws IOException, ServiceExecutionException {
        // The parser stores the request charset in the context, and the response uses the same
        // charset, or UTF-8 when none was set.
        String charset = ctx.getCharset();
        if (charset == null) {
            charset = "UTF-8";
        }
        OutputStream os = null;
        try {
            Object output = createData(ctx.getStepRecordAccessor());
            if (output instanceof Map) {
                @SuppressWarnings("unchecked") Map<String, Object> map = (Map<String, Object>) output;
                os = getOutputStream(response, ctx, charset);
                // A root object is written with the charset, while a list goes through the
                // JsonBridge overload that takes no charset.
                JsonBridge.write(map, os, charset, false);
            } else if (output instanceof List) {
                @SuppressWarnings("unchecked") List<Map<String, Object>> list = (List<Map<String, Object>>) output;
                os = getOutputStream(response, ctx, charset);
                JsonBridge.write(list, os, false);
            } else {
                // A scalar or null result is rejected as an InvalidFormatException, which the
                // catch below reports as a server error.
                String objName = output != null ? output.getClass().getSimpleName() : "null";
                throw new InvalidFormatException("expected map or list of objects, but got " + objName);
            }
        } catch (InvalidFormatException e) {
            throw new ServerSideException(e.getMessage(), e);
        } catch (ProcessingException e) {
            throw new ServerSideException(e.getMessage(), e);
        } finally {
            // Closing in finally also closes the JSONP wrapper, which is what appends the closing
            // parenthesis. The stream stays null if building the data failed, so nothing has been
            // written by then.
            FsUtil.safeClose(os);
        }
    }

    private Object createData(StepRecordAccessor stepRecordAccessor)
            throws InvalidFormatException, ProcessingException {
        // Rewinding makes record iteration start from the first record, whatever position earlier
        // reads of the accessor left.
        stepRecordAccessor.rewind();
        JsonRootOutputStruct struct = outputFormat.getRootStructure();
        IJsonStructStrategy strategy = JsonDataStrategies.getStructStrategy(struct.getStrategy());
        // The root struct has no parent record, hence null.
        Object data = strategy.create(struct, null, stepRecordAccessor);
        // A null result becomes an empty map, so the client receives {} rather than an error.
        if (data == null) {
            return Collections.emptyMap();
        } else {
            return data;
        }
    }

    private OutputStream getOutputStream(IResponse response, ServiceExecutionContext ctx, String charset) throws IOException {
        String jsonp = null;
        IRequest request = ctx.getRequest();
        if (request instanceof IWebRequest) {
            // Uses the same jsonp-then-callback lookup as the request parser.
            jsonp = ((IWebRequest) request).getParameter("jsonp");
            if (jsonp == null) {
                jsonp = ((IWebRequest) request).getParameter("callback");
            }
        }
        // only plain (dotted) identifiers are accepted as JSONP callback names
        if (jsonp != null && !jsonp.matches("[A-Za-z_$][A-Za-z0-9_$.]*")) {
            // For example, app.handle is kept, while 1cb or a name containing parentheses or
            // spaces is dropped, and the response falls back to plain JSON.
            jsonp = null;
        }
        if (jsonp != null) {
            response.setResponseHeader("Content-Type", "text/javascript; charset=" + charset);
        } else {
            response.setResponseHeader("Content-Type", "application/json; charset=" + charset);
        }

        // The request's Origin header, when present, is echoed back as Access-Control-Allow-Origin
        // for that origin.
        String origin = (String) request.getRequestHeader(HDR_ORIGIN);
        if (origin != null) {
            response.setResponseHeader(HRD_ALLOW_ORIGIN, origin);
        }
        OutputStream os = response.getOutputStream();
        if (jsonp != null) {
            // Wrapping writes the callback name and an opening parenthesis immediately, before any
            // JSON.
            os = new JsonpOutputStream(os, jsonp, charset);
        }
        return os;
    }

    @Override
    public void writeError(IResponse response, ServiceExecutionException e) throws IOException {
        // Errors are always written in UTF-8, regardless of the request charset.
        String charset = "UTF-8";
        // An exception that is neither client-side nor server-side keeps status 0.
        int respStatus = 0;
        if (e instanceof ClientSideException) {
            respStatus = 400;
        } else if (e instanceof ServerSideException) {
            respStatus = 500;
        }
        ((IWebRequest) response).setResponseStatus(respStatus, e.getMessage());

        Map<String, String> error = createError(e, respStatus);
        OutputStream os = response.getOutputStream();
        // The body is an object whose errors array holds the single entry built by createError,
        // with the status as text, for example "400".
        JsonBridge.write(ArrayUtil.asMap("errors", Arrays.asList(error)), os, charset, true);
    }

    private Map<String, String> createError(ServiceExecutionException e, int respStatus) throws IOException {
        // Parse errors show the exception message as it is. Every other error gets a generic title
        // and a detail text made of a fixed first line plus the exception message, each ending in
        // CRLF.
        String title = "", detail = "";
        if (e instanceof RequestParseException) {
            title = "Parse error";
            detail = e.getMessage();
        } else {
            title = "Processing error";
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw, false);
            pw.print("The following error has occurred:\r\n");
            pw.print(ExceptionUtil.getExceptionMessage(e) + "\r\n");
            pw.flush();
            detail = sw.toString();
        }

        return ArrayUtil.asMap(
                "status", String.valueOf(respStatus),
                "title", title,
                "detail", detail);
    }

    /**
     * Wraps the response stream for JSONP: the constructor writes the callback name and "(", bytes
     * pass through unchanged, and close writes ")". Only the single-byte write is overridden, so
     * array writes reach the underlying stream one byte at a time through the OutputStream
     * defaults.
     */
    private class JsonpOutputStream extends OutputStream {

        private final OutputStream os;
        private final String charset;

        public JsonpOutputStream(OutputStream os, String jsonpFunction, String charset) throws IOException {
            this.os = os;
            this.charset = charset;
            os.write(jsonpFunction.getBytes(charset));
            os.write("(".getBytes(charset));
        }

        @Override
        public void write(int b) throws IOException {
            os.write(b);
        }

        @Override
        public void close() throws IOException {
            // The closing parenthesis is encoded in the same charset as the prefix.
            os.write(")".getBytes(charset));
            super.close();
        }

    }

}
