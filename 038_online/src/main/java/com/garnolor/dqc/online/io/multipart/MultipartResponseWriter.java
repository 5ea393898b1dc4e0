/*
 * Writes one multipart/mixed response in which each registered sub-writer fills its own part.
 * write generates a boundary and announces it in the Content-Type header. It then opens one part
 * per registered content id, tags the part with a Content-ID header and lets that id's writer fill
 * it through a part-backed response, closing the multipart stream at the end.
 */
package com.garnolor.dqc.online.io.multipart;

import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.io.commons.IResponse;
import com.garnolor.dqc.io.multipart.MultipartWriter;
import com.garnolor.dqc.online.cfg.multipart.MultipartOutputFormat;
import com.garnolor.dqc.online.core.ServiceExecutionException;
import com.garnolor.dqc.online.core.service.ServiceExecutionContext;
import com.garnolor.dqc.online.io.BaseResponseWriter;
import com.garnolor.dqc.online.io.IResponseWriter;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 *  Writer capable of writing multipart response.
 */
public class MultipartResponseWriter extends BaseResponseWriter {


    private static final String CONTENT_TYPE = "Content-Type";
    private static final String CONTENT_ID = "Content-ID";

    /**
     * Keyed by content id; it is a HashMap, so parts come out in its iteration order rather than
     * in registration order.
     */
    private Map<String, IResponseWriter> writers;

    public MultipartResponseWriter(MultipartOutputFormat multipartFormat) {
        writers = new HashMap<String, IResponseWriter>();
    }

    /**
     * Adds a IResponseWriter for part with given contentId. When the response is
     * written, data will be written to multi-part separately for each registered content id.
     */
    public void addBuilder(String contentId, IResponseWriter builder) {
        writers.put(contentId, builder);
    }


     
    public void write(IResponse response,ServiceExecutionContext context) throws IOException, ServiceExecutionException {
        String boundary = MultipartWriter.createBoundary();
        // The same boundary goes into this header and into the writer below, so a client can split
        // the body at it.
        response.setResponseHeader(CONTENT_TYPE, "Multipart/mixed; boundary=" + boundary);

        MultipartWriter writer = new MultipartWriter(response.getOutputStream(), boundary);
        for (Map.Entry<String, IResponseWriter> entry: writers.entrySet()) {
            String contentId = entry.getKey();
            IResponseWriter builder = entry.getValue();

            MultipartResponse partResponse = new MultipartResponse(writer.nextMultipartPart());
            // The id tags the part so a reader can route it, as MultipartRequestParser does by
            // Content-Id.
            partResponse.setResponseHeader(CONTENT_ID, contentId);

            builder.write(partResponse, context);
        }
        writer.close();
    }

    public void setLogger(ILogger log) {
        logger = log.createSubLogger("DataWriter");
        super.setLogger(logger);

        // As in the parser, only writers added before this call get the logger.
        for (IResponseWriter writer : writers.values()) {
            writer.setLogger(logger);
        }
    }
}
