/*
 * Reads a JSON request body into the step records of the execution context. parse settles the
 * charset, stores a JSONP callback name in the context, and decodes the stream with JsonBridge. An
 * object or array is then handed to parseData, which starts the root structure strategy; nested
 * structs and columns are parsed recursively by the strategies. Parse and format problems become
 * RequestParseException, while I/O and processing failures become ServerSideException.
 */
package com.garnolor.dqc.online.io.json;

import com.garnolor.dqc.io.commons.FsUtil;
import com.garnolor.dqc.io.commons.IRequest;
import com.garnolor.dqc.io.commons.MimeType;
import com.garnolor.dqc.io.json.JsonBridge;
import com.garnolor.dqc.online.cfg.json.JsonInputFormat;
import com.garnolor.dqc.online.cfg.json.JsonRootInputStruct;
import com.garnolor.dqc.online.core.RequestParseException;
import com.garnolor.dqc.online.core.ServerSideException;
import com.garnolor.dqc.online.core.ServiceExecutionException;
import com.garnolor.dqc.online.core.service.ServiceExecutionContext;
import com.garnolor.dqc.online.io.BaseRequestParser;
import com.garnolor.dqc.online.io.InvalidFormatException;
import com.garnolor.dqc.online.io.StepRecordAccessor;
import com.garnolor.dqc.tasks.common.online.ProcessingException;
import com.garnolor.dqc.web.IWebRequest;
import com.google.gson.JsonParseException;
import com.google.gson.stream.MalformedJsonException;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Request parser filling {@link StepRecordAccessor} from JSON stream of data.
 */
public class JsonRequestParser extends BaseRequestParser {

    private final JsonInputFormat inputFormat;

    public JsonRequestParser(JsonInputFormat inputFormat) {
        this.inputFormat = inputFormat;
    }

    @Override
    public void parse(IRequest request, ServiceExecutionContext ctx)
            throws ServiceExecutionException {
        try {
            MimeType mimeType = request.getContentType();
            // The charset comes from the Content-Type parameter. A missing header and a header
            // without a charset parameter both fall back to UTF-8. The chosen charset is stored in
            // the context so the response writer can reuse it.
            String charset = mimeType != null ? mimeType.getParam("charset") : "UTF-8";
            if (charset == null) {
                charset = "UTF-8";
            }
            ctx.setCharset(charset);

            if (request instanceof IWebRequest) {
                // The callback name is looked up under jsonp first, then under callback. Only web
                // requests carry parameters.
                String jsonp = ((IWebRequest) request).getParameter("jsonp");
                if (jsonp == null) {
                    jsonp = ((IWebRequest) request).getParameter("callback");
                }
                if (jsonp != null) {
                    ctx.setAttribute("jsonp", jsonp);
                }
            }

            InputStream is = request.getInputStream();
            try {
                Object req = JsonBridge.parse(is, charset);
                // Only a top-level JSON object or array is passed on; any other top-level value
                // leaves the step records untouched.
                if (req instanceof Map) {
                    @SuppressWarnings("unchecked") Map<String, Object> input = (Map<String, Object>) req;
                    parseData(input, ctx.getStepRecordAccessor());
                } else if (req instanceof List) {
                    parseData(req, ctx.getStepRecordAccessor());
                }
            } finally {
                // The stream is closed on every path, including when parsing fails.
                FsUtil.safeClose(is);
            }
        } catch (MalformedJsonException | EOFException e) {
            // Both of these exceptions are IOException subclasses, so this clause must stay before
            // the IOException clause. Otherwise malformed or truncated JSON would be reported as a
            // server error instead of a parse error.
            throw new RequestParseException("Unable to parse request: " + e.getMessage(), e);
        } catch (IOException e) {
            throw new ServerSideException(e.getMessage(), e);
        } catch (ProcessingException e) {
            throw new ServerSideException(e.getMessage(), e);
        } catch (JsonParseException e) {
            throw new RequestParseException("Unable to parse request: " + e.getMessage(), e);
        } catch (InvalidFormatException e) {
            throw new RequestParseException(e.getMessage(), e);
        }
    }

    private void parseData(Object input, StepRecordAccessor stepRecordAccessor) throws InvalidFormatException, ProcessingException {
        JsonRootInputStruct struct = inputFormat.getRootStructure();

        Map<String, Object> values = new HashMap<>();
        // The root value is wrapped under the root struct's name. The root strategy then finds its
        // data by name in a map, just as nested struct strategies do in their parent's map.
        values.put(struct.getName(), input);

        IJsonStructStrategy strategy = JsonDataStrategies.getStructStrategy(struct.getStrategy());
        // The map of current records per struct starts empty for each request. Child structs and
        // references look up records created during parsing through this map.
        strategy.parse(struct, values, new HashMap<>(), stepRecordAccessor);
    }

}
